/*
 * Binds item_material_template_tab: a check box serving as the tab title and a plain View line,
 * both found under a ConstraintLayout root that is exposed twice. inflate creates the tab view and
 * passes it to bind. bind resolves the two children and throws if either is absent.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class TemplateTabBinding implements ViewBinding {
    @NonNull
    public final View lineView;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatCheckBox tabTitleCheckBox;
    @NonNull
    public final ConstraintLayout templateLayout;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static TemplateTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TemplateTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the tab root layout params suited to
        // that parent; attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.item_material_template_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TemplateTabBinding bind(@NonNull View rootView) {
        // The root is cast before any lookup, so a root of another type fails immediately. The
        // same reference is later stored as both rootView and templateLayout.
        ConstraintLayout root = (ConstraintLayout) rootView;
        int id = R.id.tv_template_tab_title;
        AppCompatCheckBox tv_template_tab_title = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
        if (tv_template_tab_title != null) {
            id = R.id.v_template_line;
            // The line stays a plain View with no cast, so any view type with id v_template_line
            // is accepted.
            View v_template_line = ViewBindings.findChildViewById(rootView, id);
            if (v_template_line != null) {
                // root is passed twice: first as the private rootView behind getRoot, then as the
                // public templateLayout.
                return new TemplateTabBinding(root, root, tv_template_tab_title, v_template_line);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    private TemplateTabBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout templateLayout, @NonNull AppCompatCheckBox tabTitleCheckBox, @NonNull View lineView) {
        this.rootView = rootView;
        this.templateLayout = templateLayout;
        this.tabTitleCheckBox = tabTitleCheckBox;
        this.lineView = lineView;
    }
}
