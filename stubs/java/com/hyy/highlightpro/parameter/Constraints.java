// Stand-in for HighlightPro's Constraints (com.hyy.highlightpro, not served): where a guide's tips view
// sits against its highlighted view, e.g. TopToBottomOfHighlight: the tips' top at the highlight's
// bottom. Combined with plus.
package com.hyy.highlightpro.parameter;

import java.util.ArrayList;
import java.util.List;

public final class Constraints {
    public static final Constraints BottomToBottomOfHighlight = new Constraints();
    public static final Constraints EndToEndOfHighlight = new Constraints();
    public static final Constraints StartToStartOfHighlight = new Constraints();
    public static final Constraints TopToBottomOfHighlight = new Constraints();
    public static final Constraints TopToTopOfHighlight = new Constraints();

    private Constraints() {
    }

    public List<Constraints> plus(Constraints other) {
        List<Constraints> both = new ArrayList<>(2);
        both.add(this);
        both.add(other);
        return both;
    }
}
