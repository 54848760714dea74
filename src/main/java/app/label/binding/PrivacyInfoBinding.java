/*
 * Binds the fragment_privacy_info layout to typed fields. The root is cast to ConstraintLayout
 * first, then fifteen children are found by ID in a fixed order and passed with it to the private
 * constructor. inflate is a convenience path that builds the tree and then calls bind. A child
 * that is absent stops the lookups and throws a NullPointerException naming its resource ID. No
 * field changes after construction.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

/**
 * 页面--隐私信息和隐私协议
 */
public final class PrivacyInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot; rootLayout refers to the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPrivacyInfoPrivacy;

  @NonNull
  public final ConstraintLayout clPrivacyInfoSdk;

  @NonNull
  public final ConstraintLayout clPrivacyInfoUser;

  @NonNull
  public final ConstraintLayout clPrivacyInfoUserInfo;

  /**
   * Set from the cast root in bind, not from a child lookup.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Declared as a text view despite its prefix; the type here, not the name, decides what bind
   * accepts for this ID.
   */
  @NonNull
  public final AppCompatTextView ivPrivacyInfoSdk;

  @NonNull
  public final ImageView ivPrivacyUserInfArrow;

  @NonNull
  public final AppCompatTextView ivPrivacyUserInfo;

  @NonNull
  public final ImageView ivSettingArrowPrivacy;

  @NonNull
  public final ImageView ivSettingArrowSdk;

  @NonNull
  public final ImageView ivSettingArrowUser;

  @NonNull
  public final AppCompatTextView ivSettingPrivacy;

  @NonNull
  public final AppCompatTextView ivSettingUser;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  /**
   * Plain View type, so any view class under this ID is accepted.
   */
  @NonNull
  public final View vSettingCourse;

  /**
   * Private, so an instance exists only after bind has found every argument.
   */
  private PrivacyInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPrivacyInfoPrivacy, @NonNull ConstraintLayout clPrivacyInfoSdk,
      @NonNull ConstraintLayout clPrivacyInfoUser, @NonNull ConstraintLayout clPrivacyInfoUserInfo,
      @NonNull ConstraintLayout rootLayout, @NonNull AppCompatTextView ivPrivacyInfoSdk,
      @NonNull ImageView ivPrivacyUserInfArrow, @NonNull AppCompatTextView ivPrivacyUserInfo,
      @NonNull ImageView ivSettingArrowPrivacy, @NonNull ImageView ivSettingArrowSdk,
      @NonNull ImageView ivSettingArrowUser, @NonNull AppCompatTextView ivSettingPrivacy,
      @NonNull AppCompatTextView ivSettingUser, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarTitle, @NonNull View vSettingCourse) {
    this.rootView = rootView;
    this.clPrivacyInfoPrivacy = clPrivacyInfoPrivacy;
    this.clPrivacyInfoSdk = clPrivacyInfoSdk;
    this.clPrivacyInfoUser = clPrivacyInfoUser;
    this.clPrivacyInfoUserInfo = clPrivacyInfoUserInfo;
    this.rootLayout = rootLayout;
    this.ivPrivacyInfoSdk = ivPrivacyInfoSdk;
    this.ivPrivacyUserInfArrow = ivPrivacyUserInfArrow;
    this.ivPrivacyUserInfo = ivPrivacyUserInfo;
    this.ivSettingArrowPrivacy = ivSettingArrowPrivacy;
    this.ivSettingArrowSdk = ivSettingArrowSdk;
    this.ivSettingArrowUser = ivSettingArrowUser;
    this.ivSettingPrivacy = ivSettingPrivacy;
    this.ivSettingUser = ivSettingUser;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.vSettingCourse = vSettingCourse;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_* attributes are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the call returns the root; attaching happens by hand below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_privacy_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the return to the throw, with id still holding the ID that failed.
    missingId: {
      // The cast comes before every lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before any child is searched.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.cl_privacy_info_privacy;
      ConstraintLayout clPrivacyInfoPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (clPrivacyInfoPrivacy == null) {
        break missingId;
      }

      id = R.id.cl_privacy_info_sdk;
      ConstraintLayout clPrivacyInfoSdk = ViewBindings.findChildViewById(rootView, id);
      if (clPrivacyInfoSdk == null) {
        break missingId;
      }

      id = R.id.cl_privacy_info_user;
      ConstraintLayout clPrivacyInfoUser = ViewBindings.findChildViewById(rootView, id);
      if (clPrivacyInfoUser == null) {
        break missingId;
      }

      id = R.id.cl_privacy_info_user_info;
      ConstraintLayout clPrivacyInfoUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (clPrivacyInfoUserInfo == null) {
        break missingId;
      }

      id = R.id.iv_privacy_info_sdk;
      // findChildViewById casts its result to the declared type, so a view of a different class
      // under this ID throws ClassCastException at this assignment instead of returning null.
      AppCompatTextView ivPrivacyInfoSdk = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivacyInfoSdk == null) {
        break missingId;
      }

      id = R.id.iv_privacy_user_inf_arrow;
      ImageView ivPrivacyUserInfArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivacyUserInfArrow == null) {
        break missingId;
      }

      id = R.id.iv_privacy_user_info;
      AppCompatTextView ivPrivacyUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivacyUserInfo == null) {
        break missingId;
      }

      id = R.id.iv_setting_arrow_privacy;
      ImageView ivSettingArrowPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingArrowPrivacy == null) {
        break missingId;
      }

      id = R.id.iv_setting_arrow_sdk;
      ImageView ivSettingArrowSdk = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingArrowSdk == null) {
        break missingId;
      }

      id = R.id.iv_setting_arrow_user;
      ImageView ivSettingArrowUser = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingArrowUser == null) {
        break missingId;
      }

      id = R.id.iv_setting_privacy;
      AppCompatTextView ivSettingPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingPrivacy == null) {
        break missingId;
      }

      id = R.id.iv_setting_user;
      AppCompatTextView ivSettingUser = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingUser == null) {
        break missingId;
      }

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

      id = R.id.v_setting_course;
      // This is the last lookup; passing it means all fifteen children were found.
      View vSettingCourse = ViewBindings.findChildViewById(rootView, id);
      if (vSettingCourse == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView for getRoot and once through rootLayout.
      return new PrivacyInfoBinding((ConstraintLayout) rootView, clPrivacyInfoPrivacy,
          clPrivacyInfoSdk, clPrivacyInfoUser, clPrivacyInfoUserInfo, rootLayout, ivPrivacyInfoSdk,
          ivPrivacyUserInfArrow, ivPrivacyUserInfo, ivSettingArrowPrivacy, ivSettingArrowSdk,
          ivSettingArrowUser, ivSettingPrivacy, ivSettingUser, toolbar, toolbarTitle,
          vSettingCourse);
    }
    // Example: if iv_setting_user is absent, id is R.id.iv_setting_user, and the message ends with
    // its full name in the package:id/iv_setting_user form; an ID unknown to the resources would
    // make getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
