/*
 * Binds layout_cl_tab_tools_barcode to 24 typed fields beside the root: four check boxes, two
 * radio buttons and a RadioGroup, an edit text, a RecyclerView, eight text views, two image views,
 * two plain views, an inner ConstraintLayout, a nested TabToolsAlignBinding, and the root again as
 * clTabToolsBarcode. The inflate overloads create the tree detached and hand it to bind. bind
 * walks the ids in a fixed order, casts the root after the check boxes, and delegates the included
 * subtree to TabToolsAlignBinding.bind. It constructs the instance only when every lookup has
 * succeeded, so no field is ever null.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

/**
 * 描述： 条码工具面板 layout_cl_tab_tools_barcode
 */
public final class TabToolsBarcodeBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot(), after bind casts the inflated root to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four check boxes are the first lookups in bind, so a missing one is reported before any
   * other view is checked.
   */
  @NonNull
  public final AppCompatCheckBox cbTabToolsBarcodeArrow;

  @NonNull
  public final AppCompatCheckBox cbTabToolsBarcodeBottom;

  @NonNull
  public final AppCompatCheckBox cbTabToolsBarcodeCenter;

  @NonNull
  public final AppCompatCheckBox cbTabToolsBarcodeTop;

  /**
   * This is not a child view: bind stores the cast root here, so this field and getRoot() return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout clTabToolsBarcode;

  /**
   * A child ConstraintLayout found by id like the other views, unlike clTabToolsBarcode.
   */
  @NonNull
  public final ConstraintLayout clTabToolsBarcodeStyle;

  @NonNull
  public final AppCompatEditText etTabToolsBarcodeEdit;

  /**
   * Created by TabToolsAlignBinding.bind on the view with id include_barcode_align, so its fields
   * refer to views inside that included subtree.
   */
  @NonNull
  public final TabToolsAlignBinding includeBarcodeAlign;

  @NonNull
  public final AppCompatImageView ivTabToolsBarcodeClose;

  @NonNull
  public final AppCompatImageView ivTabToolsBarcodeSure;

  /**
   * Stored apart from rgToolsBarcode. bind only checks that each id exists somewhere under the
   * root, not that these buttons sit inside that group.
   */
  @NonNull
  public final RadioButton rbTabToolsBarcodeAlign;

  @NonNull
  public final RadioButton rbTabToolsBarcodeStyle;

  @NonNull
  public final RadioGroup rgToolsBarcode;

  @NonNull
  public final RecyclerView rlvToolsBarcodeType;

  @NonNull
  public final AppCompatTextView tvTabToolsBarcodeDesRandom;

  @NonNull
  public final AppCompatTextView tvTabToolsBarcodeDesTips;

  @NonNull
  public final AppCompatTextView tvTabToolsBarcodeDesTips2;

  @NonNull
  public final AppCompatTextView tvTabToolsBarcodeDesType;

  @NonNull
  public final AppCompatTextView tvTabToolsBarcodeNumberType;

  @NonNull
  public final AppCompatTextView tvTabToolsBarcodeTitle;

  @NonNull
  public final AppCompatTextView tvTabToolsBarcodeTitleType;

  @NonNull
  public final AppCompatTextView tvTabToolsBarcodeTypeText;

  /**
   * Typed only as View, so any view class with these ids is accepted, and callers get no
   * widget-specific methods.
   */
  @NonNull
  public final View vTabToolsBarcode;

  @NonNull
  public final View vTabToolsBarcodeEmpty;

  private TabToolsBarcodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox cbTabToolsBarcodeArrow, @NonNull AppCompatCheckBox cbTabToolsBarcodeBottom,
      @NonNull AppCompatCheckBox cbTabToolsBarcodeCenter, @NonNull AppCompatCheckBox cbTabToolsBarcodeTop,
      @NonNull ConstraintLayout clTabToolsBarcode,
      @NonNull ConstraintLayout clTabToolsBarcodeStyle,
      @NonNull AppCompatEditText etTabToolsBarcodeEdit,
      @NonNull TabToolsAlignBinding includeBarcodeAlign,
      @NonNull AppCompatImageView ivTabToolsBarcodeClose,
      @NonNull AppCompatImageView ivTabToolsBarcodeSure,
      @NonNull RadioButton rbTabToolsBarcodeAlign, @NonNull RadioButton rbTabToolsBarcodeStyle,
      @NonNull RadioGroup rgToolsBarcode, @NonNull RecyclerView rlvToolsBarcodeType,
      @NonNull AppCompatTextView tvTabToolsBarcodeDesRandom,
      @NonNull AppCompatTextView tvTabToolsBarcodeDesTips,
      @NonNull AppCompatTextView tvTabToolsBarcodeDesTips2,
      @NonNull AppCompatTextView tvTabToolsBarcodeDesType,
      @NonNull AppCompatTextView tvTabToolsBarcodeNumberType,
      @NonNull AppCompatTextView tvTabToolsBarcodeTitle,
      @NonNull AppCompatTextView tvTabToolsBarcodeTitleType,
      @NonNull AppCompatTextView tvTabToolsBarcodeTypeText, @NonNull View vTabToolsBarcode,
      @NonNull View vTabToolsBarcodeEmpty) {
    // The fields are final and assigned once here, so a binding reflects the views found by the
    // single bind call that created it.
    this.rootView = rootView;
    this.cbTabToolsBarcodeArrow = cbTabToolsBarcodeArrow;
    this.cbTabToolsBarcodeBottom = cbTabToolsBarcodeBottom;
    this.cbTabToolsBarcodeCenter = cbTabToolsBarcodeCenter;
    this.cbTabToolsBarcodeTop = cbTabToolsBarcodeTop;
    this.clTabToolsBarcode = clTabToolsBarcode;
    this.clTabToolsBarcodeStyle = clTabToolsBarcodeStyle;
    this.etTabToolsBarcodeEdit = etTabToolsBarcodeEdit;
    this.includeBarcodeAlign = includeBarcodeAlign;
    this.ivTabToolsBarcodeClose = ivTabToolsBarcodeClose;
    this.ivTabToolsBarcodeSure = ivTabToolsBarcodeSure;
    this.rbTabToolsBarcodeAlign = rbTabToolsBarcodeAlign;
    this.rbTabToolsBarcodeStyle = rbTabToolsBarcodeStyle;
    this.rgToolsBarcode = rgToolsBarcode;
    this.rlvToolsBarcodeType = rlvToolsBarcodeType;
    this.tvTabToolsBarcodeDesRandom = tvTabToolsBarcodeDesRandom;
    this.tvTabToolsBarcodeDesTips = tvTabToolsBarcodeDesTips;
    this.tvTabToolsBarcodeDesTips2 = tvTabToolsBarcodeDesTips2;
    this.tvTabToolsBarcodeDesType = tvTabToolsBarcodeDesType;
    this.tvTabToolsBarcodeNumberType = tvTabToolsBarcodeNumberType;
    this.tvTabToolsBarcodeTitle = tvTabToolsBarcodeTitle;
    this.tvTabToolsBarcodeTitleType = tvTabToolsBarcodeTitleType;
    this.tvTabToolsBarcodeTypeText = tvTabToolsBarcodeTypeText;
    this.vTabToolsBarcode = vTabToolsBarcode;
    this.vTabToolsBarcodeEmpty = vTabToolsBarcodeEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object as clTabToolsBarcode.
    return rootView;
  }

  @NonNull
  public static TabToolsBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not resolved against a container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabToolsBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflate would otherwise return the
    // parent and bind would treat it as this layout's root.
    View root = inflater.inflate(R.layout.layout_cl_tab_tools_barcode, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabToolsBarcodeBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.cb_tab_tools_barcode_arrow;
      // The result is assigned to AppCompatCheckBox, so a view with this id of an unrelated class
      // throws ClassCastException here instead of reaching the null check.
      AppCompatCheckBox cbTabToolsBarcodeArrow = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsBarcodeArrow == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_barcode_bottom;
      AppCompatCheckBox cbTabToolsBarcodeBottom = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsBarcodeBottom == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_barcode_center;
      AppCompatCheckBox cbTabToolsBarcodeCenter = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsBarcodeCenter == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_barcode_top;
      AppCompatCheckBox cbTabToolsBarcodeTop = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsBarcodeTop == null) {
        break missingId;
      }

      // The cast sits after the four check-box lookups. For a root that is not a ConstraintLayout,
      // a missing check box is reported by id, and the ClassCastException comes from here only
      // when all four are present.
      ConstraintLayout clTabToolsBarcode = (ConstraintLayout) rootView;

      id = R.id.cl_tab_tools_barcode_style;
      ConstraintLayout clTabToolsBarcodeStyle = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsBarcodeStyle == null) {
        break missingId;
      }

      id = R.id.et_tab_tools_barcode_edit;
      AppCompatEditText etTabToolsBarcodeEdit = ViewBindings.findChildViewById(rootView, id);
      if (etTabToolsBarcodeEdit == null) {
        break missingId;
      }

      id = R.id.include_barcode_align;
      // Found as a plain View because only its subtree is bound, by the nested binding below.
      View includeBarcodeAlign = ViewBindings.findChildViewById(rootView, id);
      if (includeBarcodeAlign == null) {
        break missingId;
      }
      // Any exception thrown by TabToolsAlignBinding.bind propagates out of this method directly,
      // skipping the missingId block below.
      TabToolsAlignBinding binding_includeBarcodeAlign = TabToolsAlignBinding.bind(includeBarcodeAlign);

      id = R.id.iv_tab_tools_barcode_close;
      AppCompatImageView ivTabToolsBarcodeClose = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsBarcodeClose == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_barcode_sure;
      AppCompatImageView ivTabToolsBarcodeSure = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsBarcodeSure == null) {
        break missingId;
      }

      id = R.id.rb_tab_tools_barcode_align;
      RadioButton rbTabToolsBarcodeAlign = ViewBindings.findChildViewById(rootView, id);
      if (rbTabToolsBarcodeAlign == null) {
        break missingId;
      }

      id = R.id.rb_tab_tools_barcode_style;
      RadioButton rbTabToolsBarcodeStyle = ViewBindings.findChildViewById(rootView, id);
      if (rbTabToolsBarcodeStyle == null) {
        break missingId;
      }

      id = R.id.rg_tools_barcode;
      // Each id is searched from rootView on its own, so these lookups do not depend on how the
      // radio buttons and the group are nested.
      RadioGroup rgToolsBarcode = ViewBindings.findChildViewById(rootView, id);
      if (rgToolsBarcode == null) {
        break missingId;
      }

      id = R.id.rlv_tools_barcode_type;
      RecyclerView rlvToolsBarcodeType = ViewBindings.findChildViewById(rootView, id);
      if (rlvToolsBarcodeType == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_barcode_des_random;
      // Eight text-view lookups follow, each with the same null check, and only the id reported on
      // failure differs.
      AppCompatTextView tvTabToolsBarcodeDesRandom = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsBarcodeDesRandom == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_barcode_des_tips;
      AppCompatTextView tvTabToolsBarcodeDesTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsBarcodeDesTips == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_barcode_des_tips2;
      AppCompatTextView tvTabToolsBarcodeDesTips2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsBarcodeDesTips2 == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_barcode_des_type;
      AppCompatTextView tvTabToolsBarcodeDesType = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsBarcodeDesType == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_barcode_number_type;
      AppCompatTextView tvTabToolsBarcodeNumberType = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsBarcodeNumberType == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_barcode_title;
      AppCompatTextView tvTabToolsBarcodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsBarcodeTitle == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_barcode_title_type;
      AppCompatTextView tvTabToolsBarcodeTitleType = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsBarcodeTitleType == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_barcode_type_text;
      AppCompatTextView tvTabToolsBarcodeTypeText = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsBarcodeTypeText == null) {
        break missingId;
      }

      id = R.id.v_tab_tools_barcode;
      // Any view class is accepted for v_tab_tools_barcode and v_tab_tools_barcode_empty, so only
      // their absence can fail.
      View vTabToolsBarcode = ViewBindings.findChildViewById(rootView, id);
      if (vTabToolsBarcode == null) {
        break missingId;
      }

      id = R.id.v_tab_tools_barcode_empty;
      View vTabToolsBarcodeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vTabToolsBarcodeEmpty == null) {
        break missingId;
      }

      // rootView is cast again and passed as both the root and clTabToolsBarcode, and the argument
      // order must match the private constructor's parameter list.
      return new TabToolsBarcodeBinding((ConstraintLayout) rootView, cbTabToolsBarcodeArrow,
          cbTabToolsBarcodeBottom, cbTabToolsBarcodeCenter, cbTabToolsBarcodeTop, clTabToolsBarcode,
          clTabToolsBarcodeStyle, etTabToolsBarcodeEdit, binding_includeBarcodeAlign,
          ivTabToolsBarcodeClose, ivTabToolsBarcodeSure, rbTabToolsBarcodeAlign,
          rbTabToolsBarcodeStyle, rgToolsBarcode, rlvToolsBarcodeType, tvTabToolsBarcodeDesRandom,
          tvTabToolsBarcodeDesTips, tvTabToolsBarcodeDesTips2, tvTabToolsBarcodeDesType,
          tvTabToolsBarcodeNumberType, tvTabToolsBarcodeTitle, tvTabToolsBarcodeTitleType,
          tvTabToolsBarcodeTypeText, vTabToolsBarcode, vTabToolsBarcodeEmpty);
    }
    // id holds the last id attempted. If every view is present except v_tab_tools_barcode_empty,
    // the message is the prefix followed by that id's name in the package:type/entry form
    // getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
