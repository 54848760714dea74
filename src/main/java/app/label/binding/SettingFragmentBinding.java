/*
 * Binds the fragment_setting layout into typed, final references to its logout button, setting
 * rows, arrow icons, crash switch and toolbar. The inflate methods inflate without letting the
 * inflater attach, optionally add the root to a parent, and always finish in bind; bind can also
 * be called directly on an already inflated root. bind resolves each id in a fixed order and takes
 * the root itself as clSettingContent. It throws a NullPointerException naming the first absent
 * id, and otherwise hands all views to the private constructor.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvotra.app.label.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Immutable after construction: the only way in is bind, and a rebuilt view tree needs a new
 * binding because these references keep pointing at the old views.
 */
public final class SettingFragmentBinding implements ViewBinding {
  /**
   * The root given to bind and returned by getRoot; it is the same instance as clSettingContent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btSettingLogout;

  /**
   * Holds the root view rather than a looked-up child, so changes made through it affect the whole
   * layout.
   */
  @NonNull
  public final ConstraintLayout clSettingContent;

  @NonNull
  public final ConstraintLayout clSettingPrintAccount;

  @NonNull
  public final ConstraintLayout clSettingPrintCache;

  @NonNull
  public final ConstraintLayout clSettingPrintPrivacy;

  @NonNull
  public final ConstraintLayout clSettingPrintTry;

  @NonNull
  public final AppCompatTextView ivSettingAccount;

  @NonNull
  public final ImageView ivSettingArrowAccount;

  @NonNull
  public final ImageView ivSettingArrowCache;

  @NonNull
  public final ImageView ivSettingArrowPrivacy;

  @NonNull
  public final AppCompatTextView ivSettingCache;

  @NonNull
  public final AppCompatTextView ivSettingCrash;

  @NonNull
  public final AppCompatTextView ivSettingPrivacy;

  @NonNull
  public final SwitchCompat switchSettingCrash;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final AppCompatTextView tvSettingAccount;

  @NonNull
  public final AppCompatTextView tvSettingCache;

  @NonNull
  public final AppCompatTextView tvSettingTryDes;

  @NonNull
  public final View vSettingCourse;

  @NonNull
  public final View vSettingTry;

