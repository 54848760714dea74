/*
 * Wraps the inflated fragment_login view tree, giving typed final fields for its buttons, check
 * boxes, edit fields, icons, text views, nested ConstraintLayouts, guideline and toolbar. Callers
 * either inflate, which builds the tree and passes it to bind, or call bind on an existing root.
 * bind resolves the children one by one in a fixed order and throws a NullPointerException naming
 * the first id it cannot find, so a returned binding has every field set. getRoot and rootLayout
 * both expose the root view itself.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class LoginBinding implements ViewBinding {

    /**
     * Kept private and read through getRoot, which the ViewBinding interface declares; it refers
     * to the same object as rootLayout.
     */
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final AppCompatButton loginButton;
    @NonNull
    public final AppCompatCheckBox agreementCheckBox;
    @NonNull
    public final AppCompatCheckBox psViewCheckBox;
    /**
     * Not looked up by id: bind casts the root view itself, so this and root are one object, and
     * changes made through either show in both.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ConstraintLayout loginBodyLayout;
    @NonNull
    public final ConstraintLayout loginCodeLayout;
    @NonNull
    public final ConstraintLayout loginPsLayout;
    @NonNull
    public final AppCompatCheckedTextView codeCheckedText;
    @NonNull
    public final AppCompatEditText codeEdit;
    @NonNull
    public final AppCompatEditText phoneEdit;
    @NonNull
    public final AppCompatEditText psEdit;
    /**
     * Found by R.id.gl_v_035; a Guideline only positions constraints and draws nothing itself.
     */
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final AppCompatImageView codeDeleteIcon;
    @NonNull
    public final AppCompatImageView headIcon;
    @NonNull
    public final AppCompatImageView phoneDeleteIcon;
    @NonNull
    public final AppCompatImageView psDeleteIcon;
    @NonNull
    public final AppCompatImageView weixinIcon;
    /**
     * Found by R.id.toolbar, an id that the other bindings in this package also look up under the
     * same name.
     */
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final AppCompatTextView agreementText;
    @NonNull
    public final AppCompatTextView cutPsText;
    @NonNull
    public final AppCompatTextView phoneCountryText;
    @NonNull
    public final AppCompatTextView psResetText;
    @NonNull
    public final AppCompatTextView registerText;
    @NonNull
    public final AppCompatTextView welcomeText;
    @NonNull
    public final View headBackgroundView;
    @NonNull
    public final View phoneCountryView;

    /**
     * Private, so instances come only from bind, which passes views it has already located; the
     * constructor itself checks nothing.
     */
    private LoginBinding(@NonNull ConstraintLayout root, @NonNull AppCompatButton loginButton,
                         @NonNull AppCompatCheckBox agreementCheckBox,
                         @NonNull AppCompatCheckBox psViewCheckBox,
                         @NonNull ConstraintLayout rootLayout,
                         @NonNull ConstraintLayout loginBodyLayout,
                         @NonNull ConstraintLayout loginCodeLayout,
                         @NonNull ConstraintLayout loginPsLayout,
                         @NonNull AppCompatCheckedTextView codeCheckedText,
                         @NonNull AppCompatEditText codeEdit,
                         @NonNull AppCompatEditText phoneEdit,
                         @NonNull AppCompatEditText psEdit, @NonNull Guideline guideline,
                         @NonNull AppCompatImageView codeDeleteIcon,
                         @NonNull AppCompatImageView headIcon,
                         @NonNull AppCompatImageView phoneDeleteIcon,
                         @NonNull AppCompatImageView psDeleteIcon,
                         @NonNull AppCompatImageView weixinIcon,
                         @NonNull Toolbar toolbar, @NonNull AppCompatTextView agreementText,
                         @NonNull AppCompatTextView cutPsText,
                         @NonNull AppCompatTextView phoneCountryText,
                         @NonNull AppCompatTextView psResetText,
                         @NonNull AppCompatTextView registerText,
                         @NonNull AppCompatTextView welcomeText,
                         @NonNull View headBackgroundView, @NonNull View phoneCountryView) {
        this.root = root;
        this.loginButton = loginButton;
        this.agreementCheckBox = agreementCheckBox;
        this.psViewCheckBox = psViewCheckBox;
        this.rootLayout = rootLayout;
        this.loginBodyLayout = loginBodyLayout;
        this.loginCodeLayout = loginCodeLayout;
        this.loginPsLayout = loginPsLayout;
        this.codeCheckedText = codeCheckedText;
        this.codeEdit = codeEdit;
        this.phoneEdit = phoneEdit;
        this.psEdit = psEdit;
        this.guideline = guideline;
        this.codeDeleteIcon = codeDeleteIcon;
        this.headIcon = headIcon;
        this.phoneDeleteIcon = phoneDeleteIcon;
        this.psDeleteIcon = psDeleteIcon;
        this.weixinIcon = weixinIcon;
        this.toolbar = toolbar;
        this.agreementText = agreementText;
        this.cutPsText = cutPsText;
        this.phoneCountryText = phoneCountryText;
        this.psResetText = psResetText;
        this.registerText = registerText;
        this.welcomeText = welcomeText;
        this.headBackgroundView = headBackgroundView;
        this.phoneCountryView = phoneCountryView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Calls the three-argument form with no parent, so the root gets no layout params from a
        // container; pass a container through the other overload when one exists.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told never to attach, which makes it return the inflated root. parent,
        // when given, only supplies layout params until addView below attaches the view, and a
        // null parent with attachToParent true fails there.
        View view = inflater.inflate(R.layout.fragment_login, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LoginBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId:
        {
            // Lookups run in this fixed order, and id is assigned before each one, so a break
            // leaves it holding the failed view's id. If both et_login_phone and toolbar are
            // missing, only et_login_phone is reported, because it is checked first.
            id = R.id.bt_login_login;
            // findChildViewById is generic, so a view that has this id but is not an
            // AppCompatButton throws ClassCastException at this assignment instead of taking the
            // missing-view path.
            AppCompatButton loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.cb_login_agreement;
            AppCompatCheckBox agreementCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (agreementCheckBox == null) {
                break missingId;
            }

            id = R.id.cb_login_ps_view;
            AppCompatCheckBox psViewCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (psViewCheckBox == null) {
                break missingId;
            }

            // The root needs no lookup and is cast directly. The cast sits after three child
            // lookups, so a root of another class passes those and then throws ClassCastException,
            // not the missing-view error.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.cl_login_body;
            ConstraintLayout loginBodyLayout = ViewBindings.findChildViewById(rootView, id);
            if (loginBodyLayout == null) {
                break missingId;
            }

            id = R.id.cl_login_code;
            ConstraintLayout loginCodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (loginCodeLayout == null) {
                break missingId;
            }

            id = R.id.cl_login_ps;
            ConstraintLayout loginPsLayout = ViewBindings.findChildViewById(rootView, id);
            if (loginPsLayout == null) {
                break missingId;
            }

            id = R.id.ctv_login_code;
            AppCompatCheckedTextView codeCheckedText = ViewBindings.findChildViewById(rootView, id);
            if (codeCheckedText == null) {
                break missingId;
            }

            id = R.id.et_login_code;
            AppCompatEditText codeEdit = ViewBindings.findChildViewById(rootView, id);
            if (codeEdit == null) {
                break missingId;
            }

            id = R.id.et_login_phone;
            AppCompatEditText phoneEdit = ViewBindings.findChildViewById(rootView, id);
            if (phoneEdit == null) {
                break missingId;
            }

            id = R.id.et_login_ps;
            AppCompatEditText psEdit = ViewBindings.findChildViewById(rootView, id);
            if (psEdit == null) {
                break missingId;
            }

            // The guideline is required like any other child, so removing it from the layout makes
            // bind throw even though nothing draws it.
            id = R.id.gl_v_035;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.iv_login_code_del;
            AppCompatImageView codeDeleteIcon = ViewBindings.findChildViewById(rootView, id);
            if (codeDeleteIcon == null) {
                break missingId;
            }

            id = R.id.iv_login_head;
            AppCompatImageView headIcon = ViewBindings.findChildViewById(rootView, id);
            if (headIcon == null) {
                break missingId;
            }

            id = R.id.iv_login_phone_del;
            AppCompatImageView phoneDeleteIcon = ViewBindings.findChildViewById(rootView, id);
            if (phoneDeleteIcon == null) {
                break missingId;
            }

            id = R.id.iv_login_ps_del;
            AppCompatImageView psDeleteIcon = ViewBindings.findChildViewById(rootView, id);
            if (psDeleteIcon == null) {
                break missingId;
            }

            // weixinIcon is required as well; hiding it in the layout still lets the lookup
            // succeed, but deleting the view makes every bind of this layout fail.
            id = R.id.iv_login_weixin;
            AppCompatImageView weixinIcon = ViewBindings.findChildViewById(rootView, id);
            if (weixinIcon == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_login_agreement;
            AppCompatTextView agreementText = ViewBindings.findChildViewById(rootView, id);
            if (agreementText == null) {
                break missingId;
            }

            id = R.id.tv_login_cut_ps;
            AppCompatTextView cutPsText = ViewBindings.findChildViewById(rootView, id);
            if (cutPsText == null) {
                break missingId;
            }

            id = R.id.tv_login_phone_country;
            AppCompatTextView phoneCountryText = ViewBindings.findChildViewById(rootView, id);
            if (phoneCountryText == null) {
                break missingId;
            }

            id = R.id.tv_login_ps_reset;
            AppCompatTextView psResetText = ViewBindings.findChildViewById(rootView, id);
            if (psResetText == null) {
                break missingId;
            }

            id = R.id.tv_login_register;
            AppCompatTextView registerText = ViewBindings.findChildViewById(rootView, id);
            if (registerText == null) {
                break missingId;
            }

            id = R.id.tv_login_welcome;
            AppCompatTextView welcomeText = ViewBindings.findChildViewById(rootView, id);
            if (welcomeText == null) {
                break missingId;
            }

            // The last two lookups are typed only as View, so any view class carrying these ids is
            // accepted without a cast failure.
            id = R.id.v_login_head_bg;
            View headBackgroundView = ViewBindings.findChildViewById(rootView, id);
            if (headBackgroundView == null) {
                break missingId;
            }

            id = R.id.v_login_phone_country;
            View phoneCountryView = ViewBindings.findChildViewById(rootView, id);
            if (phoneCountryView == null) {
                break missingId;
            }

            // rootLayout fills both the root and the rootLayout parameters, which is why the two
            // fields are one object. The argument order must match the constructor exactly, since
            // many neighbours share a type and a swap would still compile.
            return new LoginBinding(rootLayout, loginButton, agreementCheckBox, psViewCheckBox, rootLayout, loginBodyLayout, loginCodeLayout, loginPsLayout, codeCheckedText, codeEdit, phoneEdit, psEdit, guideline, codeDeleteIcon, headIcon, phoneDeleteIcon, psDeleteIcon, weixinIcon, toolbar, agreementText, cutPsText, phoneCountryText, psResetText, registerText, welcomeText, headBackgroundView, phoneCountryView);
        }
        // Reached only by a break: id then names the first missing view, and getResourceName turns
        // it into its full package:type/entry name; for example, it ends in id/bt_login_login when
        // the login button is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
