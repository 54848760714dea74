// Stand-in for HighlightPro's MarginOffset (com.hyy.highlightpro, not served): pixels between a tips
// view and the edges it is constrained to.
package com.hyy.highlightpro.parameter;

public final class MarginOffset {
    public final int start;
    public final int top;
    public final int end;
    public final int bottom;

    public MarginOffset(int start) {
        this(start, 0, 0, 0);
    }

    public MarginOffset(int start, int top) {
        this(start, top, 0, 0);
    }

    public MarginOffset(int start, int top, int end, int bottom) {
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }
}
