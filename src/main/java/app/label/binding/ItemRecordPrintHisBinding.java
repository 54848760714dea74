/*
 * Binds the item_record_print_his layout to one holder of final typed references: a selection
 * check box, three container layouts, an EasySwipeMenuLayout, four images, three texts and two
 * plain views. inflate builds the tree from the resource and hands the root to bind, which
 * resolves fourteen child ids in a fixed order. The holder is built only when all fourteen are
 * found; the first absent id ends binding with a NullPointerException that carries its resource
 * name. bind can also be used on a tree inflated elsewhere.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvotra.app.label.R;
import com.valvotra.app.label.view.menu.EasySwipeMenuLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemRecordPrintHisBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatCheckBox selectCheckBox;

    @NonNull
    public final ConstraintLayout printHisBody;

    @NonNull
    public final ConstraintLayout printHisBodyInfo;

    /**
     * Found under cl_print_his_swipe but typed LinearLayout; whatever its id prefix, the view with
     * that id must be a LinearLayout or subclass.
     */
    @NonNull
    public final LinearLayout printHisSwipe;

    /**
     * bind only checks that a view of this type sits under esml_print_his; nothing about it is
     * configured here.
     */
    @NonNull
    public final EasySwipeMenuLayout printHisSwipeMenu;

    @NonNull
    public final AppCompatImageView deleteImage;

    @NonNull
    public final AppCompatImageView editImage;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final AppCompatImageView printImage;

    @NonNull
    public final AppCompatTextView timeText;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView typeText;

    /**
     * backgroundView and iconView are plain Views, so any view type under v_print_his_bg or
     * v_print_his_icon satisfies bind.
     */
    @NonNull
    public final View backgroundView;

    @NonNull
    public final View iconView;

    /**
     * Private, so instances come only from bind after all fourteen lookups succeed; the arguments
     * are stored without checks.
     */
    private ItemRecordPrintHisBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatCheckBox selectCheckBox,
            @NonNull ConstraintLayout printHisBody,
            @NonNull ConstraintLayout printHisBodyInfo,
            @NonNull LinearLayout printHisSwipe,
            @NonNull EasySwipeMenuLayout printHisSwipeMenu,
            @NonNull AppCompatImageView deleteImage,
            @NonNull AppCompatImageView editImage,
            @NonNull AppCompatImageView iconImage,
            @NonNull AppCompatImageView printImage,
            @NonNull AppCompatTextView timeText,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView typeText, @NonNull View backgroundView,
            @NonNull View iconView) {
        this.rootLayout = rootLayout;
        this.selectCheckBox = selectCheckBox;
        this.printHisBody = printHisBody;
        this.printHisBodyInfo = printHisBodyInfo;
        this.printHisSwipe = printHisSwipe;
        this.printHisSwipeMenu = printHisSwipeMenu;
        this.deleteImage = deleteImage;
        this.editImage = editImage;
        this.iconImage = iconImage;
        this.printImage = printImage;
        this.timeText = timeText;
        this.titleText = titleText;
        this.typeText = typeText;
        this.backgroundView = backgroundView;
        this.iconView = iconView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ItemRecordPrintHisBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root element's layout params are not applied until the caller adds the
        // view to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecordPrintHisBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, and parent only supplies layout params. The manual attach
        // below needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_record_print_his, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so a missing view throws with the root already added to
        // parent.
        return bind(root);
    }

    @NonNull
    public static ItemRecordPrintHisBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Lookups run in this order and each one overwrites id first. If esml_print_his is
            // absent while the four views before it exist, id stays R.id.esml_print_his and the
            // nine later lookups never run.
            id = R.id.cb_print_his_select;
            AppCompatCheckBox selectCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (selectCheckBox == null) {
                break missingId;
            }

            id = R.id.cl_print_his_body;
            ConstraintLayout printHisBody = ViewBindings.findChildViewById(rootView, id);
            if (printHisBody == null) {
                break missingId;
            }

            id = R.id.cl_print_his_body_info;
            ConstraintLayout printHisBodyInfo = ViewBindings.findChildViewById(rootView, id);
            if (printHisBodyInfo == null) {
                break missingId;
            }

            id = R.id.cl_print_his_swipe;
            LinearLayout printHisSwipe = ViewBindings.findChildViewById(rootView, id);
            if (printHisSwipe == null) {
                break missingId;
            }

            id = R.id.esml_print_his;
            // The generic lookup casts at this assignment, so a view of another type under
            // esml_print_his throws ClassCastException instead of reaching the missing-view
            // message.
            EasySwipeMenuLayout printHisSwipeMenu = ViewBindings.findChildViewById(rootView, id);
            if (printHisSwipeMenu == null) {
                break missingId;
            }

            id = R.id.iv_print_his_del;
            AppCompatImageView deleteImage = ViewBindings.findChildViewById(rootView, id);
            if (deleteImage == null) {
                break missingId;
            }

            id = R.id.iv_print_his_edit;
            AppCompatImageView editImage = ViewBindings.findChildViewById(rootView, id);
            if (editImage == null) {
                break missingId;
            }

            id = R.id.iv_print_his_icon;
            AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.iv_print_his_print;
            AppCompatImageView printImage = ViewBindings.findChildViewById(rootView, id);
            if (printImage == null) {
                break missingId;
            }

            id = R.id.tv_print_his_time;
            AppCompatTextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = R.id.tv_print_his_title;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tv_print_his_type;
            AppCompatTextView typeText = ViewBindings.findChildViewById(rootView, id);
            if (typeText == null) {
                break missingId;
            }

            id = R.id.v_print_his_bg;
            View backgroundView = ViewBindings.findChildViewById(rootView, id);
            if (backgroundView == null) {
                break missingId;
            }

            id = R.id.v_print_his_icon;
            View iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            // The root is cast only here, after all fourteen lookups, so a root that is not a
            // ConstraintLayout fails with ClassCastException only once every child is found.
            return new ItemRecordPrintHisBinding((ConstraintLayout) rootView, selectCheckBox,
                    printHisBody, printHisBodyInfo, printHisSwipe, printHisSwipeMenu, deleteImage,
                    editImage, iconImage, printImage, timeText, titleText, typeText, backgroundView,
                    iconView);
        }
        // Reached only through a break. getResourceName turns the saved id into its
        // package:id/entry name, so a missing delete image gives a message ending in
        // id/iv_print_his_del.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
