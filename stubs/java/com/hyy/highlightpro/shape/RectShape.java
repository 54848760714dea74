// Stand-in for HighlightPro's RectShape (com.hyy.highlightpro, not served): a rounded rectangle hole.
// The blur radius of its edge is taken but not drawn.
package com.hyy.highlightpro.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectShape extends HighlightShape {
    private final float rx;
    private final float ry;

    public RectShape(float rx, float ry, float blurRadius) {
        this.rx = rx;
        this.ry = ry;
    }

    @Override
    public void draw(Canvas canvas, RectF area, Paint paint) {
        canvas.drawRoundRect(area, rx, ry, paint);
    }
}
