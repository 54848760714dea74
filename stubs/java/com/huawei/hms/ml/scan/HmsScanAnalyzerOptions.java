// Stand-in for Huawei Scan Kit's HmsScanAnalyzerOptions (com.huawei.hms, not served): how a picture
// is decoded; photo mode searches a still picture harder.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public final boolean photoMode;
    public final boolean errorCheck;

    private HmsScanAnalyzerOptions(boolean photoMode, boolean errorCheck) {
        this.photoMode = photoMode;
        this.errorCheck = errorCheck;
    }

    public static class Creator {
        private boolean photoMode;
        private boolean errorCheck;

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public Creator setErrorCheck(boolean errorCheck) {
            this.errorCheck = errorCheck;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(photoMode, errorCheck);
        }
    }
}
