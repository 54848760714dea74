package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

/**
 * Binds tab_tools_align: six check boxes, three inner layouts, four move buttons and two plain
 * views, all required.
 */
public final class TabToolsAlignBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox textStyleCenter;

  @NonNull
  public final AppCompatCheckBox textStyleHor;

  @NonNull
  public final AppCompatCheckBox textStyleLeft;

  @NonNull
  public final AppCompatCheckBox textStyleRad;

  @NonNull
  public final AppCompatCheckBox textStyleRight;

  @NonNull
  public final AppCompatCheckBox textStyleVer;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout alignLeftLayout;

  @NonNull
  public final ConstraintLayout alignRightLayout;

  @NonNull
  public final ConstraintLayout textMoveLayout;

  @NonNull
  public final AppCompatImageButton moveDownButton;

  @NonNull
  public final AppCompatImageButton moveLeftButton;

  @NonNull
  public final AppCompatImageButton moveRightButton;

  @NonNull
  public final AppCompatImageButton moveUpButton;

  @NonNull
  public final View moveBgFa;

  @NonNull
  public final View moveBgFf;

  /**
   * Arguments follow the field order. rootView and rootLayout receive the same object.
   */
  private TabToolsAlignBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox textStyleCenter, @NonNull AppCompatCheckBox textStyleHor,
      @NonNull AppCompatCheckBox textStyleLeft, @NonNull AppCompatCheckBox textStyleRad,
      @NonNull AppCompatCheckBox textStyleRight, @NonNull AppCompatCheckBox textStyleVer,
      @NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout alignLeftLayout,
      @NonNull ConstraintLayout alignRightLayout, @NonNull ConstraintLayout textMoveLayout,
      @NonNull AppCompatImageButton moveDownButton, @NonNull AppCompatImageButton moveLeftButton,
      @NonNull AppCompatImageButton moveRightButton, @NonNull AppCompatImageButton moveUpButton,
      @NonNull View moveBgFa, @NonNull View moveBgFf) {
    this.rootView = rootView;
    this.textStyleCenter = textStyleCenter;
    this.textStyleHor = textStyleHor;
    this.textStyleLeft = textStyleLeft;
    this.textStyleRad = textStyleRad;
    this.textStyleRight = textStyleRight;
    this.textStyleVer = textStyleVer;
    this.rootLayout = rootLayout;
    this.alignLeftLayout = alignLeftLayout;
    this.alignRightLayout = alignRightLayout;
    this.textMoveLayout = textMoveLayout;
    this.moveDownButton = moveDownButton;
    this.moveLeftButton = moveLeftButton;
    this.moveRightButton = moveRightButton;
    this.moveUpButton = moveUpButton;
    this.moveBgFa = moveBgFa;
    this.moveBgFf = moveBgFf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabToolsAlignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabToolsAlignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root itself, so bind searches from it. The parent
    // only shapes the layout params.
    View root = inflater.inflate(R.layout.tab_tools_align, parent, false);
    // Requires a non-null parent when true, otherwise addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabToolsAlignBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order, and the first null one is the id reported. Reordering them
      // changes which id an error names when several views are absent.
      id = R.id.cb_tab_tools_text_style_center;
      AppCompatCheckBox textStyleCenter = ViewBindings.findChildViewById(rootView, id);
      if (textStyleCenter == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_text_style_hor;
      AppCompatCheckBox textStyleHor = ViewBindings.findChildViewById(rootView, id);
      if (textStyleHor == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_text_style_left;
      AppCompatCheckBox textStyleLeft = ViewBindings.findChildViewById(rootView, id);
      if (textStyleLeft == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_text_style_rad;
      AppCompatCheckBox textStyleRad = ViewBindings.findChildViewById(rootView, id);
      if (textStyleRad == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_text_style_right;
      AppCompatCheckBox textStyleRight = ViewBindings.findChildViewById(rootView, id);
      if (textStyleRight == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_text_style_ver;
      AppCompatCheckBox textStyleVer = ViewBindings.findChildViewById(rootView, id);
      if (textStyleVer == null) {
        break missingId;
      }

      // The root is cast, not looked up, so rootLayout is the same object as getRoot(). The cast
      // comes after the six check-box lookups, so a missing check box is reported before a root
      // that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // The inner layouts are searched from the root too, so the views inside them are found even
      // though they are not direct children of the root.
      id = R.id.cl_tab_tools_align_left;
      ConstraintLayout alignLeftLayout = ViewBindings.findChildViewById(rootView, id);
      if (alignLeftLayout == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_align_right;
      ConstraintLayout alignRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (alignRightLayout == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_text_move;
      ConstraintLayout textMoveLayout = ViewBindings.findChildViewById(rootView, id);
      if (textMoveLayout == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_text_move_down;
      AppCompatImageButton moveDownButton = ViewBindings.findChildViewById(rootView, id);
      if (moveDownButton == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_text_move_left;
      AppCompatImageButton moveLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (moveLeftButton == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_text_move_right;
      AppCompatImageButton moveRightButton = ViewBindings.findChildViewById(rootView, id);
      if (moveRightButton == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_text_move_up;
      AppCompatImageButton moveUpButton = ViewBindings.findChildViewById(rootView, id);
      if (moveUpButton == null) {
        break missingId;
      }

      // Typed only as View, so any view class under these ids passes.
      id = R.id.v_tab_tools_text_move_bg_fa;
      View moveBgFa = ViewBindings.findChildViewById(rootView, id);
      if (moveBgFa == null) {
        break missingId;
      }

      id = R.id.v_tab_tools_text_move_bg_ff;
      View moveBgFf = ViewBindings.findChildViewById(rootView, id);
      if (moveBgFf == null) {
        break missingId;
      }

      return new TabToolsAlignBinding((ConstraintLayout) rootView, textStyleCenter, textStyleHor,
          textStyleLeft, textStyleRad, textStyleRight, textStyleVer, rootLayout, alignLeftLayout,
          alignRightLayout, textMoveLayout, moveDownButton, moveLeftButton, moveRightButton,
          moveUpButton, moveBgFa, moveBgFf);
    }
    // Every break leaves id at the lookup that failed. For example, a missing move-up button gives
    // a message naming id/iv_tab_tools_text_move_up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
