/*
 * Wraps the inflated item_material_template view tree in an object with one typed, final field per
 * required child. Either inflate overload builds the tree and passes it to bind, which looks up
 * each child by id and throws with the resource name of the first one absent. bind also works on a
 * view inflated elsewhere, and getRoot returns the ConstraintLayout that bind was given.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class ItemMaterialTemplateBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final AppCompatButton playButton;
    @NonNull
    public final AppCompatButton printButton;
    @NonNull
    public final AppCompatImageView icon;
    @NonNull
    public final AppCompatTextView title;
    @NonNull
    public final View iconBackground;

    private ItemMaterialTemplateBinding(@NonNull ConstraintLayout root,
                                        @NonNull AppCompatButton playButton,
                                        @NonNull AppCompatButton printButton,
                                        @NonNull AppCompatImageView icon,
                                        @NonNull AppCompatTextView title,
                                        @NonNull View iconBackground) {
        this.root = root;
        this.playButton = playButton;
        this.printButton = printButton;
        this.icon = icon;
        this.title = title;
        this.iconBackground = iconBackground;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemMaterialTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the inflater has no container from which to derive layout params for
        // the root; use the three-argument form when the row goes into a ViewGroup.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMaterialTemplateBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so inflate returns the new root rather than the parent,
        // while a non-null parent still supplies layout params. attachToParent true with a null
        // parent fails on addView.
        View view = inflater.inflate(R.layout.item_material_template, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemMaterialTemplateBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId:
        {
            // id is set before each lookup, so a break leaves it naming the failed view. With
            // several views missing, only the first in the order play, print, icon, title,
            // background is reported.
            id = R.id.bt_template_play;
            AppCompatButton playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.bt_template_print;
            AppCompatButton printButton = ViewBindings.findChildViewById(rootView, id);
            if (printButton == null) {
                break missingId;
            }

            id = R.id.iv_template_icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.tv_template_title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.v_template_icon;
            View iconBackground = ViewBindings.findChildViewById(rootView, id);
            if (iconBackground == null) {
                break missingId;
            }

            // The root cast runs only after all five children are found, so a root of another
            // class throws ClassCastException rather than the missing-view error.
            return new ItemMaterialTemplateBinding((ConstraintLayout) rootView, playButton,
                    printButton, icon, title, iconBackground);
        }
        // Example: with only the icon absent, id still holds R.id.iv_template_icon, and
        // getResourceName gives its full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
