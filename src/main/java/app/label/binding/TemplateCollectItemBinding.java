/*
 * Binds the item_template_collect layout, whose root is a ConstraintLayout, to eight child views:
 * two buttons, a checkbox, an image, a Lottie animation view, a text view and two plain Views.
 * inflate creates the tree and delegates to bind; bind looks the children up by id in field order
 * and either returns a binding with all eight or throws, naming the first absent one.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.valvotra.app.label.R;

public final class TemplateCollectItemBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton playButton;

    @NonNull
    public final AppCompatButton printButton;

    @NonNull
    public final AppCompatCheckBox collectCheckBox;

    @NonNull
    public final AppCompatImageView iconImage;

    /**
     * The binding only holds this reference; it does not load or start any animation.
     */
    @NonNull
    public final LottieAnimationView collectAnimation;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Typed as plain View, so any view class with this id passes bind, whereas the typed fields
     * above throw ClassCastException when the found view has another class.
     */
    @NonNull
    public final View collectStateView;

    @NonNull
    public final View iconView;

    /**
     * Stores the root and the eight children unchanged; bind, the only caller, has already checked
     * each child for null.
     */
    private TemplateCollectItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton playButton, @NonNull AppCompatButton printButton, @NonNull AppCompatCheckBox collectCheckBox, @NonNull AppCompatImageView iconImage, @NonNull LottieAnimationView collectAnimation, @NonNull AppCompatTextView titleText, @NonNull View collectStateView, @NonNull View iconView) {
        this.rootView = rootView;
        this.playButton = playButton;
        this.printButton = printButton;
        this.collectCheckBox = collectCheckBox;
        this.iconImage = iconImage;
        this.collectAnimation = collectAnimation;
        this.titleText = titleText;
        this.collectStateView = collectStateView;
        this.iconView = iconView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout params from XML are not applied.
     */
    @NonNull
    public static TemplateCollectItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TemplateCollectItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not passed to the inflater; the addView below does the attaching,
        // after inflation and before the children are bound.
        View root = inflater.inflate(R.layout.item_template_collect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TemplateCollectItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Lookups run in field order; if both buttons are gone, the exception names
            // bt_template_play, the first check.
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

            id = R.id.cb_template_collect_state;
            AppCompatCheckBox collectCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (collectCheckBox == null) {
                break missingId;
            }

            id = R.id.iv_template_icon;
            AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.lav_template_collect_state;
            LottieAnimationView collectAnimation = ViewBindings.findChildViewById(rootView, id);
            if (collectAnimation == null) {
                break missingId;
            }

            id = R.id.tv_template_title;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.v_template_collect_state;
            View collectStateView = ViewBindings.findChildViewById(rootView, id);
            if (collectStateView == null) {
                break missingId;
            }

            id = R.id.v_template_icon;
            View iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            // The root cast happens last, so a wrong root type surfaces only after all eight
            // children were found.
            return new TemplateCollectItemBinding((ConstraintLayout) rootView, playButton, printButton, collectCheckBox, iconImage, collectAnimation, titleText, collectStateView, iconView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
