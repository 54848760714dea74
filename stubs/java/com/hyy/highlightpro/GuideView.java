// Part of the HighlightPro stand-in (com.hyy.highlightpro, not served): the overlay of one guide step,
// a dimmed layer with holes around the highlighted views and the tips views placed by their
// constraints.
package com.hyy.highlightpro;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hyy.highlightpro.parameter.Constraints;
import com.hyy.highlightpro.parameter.HighlightParameter;
import com.hyy.highlightpro.parameter.MarginOffset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class GuideView extends FrameLayout {
    private final ViewGroup root;
    private final int backgroundColor;
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<HighlightParameter> parameters = Collections.emptyList();
    private final List<View> tipsViews = new ArrayList<>();
    private final List<RectF> areas = new ArrayList<>();

    GuideView(ViewGroup root, int backgroundColor, OnClickListener onClick) {
        super(root.getContext());
        this.root = root;
        this.backgroundColor = backgroundColor;
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
        setOnClickListener(onClick);
    }

    void setParameters(List<HighlightParameter> parameters) {
        this.parameters = parameters;
        removeAllViews();
        tipsViews.clear();
        for (HighlightParameter p : parameters) {
            View tips = p.tipsView;
            if (tips == null && p.tipsViewId != 0) {
                tips = LayoutInflater.from(getContext()).inflate(p.tipsViewId, this, false);
            }
            if (tips != null) {
                if (tips.getParent() instanceof ViewGroup) {
                    ((ViewGroup) tips.getParent()).removeView(tips);
                }
                addView(tips);
            }
            tipsViews.add(tips);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] origin = new int[2];
        getLocationInWindow(origin);
        areas.clear();
        for (int i = 0; i < parameters.size(); i++) {
            HighlightParameter p = parameters.get(i);
            View target = p.highlightView != null ? p.highlightView : root.findViewById(p.highlightViewId);
            RectF area = null;
            if (target != null && target.isAttachedToWindow()) {
                int[] at = new int[2];
                target.getLocationInWindow(at);
                float x = at[0] - origin[0];
                float y = at[1] - origin[1];
                area = new RectF(x - p.horizontalPadding, y - p.verticalPadding,
                        x + target.getWidth() + p.horizontalPadding, y + target.getHeight() + p.verticalPadding);
            }
            areas.add(area);
            if (tipsViews.get(i) != null) {
                place(tipsViews.get(i), area, p);
            }
        }
        invalidate();
    }

    private void place(View tips, RectF area, HighlightParameter p) {
        MarginOffset m = p.marginOffset;
        List<Constraints> c = p.constraints;
        int w = tips.getMeasuredWidth();
        int h = tips.getMeasuredHeight();
        float x = m.start;
        float y = m.top;
        if (area != null) {
            boolean start = c.contains(Constraints.StartToStartOfHighlight);
            boolean end = c.contains(Constraints.EndToEndOfHighlight);
            if (start && end) {
                float from = area.left + m.start;
                float to = area.right - m.end;
                if (tips.getLayoutParams().width == LayoutParams.MATCH_PARENT) {
                    w = Math.max(0, Math.round(to - from));
                    tips.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                }
                x = (from + to - w) / 2f;
            } else if (start) {
                x = area.left + m.start;
            } else if (end) {
                x = area.right - m.end - w;
            }
            if (c.contains(Constraints.TopToBottomOfHighlight)) {
                y = area.bottom + m.top;
            } else if (c.contains(Constraints.TopToTopOfHighlight)) {
                y = area.top + m.top;
            } else if (c.contains(Constraints.BottomToBottomOfHighlight)) {
                y = area.bottom - m.bottom - h;
            }
        }
        int l = Math.round(x);
        int t = Math.round(y);
        tips.layout(l, t, l + w, t + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(backgroundColor);
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i) != null) {
                parameters.get(i).shape.draw(canvas, areas.get(i), holePaint);
            }
        }
        canvas.restoreToCount(layer);
    }
}
