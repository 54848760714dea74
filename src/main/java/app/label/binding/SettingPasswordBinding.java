/*
 * Binds the fragment_setting_password layout: three rows, each made of an edit field, a check box,
 * an image view and a ConstraintLayout container, plus a Toolbar with save and title views, extra
 * containers and four text labels. inflate produces the tree and passes its root to bind. bind
 * resolves twenty children one after another, nesting each check inside the previous success, and
 * hands them positionally to the constructor. The root ConstraintLayout itself is stored twice, as
 * rootView and as containerLayout.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class SettingPasswordBinding implements ViewBinding {
    @NonNull
    public final AppCompatTextView agreementText;
    /**
     * Not looked up by id: bind passes the root itself here, so this is the same object that
     * getRoot returns.
     */
    @NonNull
    public final ConstraintLayout containerLayout;
    /**
     * Filled from cb_setting_ps_old_view. Field names do not mirror the id names, so the
     * constructor's argument order, not the names, decides which view lands in which field.
     */
    @NonNull
    public final AppCompatCheckBox oldPsCheckBox;
    @NonNull
    public final AppCompatImageView oldPsDeleteIcon;
    @NonNull
    public final AppCompatEditText oldPsEdit;
    /**
     * Filled from tv_setting_ps_old_forget, the second-to-last lookup in bind.
     */
    @NonNull
    public final AppCompatTextView oldPsForgetText;
    @NonNull
    public final ConstraintLayout oldPsLayout;
    /**
     * Filled from cl_setting_ps_old_set, while oldPsLayout above comes from cl_setting_ps_old;
     * both are ConstraintLayouts, so only argument position separates them.
     */
    @NonNull
    public final ConstraintLayout oldPsSetLayout;
    @NonNull
    public final AppCompatTextView oldPsTitleText;
    /**
     * Filled from cl_ps_set_ps_set, the fourth lookup; psSetSureLayout below comes from the id
     * with the _set_sure suffix.
     */
    @NonNull
    public final ConstraintLayout psSetLayout;
    @NonNull
    public final AppCompatCheckBox psSetPsCheckBox;
    @NonNull
    public final AppCompatEditText psSetPsEdit;
    /**
     * Filled from iv_ps_set_ps_del; psSetSureDeleteIcon and oldPsDeleteIcon come from the
     * _set_sure and setting_ps_old variants of the same id.
     */
    @NonNull
    public final AppCompatImageView psSetDeleteIcon;
    @NonNull
    public final ConstraintLayout psSetSureLayout;
    @NonNull
    public final AppCompatCheckBox psSetSureCheckBox;
    @NonNull
    public final AppCompatEditText psSetSureEdit;
    @NonNull
    public final AppCompatImageView psSetSureDeleteIcon;
    /**
     * Filled from tv_setting_ps_new_title, not from an id containing "new_ps".
     */
    @NonNull
    public final AppCompatTextView newPsTitleText;
    /**
     * Private so callers reach the root only through getRoot; it is the same reference as the
     * public containerLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Typed as AppCompatCheckedTextView, so the cast in bind throws ClassCastException if the view
     * with id toolbar_save is not that type or a subclass.
     */
    @NonNull
    public final AppCompatCheckedTextView toolbarSave;
    @NonNull
    public final AppCompatTextView toolbarTitle;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SettingPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching applies the parent's layout params to the
        // root; when attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_setting_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingPasswordBinding bind(@NonNull View rootView) {
        // Each step stores the id before searching, then nests the next step inside its null
        // check. The first null skips every inner block and falls through to the throw, with id
        // still naming the view that was not found.
        int id = R.id.cb_ps_set_ps_view;
        AppCompatCheckBox cb_ps_set_ps_view = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
        if (cb_ps_set_ps_view != null) {
            id = R.id.cb_ps_set_ps_view_set_sure;
            AppCompatCheckBox cb_ps_set_ps_view_set_sure = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
            if (cb_ps_set_ps_view_set_sure != null) {
                id = R.id.cb_setting_ps_old_view;
                AppCompatCheckBox cb_setting_ps_old_view = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
                if (cb_setting_ps_old_view != null) {
                    id = R.id.cl_ps_set_ps_set;
                    // Containers are resolved after the three check boxes; a view with this id of
                    // another type fails at the cast rather than at the null check.
                    ConstraintLayout cl_ps_set_ps_set = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                    if (cl_ps_set_ps_set != null) {
                        id = R.id.cl_ps_set_ps_set_sure;
                        ConstraintLayout cl_ps_set_ps_set_sure = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                        if (cl_ps_set_ps_set_sure != null) {
                            // The root cast happens here, after five children have been found, and
                            // the result is reused twice in the constructor call. If rootView is
                            // not a ConstraintLayout, the ClassCastException appears only after
                            // those five lookups succeed.
                            ConstraintLayout root = (ConstraintLayout) rootView;
                            id = R.id.cl_setting_ps_old;
                            ConstraintLayout cl_setting_ps_old = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                            if (cl_setting_ps_old != null) {
                                id = R.id.cl_setting_ps_old_set;
                                ConstraintLayout cl_setting_ps_old_set = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                if (cl_setting_ps_old_set != null) {
                                    id = R.id.et_ps_set_ps;
                                    // Edit fields are resolved in the same order as the check
                                    // boxes: ps_set_ps, then ps_set_ps_set_sure, then
                                    // setting_ps_old.
                                    AppCompatEditText et_ps_set_ps = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
                                    if (et_ps_set_ps != null) {
                                        id = R.id.et_ps_set_ps_set_sure;
                                        AppCompatEditText et_ps_set_ps_set_sure = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
                                        if (et_ps_set_ps_set_sure != null) {
                                            id = R.id.et_setting_ps_old;
                                            AppCompatEditText et_setting_ps_old = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
                                            if (et_setting_ps_old != null) {
                                                id = R.id.iv_ps_set_ps_del;
                                                AppCompatImageView iv_ps_set_ps_del = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                if (iv_ps_set_ps_del != null) {
                                                    id = R.id.iv_ps_set_ps_del_set_sure;
                                                    AppCompatImageView iv_ps_set_ps_del_set_sure = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                    if (iv_ps_set_ps_del_set_sure != null) {
                                                        id = R.id.iv_setting_ps_old_del;
                                                        AppCompatImageView iv_setting_ps_old_del = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                                        if (iv_setting_ps_old_del != null) {
                                                            id = R.id.toolbar;
                                                            // findChildViewById searches each child of the root
                                                            // together with its descendants, so toolbar_save and
                                                            // toolbar_title are found whether or not they sit
                                                            // inside this Toolbar.
                                                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                                                            if (toolbar != null) {
                                                                id = R.id.toolbar_save;
                                                                AppCompatCheckedTextView toolbar_save = (AppCompatCheckedTextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (toolbar_save != null) {
                                                                    id = R.id.toolbar_title;
                                                                    AppCompatTextView toolbar_title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (toolbar_title != null) {
                                                                        id = R.id.tv_ps_set_agreement;
                                                                        AppCompatTextView tv_ps_set_agreement = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (tv_ps_set_agreement != null) {
                                                                            id = R.id.tv_setting_ps_new_title;
                                                                            AppCompatTextView tv_setting_ps_new_title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (tv_setting_ps_new_title != null) {
                                                                                id = R.id.tv_setting_ps_old_forget;
                                                                                AppCompatTextView tv_setting_ps_old_forget = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (tv_setting_ps_old_forget != null) {
                                                                                    id = R.id.tv_setting_ps_old_title;
                                                                                    AppCompatTextView tv_setting_ps_old_title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (tv_setting_ps_old_title != null) {
                                                                                        // Arguments follow the constructor's parameter
                                                                                        // order, which groups check boxes, containers,
                                                                                        // edits, icons, toolbar views and labels. root
                                                                                        // appears first as rootView and again in the sixth
                                                                                        // slot as containerLayout. Swapping two arguments of
                                                                                        // the same type still compiles but silently swaps
                                                                                        // the fields.
                                                                                        return new SettingPasswordBinding(root, cb_ps_set_ps_view, cb_ps_set_ps_view_set_sure, cb_setting_ps_old_view, cl_ps_set_ps_set, cl_ps_set_ps_set_sure, root, cl_setting_ps_old, cl_setting_ps_old_set, et_ps_set_ps, et_ps_set_ps_set_sure, et_setting_ps_old, iv_ps_set_ps_del, iv_ps_set_ps_del_set_sure, iv_setting_ps_old_del, toolbar, toolbar_save, toolbar_title, tv_ps_set_agreement, tv_setting_ps_new_title, tv_setting_ps_old_forget, tv_setting_ps_old_title);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if every view through iv_setting_ps_old_del exists but the Toolbar does not, id
        // holds R.id.toolbar, and the message ends with its full resource name in the
        // package:type/entry form that getResourceName returns.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Only assigns fields. All null checks happen in bind, the only caller of this private
     * constructor, so every field is non-null whenever an instance exists.
     */
    private SettingPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatCheckBox psSetPsCheckBox, @NonNull AppCompatCheckBox psSetSureCheckBox, @NonNull AppCompatCheckBox oldPsCheckBox, @NonNull ConstraintLayout psSetLayout, @NonNull ConstraintLayout psSetSureLayout, @NonNull ConstraintLayout containerLayout, @NonNull ConstraintLayout oldPsLayout, @NonNull ConstraintLayout oldPsSetLayout, @NonNull AppCompatEditText psSetPsEdit, @NonNull AppCompatEditText psSetSureEdit, @NonNull AppCompatEditText oldPsEdit, @NonNull AppCompatImageView psSetDeleteIcon, @NonNull AppCompatImageView psSetSureDeleteIcon, @NonNull AppCompatImageView oldPsDeleteIcon, @NonNull Toolbar toolbar, @NonNull AppCompatCheckedTextView toolbarSave, @NonNull AppCompatTextView toolbarTitle, @NonNull AppCompatTextView agreementText, @NonNull AppCompatTextView newPsTitleText, @NonNull AppCompatTextView oldPsForgetText, @NonNull AppCompatTextView oldPsTitleText) {
        this.rootView = rootView;
        this.psSetPsCheckBox = psSetPsCheckBox;
        this.psSetSureCheckBox = psSetSureCheckBox;
        this.oldPsCheckBox = oldPsCheckBox;
        this.psSetLayout = psSetLayout;
        this.psSetSureLayout = psSetSureLayout;
        this.containerLayout = containerLayout;
        this.oldPsLayout = oldPsLayout;
        this.oldPsSetLayout = oldPsSetLayout;
        this.psSetPsEdit = psSetPsEdit;
        this.psSetSureEdit = psSetSureEdit;
        this.oldPsEdit = oldPsEdit;
        this.psSetDeleteIcon = psSetDeleteIcon;
        this.psSetSureDeleteIcon = psSetSureDeleteIcon;
        this.oldPsDeleteIcon = oldPsDeleteIcon;
        this.toolbar = toolbar;
        this.toolbarSave = toolbarSave;
        this.toolbarTitle = toolbarTitle;
        this.agreementText = agreementText;
        this.newPsTitleText = newPsTitleText;
        this.oldPsForgetText = oldPsForgetText;
        this.oldPsTitleText = oldPsTitleText;
    }
}
