/*
 * Holds typed references to the views of the fragment_forget_ps layout, so callers can reach them
 * without doing their own lookups. A caller either inflates the layout through one of the two
 * inflate methods, both of which end in bind, or hands an already inflated root straight to bind.
 * bind looks up each required child by resource id in a fixed order and stops at the first one
 * that is absent, throwing a NullPointerException that names that id. Only when every lookup
 * succeeds is the private constructor called, and its final fields then keep pointing at the same
 * views for the life of the instance.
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

public final class ForgetPasswordBinding implements ViewBinding {
  /**
   * The inflated root, private and reached only through getRoot. bind fills both this and
   * contentLayout from the same rootView, so the two fields hold one object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton registerLoginButton;

  @NonNull
  public final AppCompatCheckBox agreementCheckBox;

  /**
   * Not found by id: bind casts rootView itself into this field, so it is the very view getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout bodyLayout;

  @NonNull
  public final ConstraintLayout codeLayout;

  @NonNull
  public final AppCompatCheckedTextView codeCheckedTextView;

  @NonNull
  public final AppCompatEditText codeEditText;

  @NonNull
  public final AppCompatEditText phoneEditText;

  @NonNull
  public final Guideline guideline035;

  @NonNull
  public final AppCompatImageView codeClearIcon;

  @NonNull
  public final AppCompatImageView headIcon;

  @NonNull
  public final AppCompatImageView phoneClearIcon;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView agreementTextView;

  @NonNull
  public final AppCompatTextView phoneCountryTextView;

  @NonNull
  public final AppCompatTextView welcomeTextView;

  @NonNull
  public final View loginHeadBackground;

  @NonNull
  public final View phoneCountryDivider;

  /**
   * Only bind calls this, after every lookup has returned non-null. The argument order must match
   * that call field for field, because many neighbours share a type and a swap would still
   * compile.
   */
  private ForgetPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton registerLoginButton, @NonNull AppCompatCheckBox agreementCheckBox,
      @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout bodyLayout,
      @NonNull ConstraintLayout codeLayout, @NonNull AppCompatCheckedTextView codeCheckedTextView,
      @NonNull AppCompatEditText codeEditText, @NonNull AppCompatEditText phoneEditText,
      @NonNull Guideline guideline035, @NonNull AppCompatImageView codeClearIcon,
      @NonNull AppCompatImageView headIcon, @NonNull AppCompatImageView phoneClearIcon,
      @NonNull Toolbar toolbar, @NonNull AppCompatTextView agreementTextView,
      @NonNull AppCompatTextView phoneCountryTextView, @NonNull AppCompatTextView welcomeTextView,
      @NonNull View loginHeadBackground, @NonNull View phoneCountryDivider) {
    this.rootView = rootView;
    this.registerLoginButton = registerLoginButton;
    this.agreementCheckBox = agreementCheckBox;
    this.contentLayout = contentLayout;
    this.bodyLayout = bodyLayout;
    this.codeLayout = codeLayout;
    this.codeCheckedTextView = codeCheckedTextView;
    this.codeEditText = codeEditText;
    this.phoneEditText = phoneEditText;
    this.guideline035 = guideline035;
    this.codeClearIcon = codeClearIcon;
    this.headIcon = headIcon;
    this.phoneClearIcon = phoneClearIcon;
    this.toolbar = toolbar;
    this.agreementTextView = agreementTextView;
    this.phoneCountryTextView = phoneCountryTextView;
    this.welcomeTextView = welcomeTextView;
    this.loginHeadBackground = loginHeadBackground;
    this.phoneCountryDivider = phoneCountryDivider;
  }

  /**
   * Narrows the View return type of ViewBinding to ConstraintLayout and hands back the same root
   * that bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout parameters are not built
   * against any container, and the caller must add it somewhere itself.
   */
  @NonNull
  public static ForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater but always with attach false, so the parent only supplies layout
   * parameters. Attaching, when asked for, is done separately by addView, and with attachToParent
   * true parent is dereferenced, so it must be non-null.
   */
  @NonNull
  public static ForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_forget_ps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so with attachToParent true a missing view still leaves the root
    // added to parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Works on any root whose children carry these ids, including one inflated elsewhere. rootView
   * must be a ConstraintLayout, since it is cast to one both for contentLayout and for the
   * constructor.
   */
  @NonNull
  public static ForgetPasswordBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    // Each step sets id before its lookup, which is what makes the error name the right view. For
    // example, if bt_register_login is found but cb_register_agreement is not, the second break
    // leaves id at R.id.cb_register_agreement, and the message reports that id.
    missingId: {
      id = R.id.bt_register_login;
      // findChildViewById searches the views under rootView, not rootView itself. Its result is
      // cast to the declared type on assignment, so a view with this id but another class throws
      // ClassCastException instead.
      AppCompatButton registerLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (registerLoginButton == null) {
        break missingId;
      }

      id = R.id.cb_register_agreement;
      AppCompatCheckBox agreementCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (agreementCheckBox == null) {
        break missingId;
      }

      // This cast sits after two lookups, so a root that is not a ConstraintLayout first has those
      // two ids checked and then fails with ClassCastException, not the missing-view error.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.cl_register_body;
      ConstraintLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.cl_register_code;
      ConstraintLayout codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.ctv_register_code;
      AppCompatCheckedTextView codeCheckedTextView = ViewBindings.findChildViewById(rootView, id);
      if (codeCheckedTextView == null) {
        break missingId;
      }

      id = R.id.et_register_code;
      AppCompatEditText codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.et_register_phone;
      AppCompatEditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      // Even this Guideline is required; its absence aborts bind like any other view.
      id = R.id.gl_v_035;
      Guideline guideline035 = ViewBindings.findChildViewById(rootView, id);
      if (guideline035 == null) {
        break missingId;
      }

      id = R.id.iv_register_code_del;
      AppCompatImageView codeClearIcon = ViewBindings.findChildViewById(rootView, id);
      if (codeClearIcon == null) {
        break missingId;
      }

      id = R.id.iv_register_head;
      AppCompatImageView headIcon = ViewBindings.findChildViewById(rootView, id);
      if (headIcon == null) {
        break missingId;
      }

      id = R.id.iv_register_phone_del;
      AppCompatImageView phoneClearIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneClearIcon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_register_agreement;
      AppCompatTextView agreementTextView = ViewBindings.findChildViewById(rootView, id);
      if (agreementTextView == null) {
        break missingId;
      }

      id = R.id.tv_register_phone_country;
      AppCompatTextView phoneCountryTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneCountryTextView == null) {
        break missingId;
      }

      id = R.id.tv_register_welcome;
      AppCompatTextView welcomeTextView = ViewBindings.findChildViewById(rootView, id);
      if (welcomeTextView == null) {
        break missingId;
      }

      id = R.id.v_login_head_bg;
      View loginHeadBackground = ViewBindings.findChildViewById(rootView, id);
      if (loginHeadBackground == null) {
        break missingId;
      }

      id = R.id.v_register_phone_country;
      View phoneCountryDivider = ViewBindings.findChildViewById(rootView, id);
      if (phoneCountryDivider == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null; rootView is cast again for the
      // root field.
      return new ForgetPasswordBinding((ConstraintLayout) rootView, registerLoginButton,
          agreementCheckBox, contentLayout, bodyLayout, codeLayout, codeCheckedTextView,
          codeEditText, phoneEditText, guideline035, codeClearIcon, headIcon, phoneClearIcon, toolbar,
          agreementTextView, phoneCountryTextView, welcomeTextView, loginHeadBackground,
          phoneCountryDivider);
    }
    // getResourceName turns the int id into its full resource name, in the form
    // package:type/entry, so the message shows a readable id. This line runs only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying that name, and no partial binding is
    // ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
