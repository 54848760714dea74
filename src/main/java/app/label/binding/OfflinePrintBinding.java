/*
 * Gives typed access to the views of the fragment_me_offline_print layout: a toolbar with title
 * and reset text, a function header with a title, a description and a divider line, and two option
 * blocks. Each option block has a container, an icon, a title, a description and a set row with
 * its own container and text. inflate builds the layout and passes the root to bind, which checks
 * the children by ID one at a time. bind builds the instance only when every child exists and
 * otherwise throws a NullPointerException naming the first missing resource. The root is stored
 * both as rootView and as the public contentLayout.
 */
package app.label.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvotra.app.label.R;

public final class OfflinePrintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clOfflineOne;

  @NonNull
  public final ConstraintLayout clOfflineOneSet;

  @NonNull
  public final ConstraintLayout clOfflineTwo;

  @NonNull
  public final ConstraintLayout clOfflineTwoSet;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatImageView ivOfflineIcon;

  @NonNull
  public final AppCompatImageView ivOfflineIcon2;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarReset;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final AppCompatTextView tvOfflineFunctionDes;

  @NonNull
  public final AppCompatTextView tvOfflineFunctionTitle;

  /**
   * Held as a plain View because its lookup result is never cast to a specific widget type.
   */
  @NonNull
  public final View vOfflineFunctionLine;

  @NonNull
  public final AppCompatTextView tvOfflineOneDes;

  @NonNull
  public final AppCompatTextView tvOfflineOneSet;

  @NonNull
  public final AppCompatTextView tvOfflineOneTitle;

  @NonNull
  public final AppCompatTextView tvOfflineTwoDes;

  @NonNull
  public final AppCompatTextView tvOfflineTwoSet;

  @NonNull
  public final AppCompatTextView tvOfflineTwoTitle;

  /**
   * The parameter order differs from the lookup order in bind, in particular for
   * vOfflineFunctionLine, so callers must follow this signature rather than the order in which
   * bind finds the views.
   */
  private OfflinePrintBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clOfflineOne, @NonNull ConstraintLayout clOfflineOneSet,
      @NonNull ConstraintLayout clOfflineTwo, @NonNull ConstraintLayout clOfflineTwoSet,
      @NonNull ConstraintLayout contentLayout, @NonNull AppCompatImageView ivOfflineIcon,
      @NonNull AppCompatImageView ivOfflineIcon2, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarReset, @NonNull AppCompatTextView toolbarTitle,
      @NonNull AppCompatTextView tvOfflineFunctionDes,
      @NonNull AppCompatTextView tvOfflineFunctionTitle, @NonNull View vOfflineFunctionLine,
      @NonNull AppCompatTextView tvOfflineOneDes, @NonNull AppCompatTextView tvOfflineOneSet,
      @NonNull AppCompatTextView tvOfflineOneTitle, @NonNull AppCompatTextView tvOfflineTwoDes,
      @NonNull AppCompatTextView tvOfflineTwoSet, @NonNull AppCompatTextView tvOfflineTwoTitle) {
    this.rootView = rootView;
    this.clOfflineOne = clOfflineOne;
    this.clOfflineOneSet = clOfflineOneSet;
    this.clOfflineTwo = clOfflineTwo;
    this.clOfflineTwoSet = clOfflineTwoSet;
    this.contentLayout = contentLayout;
    this.ivOfflineIcon = ivOfflineIcon;
    this.ivOfflineIcon2 = ivOfflineIcon2;
    this.toolbar = toolbar;
    this.toolbarReset = toolbarReset;
    this.toolbarTitle = toolbarTitle;
    this.tvOfflineFunctionDes = tvOfflineFunctionDes;
    this.tvOfflineFunctionTitle = tvOfflineFunctionTitle;
    this.vOfflineFunctionLine = vOfflineFunctionLine;
    this.tvOfflineOneDes = tvOfflineOneDes;
    this.tvOfflineOneSet = tvOfflineOneSet;
    this.tvOfflineOneTitle = tvOfflineOneTitle;
    this.tvOfflineTwoDes = tvOfflineTwoDes;
    this.tvOfflineTwoSet = tvOfflineTwoSet;
    this.tvOfflineTwoTitle = tvOfflineTwoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfflinePrintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OfflinePrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is this layout's root; when attaching is
    // requested the view is added to parent separately, which then must not be null.
    View root = inflater.inflate(R.layout.fragment_me_offline_print, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfflinePrintBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks to the single error path after this block, with id holding the ID
    // that failed.
    missingId: {
      // Cast before any lookup, so a root that is not a ConstraintLayout throws ClassCastException
      // here, before any missing child could be reported.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.cl_offline_one;
      ConstraintLayout clOfflineOne = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clOfflineOne == null) {
        break missingId;
      }

      id = R.id.cl_offline_one_set;
      ConstraintLayout clOfflineOneSet = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clOfflineOneSet == null) {
        break missingId;
      }

      id = R.id.cl_offline_two;
      ConstraintLayout clOfflineTwo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clOfflineTwo == null) {
        break missingId;
      }

      id = R.id.cl_offline_two_set;
      ConstraintLayout clOfflineTwoSet = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clOfflineTwoSet == null) {
        break missingId;
      }

      id = R.id.iv_offline_icon;
      AppCompatImageView ivOfflineIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivOfflineIcon == null) {
        break missingId;
      }

      id = R.id.iv_offline_icon2;
      AppCompatImageView ivOfflineIcon2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivOfflineIcon2 == null) {
        break missingId;
      }

      // The cast requires the view under this ID to be the AppCompat Toolbar; any other class
      // fails with ClassCastException instead of the missing-view error.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // toolbarReset shares the toolbar's error path, so a layout without it fails the whole bind.
      id = R.id.toolbar_reset;
      AppCompatTextView toolbarReset = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarReset == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_offline_function_des;
      AppCompatTextView tvOfflineFunctionDes = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineFunctionDes == null) {
        break missingId;
      }

      id = R.id.tv_offline_function_title;
      AppCompatTextView tvOfflineFunctionTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineFunctionTitle == null) {
        break missingId;
      }

      id = R.id.tv_offline_one_des;
      AppCompatTextView tvOfflineOneDes = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineOneDes == null) {
        break missingId;
      }

      id = R.id.tv_offline_one_set;
      AppCompatTextView tvOfflineOneSet = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineOneSet == null) {
        break missingId;
      }

      id = R.id.tv_offline_one_title;
      AppCompatTextView tvOfflineOneTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineOneTitle == null) {
        break missingId;
      }

      id = R.id.tv_offline_two_des;
      AppCompatTextView tvOfflineTwoDes = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineTwoDes == null) {
        break missingId;
      }

      id = R.id.tv_offline_two_set;
      AppCompatTextView tvOfflineTwoSet = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineTwoSet == null) {
        break missingId;
      }

      id = R.id.tv_offline_two_title;
      AppCompatTextView tvOfflineTwoTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineTwoTitle == null) {
        break missingId;
      }

      // Looked up last and kept as a plain View, so only its absence can fail this step and no
      // cast is applied.
      id = R.id.v_offline_function_line;
      View vOfflineFunctionLine = ViewBindings.findChildViewById(rootView, id);
      if (vOfflineFunctionLine == null) {
        break missingId;
      }

      // The arguments follow the constructor's order, not the lookup order, which is why
      // vOfflineFunctionLine sits between the function title and the first option's description.
      return new OfflinePrintBinding((ConstraintLayout) rootView, clOfflineOne, clOfflineOneSet,
          clOfflineTwo, clOfflineTwoSet, contentLayout, ivOfflineIcon, ivOfflineIcon2, toolbar,
          toolbarReset, toolbarTitle, tvOfflineFunctionDes, tvOfflineFunctionTitle,
          vOfflineFunctionLine, tvOfflineOneDes, tvOfflineOneSet, tvOfflineOneTitle,
          tvOfflineTwoDes, tvOfflineTwoSet, tvOfflineTwoTitle);
    }
    // Runs only after a break, so id is the first ID whose view was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
