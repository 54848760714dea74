/*
 * Binds the views of the fragment_home layout into one object of typed, final references, so
 * callers reach each widget without their own lookups. Callers either inflate the layout through
 * one of the two inflate methods, which both end in bind, or hand an already inflated root
 * straight to bind. bind looks up each required id in a fixed order under the root. It stops at
 * the first absent id and throws with that id's resource name; otherwise it passes every view to
 * the private constructor. The root itself must be a ConstraintLayout, since it is cast to that
 * type and also serves as clHead.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvotra.app.label.R;
import com.youth.banner.Banner;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances only come from bind, since the constructor is private, and every reference is final. A
 * binding therefore always points at the views of the one root it was built from, and inflating
 * again yields a new binding rather than updating this one.
 */
public final class HomeFragmentBinding implements ViewBinding {
  /**
   * The layout root handed to bind; getRoot returns it, and it is the same object stored in
   * clHead.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btHeadLabelAdd;

  @NonNull
  public final AppCompatImageButton btHeadLabelAddAi;

  @NonNull
  public final AppCompatTextView btHeadLabelAddTips;

  @NonNull
  public final AppCompatImageButton btHeadLabelAi;

  @NonNull
  public final AppCompatButton btHeadPrintAdd;

  /**
   * Not found by id like the others: bind stores the root view itself here, so this field and
   * getRoot refer to one instance.
   */
  @NonNull
  public final ConstraintLayout clHead;

  @NonNull
  public final ConstraintLayout clHomeBody;

  @NonNull
  public final ConstraintLayout clHomePrintHisEmpty;

  @NonNull
  public final AppCompatEditText etHeadSearch;

  @NonNull
  public final Group gHeadAdd;

  @NonNull
  public final Group gHeadAddAi;

  @NonNull
  public final Group gHomePrinterHisState;

  @NonNull
  public final Group gHomePrinterState;

  @NonNull
  public final Banner homeBanner;

  @NonNull
  public final AppCompatImageView ivHeadCollect;

  @NonNull
  public final AppCompatImageView ivHomeLabelHisEmpty;

  @NonNull
  public final AppCompatImageView ivHomeLabelHisMore;

  @NonNull
  public final AppCompatImageView ivHomePrinterDecorateLeft;

  @NonNull
  public final AppCompatImageView ivHomePrinterDecorateRight;

  @NonNull
  public final AppCompatImageView ivHomePrinterIcon;

  @NonNull
  public final AppCompatImageView ivHomePrinterState;

  @NonNull
  public final NestedScrollView nsvHome;

  @NonNull
  public final RecyclerView rlvHeadPrintHis;

  @NonNull
  public final RecyclerView rlvHeadStore;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Filled from the id tv_dev_firmware_des_update, so the field name does not follow the id;
   * renaming either side has to keep bind's lookup in step.
   */
  @NonNull
  public final AppCompatTextView tvDevFirmwareUpdateText;

  @NonNull
  public final AppCompatTextView tvHomeLabelHis;

  @NonNull
  public final AppCompatTextView tvHomeLabelHisEmpty;

  @NonNull
  public final AppCompatTextView tvHomePrinterName;

  @NonNull
  public final AppCompatTextView tvHomePrinterState;

  @NonNull
  public final AppCompatTextView tvHomeStoreTitle;

  @NonNull
  public final View vHomeLabelHis;

  @NonNull
  public final View vHomePrinter;

  @NonNull
  public final View vHomePrinterDecorateCenter;

