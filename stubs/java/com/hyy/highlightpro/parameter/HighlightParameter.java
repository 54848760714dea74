// Stand-in for HighlightPro's HighlightParameter (com.hyy.highlightpro, not served): one highlighted
// view (or its id), the tips view (or layout) shown beside it, the hole's shape and padding, and where
// the tips go.
package com.hyy.highlightpro.parameter;

import android.view.View;

import com.hyy.highlightpro.shape.HighlightShape;
import com.hyy.highlightpro.shape.RectShape;

import java.util.ArrayList;
import java.util.List;

public final class HighlightParameter {
    public final int highlightViewId;
    public final View highlightView;
    public final int tipsViewId;
    public final View tipsView;
    public final HighlightShape shape;
    public final float horizontalPadding;
    public final float verticalPadding;
    public final List<Constraints> constraints;
    public final MarginOffset marginOffset;

    private HighlightParameter(Builder b) {
        highlightViewId = b.highlightViewId;
        highlightView = b.highlightView;
        tipsViewId = b.tipsViewId;
        tipsView = b.tipsView;
        shape = b.shape;
        horizontalPadding = b.horizontalPadding;
        verticalPadding = b.verticalPadding;
        constraints = b.constraints;
        marginOffset = b.marginOffset;
    }

    /** Several highlights shown together in one step. */
    public List<HighlightParameter> plus(HighlightParameter other) {
        List<HighlightParameter> both = new ArrayList<>(2);
        both.add(this);
        both.add(other);
        return both;
    }

    public static final class Builder {
        private int highlightViewId = View.NO_ID;
        private View highlightView;
        private int tipsViewId;
        private View tipsView;
        private HighlightShape shape = new RectShape(0f, 0f, 0f);
        private float horizontalPadding;
        private float verticalPadding;
        private List<Constraints> constraints =
                Constraints.TopToBottomOfHighlight.plus(Constraints.StartToStartOfHighlight);
        private MarginOffset marginOffset = new MarginOffset(0);

        public Builder setHighlightViewId(int id) {
            highlightViewId = id;
            return this;
        }

        public Builder setHighlightView(View view) {
            highlightView = view;
            return this;
        }

        public Builder setTipsViewId(int layoutId) {
            tipsViewId = layoutId;
            return this;
        }

        public Builder setTipsView(View view) {
            tipsView = view;
            return this;
        }

        public Builder setHighlightShape(HighlightShape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setHighlightHorizontalPadding(float px) {
            horizontalPadding = px;
            return this;
        }

        public Builder setHighlightVerticalPadding(float px) {
            verticalPadding = px;
            return this;
        }

        public Builder setConstraints(List<Constraints> constraints) {
            this.constraints = constraints;
            return this;
        }

        public Builder setMarginOffset(MarginOffset offset) {
            marginOffset = offset;
            return this;
        }

        public HighlightParameter build() {
            return new HighlightParameter(this);
        }
    }
}
