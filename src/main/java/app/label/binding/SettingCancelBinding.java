/*
 * Wraps the inflated fragment_setting_cancel_account view tree in typed final fields: two buttons,
 * an agreement check box, four ConstraintLayouts, a code input group, a toolbar with title and a
 * set of text views. Both inflate overloads end in bind, which resolves the children by id in a
 * fixed order and throws a NullPointerException naming the first one missing, so every returned
 * binding has all fields set. rootLayout and the private root are the same object.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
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

public final class SettingCancelBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final AppCompatButton cancelButton;
    @NonNull
    public final AppCompatButton sureButton;
    @NonNull
    public final AppCompatCheckBox agreementCheckBox;
    /**
     * Found by R.id.cl_register_code, as the code checked text, code edit and delete icon below
     * use register ids too. Since R.id values are app-wide, these ids still compile if they exist
     * in any layout, but bind throws at runtime if this layout lacks them.
     */
    @NonNull
    public final ConstraintLayout registerCodeLayout;
    /**
     * Same object as root: bind casts the root view and passes it for both.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ConstraintLayout cancelCodeLayout;
    @NonNull
    public final ConstraintLayout cancelInitLayout;
    @NonNull
    public final AppCompatCheckedTextView codeCheckedText;
    @NonNull
    public final AppCompatEditText codeEdit;
    @NonNull
    public final AppCompatImageView codeDeleteIcon;
    @NonNull
    public final Toolbar toolbar;
    /**
     * A separate text view looked up by R.id.toolbar_title, not the Toolbar's own title.
     */
    @NonNull
    public final AppCompatTextView toolbarTitle;
    @NonNull
    public final AppCompatTextView agreementText;
    /**
     * description1 to description5 map to tv_setting_cancel_des1 to des5 in that order, and each
     * is required separately.
     */
    @NonNull
    public final AppCompatTextView description1;
    @NonNull
    public final AppCompatTextView description2;
    @NonNull
    public final AppCompatTextView description3;
    @NonNull
    public final AppCompatTextView description4;
    @NonNull
    public final AppCompatTextView description5;
    @NonNull
    public final AppCompatTextView hintText;
    @NonNull
    public final AppCompatTextView surePhoneText;
    @NonNull
    public final AppCompatTextView sureTitleText;
    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Private, so the only way in is bind, which passes located views. The many adjacent
     * parameters of the same type are assigned by position, so their order here and in the call in
     * bind must agree.
     */
    private SettingCancelBinding(@NonNull ConstraintLayout root, @NonNull AppCompatButton cancelButton,
                                 @NonNull AppCompatButton sureButton,
                                 @NonNull AppCompatCheckBox agreementCheckBox,
                                 @NonNull ConstraintLayout registerCodeLayout,
                                 @NonNull ConstraintLayout rootLayout,
                                 @NonNull ConstraintLayout cancelCodeLayout,
                                 @NonNull ConstraintLayout cancelInitLayout,
                                 @NonNull AppCompatCheckedTextView codeCheckedText,
                                 @NonNull AppCompatEditText codeEdit,
                                 @NonNull AppCompatImageView codeDeleteIcon,
                                 @NonNull Toolbar toolbar, @NonNull AppCompatTextView toolbarTitle,
                                 @NonNull AppCompatTextView agreementText,
                                 @NonNull AppCompatTextView description1,
                                 @NonNull AppCompatTextView description2,
                                 @NonNull AppCompatTextView description3,
                                 @NonNull AppCompatTextView description4,
                                 @NonNull AppCompatTextView description5,
                                 @NonNull AppCompatTextView hintText,
                                 @NonNull AppCompatTextView surePhoneText,
                                 @NonNull AppCompatTextView sureTitleText,
                                 @NonNull AppCompatTextView titleText) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.sureButton = sureButton;
        this.agreementCheckBox = agreementCheckBox;
        this.registerCodeLayout = registerCodeLayout;
        this.rootLayout = rootLayout;
        this.cancelCodeLayout = cancelCodeLayout;
        this.cancelInitLayout = cancelInitLayout;
        this.codeCheckedText = codeCheckedText;
        this.codeEdit = codeEdit;
        this.codeDeleteIcon = codeDeleteIcon;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
        this.agreementText = agreementText;
        this.description1 = description1;
        this.description2 = description2;
        this.description3 = description3;
        this.description4 = description4;
        this.description5 = description5;
        this.hintText = hintText;
        this.surePhoneText = surePhoneText;
        this.sureTitleText = sureTitleText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SettingCancelBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container; pass one through the
        // three-argument form when it is known.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingCancelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, so the inflated root is returned.
        // attachToParent then adds it to parent, which must be non-null in that case.
        View view = inflater.inflate(R.layout.fragment_setting_cancel_account, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SettingCancelBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId:
        {
            // id is reassigned before every lookup, so after a break it names the view that
            // failed. Checks run from the buttons down to titleText, and only the first missing
            // view is reported.
            id = R.id.bt_setting_cancel;
            // A view with this id but another class throws ClassCastException here, since
            // findChildViewById returns its generic type unchecked.
            AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.bt_setting_cancel_sure;
            AppCompatButton sureButton = ViewBindings.findChildViewById(rootView, id);
            if (sureButton == null) {
                break missingId;
            }

            id = R.id.cb_setting_cancel_agreement;
            AppCompatCheckBox agreementCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (agreementCheckBox == null) {
                break missingId;
            }

            id = R.id.cl_register_code;
            ConstraintLayout registerCodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (registerCodeLayout == null) {
                break missingId;
            }

            // The root is cast after four child lookups, so a non-ConstraintLayout root gets
            // through those and then throws ClassCastException instead of the missing-view error.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.cl_setting_cancel_code;
            ConstraintLayout cancelCodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (cancelCodeLayout == null) {
                break missingId;
            }

            id = R.id.cl_setting_cancel_init;
            ConstraintLayout cancelInitLayout = ViewBindings.findChildViewById(rootView, id);
            if (cancelInitLayout == null) {
                break missingId;
            }

            id = R.id.ctv_register_code;
            AppCompatCheckedTextView codeCheckedText = ViewBindings.findChildViewById(rootView, id);
            if (codeCheckedText == null) {
                break missingId;
            }

            id = R.id.et_register_code;
            AppCompatEditText codeEdit = ViewBindings.findChildViewById(rootView, id);
            if (codeEdit == null) {
                break missingId;
            }

            id = R.id.iv_register_code_del;
            AppCompatImageView codeDeleteIcon = ViewBindings.findChildViewById(rootView, id);
            if (codeDeleteIcon == null) {
                break missingId;
            }

            // R.id.toolbar and R.id.toolbar_title are also used by the login record binding, so
            // one id value can match views in several layouts; bind only searches under this
            // rootView.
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

            id = R.id.tv_setting_cancel_agreement;
            AppCompatTextView agreementText = ViewBindings.findChildViewById(rootView, id);
            if (agreementText == null) {
                break missingId;
            }

            // The five description views are checked in number order, so with des2 and des4 both
            // absent, the error names des2.
            id = R.id.tv_setting_cancel_des1;
            AppCompatTextView description1 = ViewBindings.findChildViewById(rootView, id);
            if (description1 == null) {
                break missingId;
            }

            id = R.id.tv_setting_cancel_des2;
            AppCompatTextView description2 = ViewBindings.findChildViewById(rootView, id);
            if (description2 == null) {
                break missingId;
            }

            id = R.id.tv_setting_cancel_des3;
            AppCompatTextView description3 = ViewBindings.findChildViewById(rootView, id);
            if (description3 == null) {
                break missingId;
            }

            id = R.id.tv_setting_cancel_des4;
            AppCompatTextView description4 = ViewBindings.findChildViewById(rootView, id);
            if (description4 == null) {
                break missingId;
            }

            id = R.id.tv_setting_cancel_des5;
            AppCompatTextView description5 = ViewBindings.findChildViewById(rootView, id);
            if (description5 == null) {
                break missingId;
            }

            id = R.id.tv_setting_cancel_hint;
            AppCompatTextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.tv_setting_cancel_sure_phone;
            AppCompatTextView surePhoneText = ViewBindings.findChildViewById(rootView, id);
            if (surePhoneText == null) {
                break missingId;
            }

            id = R.id.tv_setting_cancel_sure_title;
            AppCompatTextView sureTitleText = ViewBindings.findChildViewById(rootView, id);
            if (sureTitleText == null) {
                break missingId;
            }

            // titleText is the final check; only when it is found does bind reach the constructor.
            id = R.id.tv_setting_cancel_title;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // rootLayout goes in twice, as root and as rootLayout; the remaining arguments follow
            // the constructor order field by field.
            return new SettingCancelBinding(rootLayout, cancelButton, sureButton,
                    agreementCheckBox, registerCodeLayout, rootLayout, cancelCodeLayout,
                    cancelInitLayout, codeCheckedText, codeEdit, codeDeleteIcon, toolbar,
                    toolbarTitle, agreementText, description1, description2, description3, description4,
                    description5, hintText, surePhoneText, sureTitleText, titleText);
        }
        // Reached only through a break. For example, with the agreement text absent, id still
        // holds R.id.tv_setting_cancel_agreement, and its full package:type/entry name ends the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