  /**
   * Assigns each argument to its field with no checks, relying on bind to guarantee none is null.
   * Arguments must stay in the same order as bind's call, because adjacent parameters share a
   * type, such as the three ImageView arrows, so a swap would still compile.
   */
  private SettingFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btSettingLogout, @NonNull ConstraintLayout clSettingContent,
      @NonNull ConstraintLayout clSettingPrintAccount,
      @NonNull ConstraintLayout clSettingPrintCache,
      @NonNull ConstraintLayout clSettingPrintPrivacy,
      @NonNull ConstraintLayout clSettingPrintTry, @NonNull AppCompatTextView ivSettingAccount,
      @NonNull ImageView ivSettingArrowAccount, @NonNull ImageView ivSettingArrowCache,
      @NonNull ImageView ivSettingArrowPrivacy, @NonNull AppCompatTextView ivSettingCache,
      @NonNull AppCompatTextView ivSettingCrash, @NonNull AppCompatTextView ivSettingPrivacy,
      @NonNull SwitchCompat switchSettingCrash, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarTitle, @NonNull AppCompatTextView tvSettingAccount,
      @NonNull AppCompatTextView tvSettingCache, @NonNull AppCompatTextView tvSettingTryDes,
      @NonNull View vSettingCourse, @NonNull View vSettingTry) {
    this.rootView = rootView;
    this.btSettingLogout = btSettingLogout;
    this.clSettingContent = clSettingContent;
    this.clSettingPrintAccount = clSettingPrintAccount;
    this.clSettingPrintCache = clSettingPrintCache;
    this.clSettingPrintPrivacy = clSettingPrintPrivacy;
    this.clSettingPrintTry = clSettingPrintTry;
    this.ivSettingAccount = ivSettingAccount;
    this.ivSettingArrowAccount = ivSettingArrowAccount;
    this.ivSettingArrowCache = ivSettingArrowCache;
    this.ivSettingArrowPrivacy = ivSettingArrowPrivacy;
    this.ivSettingCache = ivSettingCache;
    this.ivSettingCrash = ivSettingCrash;
    this.ivSettingPrivacy = ivSettingPrivacy;
    this.switchSettingCrash = switchSettingCrash;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvSettingAccount = tvSettingAccount;
    this.tvSettingCache = tvSettingCache;
    this.tvSettingTryDes = tvSettingTryDes;
    this.vSettingCourse = vSettingCourse;
    this.vSettingTry = vSettingTry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no LayoutParams until the caller
   * attaches it somewhere.
   */
  @NonNull
  public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; with true, inflate would
    // return parent and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    // A true flag with a null parent fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step sets id before its lookup, so at any break id names the view that was absent. For
   * example, a layout lacking switch_setting_crash but having every earlier id stops with id equal
   * to R.id.switch_setting_crash, and toolbar and the later views are never searched.
   */
  @NonNull
  public static SettingFragmentBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bt_setting_logout;
      AppCompatButton btSettingLogout = ViewBindings.findChildViewById(rootView, id);
      if (btSettingLogout == null) {
        break missingId;
      }

      // The root is cast instead of searched for, leaving id untouched; a non-ConstraintLayout
      // root throws ClassCastException after btSettingLogout has been found but before the other
      // rows are looked up.
      ConstraintLayout clSettingContent = (ConstraintLayout) rootView;

      id = R.id.cl_setting_print_account;
      ConstraintLayout clSettingPrintAccount = ViewBindings.findChildViewById(rootView, id);
      if (clSettingPrintAccount == null) {
        break missingId;
      }

      id = R.id.cl_setting_print_cache;
      ConstraintLayout clSettingPrintCache = ViewBindings.findChildViewById(rootView, id);
      if (clSettingPrintCache == null) {
        break missingId;
      }

      id = R.id.cl_setting_print_privacy;
      ConstraintLayout clSettingPrintPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (clSettingPrintPrivacy == null) {
        break missingId;
      }

      id = R.id.cl_setting_print_try;
      ConstraintLayout clSettingPrintTry = ViewBindings.findChildViewById(rootView, id);
      if (clSettingPrintTry == null) {
        break missingId;
      }

      id = R.id.iv_setting_account;
      // The variable's declared type drives the cast of the generic lookup result, so the view
      // under this id must be an AppCompatTextView or a subclass; otherwise ClassCastException is
      // thrown here instead of the missing-view error.
      AppCompatTextView ivSettingAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingAccount == null) {
        break missingId;
      }

      id = R.id.iv_setting_arrow_account;
      ImageView ivSettingArrowAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingArrowAccount == null) {
        break missingId;
      }

      id = R.id.iv_setting_arrow_cache;
      ImageView ivSettingArrowCache = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingArrowCache == null) {
        break missingId;
      }

      id = R.id.iv_setting_arrow_privacy;
      ImageView ivSettingArrowPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingArrowPrivacy == null) {
        break missingId;
      }

      id = R.id.iv_setting_cache;
      AppCompatTextView ivSettingCache = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingCache == null) {
        break missingId;
      }

      id = R.id.iv_setting_crash;
      AppCompatTextView ivSettingCrash = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingCrash == null) {
        break missingId;
      }

      id = R.id.iv_setting_privacy;
      AppCompatTextView ivSettingPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (ivSettingPrivacy == null) {
        break missingId;
      }

      id = R.id.switch_setting_crash;
      SwitchCompat switchSettingCrash = ViewBindings.findChildViewById(rootView, id);
      if (switchSettingCrash == null) {
        break missingId;
      }

      // Toolbar here is the AppCompat widget class, so a platform android.widget.Toolbar in the
      // layout under this id would fail the cast.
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

      id = R.id.tv_setting_account;
      AppCompatTextView tvSettingAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingAccount == null) {
        break missingId;
      }

      id = R.id.tv_setting_cache;
      AppCompatTextView tvSettingCache = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingCache == null) {
        break missingId;
      }

      id = R.id.tv_setting_try_des;
      AppCompatTextView tvSettingTryDes = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingTryDes == null) {
        break missingId;
      }

      id = R.id.v_setting_course;
      View vSettingCourse = ViewBindings.findChildViewById(rootView, id);
      if (vSettingCourse == null) {
        break missingId;
      }

      id = R.id.v_setting_try;
      View vSettingTry = ViewBindings.findChildViewById(rootView, id);
      if (vSettingTry == null) {
        break missingId;
      }

      // Only reached after all lookups succeed; the root is cast a second time, yielding the same
      // object passed as clSettingContent.
      return new SettingFragmentBinding((ConstraintLayout) rootView, btSettingLogout,
          clSettingContent, clSettingPrintAccount, clSettingPrintCache, clSettingPrintPrivacy,
          clSettingPrintTry, ivSettingAccount, ivSettingArrowAccount, ivSettingArrowCache,
          ivSettingArrowPrivacy, ivSettingCache, ivSettingCrash, ivSettingPrivacy,
          switchSettingCrash, toolbar, toolbarTitle, tvSettingAccount, tvSettingCache,
          tvSettingTryDes, vSettingCourse, vSettingTry);
    }
    // getResourceName gives the id's package:id/entry name, so the message identifies the missing
    // view by its layout id.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception keeps every field of a returned binding non-null, matching the
    // @NonNull annotations.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
