/*
 * Binds the fragment_web layout to typed references for a progress bar, a toolbar and its title
 * text. inflate builds the tree from the resource and delegates to bind, which resolves the three
 * ids in order. The holder is built only when all three exist; otherwise bind throws a
 * NullPointerException with the name of the first one missing. The root ConstraintLayout is
 * exposed both through getRoot and as rootLayoutRef.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvotra.app.label.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentWebBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * The same object getRoot returns; bind passes one cast root into both constructor slots.
     */
    @NonNull
    public final ConstraintLayout rootLayoutRef;

    /**
     * Resolved from R.id.progress; that view must be a ProgressBar or subclass.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final AppCompatTextView toolbarTitle;

    private FragmentWebBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull ConstraintLayout rootLayoutRef, @NonNull ProgressBar progressBar,
            @NonNull Toolbar toolbar, @NonNull AppCompatTextView toolbarTitle) {
        this.rootLayout = rootLayout;
        this.rootLayoutRef = rootLayoutRef;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, and parent only supplies layout params. The manual
        // attach below needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWebBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Casting before the lookups means a root that is not a ConstraintLayout throws
            // ClassCastException before any child is searched.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.progress;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_title;
            AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTitle == null) {
                break missingId;
            }

            return new FragmentWebBinding((ConstraintLayout) rootView, rootLayout, progressBar,
                    toolbar, toolbarTitle);
        }
        // With only toolbar_title missing, the first two lookups pass, id is R.id.toolbar_title at
        // the break and the message ends with id/toolbar_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
