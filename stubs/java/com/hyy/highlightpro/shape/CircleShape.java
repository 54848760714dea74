// Stand-in for HighlightPro's CircleShape (com.hyy.highlightpro, not served): a round hole around the
// highlighted view. The blur radius of its edge is taken but not drawn.
package com.hyy.highlightpro.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CircleShape extends HighlightShape {
    public CircleShape(float blurRadius) {
    }

    @Override
    public void draw(Canvas canvas, RectF area, Paint paint) {
        canvas.drawCircle(area.centerX(), area.centerY(), Math.max(area.width(), area.height()) / 2f, paint);
    }
}
