/*
 * Gives typed access to the views of the fragment_me layout. Either inflate overload creates the
 * layout and passes its root to bind. bind looks up every required child by id, sorted by id name,
 * and hands them to the private constructor in that same order. If any child is absent, bind stops
 * at the first one and throws a NullPointerException naming its resource. The root view is
 * reachable only through getRoot; no public field points at it.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class FragmentMeBinding implements ViewBinding {
  /**
   * Returned by getRoot. Unlike the other bindings in this package, no public field also refers to
   * the root view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout aboutLayout;

  @NonNull
  public final ConstraintLayout bodyLayout;

  @NonNull
  public final ConstraintLayout commonLabelLayout;

  @NonNull
  public final ConstraintLayout courseLayout;

  @NonNull
  public final ConstraintLayout feedbackLayout;

  @NonNull
  public final ConstraintLayout offlinePrintLayout;

  @NonNull
  public final ConstraintLayout printAdjustingLayout;

  @NonNull
  public final ConstraintLayout serviceLayout;

  @NonNull
  public final ConstraintLayout settingLayout;

  @NonNull
  public final ConstraintLayout templateLayout;

  /**
   * A ConstraintLayout Group draws nothing of its own and sets the visibility of the views it
   * references. bind still requires it to be present like any other child.
   */
  @NonNull
  public final Group offlineGroup;

  @NonNull
  public final AppCompatImageView aboutIcon;

  @NonNull
  public final AppCompatImageView adjustingIcon;

  /**
   * The arrows are declared as plain ImageView and the icons as AppCompatImageView. bind accepts a
   * found view only if its class is the declared type or extends it.
   */
  @NonNull
  public final ImageView aboutArrow;

  @NonNull
  public final ImageView adjustingArrow;

  @NonNull
  public final ImageView courseArrow;

  @NonNull
  public final ImageView feedbackArrow;

  @NonNull
  public final ImageView offlineArrow;

  @NonNull
  public final ImageView serviceArrow;

  @NonNull
  public final ImageView settingArrow;

  @NonNull
  public final AppCompatImageView commonLabelIcon;

  @NonNull
  public final AppCompatImageView courseIcon;

  @NonNull
  public final AppCompatImageView feedbackIcon;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView iconEdit;

  @NonNull
  public final AppCompatImageView offlineIcon;

  @NonNull
  public final AppCompatImageView serviceIcon;

  @NonNull
  public final AppCompatImageView settingIcon;

  @NonNull
  public final AppCompatImageView templateIcon;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppCompatTextView aboutText;

  @NonNull
  public final AppCompatTextView accountSetText;

  @NonNull
  public final AppCompatTextView adjustingText;

  @NonNull
  public final AppCompatTextView commonLabelText;

  @NonNull
  public final AppCompatTextView courseText;

  @NonNull
  public final AppCompatTextView feedbackText;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatTextView offlineText;

  @NonNull
  public final AppCompatTextView serviceText;

  @NonNull
  public final AppCompatTextView settingText;

  @NonNull
  public final AppCompatTextView templateText;

  /**
   * Declared as plain View, so any widget carrying v_bottom_space passes bind; the three divider
   * fields below are declared the same way.
   */
  @NonNull
  public final View bottomSpace;

  @NonNull
  public final View aboutDivider;

  @NonNull
  public final View courseDivider;

  @NonNull
  public final View offlineDivider;

  /**
   * Only bind calls this. Parameters match by position and many share a type, so swapping two
   * AppCompatTextView arguments such as courseText and feedbackText still compiles but binds each
   * field to the other's view. When adding a view, keep the field, parameter, assignment and call
   * lists in the same order.
   */
  private FragmentMeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout aboutLayout, @NonNull ConstraintLayout bodyLayout,
      @NonNull ConstraintLayout commonLabelLayout, @NonNull ConstraintLayout courseLayout,
      @NonNull ConstraintLayout feedbackLayout, @NonNull ConstraintLayout offlinePrintLayout,
      @NonNull ConstraintLayout printAdjustingLayout, @NonNull ConstraintLayout serviceLayout,
      @NonNull ConstraintLayout settingLayout, @NonNull ConstraintLayout templateLayout,
      @NonNull Group offlineGroup, @NonNull AppCompatImageView aboutIcon,
      @NonNull AppCompatImageView adjustingIcon, @NonNull ImageView aboutArrow,
      @NonNull ImageView adjustingArrow, @NonNull ImageView courseArrow,
      @NonNull ImageView feedbackArrow, @NonNull ImageView offlineArrow,
      @NonNull ImageView serviceArrow, @NonNull ImageView settingArrow,
      @NonNull AppCompatImageView commonLabelIcon, @NonNull AppCompatImageView courseIcon,
      @NonNull AppCompatImageView feedbackIcon, @NonNull AppCompatImageView icon,
      @NonNull AppCompatImageView iconEdit, @NonNull AppCompatImageView offlineIcon,
      @NonNull AppCompatImageView serviceIcon, @NonNull AppCompatImageView settingIcon,
      @NonNull AppCompatImageView templateIcon, @NonNull NestedScrollView scrollView,
      @NonNull AppCompatTextView aboutText, @NonNull AppCompatTextView accountSetText,
      @NonNull AppCompatTextView adjustingText, @NonNull AppCompatTextView commonLabelText,
      @NonNull AppCompatTextView courseText, @NonNull AppCompatTextView feedbackText,
      @NonNull AppCompatTextView nameText, @NonNull AppCompatTextView offlineText,
      @NonNull AppCompatTextView serviceText, @NonNull AppCompatTextView settingText,
      @NonNull AppCompatTextView templateText, @NonNull View bottomSpace,
      @NonNull View aboutDivider, @NonNull View courseDivider, @NonNull View offlineDivider) {
    // No null check is repeated here, since bind has already broken out on every null; the
    // @NonNull fields therefore hold only views that were found.
    this.rootView = rootView;
    this.aboutLayout = aboutLayout;
    this.bodyLayout = bodyLayout;
    this.commonLabelLayout = commonLabelLayout;
    this.courseLayout = courseLayout;
    this.feedbackLayout = feedbackLayout;
    this.offlinePrintLayout = offlinePrintLayout;
    this.printAdjustingLayout = printAdjustingLayout;
    this.serviceLayout = serviceLayout;
    this.settingLayout = settingLayout;
    this.templateLayout = templateLayout;
    this.offlineGroup = offlineGroup;
    this.aboutIcon = aboutIcon;
    this.adjustingIcon = adjustingIcon;
    this.aboutArrow = aboutArrow;
    this.adjustingArrow = adjustingArrow;
    this.courseArrow = courseArrow;
    this.feedbackArrow = feedbackArrow;
    this.offlineArrow = offlineArrow;
    this.serviceArrow = serviceArrow;
    this.settingArrow = settingArrow;
    this.commonLabelIcon = commonLabelIcon;
    this.courseIcon = courseIcon;
    this.feedbackIcon = feedbackIcon;
    this.icon = icon;
    this.iconEdit = iconEdit;
    this.offlineIcon = offlineIcon;
    this.serviceIcon = serviceIcon;
    this.settingIcon = settingIcon;
    this.templateIcon = templateIcon;
    this.scrollView = scrollView;
    this.aboutText = aboutText;
    this.accountSetText = accountSetText;
    this.adjustingText = adjustingText;
    this.commonLabelText = commonLabelText;
    this.courseText = courseText;
    this.feedbackText = feedbackText;
    this.nameText = nameText;
    this.offlineText = offlineText;
    this.serviceText = serviceText;
    this.settingText = settingText;
    this.templateText = templateText;
    this.bottomSpace = bottomSpace;
    this.aboutDivider = aboutDivider;
    this.courseDivider = courseDivider;
    this.offlineDivider = offlineDivider;
  }

  /**
   * Satisfies ViewBinding, whose getRoot is declared to return View; the narrower ConstraintLayout
   * return type is a covariant override.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout gets no container-based layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. Inflating with true would return
    // the parent, not the new view that bind needs, while passing parent still lets it supply
    // layout parameters.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every field of the returned binding comes from the root just inflated; nothing else is kept
    // from inflater or parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error thrown below.
    int id;
    // Every lookup below sets id first and breaks on null. When the block is left by a break, id
    // holds the id that failed and the code after the block turns it into the error; only the
    // final return leaves the method normally.
    missingId: {
      // Lookups follow id name order, the same order as the fields. The first absent view decides
      // the message: with both cl_me_about and tv_me_name missing, the break happens at
      // cl_me_about and tv_me_name is never searched.
      id = R.id.cl_me_about;
      // findChildViewById searches the views below rootView, child by child, but never rootView
      // itself. If two descendants share an id, the one under the earlier child wins.
      ConstraintLayout aboutLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutLayout == null) {
        break missingId;
      }

      id = R.id.cl_me_body;
      ConstraintLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.cl_me_common_label;
      ConstraintLayout commonLabelLayout = ViewBindings.findChildViewById(rootView, id);
      if (commonLabelLayout == null) {
        break missingId;
      }

      id = R.id.cl_me_course;
      ConstraintLayout courseLayout = ViewBindings.findChildViewById(rootView, id);
      if (courseLayout == null) {
        break missingId;
      }

      id = R.id.cl_me_feedback;
      ConstraintLayout feedbackLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLayout == null) {
        break missingId;
      }

      id = R.id.cl_me_offline_print;
      ConstraintLayout offlinePrintLayout = ViewBindings.findChildViewById(rootView, id);
      if (offlinePrintLayout == null) {
        break missingId;
      }

      id = R.id.cl_me_print_adjusting;
      ConstraintLayout printAdjustingLayout = ViewBindings.findChildViewById(rootView, id);
      if (printAdjustingLayout == null) {
        break missingId;
      }

      id = R.id.cl_me_service;
      ConstraintLayout serviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceLayout == null) {
        break missingId;
      }

      id = R.id.cl_me_setting;
      ConstraintLayout settingLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingLayout == null) {
        break missingId;
      }

      id = R.id.cl_me_template;
      ConstraintLayout templateLayout = ViewBindings.findChildViewById(rootView, id);
      if (templateLayout == null) {
        break missingId;
      }

      id = R.id.g_me_offline;
      Group offlineGroup = ViewBindings.findChildViewById(rootView, id);
      if (offlineGroup == null) {
        break missingId;
      }

      id = R.id.iv_me_about;
      AppCompatImageView aboutIcon = ViewBindings.findChildViewById(rootView, id);
      if (aboutIcon == null) {
        break missingId;
      }

      id = R.id.iv_me_adjusting;
      AppCompatImageView adjustingIcon = ViewBindings.findChildViewById(rootView, id);
      if (adjustingIcon == null) {
        break missingId;
      }

      id = R.id.iv_me_arrow_about;
      // The result is cast to the declared type on assignment. A view with this id but an
      // unrelated class throws ClassCastException here rather than breaking to the error below.
      ImageView aboutArrow = ViewBindings.findChildViewById(rootView, id);
      if (aboutArrow == null) {
        break missingId;
      }

      id = R.id.iv_me_arrow_adjusting;
      ImageView adjustingArrow = ViewBindings.findChildViewById(rootView, id);
      if (adjustingArrow == null) {
        break missingId;
      }

      id = R.id.iv_me_arrow_course;
      ImageView courseArrow = ViewBindings.findChildViewById(rootView, id);
      if (courseArrow == null) {
        break missingId;
      }

      id = R.id.iv_me_arrow_feedback;
      ImageView feedbackArrow = ViewBindings.findChildViewById(rootView, id);
      if (feedbackArrow == null) {
        break missingId;
      }

      id = R.id.iv_me_arrow_offline;
      ImageView offlineArrow = ViewBindings.findChildViewById(rootView, id);
      if (offlineArrow == null) {
        break missingId;
      }

      id = R.id.iv_me_arrow_service;
      ImageView serviceArrow = ViewBindings.findChildViewById(rootView, id);
      if (serviceArrow == null) {
        break missingId;
      }

      id = R.id.iv_me_arrow_setting;
      ImageView settingArrow = ViewBindings.findChildViewById(rootView, id);
      if (settingArrow == null) {
        break missingId;
      }

      id = R.id.iv_me_common_label;
      AppCompatImageView commonLabelIcon = ViewBindings.findChildViewById(rootView, id);
      if (commonLabelIcon == null) {
        break missingId;
      }

      id = R.id.iv_me_course;
      AppCompatImageView courseIcon = ViewBindings.findChildViewById(rootView, id);
      if (courseIcon == null) {
        break missingId;
      }

      id = R.id.iv_me_feedback;
      AppCompatImageView feedbackIcon = ViewBindings.findChildViewById(rootView, id);
      if (feedbackIcon == null) {
        break missingId;
      }

      id = R.id.iv_me_icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iv_me_icon_edit;
      AppCompatImageView iconEdit = ViewBindings.findChildViewById(rootView, id);
      if (iconEdit == null) {
        break missingId;
      }

      id = R.id.iv_me_offline;
      AppCompatImageView offlineIcon = ViewBindings.findChildViewById(rootView, id);
      if (offlineIcon == null) {
        break missingId;
      }

      id = R.id.iv_me_service;
      AppCompatImageView serviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (serviceIcon == null) {
        break missingId;
      }

      id = R.id.iv_me_setting;
      AppCompatImageView settingIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingIcon == null) {
        break missingId;
      }

      id = R.id.iv_me_template;
      AppCompatImageView templateIcon = ViewBindings.findChildViewById(rootView, id);
      if (templateIcon == null) {
        break missingId;
      }

      // The scroll view is looked up like any other child. Views nested inside it would still be
      // found, since each lookup searches the whole tree below the root.
      id = R.id.nsv_me;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_me_about;
      AppCompatTextView aboutText = ViewBindings.findChildViewById(rootView, id);
      if (aboutText == null) {
        break missingId;
      }

      id = R.id.tv_me_account_set;
      AppCompatTextView accountSetText = ViewBindings.findChildViewById(rootView, id);
      if (accountSetText == null) {
        break missingId;
      }

      id = R.id.tv_me_adjusting;
      AppCompatTextView adjustingText = ViewBindings.findChildViewById(rootView, id);
      if (adjustingText == null) {
        break missingId;
      }

      id = R.id.tv_me_common_label;
      AppCompatTextView commonLabelText = ViewBindings.findChildViewById(rootView, id);
      if (commonLabelText == null) {
        break missingId;
      }

      id = R.id.tv_me_course;
      AppCompatTextView courseText = ViewBindings.findChildViewById(rootView, id);
      if (courseText == null) {
        break missingId;
      }

      id = R.id.tv_me_feedback;
      AppCompatTextView feedbackText = ViewBindings.findChildViewById(rootView, id);
      if (feedbackText == null) {
        break missingId;
      }

      id = R.id.tv_me_name;
      AppCompatTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tv_me_offline;
      AppCompatTextView offlineText = ViewBindings.findChildViewById(rootView, id);
      if (offlineText == null) {
        break missingId;
      }

      id = R.id.tv_me_service;
      AppCompatTextView serviceText = ViewBindings.findChildViewById(rootView, id);
      if (serviceText == null) {
        break missingId;
      }

      id = R.id.tv_me_setting;
      AppCompatTextView settingText = ViewBindings.findChildViewById(rootView, id);
      if (settingText == null) {
        break missingId;
      }

      id = R.id.tv_me_template;
      AppCompatTextView templateText = ViewBindings.findChildViewById(rootView, id);
      if (templateText == null) {
        break missingId;
      }

      // The v_ ids are bound as plain View, so for these lookups the cast cannot fail whatever
      // widget the layout uses.
      id = R.id.v_bottom_space;
      View bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.v_me_about;
      View aboutDivider = ViewBindings.findChildViewById(rootView, id);
      if (aboutDivider == null) {
        break missingId;
      }

      id = R.id.v_me_course;
      View courseDivider = ViewBindings.findChildViewById(rootView, id);
      if (courseDivider == null) {
        break missingId;
      }

      id = R.id.v_me_offline;
      View offlineDivider = ViewBindings.findChildViewById(rootView, id);
      if (offlineDivider == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast of rootView happens here, after all
      // lookups, so an absent child is reported before a root of the wrong class, which would
      // throw ClassCastException.
      return new FragmentMeBinding((ConstraintLayout) rootView, aboutLayout, bodyLayout,
          commonLabelLayout, courseLayout, feedbackLayout, offlinePrintLayout, printAdjustingLayout,
          serviceLayout, settingLayout, templateLayout, offlineGroup, aboutIcon, adjustingIcon,
          aboutArrow, adjustingArrow, courseArrow, feedbackArrow, offlineArrow, serviceArrow,
          settingArrow, commonLabelIcon, courseIcon, feedbackIcon, icon, iconEdit, offlineIcon,
          serviceIcon, settingIcon, templateIcon, scrollView, aboutText, accountSetText,
          adjustingText, commonLabelText, courseText, feedbackText, nameText, offlineText,
          serviceText, settingText, templateText, bottomSpace, aboutDivider, courseDivider,
          offlineDivider);
    }
    // getResourceName returns the full package:type/entry name of the failed id. The label and
    // this local may share a name, since Java keeps labels apart from variables.
    String missingId = rootView.getResources().getResourceName(id);
    // The result is a NullPointerException with the resource name appended; for example, it names
    // the nsv_me entry if the scroll view was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
