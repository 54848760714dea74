// Stand-in for HighlightPro (com.hyy.highlightpro, not served): a small replacement that shows guide
// steps over an activity's decor view (or a given container): each step dims the screen, cuts a hole
// around its highlighted views and shows their tips views beside them; a tap goes to the next step,
// and after the last one the guide is removed.
package com.hyy.highlightpro;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.hyy.highlightpro.parameter.HighlightParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class HighlightPro {
    private final Activity activity;
    private final ViewGroup root;
    private final List<Function0<List<HighlightParameter>>> steps = new ArrayList<>();
    private int backgroundColor = 0x80000000;
    private Function1<? super Integer, Unit> onShowCallback;
    private Function0<Unit> onDismissCallback;
    private boolean interceptBackPressed;
    private GuideView guideView;
    private OnBackPressedCallback backCallback;
    private int stepIndex;

    private HighlightPro(Activity activity, ViewGroup root) {
        this.activity = activity;
        this.root = root;
    }

    public static HighlightPro with(Activity activity) {
        return new HighlightPro(activity, (ViewGroup) activity.getWindow().getDecorView());
    }

    public static HighlightPro with(Fragment fragment) {
        return with(fragment.requireActivity());
    }

    public static HighlightPro with(ViewGroup container) {
        return new HighlightPro(null, container);
    }

    /** Adds a step with one highlight; the block runs when the step shows. */
    public HighlightPro setHighlightParameter(Function0<HighlightParameter> block) {
        steps.add(() -> Collections.singletonList(block.invoke()));
        return this;
    }

    /** Adds a step with several highlights shown together. */
    public HighlightPro setHighlightParameters(List<HighlightParameter> parameters) {
        steps.add(() -> parameters);
        return this;
    }

    public HighlightPro setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    /** Called with the index of each step as it shows. */
    public HighlightPro setOnShowCallback(Function1<? super Integer, Unit> callback) {
        onShowCallback = callback;
        return this;
    }

    public HighlightPro setOnDismissCallback(Function0<Unit> callback) {
        onDismissCallback = callback;
        return this;
    }

    /** When true, Back closes the guide instead of reaching the activity. */
    public HighlightPro interceptBackPressed(boolean intercept) {
        interceptBackPressed = intercept;
        return this;
    }

    public void show() {
        if (guideView != null || steps.isEmpty()) {
            return;
        }
        guideView = new GuideView(root, backgroundColor, v -> next());
        root.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (interceptBackPressed && activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    dismiss();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        showStep(0);
    }

    private void showStep(int index) {
        stepIndex = index;
        guideView.setParameters(steps.get(index).invoke());
        if (onShowCallback != null) {
            onShowCallback.invoke(index);
        }
    }

    private void next() {
        if (stepIndex + 1 < steps.size()) {
            showStep(stepIndex + 1);
        } else {
            dismiss();
        }
    }

    private void dismiss() {
        if (guideView == null) {
            return;
        }
        root.removeView(guideView);
        guideView = null;
        if (backCallback != null) {
            backCallback.remove();
            backCallback = null;
        }
        if (onDismissCallback != null) {
            onDismissCallback.invoke();
        }
    }
}
