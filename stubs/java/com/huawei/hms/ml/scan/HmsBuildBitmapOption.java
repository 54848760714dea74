// Stand-in for Huawei Scan Kit's HmsBuildBitmapOption (com.huawei.hms, not served): how a code image
// is drawn (background colour, QR error correction).
package com.huawei.hms.ml.scan;

import android.graphics.Color;

public class HmsBuildBitmapOption {
    public final int backgroundColor;
    public final ErrorCorrectionLevel qrErrorCorrection;

    private HmsBuildBitmapOption(int backgroundColor, ErrorCorrectionLevel qrErrorCorrection) {
        this.backgroundColor = backgroundColor;
        this.qrErrorCorrection = qrErrorCorrection;
    }

    /**
     * Only Q is defined in this stub, while Scan Kit's own enum also has L, M and H.
     */
    public enum ErrorCorrectionLevel {
        Q
    }

    public static class Creator {
        private int backgroundColor = Color.WHITE;
        private ErrorCorrectionLevel qrErrorCorrection;

        public Creator setBitmapBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Creator setQRErrorCorrection(ErrorCorrectionLevel level) {
            this.qrErrorCorrection = level;
            return this;
        }

        public HmsBuildBitmapOption create() {
            return new HmsBuildBitmapOption(backgroundColor, qrErrorCorrection);
        }
    }
}
