/*
 * Binds the item_printer_pre_tab layout, a ConstraintLayout root with one AppCompatCheckBox, to a
 * small holder: inflate creates the view from the resource and bind finds the check box by id,
 * throwing a NullPointerException naming that id if it is absent.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvotra.app.label.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemPrinterPreTabBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Looked up under tv_template_tab_title yet typed AppCompatCheckBox, so that view must be an
     * AppCompatCheckBox or subclass.
     */
    @NonNull
    public final AppCompatCheckBox tabTitleCheckBox;

    private ItemPrinterPreTabBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatCheckBox tabTitleCheckBox) {
        this.rootLayout = rootLayout;
        this.tabTitleCheckBox = tabTitleCheckBox;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemPrinterPreTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPrinterPreTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params; attaching is done by hand below and needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_printer_pre_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPrinterPreTabBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.tv_template_tab_title;
            AppCompatCheckBox tabTitleCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (tabTitleCheckBox == null) {
                break missingId;
            }

            // The root is cast only after the lookup, so a root of another type with the check box
            // present throws ClassCastException rather than the missing-view error.
            return new ItemPrinterPreTabBinding((ConstraintLayout) rootView, tabTitleCheckBox);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
