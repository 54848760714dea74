/*
 * Binds the item_barcode_type layout, whose root must be a ConstraintLayout holding a checkbox
 * with id cb_barcode_type, to typed fields. Callers either inflate the layout, which then calls
 * bind, or pass an already inflated root straight to bind; either path ends in the private
 * constructor or in an exception.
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

public final class BarcodeTypeItemBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatCheckBox barcodeTypeCheckBox;

    private BarcodeTypeItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatCheckBox barcodeTypeCheckBox) {
        this.rootView = rootView;
        this.barcodeTypeCheckBox = barcodeTypeCheckBox;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BarcodeTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BarcodeTypeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding the view by hand still lets a non-null parent
        // supply layout params; parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_barcode_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BarcodeTypeItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.cb_barcode_type;
            AppCompatCheckBox barcodeTypeCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (barcodeTypeCheckBox == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the root is not a ConstraintLayout.
            return new BarcodeTypeItemBinding((ConstraintLayout) rootView, barcodeTypeCheckBox);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
