// Stand-in for Huawei Scan Kit's own scan screen (com.huawei.hms, not served), opened by
// ScanUtil.startScan: with no camera in this stand-in it asks for a picture, decodes it with
// ScanUtil.decodeWithBitmap and answers RESULT_OK with the code under ScanUtil.RESULT, or cancels.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.io.IOException;
import java.io.InputStream;

public class ScanKitActivity extends Activity {
    private static final int PICK_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    .setType("image/*"), PICK_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PICTURE) {
            return;
        }
        setResult(RESULT_CANCELED);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap picture = BitmapFactory.decodeStream(in);
                HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                        .setPhotoMode(getIntent().getBooleanExtra(ScanUtil.PHOTO_MODE, false)).create();
                HmsScan[] found = picture == null ? new HmsScan[0] : ScanUtil.decodeWithBitmap(this, picture, options);
                if (found.length > 0) {
                    setResult(RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, found[0]).putExtra(ScanUtil.RESULT_CODE, 0));
                }
            } catch (IOException e) {
                // an unreadable picture answers as a cancelled scan
            }
        }
        finish();
    }
}
