/*
 * Holds typed references to the twenty-one public views of the fragment_password_set layout:
 * checkboxes, edit texts, image views, nested ConstraintLayouts, a Guideline, a Lottie animation
 * view, a toolbar, text views and a plain View. Both inflate overloads inflate that layout and
 * hand its root to bind. bind takes clPsSet from the root itself and looks up the other twenty by
 * id in a fixed order. The first lookup that finds nothing stops the sequence with a
 * NullPointerException naming that id; only when every lookup succeeds is the holder built.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.valvotra.app.label.R;

public final class PasswordSetBinding implements ViewBinding {
  /**
   * Same object as clPsSet; getRoot returns it, and bind obtains it by cast, not by lookup.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under the id bt_ps_set_login, whose spelling differs from the field name.
   */
  @NonNull
  public final AppCompatButton btnPsSetLogin;

  @NonNull
  public final AppCompatCheckBox cbPsSetPsView;

  @NonNull
  public final AppCompatCheckBox cbPsSetPsViewSetSure;

  /**
   * The root view itself, so bind never searches for it by id and it cannot be reported missing.
   */
  @NonNull
  public final ConstraintLayout clPsSet;

  @NonNull
  public final ConstraintLayout clPsSetBody;

  @NonNull
  public final ConstraintLayout clPsSetPsSet;

  @NonNull
  public final ConstraintLayout clPsSetPsSetSure;

  @NonNull
  public final ConstraintLayout clPsSetSuccess;

  @NonNull
  public final AppCompatEditText etPsSetPs;

  @NonNull
  public final AppCompatEditText etPsSetPsSetSure;

  @NonNull
  public final Guideline glV035;

  @NonNull
  public final AppCompatImageView ivPsSetHead;

  @NonNull
  public final AppCompatImageView ivPsSetPsDel;

  @NonNull
  public final AppCompatImageView ivPsSetPsDelSetSure;

  /**
   * bind checks only that a view with this id exists and is a LottieAnimationView.
   */
  @NonNull
  public final LottieAnimationView lavPsSet;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView tvPsSetAgreement;

  @NonNull
  public final AppCompatTextView tvPsSetSkip;

  @NonNull
  public final AppCompatTextView tvPsSetSuccess;

  @NonNull
  public final AppCompatTextView tvPsSetWelcome;

  /**
   * Typed as plain View, so any view class carrying this id passes the check.
   */
  @NonNull
  public final View vLoginHeadBg;

  private PasswordSetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnPsSetLogin, @NonNull AppCompatCheckBox cbPsSetPsView,
      @NonNull AppCompatCheckBox cbPsSetPsViewSetSure, @NonNull ConstraintLayout clPsSet,
      @NonNull ConstraintLayout clPsSetBody, @NonNull ConstraintLayout clPsSetPsSet,
      @NonNull ConstraintLayout clPsSetPsSetSure, @NonNull ConstraintLayout clPsSetSuccess,
      @NonNull AppCompatEditText etPsSetPs, @NonNull AppCompatEditText etPsSetPsSetSure,
      @NonNull Guideline glV035, @NonNull AppCompatImageView ivPsSetHead,
      @NonNull AppCompatImageView ivPsSetPsDel, @NonNull AppCompatImageView ivPsSetPsDelSetSure,
      @NonNull LottieAnimationView lavPsSet, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView tvPsSetAgreement, @NonNull AppCompatTextView tvPsSetSkip,
      @NonNull AppCompatTextView tvPsSetSuccess, @NonNull AppCompatTextView tvPsSetWelcome,
      @NonNull View vLoginHeadBg) {
    this.rootView = rootView;
    this.btnPsSetLogin = btnPsSetLogin;
    this.cbPsSetPsView = cbPsSetPsView;
    this.cbPsSetPsViewSetSure = cbPsSetPsViewSetSure;
    this.clPsSet = clPsSet;
    this.clPsSetBody = clPsSetBody;
    this.clPsSetPsSet = clPsSetPsSet;
    this.clPsSetPsSetSure = clPsSetPsSetSure;
    this.clPsSetSuccess = clPsSetSuccess;
    this.etPsSetPs = etPsSetPs;
    this.etPsSetPsSetSure = etPsSetPsSetSure;
    this.glV035 = glV035;
    this.ivPsSetHead = ivPsSetHead;
    this.ivPsSetPsDel = ivPsSetPsDel;
    this.ivPsSetPsDelSetSure = ivPsSetPsDelSetSure;
    this.lavPsSet = lavPsSet;
    this.toolbar = toolbar;
    this.tvPsSetAgreement = tvPsSetAgreement;
    this.tvPsSetSkip = tvPsSetSkip;
    this.tvPsSetSuccess = tvPsSetSuccess;
    this.tvPsSetWelcome = tvPsSetWelcome;
    this.vLoginHeadBg = vLoginHeadBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordSetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root by hand only when asked; attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_password_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordSetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, which decides the id the exception names when several views are
      // missing; here bt_ps_set_login would win.
      id = R.id.bt_ps_set_login;
      // The result is cast to the local's declared type, so a view with this id but of another
      // class throws a ClassCastException instead of being reported as missing.
      AppCompatButton btnPsSetLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnPsSetLogin == null) {
        break missingId;
      }

      id = R.id.cb_ps_set_ps_view;
      AppCompatCheckBox cbPsSetPsView = ViewBindings.findChildViewById(rootView, id);
      if (cbPsSetPsView == null) {
        break missingId;
      }

      id = R.id.cb_ps_set_ps_view_set_sure;
      AppCompatCheckBox cbPsSetPsViewSetSure = ViewBindings.findChildViewById(rootView, id);
      if (cbPsSetPsViewSetSure == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so the root's own id is never checked; a root
      // that is not a ConstraintLayout throws a ClassCastException here, after the first three
      // lookups have already succeeded.
      ConstraintLayout clPsSet = (ConstraintLayout) rootView;

      id = R.id.cl_ps_set_body;
      ConstraintLayout clPsSetBody = ViewBindings.findChildViewById(rootView, id);
      if (clPsSetBody == null) {
        break missingId;
      }

      id = R.id.cl_ps_set_ps_set;
      ConstraintLayout clPsSetPsSet = ViewBindings.findChildViewById(rootView, id);
      if (clPsSetPsSet == null) {
        break missingId;
      }

      id = R.id.cl_ps_set_ps_set_sure;
      ConstraintLayout clPsSetPsSetSure = ViewBindings.findChildViewById(rootView, id);
      if (clPsSetPsSetSure == null) {
        break missingId;
      }

      id = R.id.cl_ps_set_success;
      ConstraintLayout clPsSetSuccess = ViewBindings.findChildViewById(rootView, id);
      if (clPsSetSuccess == null) {
        break missingId;
      }

      id = R.id.et_ps_set_ps;
      AppCompatEditText etPsSetPs = ViewBindings.findChildViewById(rootView, id);
      if (etPsSetPs == null) {
        break missingId;
      }

      id = R.id.et_ps_set_ps_set_sure;
      AppCompatEditText etPsSetPsSetSure = ViewBindings.findChildViewById(rootView, id);
      if (etPsSetPsSetSure == null) {
        break missingId;
      }

      id = R.id.gl_v_035;
      Guideline glV035 = ViewBindings.findChildViewById(rootView, id);
      if (glV035 == null) {
        break missingId;
      }

      id = R.id.iv_ps_set_head;
      AppCompatImageView ivPsSetHead = ViewBindings.findChildViewById(rootView, id);
      if (ivPsSetHead == null) {
        break missingId;
      }

      id = R.id.iv_ps_set_ps_del;
      AppCompatImageView ivPsSetPsDel = ViewBindings.findChildViewById(rootView, id);
      if (ivPsSetPsDel == null) {
        break missingId;
      }

      id = R.id.iv_ps_set_ps_del_set_sure;
      AppCompatImageView ivPsSetPsDelSetSure = ViewBindings.findChildViewById(rootView, id);
      if (ivPsSetPsDelSetSure == null) {
        break missingId;
      }

      id = R.id.lav_ps_set;
      LottieAnimationView lavPsSet = ViewBindings.findChildViewById(rootView, id);
      if (lavPsSet == null) {
        break missingId;
      }

      // If more than one view below the root carries this id, the lookup returns the first one it
      // reaches.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_ps_set_agreement;
      AppCompatTextView tvPsSetAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvPsSetAgreement == null) {
        break missingId;
      }

      id = R.id.tv_ps_set_skip;
      AppCompatTextView tvPsSetSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvPsSetSkip == null) {
        break missingId;
      }

      id = R.id.tv_ps_set_success;
      AppCompatTextView tvPsSetSuccess = ViewBindings.findChildViewById(rootView, id);
      if (tvPsSetSuccess == null) {
        break missingId;
      }

      id = R.id.tv_ps_set_welcome;
      AppCompatTextView tvPsSetWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvPsSetWelcome == null) {
        break missingId;
      }

      // Last check; getting past it means all twenty lookups found a view of the expected type.
      id = R.id.v_login_head_bg;
      View vLoginHeadBg = ViewBindings.findChildViewById(rootView, id);
      if (vLoginHeadBg == null) {
        break missingId;
      }

      // rootView and clPsSet are the same object, passed twice so that getRoot and the public
      // field both refer to it.
      return new PasswordSetBinding((ConstraintLayout) rootView, btnPsSetLogin, cbPsSetPsView,
          cbPsSetPsViewSetSure, clPsSet, clPsSetBody, clPsSetPsSet, clPsSetPsSetSure, clPsSetSuccess,
          etPsSetPs, etPsSetPsSetSure, glV035, ivPsSetHead, ivPsSetPsDel, ivPsSetPsDelSetSure,
          lavPsSet, toolbar, tvPsSetAgreement, tvPsSetSkip, tvPsSetSuccess, tvPsSetWelcome,
          vLoginHeadBg);
    }
    // Reached only by a break, with id still holding the id whose lookup returned null;
    // getResourceName gives its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
