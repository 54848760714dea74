// Stand-in for Huawei Scan Kit's ScanUtil (com.huawei.hms, not served): a small replacement that hands
// decoding a picture and drawing a code image on to ZXing, and opens its scan screen (ScanKitActivity).
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.util.EnumMap;
import java.util.Map;

public class ScanUtil {
    /** The scan screen's answer: the HmsScan found, and 0 for success. */
    static final String RESULT = "SCAN_RESULT";
    static final String RESULT_CODE = "SCAN_RESULT_CODE";
    static final String PHOTO_MODE = "photoMode";

    /** Opens the kit's scan screen; its answer comes to the activity's onActivityResult. */
    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Intent intent = new Intent(activity, ScanKitActivity.class)
                .putExtra(PHOTO_MODE, options != null && options.photoMode);
        activity.startActivityForResult(intent, requestCode);
        // Always 0 (success) in this stub, unlike Scan Kit, which can return an error code
        // instead, for instance when the camera permission is missing.
        return 0;
    }

    /** The code found in the picture, or an empty array. */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // see-through pixels read as the white paper under them
            int alpha = Color.alpha(pixels[i]);
            if (alpha < 255) {
                int white = 255 - alpha;
                pixels[i] = Color.rgb(Color.red(pixels[i]) * alpha / 255 + white,
                        Color.green(pixels[i]) * alpha / 255 + white, Color.blue(pixels[i]) * alpha / 255 + white);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only photoMode is read from options. Any code types the options name are ignored, so
        // ZXing looks for every format it knows, while Scan Kit limits decoding to the types that
        // were set.
        if (options != null && options.photoMode) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        try {
            String text = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
            return new HmsScan[]{new HmsScan(text)};
        } catch (NotFoundException e) {
            return new HmsScan[0];
        }
    }

    /** Draws content as a code of the given HmsScanBase type, black on the option's background. */
    public static Bitmap buildBitmap(String content, int type, int width, int height, HmsBuildBitmapOption option) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        if (type == HmsScanBase.QRCODE_SCAN_TYPE) {
            // a one-module border; bar codes keep ZXing's quiet zone, which readers need to find them
            hints.put(EncodeHintType.MARGIN, 1);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            if (option != null && option.qrErrorCorrection != null) {
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(option.qrErrorCorrection.name()));
            }
        }
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(content, format(type), width, height, hints);
        } catch (WriterException e) {
            // This stub reports a failed encoding as an unchecked IllegalArgumentException, unlike
            // Scan Kit, where buildBitmap declares and throws its own checked WriterException.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        int background = option != null ? option.backgroundColor : Color.WHITE;
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The code is always drawn in black here; only the background colour is taken from
                // the option, unlike Scan Kit, whose option also sets the colour of the code
                // itself.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : background;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static BarcodeFormat format(int type) {
        switch (type) {
            case HmsScanBase.QRCODE_SCAN_TYPE: return BarcodeFormat.QR_CODE;
            case HmsScanBase.CODE39_SCAN_TYPE: return BarcodeFormat.CODE_39;
            case HmsScanBase.CODE93_SCAN_TYPE: return BarcodeFormat.CODE_93;
            case HmsScanBase.CODE128_SCAN_TYPE: return BarcodeFormat.CODE_128;
            case HmsScanBase.EAN13_SCAN_TYPE: return BarcodeFormat.EAN_13;
            case HmsScanBase.EAN8_SCAN_TYPE: return BarcodeFormat.EAN_8;
            case HmsScanBase.ITF14_SCAN_TYPE: return BarcodeFormat.ITF;
            case HmsScanBase.UPCCODE_A_SCAN_TYPE: return BarcodeFormat.UPC_A;
            case HmsScanBase.UPCCODE_E_SCAN_TYPE: return BarcodeFormat.UPC_E;
            case HmsScanBase.CODABAR_SCAN_TYPE: return BarcodeFormat.CODABAR;
            default: throw new IllegalArgumentException("Unknown code type " + type);
        }
    }
}
