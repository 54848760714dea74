/*
 * Paint subclass that keeps alpha within 0..255 and ignores text locale changes; constructors can
 * pass flags to Paint and install a PorterDuff transfer mode. Below Android R, alpha goes straight
 * into the color's top byte instead of through Paint.setAlpha.
 */
package app.draw;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import com.airbnb.lottie.utils.MiscUtils;

/**
 * A Paint whose setAlpha clamps the value to 0..255 and whose
 * setTextLocales does nothing.
 */
public class AlphaPaint extends Paint {

    public AlphaPaint() {
        super();
    }
    public AlphaPaint(int x) {
        super(x);
    }

    public AlphaPaint(PorterDuff.Mode x) {
        super();
        setXfermode(new PorterDuffXfermode(x));
    }
    public AlphaPaint(int x, PorterDuff.Mode y) {
        super(x);
        setXfermode(new PorterDuffXfermode(y));
    }

    @Override
    public void setAlpha(int a) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int color = getColor();
            a = MiscUtils.clamp(a, 0, 255);
            // Keeps the low 24 RGB bits and puts the clamped alpha on top: a=300 clamps to 255, so
            // color 0x80123456 becomes 0xFF123456.
            setColor((a << 24) | (16777215 & color));
        } else {
            super.setAlpha(MiscUtils.clamp(a, 0, 255));
        }
    }

    @Override
    public void setTextLocales(@NonNull LocaleList locales) {
    }
}