  /**
   * Only assigns each argument to its field. The parameter order must match the argument list in
   * bind exactly, because neighbours such as ivHomeLabelHisEmpty and ivHomeLabelHisMore share a
   * type, so a swap would compile and bind the wrong widget.
   */
  private HomeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btHeadLabelAdd, @NonNull AppCompatImageButton btHeadLabelAddAi,
      @NonNull AppCompatTextView btHeadLabelAddTips, @NonNull AppCompatImageButton btHeadLabelAi,
      @NonNull AppCompatButton btHeadPrintAdd, @NonNull ConstraintLayout clHead,
      @NonNull ConstraintLayout clHomeBody, @NonNull ConstraintLayout clHomePrintHisEmpty,
      @NonNull AppCompatEditText etHeadSearch, @NonNull Group gHeadAdd, @NonNull Group gHeadAddAi,
      @NonNull Group gHomePrinterHisState, @NonNull Group gHomePrinterState,
      @NonNull Banner homeBanner, @NonNull AppCompatImageView ivHeadCollect,
      @NonNull AppCompatImageView ivHomeLabelHisEmpty, @NonNull AppCompatImageView ivHomeLabelHisMore,
      @NonNull AppCompatImageView ivHomePrinterDecorateLeft,
      @NonNull AppCompatImageView ivHomePrinterDecorateRight,
      @NonNull AppCompatImageView ivHomePrinterIcon, @NonNull AppCompatImageView ivHomePrinterState,
      @NonNull NestedScrollView nsvHome, @NonNull RecyclerView rlvHeadPrintHis,
      @NonNull RecyclerView rlvHeadStore, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull AppCompatTextView tvDevFirmwareUpdateText,
      @NonNull AppCompatTextView tvHomeLabelHis, @NonNull AppCompatTextView tvHomeLabelHisEmpty,
      @NonNull AppCompatTextView tvHomePrinterName, @NonNull AppCompatTextView tvHomePrinterState,
      @NonNull AppCompatTextView tvHomeStoreTitle, @NonNull View vHomeLabelHis,
      @NonNull View vHomePrinter, @NonNull View vHomePrinterDecorateCenter) {
    this.rootView = rootView;
    this.btHeadLabelAdd = btHeadLabelAdd;
    this.btHeadLabelAddAi = btHeadLabelAddAi;
    this.btHeadLabelAddTips = btHeadLabelAddTips;
    this.btHeadLabelAi = btHeadLabelAi;
    this.btHeadPrintAdd = btHeadPrintAdd;
    this.clHead = clHead;
    this.clHomeBody = clHomeBody;
    this.clHomePrintHisEmpty = clHomePrintHisEmpty;
    this.etHeadSearch = etHeadSearch;
    this.gHeadAdd = gHeadAdd;
    this.gHeadAddAi = gHeadAddAi;
    this.gHomePrinterHisState = gHomePrinterHisState;
    this.gHomePrinterState = gHomePrinterState;
    this.homeBanner = homeBanner;
    this.ivHeadCollect = ivHeadCollect;
    this.ivHomeLabelHisEmpty = ivHomeLabelHisEmpty;
    this.ivHomeLabelHisMore = ivHomeLabelHisMore;
    this.ivHomePrinterDecorateLeft = ivHomePrinterDecorateLeft;
    this.ivHomePrinterDecorateRight = ivHomePrinterDecorateRight;
    this.ivHomePrinterIcon = ivHomePrinterIcon;
    this.ivHomePrinterState = ivHomePrinterState;
    this.nsvHome = nsvHome;
    this.rlvHeadPrintHis = rlvHeadPrintHis;
    this.rlvHeadStore = rlvHeadStore;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvDevFirmwareUpdateText = tvDevFirmwareUpdateText;
    this.tvHomeLabelHis = tvHomeLabelHis;
    this.tvHomeLabelHisEmpty = tvHomeLabelHisEmpty;
    this.tvHomePrinterName = tvHomePrinterName;
    this.tvHomePrinterState = tvHomePrinterState;
    this.tvHomeStoreTitle = tvHomeStoreTitle;
    this.vHomeLabelHis = vHomeLabelHis;
    this.vHomePrinter = vHomePrinter;
    this.vHomePrinterDecorateCenter = vHomePrinterDecorateCenter;
  }

  /**
   * Returns the root that bind received; no lookup happens here, so it is cheap to call
   * repeatedly.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params from, so the root's
   * layout_width and layout_height attributes are not applied until some later parent assigns
   * params.
   */
  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes become LayoutParams of the parent's
    // kind, but attachToRoot is false so inflate returns the layout root rather than parent. bind
    // must receive that root, since passing parent would make every lookup and the
    // ConstraintLayout cast run against the wrong view.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // Attaching is done here instead of by the inflater; when attachToParent is true, parent must
    // be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the required views one by one in a fixed order, and each lookup assigns id first, so
   * when a lookup returns null the break leaves id naming that view. For example, if
   * bt_head_label_add is found but bt_head_label_add_ai is not, id is R.id.bt_head_label_add_ai at
   * the break and the exception names that id. Any later missing views go unreported until it is
   * fixed.
   */
  @NonNull
  public static HomeFragmentBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Every failing lookup breaks out of this labelled block, skipping the return at its end, so
    // reaching the code after the block means exactly one lookup came back null.
    missingId: {
      id = R.id.bt_head_label_add;
      // findChildViewById is generic, so the result is cast to the declared variable type at this
      // assignment; a view with this id but of an incompatible class raises ClassCastException
      // here rather than the missing-view error.
      AppCompatButton btHeadLabelAdd = ViewBindings.findChildViewById(rootView, id);
      if (btHeadLabelAdd == null) {
        break missingId;
      }

      id = R.id.bt_head_label_add_ai;
      AppCompatImageButton btHeadLabelAddAi = ViewBindings.findChildViewById(rootView, id);
      if (btHeadLabelAddAi == null) {
        break missingId;
      }

      id = R.id.bt_head_label_add_tips;
      AppCompatTextView btHeadLabelAddTips = ViewBindings.findChildViewById(rootView, id);
      if (btHeadLabelAddTips == null) {
        break missingId;
      }

      id = R.id.bt_head_label_ai;
      AppCompatImageButton btHeadLabelAi = ViewBindings.findChildViewById(rootView, id);
      if (btHeadLabelAi == null) {
        break missingId;
      }

      id = R.id.bt_head_print_add;
      AppCompatButton btHeadPrintAdd = ViewBindings.findChildViewById(rootView, id);
      if (btHeadPrintAdd == null) {
        break missingId;
      }

      // No id lookup: the root is cast to ConstraintLayout and used as clHead, so id is left
      // unchanged, and a root of any other type throws ClassCastException before the remaining
      // lookups run.
      ConstraintLayout clHead = (ConstraintLayout) rootView;

      id = R.id.cl_home_body;
      ConstraintLayout clHomeBody = ViewBindings.findChildViewById(rootView, id);
      if (clHomeBody == null) {
        break missingId;
      }

      id = R.id.cl_home_print_his_empty;
      ConstraintLayout clHomePrintHisEmpty = ViewBindings.findChildViewById(rootView, id);
      if (clHomePrintHisEmpty == null) {
        break missingId;
      }

      id = R.id.et_head_search;
      AppCompatEditText etHeadSearch = ViewBindings.findChildViewById(rootView, id);
      if (etHeadSearch == null) {
        break missingId;
      }

      id = R.id.g_head_add;
      Group gHeadAdd = ViewBindings.findChildViewById(rootView, id);
      if (gHeadAdd == null) {
        break missingId;
      }

      id = R.id.g_head_add_ai;
      Group gHeadAddAi = ViewBindings.findChildViewById(rootView, id);
      if (gHeadAddAi == null) {
        break missingId;
      }

      id = R.id.g_home_printer_his_state;
      Group gHomePrinterHisState = ViewBindings.findChildViewById(rootView, id);
      if (gHomePrinterHisState == null) {
        break missingId;
      }

      id = R.id.g_home_printer_state;
      Group gHomePrinterState = ViewBindings.findChildViewById(rootView, id);
      if (gHomePrinterState == null) {
        break missingId;
      }

      id = R.id.home_banner;
      Banner homeBanner = ViewBindings.findChildViewById(rootView, id);
      if (homeBanner == null) {
        break missingId;
      }

      id = R.id.iv_head_collect;
      AppCompatImageView ivHeadCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivHeadCollect == null) {
        break missingId;
      }

      id = R.id.iv_home_label_his_empty;
      AppCompatImageView ivHomeLabelHisEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeLabelHisEmpty == null) {
        break missingId;
      }

      id = R.id.iv_home_label_his_more;
      AppCompatImageView ivHomeLabelHisMore = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeLabelHisMore == null) {
        break missingId;
      }

      id = R.id.iv_home_printer_decorate_left;
      AppCompatImageView ivHomePrinterDecorateLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivHomePrinterDecorateLeft == null) {
        break missingId;
      }

      id = R.id.iv_home_printer_decorate_right;
      AppCompatImageView ivHomePrinterDecorateRight = ViewBindings.findChildViewById(rootView, id);
      if (ivHomePrinterDecorateRight == null) {
        break missingId;
      }

      id = R.id.iv_home_printer_icon;
      AppCompatImageView ivHomePrinterIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHomePrinterIcon == null) {
        break missingId;
      }

      id = R.id.iv_home_printer_state;
      AppCompatImageView ivHomePrinterState = ViewBindings.findChildViewById(rootView, id);
      if (ivHomePrinterState == null) {
        break missingId;
      }

      id = R.id.nsv_home;
      NestedScrollView nsvHome = ViewBindings.findChildViewById(rootView, id);
      if (nsvHome == null) {
        break missingId;
      }

      id = R.id.rlv_head_print_his;
      RecyclerView rlvHeadPrintHis = ViewBindings.findChildViewById(rootView, id);
      if (rlvHeadPrintHis == null) {
        break missingId;
      }

      id = R.id.rlv_head_store;
      RecyclerView rlvHeadStore = ViewBindings.findChildViewById(rootView, id);
      if (rlvHeadStore == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_dev_firmware_des_update;
      AppCompatTextView tvDevFirmwareUpdateText = ViewBindings.findChildViewById(rootView, id);
      if (tvDevFirmwareUpdateText == null) {
        break missingId;
      }

      id = R.id.tv_home_label_his;
      AppCompatTextView tvHomeLabelHis = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeLabelHis == null) {
        break missingId;
      }

      id = R.id.tv_home_label_his_empty;
      AppCompatTextView tvHomeLabelHisEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeLabelHisEmpty == null) {
        break missingId;
      }

      id = R.id.tv_home_printer_name;
      AppCompatTextView tvHomePrinterName = ViewBindings.findChildViewById(rootView, id);
      if (tvHomePrinterName == null) {
        break missingId;
      }

      id = R.id.tv_home_printer_state;
      AppCompatTextView tvHomePrinterState = ViewBindings.findChildViewById(rootView, id);
      if (tvHomePrinterState == null) {
        break missingId;
      }

      id = R.id.tv_home_store_title;
      AppCompatTextView tvHomeStoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeStoreTitle == null) {
        break missingId;
      }

      // Plain View targets accept any widget class, so for these three lookups only absence, never
      // a type mismatch, can stop bind.
      id = R.id.v_home_label_his;
      View vHomeLabelHis = ViewBindings.findChildViewById(rootView, id);
      if (vHomeLabelHis == null) {
        break missingId;
      }

      id = R.id.v_home_printer;
      View vHomePrinter = ViewBindings.findChildViewById(rootView, id);
      if (vHomePrinter == null) {
        break missingId;
      }

      id = R.id.v_home_printer_decorate_center;
      View vHomePrinterDecorateCenter = ViewBindings.findChildViewById(rootView, id);
      if (vHomePrinterDecorateCenter == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again here, giving the same
      // object already stored as clHead, so getRoot and clHead agree.
      return new HomeFragmentBinding((ConstraintLayout) rootView, btHeadLabelAdd,
          btHeadLabelAddAi, btHeadLabelAddTips, btHeadLabelAi, btHeadPrintAdd, clHead, clHomeBody,
          clHomePrintHisEmpty, etHeadSearch, gHeadAdd, gHeadAddAi, gHomePrinterHisState,
          gHomePrinterState, homeBanner, ivHeadCollect, ivHomeLabelHisEmpty, ivHomeLabelHisMore,
          ivHomePrinterDecorateLeft, ivHomePrinterDecorateRight, ivHomePrinterIcon,
          ivHomePrinterState, nsvHome, rlvHeadPrintHis, rlvHeadStore, swipeRefreshLayout,
          tvDevFirmwareUpdateText, tvHomeLabelHis, tvHomeLabelHisEmpty, tvHomePrinterName,
          tvHomePrinterState, tvHomeStoreTitle, vHomeLabelHis, vHomePrinter,
          vHomePrinterDecorateCenter);
    }
    // getResourceName turns the numeric id into its package:id/entry form, so the message shows
    // the layout name of the missing view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing means a caller never receives a binding with a null field, which is what lets every
    // field carry @NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
