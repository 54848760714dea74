// Stand-in for HighlightPro's HighlightShape (com.hyy.highlightpro, not served): the outline of the
// hole cut into the guide's dimmed background around a highlighted view.
package com.hyy.highlightpro.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public abstract class HighlightShape {
    /** Draws the hole over area with paint (which clears what it covers). */
    public abstract void draw(Canvas canvas, RectF area, Paint paint);
}
