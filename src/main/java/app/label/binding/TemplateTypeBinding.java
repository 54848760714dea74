/*
 * Binds fragment_template_type: an included empty-state layout, wrapped in EmptyLayoutBinding, and
 * a RecyclerView, both found under a ConstraintLayout root. inflate produces the tree and bind
 * resolves the include first, then the list, returning an instance only when both exist.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class TemplateTypeBinding implements ViewBinding {
    @NonNull
    public final EmptyLayoutBinding emptyViewBinding;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final RecyclerView templateRecyclerView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static TemplateTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TemplateTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching applies that parent's layout params to the
        // root; a null parent is allowed only when attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_template_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TemplateTypeBinding bind(@NonNull View rootView) {
        int id = R.id.include_empty;
        View include_empty = ViewBindings.findChildViewById(rootView, id);
        if (include_empty != null) {
            // The nested binding is created before the list lookup, so it is built even when the
            // list turns out to be absent.
            EmptyLayoutBinding bind = EmptyLayoutBinding.bind(include_empty);
            id = R.id.rlv_tab_tools_template_type;
            RecyclerView rlv_tab_tools_template_type = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rlv_tab_tools_template_type != null) {
                return new TemplateTypeBinding((ConstraintLayout) rootView, bind, rlv_tab_tools_template_type);
            }
        }
        // id names whichever lookup failed. If include_empty is absent, the list is never searched
        // and the message names include_empty; if only the list is absent, it names
        // rlv_tab_tools_template_type.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    private TemplateTypeBinding(@NonNull ConstraintLayout rootView, @NonNull EmptyLayoutBinding emptyViewBinding, @NonNull RecyclerView templateRecyclerView) {
        this.rootView = rootView;
        this.emptyViewBinding = emptyViewBinding;
        this.templateRecyclerView = templateRecyclerView;
    }
}
