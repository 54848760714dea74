/*
 * Binds the tab_tools_align layout: a ConstraintLayout root holding six check boxes, three inner
 * ConstraintLayouts, four image buttons and two plain views. inflate creates the tree detached,
 * adds it to the parent when asked and passes the root to bind. bind resolves fifteen ids one by
 * one in a fixed order and casts the root once partway through. It builds the binding only when
 * every lookup returned a view; otherwise it throws for the first id missing. The root is exposed
 * both by getRoot and by the public rootLayout field.
 */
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

public final class TabToolsAlignBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The six check boxes share one type, so only their ids keep them apart; each is bound from the
   * cb_tab_tools_text_style id whose suffix matches its field name.
   */
  @NonNull
  public final AppCompatCheckBox cbTabToolsTextStyleCenter;

  @NonNull
  public final AppCompatCheckBox cbTabToolsTextStyleHor;

  @NonNull
  public final AppCompatCheckBox cbTabToolsTextStyleLeft;

  @NonNull
  public final AppCompatCheckBox cbTabToolsTextStyleRad;

  @NonNull
  public final AppCompatCheckBox cbTabToolsTextStyleRight;

  @NonNull
  public final AppCompatCheckBox cbTabToolsTextStyleVer;

  /**
   * This is not a child view: bind assigns the cast root here, so rootLayout and getRoot return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * These are nested ConstraintLayouts found by id, separate objects from rootView and rootLayout.
   */
  @NonNull
  public final ConstraintLayout clTabToolsAlignLeft;

  @NonNull
  public final ConstraintLayout clTabToolsAlignRight;

  @NonNull
  public final ConstraintLayout clTabToolsTextMove;

  /**
   * The four move buttons share a type; each field is bound from the iv_tab_tools_text_move id
   * with the same direction suffix.
   */
  @NonNull
  public final AppCompatImageButton ivTabToolsTextMoveDown;

  @NonNull
  public final AppCompatImageButton ivTabToolsTextMoveLeft;

  @NonNull
  public final AppCompatImageButton ivTabToolsTextMoveRight;

  @NonNull
  public final AppCompatImageButton ivTabToolsTextMoveUp;

  /**
   * Typed only as View, so any view class under these ids passes the assignment; no cast to a
   * narrower type is done for them.
   */
  @NonNull
  public final View vTabToolsTextMoveBgFa;

  @NonNull
  public final View vTabToolsTextMoveBgFf;

  /**
   * Takes the root plus sixteen views in the same order as the fields; many share a type, so a
   * swapped argument still compiles and binds the wrong view.
   */
  private TabToolsAlignBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox cbTabToolsTextStyleCenter, @NonNull AppCompatCheckBox cbTabToolsTextStyleHor,
      @NonNull AppCompatCheckBox cbTabToolsTextStyleLeft, @NonNull AppCompatCheckBox cbTabToolsTextStyleRad,
      @NonNull AppCompatCheckBox cbTabToolsTextStyleRight, @NonNull AppCompatCheckBox cbTabToolsTextStyleVer,
      @NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout clTabToolsAlignLeft,
      @NonNull ConstraintLayout clTabToolsAlignRight, @NonNull ConstraintLayout clTabToolsTextMove,
      @NonNull AppCompatImageButton ivTabToolsTextMoveDown, @NonNull AppCompatImageButton ivTabToolsTextMoveLeft,
      @NonNull AppCompatImageButton ivTabToolsTextMoveRight, @NonNull AppCompatImageButton ivTabToolsTextMoveUp,
      @NonNull View vTabToolsTextMoveBgFa, @NonNull View vTabToolsTextMoveBgFf) {
    this.rootView = rootView;
    this.cbTabToolsTextStyleCenter = cbTabToolsTextStyleCenter;
    this.cbTabToolsTextStyleHor = cbTabToolsTextStyleHor;
    this.cbTabToolsTextStyleLeft = cbTabToolsTextStyleLeft;
    this.cbTabToolsTextStyleRad = cbTabToolsTextStyleRad;
    this.cbTabToolsTextStyleRight = cbTabToolsTextStyleRight;
    this.cbTabToolsTextStyleVer = cbTabToolsTextStyleVer;
    this.rootLayout = rootLayout;
    this.clTabToolsAlignLeft = clTabToolsAlignLeft;
    this.clTabToolsAlignRight = clTabToolsAlignRight;
    this.clTabToolsTextMove = clTabToolsTextMove;
    this.ivTabToolsTextMoveDown = ivTabToolsTextMoveDown;
    this.ivTabToolsTextMoveLeft = ivTabToolsTextMoveLeft;
    this.ivTabToolsTextMoveRight = ivTabToolsTextMoveRight;
    this.ivTabToolsTextMoveUp = ivTabToolsTextMoveUp;
    this.vTabToolsTextMoveBgFa = vTabToolsTextMoveBgFa;
    this.vTabToolsTextMoveBgFf = vTabToolsTextMoveBgFf;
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
    // attach false keeps root the tab_tools_align root itself; with attachToParent it is added to
    // parent before bind runs, so bind sees the same tree either way.
    View root = inflater.inflate(R.layout.tab_tools_align, parent, false);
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
      // Check boxes are looked up first; if cb_tab_tools_text_style_center is absent, the thrown
      // message names it and none of the remaining fourteen ids is checked.
      id = R.id.cb_tab_tools_text_style_center;
      AppCompatCheckBox cbTabToolsTextStyleCenter = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsTextStyleCenter == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_text_style_hor;
      AppCompatCheckBox cbTabToolsTextStyleHor = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsTextStyleHor == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_text_style_left;
      AppCompatCheckBox cbTabToolsTextStyleLeft = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsTextStyleLeft == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_text_style_rad;
      AppCompatCheckBox cbTabToolsTextStyleRad = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsTextStyleRad == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_text_style_right;
      AppCompatCheckBox cbTabToolsTextStyleRight = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsTextStyleRight == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_text_style_ver;
      AppCompatCheckBox cbTabToolsTextStyleVer = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsTextStyleVer == null) {
        break missingId;
      }

      // The root cast sits between the check boxes and the layouts: a root that is not a
      // ConstraintLayout throws ClassCastException here, after the six check box lookups succeed
      // and before any later id is checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.cl_tab_tools_align_left;
      ConstraintLayout clTabToolsAlignLeft = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsAlignLeft == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_align_right;
      ConstraintLayout clTabToolsAlignRight = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsAlignRight == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_text_move;
      ConstraintLayout clTabToolsTextMove = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsTextMove == null) {
        break missingId;
      }

      // Button order is down, left, right, up, so with the up and down buttons both absent the
      // message names iv_tab_tools_text_move_down.
      id = R.id.iv_tab_tools_text_move_down;
      AppCompatImageButton ivTabToolsTextMoveDown = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsTextMoveDown == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_text_move_left;
      AppCompatImageButton ivTabToolsTextMoveLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsTextMoveLeft == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_text_move_right;
      AppCompatImageButton ivTabToolsTextMoveRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsTextMoveRight == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_text_move_up;
      AppCompatImageButton ivTabToolsTextMoveUp = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsTextMoveUp == null) {
        break missingId;
      }

      // These are the last two lookups; control reaches the constructor below only when
      // v_tab_tools_text_move_bg_ff is also found.
      id = R.id.v_tab_tools_text_move_bg_fa;
      View vTabToolsTextMoveBgFa = ViewBindings.findChildViewById(rootView, id);
      if (vTabToolsTextMoveBgFa == null) {
        break missingId;
      }

      id = R.id.v_tab_tools_text_move_bg_ff;
      View vTabToolsTextMoveBgFf = ViewBindings.findChildViewById(rootView, id);
      if (vTabToolsTextMoveBgFf == null) {
        break missingId;
      }

      // rootView is cast again for the first argument, and rootLayout holds the earlier cast of
      // the same object, so both arguments are one instance.
      return new TabToolsAlignBinding((ConstraintLayout) rootView, cbTabToolsTextStyleCenter, cbTabToolsTextStyleHor,
          cbTabToolsTextStyleLeft, cbTabToolsTextStyleRad, cbTabToolsTextStyleRight, cbTabToolsTextStyleVer, rootLayout, clTabToolsAlignLeft,
          clTabToolsAlignRight, clTabToolsTextMove, ivTabToolsTextMoveDown, ivTabToolsTextMoveLeft, ivTabToolsTextMoveRight,
          ivTabToolsTextMoveUp, vTabToolsTextMoveBgFa, vTabToolsTextMoveBgFf);
    }
    // Reached only through a break, so id is the one whose lookup returned null, for example
    // cl_tab_tools_text_move when both align layouts were found but it was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
