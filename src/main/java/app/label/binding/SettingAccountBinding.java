/*
 * Binds the fragment_setting_account layout: three nested ConstraintLayouts, two ImageViews, seven
 * AppCompatTextViews, a Toolbar and two plain Views. The inflate methods inflate the layout and
 * hand its root to bind. bind casts the root into contentLayout and then looks up fifteen children
 * by id in a fixed order. The first absent id stops bind with a NullPointerException naming it;
 * only a full set of views reaches the private constructor, whose final fields then hold them.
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

public final class SettingAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root; bind assigns it by casting rootView, with no lookup.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout cancelPrintLayout;

  @NonNull
  public final ConstraintLayout phonePrintLayout;

  @NonNull
  public final ConstraintLayout psPrintLayout;

  /**
   * A plain ImageView, unlike the AppCompat types used for the text fields; the view found for
   * iv_setting_arrow_cancel must be an ImageView or a subclass of it.
   */
  @NonNull
  public final ImageView cancelArrow;

  @NonNull
  public final ImageView psArrow;

  /**
   * Found by id iv_setting_cancel yet typed AppCompatTextView, so the view under that id must be
   * an AppCompatTextView, or bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView cancelSettingText;

  @NonNull
  public final AppCompatTextView phoneSettingText;

  @NonNull
  public final AppCompatTextView psSettingText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final AppCompatTextView cancelDescText;

  @NonNull
  public final AppCompatTextView phoneText;

  @NonNull
  public final AppCompatTextView psText;

  @NonNull
  public final View cancelDivider;

  @NonNull
  public final View courseDivider;

  /**
   * Called only from bind, once every lookup has succeeded. The parameter order must match that
   * call exactly, since several neighbours share a type and a swap would still compile.
   */
  private SettingAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout cancelPrintLayout,
      @NonNull ConstraintLayout phonePrintLayout, @NonNull ConstraintLayout psPrintLayout,
      @NonNull ImageView cancelArrow, @NonNull ImageView psArrow,
      @NonNull AppCompatTextView cancelSettingText, @NonNull AppCompatTextView phoneSettingText,
      @NonNull AppCompatTextView psSettingText, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarTitle, @NonNull AppCompatTextView cancelDescText,
      @NonNull AppCompatTextView phoneText, @NonNull AppCompatTextView psText,
      @NonNull View cancelDivider, @NonNull View courseDivider) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.cancelPrintLayout = cancelPrintLayout;
    this.phonePrintLayout = phonePrintLayout;
    this.psPrintLayout = psPrintLayout;
    this.cancelArrow = cancelArrow;
    this.psArrow = psArrow;
    this.cancelSettingText = cancelSettingText;
    this.phoneSettingText = phoneSettingText;
    this.psSettingText = psSettingText;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.cancelDescText = cancelDescText;
    this.phoneText = phoneText;
    this.psText = psText;
    this.cancelDivider = cancelDivider;
    this.courseDivider = courseDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false. addView below attaches it, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_setting_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingAccountBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before any id is checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // The three containers are checked first. If only cl_setting_print_phone is absent, the
      // break leaves id at R.id.cl_setting_print_phone, and the remaining thirteen lookups never
      // run.
      id = R.id.cl_setting_print_cancel;
      ConstraintLayout cancelPrintLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancelPrintLayout == null) {
        break missingId;
      }

      id = R.id.cl_setting_print_phone;
      ConstraintLayout phonePrintLayout = ViewBindings.findChildViewById(rootView, id);
      if (phonePrintLayout == null) {
        break missingId;
      }

      id = R.id.cl_setting_print_ps;
      ConstraintLayout psPrintLayout = ViewBindings.findChildViewById(rootView, id);
      if (psPrintLayout == null) {
        break missingId;
      }

      id = R.id.iv_setting_arrow_cancel;
      ImageView cancelArrow = ViewBindings.findChildViewById(rootView, id);
      if (cancelArrow == null) {
        break missingId;
      }

      id = R.id.iv_setting_arrow_ps;
      ImageView psArrow = ViewBindings.findChildViewById(rootView, id);
      if (psArrow == null) {
        break missingId;
      }

      id = R.id.iv_setting_cancel;
      AppCompatTextView cancelSettingText = ViewBindings.findChildViewById(rootView, id);
      if (cancelSettingText == null) {
        break missingId;
      }

      id = R.id.iv_setting_phone;
      AppCompatTextView phoneSettingText = ViewBindings.findChildViewById(rootView, id);
      if (phoneSettingText == null) {
        break missingId;
      }

      id = R.id.iv_setting_ps;
      AppCompatTextView psSettingText = ViewBindings.findChildViewById(rootView, id);
      if (psSettingText == null) {
        break missingId;
      }

      // R.id.toolbar is the same resource id the other bindings look up, but it is resolved only
      // under this rootView, so it matches this layout's toolbar.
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

      id = R.id.tv_setting_cancel_des;
      AppCompatTextView cancelDescText = ViewBindings.findChildViewById(rootView, id);
      if (cancelDescText == null) {
        break missingId;
      }

      id = R.id.tv_setting_phone;
      AppCompatTextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.tv_setting_ps;
      AppCompatTextView psText = ViewBindings.findChildViewById(rootView, id);
      if (psText == null) {
        break missingId;
      }

      id = R.id.v_setting_cancel;
      View cancelDivider = ViewBindings.findChildViewById(rootView, id);
      if (cancelDivider == null) {
        break missingId;
      }

      id = R.id.v_setting_course;
      View courseDivider = ViewBindings.findChildViewById(rootView, id);
      if (courseDivider == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups; rootView is cast again for the root field, giving
      // the same object as contentLayout.
      return new SettingAccountBinding((ConstraintLayout) rootView, contentLayout,
          cancelPrintLayout, phonePrintLayout, psPrintLayout, cancelArrow, psArrow,
          cancelSettingText, phoneSettingText, psSettingText, toolbar, toolbarTitle, cancelDescText,
          phoneText, psText, cancelDivider, courseDivider);
    }
    // Turns the int id into its resource name so the message names the missing view, then throws;
    // nothing partial is returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
