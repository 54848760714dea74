/*
 * Gives typed access to the views of the fragment_user_info layout: a toolbar and its title, an
 * icon and an edit icon, and four groups named area, birthday, name and sex. Each group has a
 * ConstraintLayout, two AppCompatTextViews and an arrow ImageView, and one further plain View
 * completes the set. inflate builds the tree, and bind resolves every child by id in a fixed
 * order, failing on the first absent one with a NullPointerException that carries the id's
 * resource name. The root itself is also exposed as clUserInfoRoot, so two fields point at one
 * view.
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvotra.app.label.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentUserInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind assigns the cast root here instead of searching for it, because
   * findChildViewById only looks among descendants.
   */
  @NonNull
  public final ConstraintLayout clUserInfoRoot;

  @NonNull
  public final ConstraintLayout clUserInfoPrintArea;

  @NonNull
  public final ConstraintLayout clUserInfoPrintBirthday;

  @NonNull
  public final ConstraintLayout clUserInfoPrintName;

  @NonNull
  public final ConstraintLayout clUserInfoPrintSex;

  /**
   * Held as AppCompatTextView, as are ivUserInfoBirthday, ivUserInfoName and ivUserInfoSex. The
   * layout must declare a compatible class under these ids or bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView ivUserInfoArea;

  @NonNull
  public final ImageView ivUserInfoArrowArea;

  @NonNull
  public final ImageView ivUserInfoArrowBirthday;

  @NonNull
  public final ImageView ivUserInfoArrowName;

  @NonNull
  public final ImageView ivUserInfoArrowSex;

  @NonNull
  public final AppCompatTextView ivUserInfoBirthday;

  /**
   * ivUserInfoIcon and ivUserInfoIconEdit are AppCompatImageViews, while the four arrow fields are
   * plain ImageViews.
   */
  @NonNull
  public final AppCompatImageView ivUserInfoIcon;

  @NonNull
  public final AppCompatImageView ivUserInfoIconEdit;

  @NonNull
  public final AppCompatTextView ivUserInfoName;

  @NonNull
  public final AppCompatTextView ivUserInfoSex;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Looked up from rootView like every other child, not from inside toolbar, so it is found
   * wherever it sits in the tree.
   */
  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final AppCompatTextView tvUserInfoArea;

  @NonNull
  public final AppCompatTextView tvUserInfoBirthday;

  @NonNull
  public final AppCompatTextView tvUserInfoName;

  @NonNull
  public final AppCompatTextView tvUserInfoSex;

  /**
   * Typed only as View, so bind accepts any widget under v_user_info_course and callers get just
   * the View API.
   */
  @NonNull
  public final View vUserInfoCourse;

  /**
   * Twenty-three arguments are matched by position, and most share a type. Swapping two same-typed
   * arguments here or in bind still compiles but puts views in the wrong fields.
   */
  private FragmentUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clUserInfoRoot,
      @NonNull ConstraintLayout clUserInfoPrintArea,
      @NonNull ConstraintLayout clUserInfoPrintBirthday,
      @NonNull ConstraintLayout clUserInfoPrintName,
      @NonNull ConstraintLayout clUserInfoPrintSex, @NonNull AppCompatTextView ivUserInfoArea,
      @NonNull ImageView ivUserInfoArrowArea, @NonNull ImageView ivUserInfoArrowBirthday,
      @NonNull ImageView ivUserInfoArrowName, @NonNull ImageView ivUserInfoArrowSex,
      @NonNull AppCompatTextView ivUserInfoBirthday,
      @NonNull AppCompatImageView ivUserInfoIcon,
      @NonNull AppCompatImageView ivUserInfoIconEdit, @NonNull AppCompatTextView ivUserInfoName,
      @NonNull AppCompatTextView ivUserInfoSex, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarTitle, @NonNull AppCompatTextView tvUserInfoArea,
      @NonNull AppCompatTextView tvUserInfoBirthday, @NonNull AppCompatTextView tvUserInfoName,
      @NonNull AppCompatTextView tvUserInfoSex, @NonNull View vUserInfoCourse) {
    this.rootView = rootView;
    this.clUserInfoRoot = clUserInfoRoot;
    this.clUserInfoPrintArea = clUserInfoPrintArea;
    this.clUserInfoPrintBirthday = clUserInfoPrintBirthday;
    this.clUserInfoPrintName = clUserInfoPrintName;
    this.clUserInfoPrintSex = clUserInfoPrintSex;
    this.ivUserInfoArea = ivUserInfoArea;
    this.ivUserInfoArrowArea = ivUserInfoArrowArea;
    this.ivUserInfoArrowBirthday = ivUserInfoArrowBirthday;
    this.ivUserInfoArrowName = ivUserInfoArrowName;
    this.ivUserInfoArrowSex = ivUserInfoArrowSex;
    this.ivUserInfoBirthday = ivUserInfoBirthday;
    this.ivUserInfoIcon = ivUserInfoIcon;
    this.ivUserInfoIconEdit = ivUserInfoIconEdit;
    this.ivUserInfoName = ivUserInfoName;
    this.ivUserInfoSex = ivUserInfoSex;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvUserInfoArea = tvUserInfoArea;
    this.tvUserInfoBirthday = tvUserInfoBirthday;
    this.tvUserInfoName = tvUserInfoName;
    this.tvUserInfoSex = tvUserInfoSex;
    this.vUserInfoCourse = vUserInfoCourse;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No container is given, so the root is not attached and receives no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params, and attaching is done separately so it happens
    // once. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // The root needs no lookup. The cast throws ClassCastException if the inflated root is not a
      // ConstraintLayout, before any child is checked.
      ConstraintLayout clUserInfoRoot = (ConstraintLayout) rootView;

      // Lookups run in this order, so when several views are absent the exception names the
      // earliest. For example, with both cl_user_info_print_area and toolbar missing, only
      // cl_user_info_print_area is reported.
      id = R.id.cl_user_info_print_area;
      ConstraintLayout clUserInfoPrintArea = ViewBindings.findChildViewById(rootView, id);
      if (clUserInfoPrintArea == null) {
        break missingId;
      }

      id = R.id.cl_user_info_print_birthday;
      ConstraintLayout clUserInfoPrintBirthday = ViewBindings.findChildViewById(rootView, id);
      if (clUserInfoPrintBirthday == null) {
        break missingId;
      }

      id = R.id.cl_user_info_print_name;
      ConstraintLayout clUserInfoPrintName = ViewBindings.findChildViewById(rootView, id);
      if (clUserInfoPrintName == null) {
        break missingId;
      }

      id = R.id.cl_user_info_print_sex;
      ConstraintLayout clUserInfoPrintSex = ViewBindings.findChildViewById(rootView, id);
      if (clUserInfoPrintSex == null) {
        break missingId;
      }

      id = R.id.iv_user_info_area;
      AppCompatTextView ivUserInfoArea = ViewBindings.findChildViewById(rootView, id);
      if (ivUserInfoArea == null) {
        break missingId;
      }

      id = R.id.iv_user_info_arrow_area;
      ImageView ivUserInfoArrowArea = ViewBindings.findChildViewById(rootView, id);
      if (ivUserInfoArrowArea == null) {
        break missingId;
      }

      id = R.id.iv_user_info_arrow_birthday;
      ImageView ivUserInfoArrowBirthday = ViewBindings.findChildViewById(rootView, id);
      if (ivUserInfoArrowBirthday == null) {
        break missingId;
      }

      id = R.id.iv_user_info_arrow_name;
      ImageView ivUserInfoArrowName = ViewBindings.findChildViewById(rootView, id);
      if (ivUserInfoArrowName == null) {
        break missingId;
      }

      id = R.id.iv_user_info_arrow_sex;
      ImageView ivUserInfoArrowSex = ViewBindings.findChildViewById(rootView, id);
      if (ivUserInfoArrowSex == null) {
        break missingId;
      }

      id = R.id.iv_user_info_birthday;
      AppCompatTextView ivUserInfoBirthday = ViewBindings.findChildViewById(rootView, id);
      if (ivUserInfoBirthday == null) {
        break missingId;
      }

      id = R.id.iv_user_info_icon;
      AppCompatImageView ivUserInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUserInfoIcon == null) {
        break missingId;
      }

      id = R.id.iv_user_info_icon_edit;
      AppCompatImageView ivUserInfoIconEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivUserInfoIconEdit == null) {
        break missingId;
      }

      id = R.id.iv_user_info_name;
      AppCompatTextView ivUserInfoName = ViewBindings.findChildViewById(rootView, id);
      if (ivUserInfoName == null) {
        break missingId;
      }

      id = R.id.iv_user_info_sex;
      AppCompatTextView ivUserInfoSex = ViewBindings.findChildViewById(rootView, id);
      if (ivUserInfoSex == null) {
        break missingId;
      }

      // The generic result is cast to the androidx Toolbar at this assignment, so a platform
      // android.widget.Toolbar under this id would throw ClassCastException.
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

      id = R.id.tv_user_info_area;
      AppCompatTextView tvUserInfoArea = ViewBindings.findChildViewById(rootView, id);
      if (tvUserInfoArea == null) {
        break missingId;
      }

      id = R.id.tv_user_info_birthday;
      AppCompatTextView tvUserInfoBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvUserInfoBirthday == null) {
        break missingId;
      }

      id = R.id.tv_user_info_name;
      AppCompatTextView tvUserInfoName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserInfoName == null) {
        break missingId;
      }

      id = R.id.tv_user_info_sex;
      AppCompatTextView tvUserInfoSex = ViewBindings.findChildViewById(rootView, id);
      if (tvUserInfoSex == null) {
        break missingId;
      }

      id = R.id.v_user_info_course;
      // This is the last of twenty-one lookups, so reaching the return below means every child was
      // found.
      View vUserInfoCourse = ViewBindings.findChildViewById(rootView, id);
      if (vUserInfoCourse == null) {
        break missingId;
      }

      // rootView is passed twice, once for the private root and once as clUserInfoRoot, so
      // getRoot() and clUserInfoRoot return the same instance.
      return new FragmentUserInfoBinding((ConstraintLayout) rootView, clUserInfoRoot,
          clUserInfoPrintArea, clUserInfoPrintBirthday, clUserInfoPrintName, clUserInfoPrintSex,
          ivUserInfoArea, ivUserInfoArrowArea, ivUserInfoArrowBirthday, ivUserInfoArrowName,
          ivUserInfoArrowSex, ivUserInfoBirthday, ivUserInfoIcon, ivUserInfoIconEdit,
          ivUserInfoName, ivUserInfoSex, toolbar, toolbarTitle, tvUserInfoArea,
          tvUserInfoBirthday, tvUserInfoName, tvUserInfoSex, vUserInfoCourse);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into a
    // package-qualified name, such as one ending in id/toolbar_title, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
