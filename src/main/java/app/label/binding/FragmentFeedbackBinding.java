/*
 * Inflates or wraps the feedback screen's view tree and looks up its required child views, keeping
 * them in final fields. Both inflate overloads end in bind, which searches the root by ID in a
 * fixed order and either builds the binding or throws on the first view it cannot find.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvotra.app.label.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for fragment_me_feedback: the toolbar, the support address and its copy button.
 * clMeFeedback is the same object that getRoot() returns.
 */
public final class FragmentFeedbackBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clMeFeedback;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final AppCompatTextView emailText;

    @NonNull
    public final AppCompatButton copyButton;

    private FragmentFeedbackBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clMeFeedback, @NonNull Toolbar toolbar,
            @NonNull AppCompatTextView emailText, @NonNull AppCompatButton copyButton) {
        this.rootView = rootView;
        this.clMeFeedback = clMeFeedback;
        this.toolbar = toolbar;
        this.emailText = emailText;
        this.copyButton = copyButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root is inflated without layout parameters from
        // any container and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches by itself; the root is added manually instead. A true
        // attachToParent with a null parent fails at addView with a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_me_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFeedbackBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so breaking out of this labeled block
        // leaves id naming exactly the view that was missing.
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_me_feedback_body_email;
            AppCompatTextView emailText = ViewBindings.findChildViewById(rootView, id);
            if (emailText == null) {
                break missingId;
            }

            id = R.id.bt_feedback_copy;
            AppCompatButton copyButton = ViewBindings.findChildViewById(rootView, id);
            if (copyButton == null) {
                break missingId;
            }

            // The same root is passed twice because it serves as both rootView and clMeFeedback. A
            // root that is not a ConstraintLayout fails here with a ClassCastException.
            return new FragmentFeedbackBinding((ConstraintLayout) rootView,
                    (ConstraintLayout) rootView, toolbar, emailText, copyButton);
        }
        // Android's getResourceName turns the numeric ID into its package, type and entry name, so
        // the exception says which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
