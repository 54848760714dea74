/*
 * Holds typed references to the seventeen public views of the fragment_print_calibration layout,
 * among them a button, three image views, a NestedScrollView, a toolbar with its title text, seven
 * text views and a plain View. The inflate overloads inflate that layout and pass its root to
 * bind. bind takes clCalibration from the root itself and looks up the other sixteen by id in a
 * fixed order. The first lookup that finds nothing ends the sequence with a NullPointerException
 * naming its id; when all succeed, the holder is built with every reference set.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class PrintCalibrationBinding implements ViewBinding {
  /**
   * Same object as clCalibration; both are set from the view handed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btPrintCalibration;

  /**
   * The root itself, obtained by cast; bind never searches for it by id, so it cannot be reported
   * missing.
   */
  @NonNull
  public final ConstraintLayout clCalibration;

  @NonNull
  public final ConstraintLayout clCalibrationInit;

  @NonNull
  public final AppCompatImageView ivCalibrationDes3;

  @NonNull
  public final AppCompatImageView ivCalibrationDes6;

  @NonNull
  public final AppCompatImageView ivCalibrationDes9;

  /**
   * Lookups reach any depth below the root, so whether a view sits inside this scroll view or
   * beside it does not change how bind finds it.
   */
  @NonNull
  public final NestedScrollView nsvSearch;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final AppCompatTextView tvCalibrationDes1;

  @NonNull
  public final AppCompatTextView tvCalibrationDes2;

  @NonNull
  public final AppCompatTextView tvCalibrationDes4;

  @NonNull
  public final AppCompatTextView tvCalibrationDes5;

  @NonNull
  public final AppCompatTextView tvCalibrationDes7;

  @NonNull
  public final AppCompatTextView tvCalibrationDes8;

  @NonNull
  public final AppCompatTextView tvCalibrationTitle;

  /**
   * Typed as plain View, so any view class with this id passes the check.
   */
  @NonNull
  public final View vCalibrationDes10;

  private PrintCalibrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btPrintCalibration, @NonNull ConstraintLayout clCalibration,
      @NonNull ConstraintLayout clCalibrationInit, @NonNull AppCompatImageView ivCalibrationDes3,
      @NonNull AppCompatImageView ivCalibrationDes6, @NonNull AppCompatImageView ivCalibrationDes9,
      @NonNull NestedScrollView nsvSearch, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarTitle, @NonNull AppCompatTextView tvCalibrationDes1,
      @NonNull AppCompatTextView tvCalibrationDes2, @NonNull AppCompatTextView tvCalibrationDes4,
      @NonNull AppCompatTextView tvCalibrationDes5, @NonNull AppCompatTextView tvCalibrationDes7,
      @NonNull AppCompatTextView tvCalibrationDes8, @NonNull AppCompatTextView tvCalibrationTitle,
      @NonNull View vCalibrationDes10) {
    this.rootView = rootView;
    this.btPrintCalibration = btPrintCalibration;
    this.clCalibration = clCalibration;
    this.clCalibrationInit = clCalibrationInit;
    this.ivCalibrationDes3 = ivCalibrationDes3;
    this.ivCalibrationDes6 = ivCalibrationDes6;
    this.ivCalibrationDes9 = ivCalibrationDes9;
    this.nsvSearch = nsvSearch;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvCalibrationDes1 = tvCalibrationDes1;
    this.tvCalibrationDes2 = tvCalibrationDes2;
    this.tvCalibrationDes4 = tvCalibrationDes4;
    this.tvCalibrationDes5 = tvCalibrationDes5;
    this.tvCalibrationDes7 = tvCalibrationDes7;
    this.tvCalibrationDes8 = tvCalibrationDes8;
    this.tvCalibrationTitle = tvCalibrationTitle;
    this.vCalibrationDes10 = vCalibrationDes10;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrintCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root is inflated without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrintCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root by hand only when asked; attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_print_calibration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrintCalibrationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Checked first, so if several views are missing the exception names bt_print_calibration.
      id = R.id.bt_print_calibration;
      // The result is cast to the local's declared type, so a view with this id but of another
      // class throws a ClassCastException rather than being reported as missing.
      AppCompatButton btPrintCalibration = ViewBindings.findChildViewById(rootView, id);
      if (btPrintCalibration == null) {
        break missingId;
      }

      // Taken from the root by cast, after only the button lookup has run; a root that is not a
      // ConstraintLayout throws a ClassCastException here.
      ConstraintLayout clCalibration = (ConstraintLayout) rootView;

      id = R.id.cl_calibration_init;
      ConstraintLayout clCalibrationInit = ViewBindings.findChildViewById(rootView, id);
      if (clCalibrationInit == null) {
        break missingId;
      }

      id = R.id.iv_calibration_des3;
      AppCompatImageView ivCalibrationDes3 = ViewBindings.findChildViewById(rootView, id);
      if (ivCalibrationDes3 == null) {
        break missingId;
      }

      id = R.id.iv_calibration_des6;
      AppCompatImageView ivCalibrationDes6 = ViewBindings.findChildViewById(rootView, id);
      if (ivCalibrationDes6 == null) {
        break missingId;
      }

      id = R.id.iv_calibration_des9;
      AppCompatImageView ivCalibrationDes9 = ViewBindings.findChildViewById(rootView, id);
      if (ivCalibrationDes9 == null) {
        break missingId;
      }

      id = R.id.nsv_search;
      NestedScrollView nsvSearch = ViewBindings.findChildViewById(rootView, id);
      if (nsvSearch == null) {
        break missingId;
      }

      // R.id.toolbar is the same constant PasswordSetBinding looks up; each lookup searches only
      // below its own root, so sharing the id across layouts does not mix them up.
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

      id = R.id.tv_calibration_des1;
      AppCompatTextView tvCalibrationDes1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCalibrationDes1 == null) {
        break missingId;
      }

      id = R.id.tv_calibration_des2;
      AppCompatTextView tvCalibrationDes2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCalibrationDes2 == null) {
        break missingId;
      }

      id = R.id.tv_calibration_des4;
      AppCompatTextView tvCalibrationDes4 = ViewBindings.findChildViewById(rootView, id);
      if (tvCalibrationDes4 == null) {
        break missingId;
      }

      id = R.id.tv_calibration_des5;
      AppCompatTextView tvCalibrationDes5 = ViewBindings.findChildViewById(rootView, id);
      if (tvCalibrationDes5 == null) {
        break missingId;
      }

      id = R.id.tv_calibration_des7;
      AppCompatTextView tvCalibrationDes7 = ViewBindings.findChildViewById(rootView, id);
      if (tvCalibrationDes7 == null) {
        break missingId;
      }

      id = R.id.tv_calibration_des8;
      AppCompatTextView tvCalibrationDes8 = ViewBindings.findChildViewById(rootView, id);
      if (tvCalibrationDes8 == null) {
        break missingId;
      }

      id = R.id.tv_calibration_title;
      AppCompatTextView tvCalibrationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCalibrationTitle == null) {
        break missingId;
      }

      // Last check; getting past it means all sixteen lookups found a view of the expected type.
      id = R.id.v_calibration_des10;
      View vCalibrationDes10 = ViewBindings.findChildViewById(rootView, id);
      if (vCalibrationDes10 == null) {
        break missingId;
      }

      // rootView and clCalibration are the same object, passed twice so that getRoot and the
      // public field both refer to it.
      return new PrintCalibrationBinding((ConstraintLayout) rootView, btPrintCalibration, clCalibration,
          clCalibrationInit, ivCalibrationDes3, ivCalibrationDes6, ivCalibrationDes9, nsvSearch,
          toolbar, toolbarTitle, tvCalibrationDes1, tvCalibrationDes2, tvCalibrationDes4,
          tvCalibrationDes5, tvCalibrationDes7, tvCalibrationDes8, tvCalibrationTitle,
          vCalibrationDes10);
    }
    // Reached only by a break, with id holding the id whose lookup returned null; its
    // package:type/entry name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
