/*
 * Gives typed access to the views of layout activity_label_edit. inflate builds the layout and
 * hands its root to bind, which resolves each required child by id in a fixed order and passes the
 * results to the private constructor. A lookup that returns null stops the sequence and throws
 * NullPointerException naming the missing id, so an instance exists only when every field is
 * non-null. The root is cast rather than looked up and fills three fields. Included sub-layouts
 * become nested binding objects built by their own bind.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.valvotra.app.drawingpad.view.canvas.CustomScrollFrameLayout;
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView;
import com.valvotra.app.drawingpad.view.mosaic.view.IMGView;
import com.valvotra.app.label.view.slider.NiftySlider;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

/**
 * Holds the views of R.layout.activity_label_edit, the label editor: the head bar, the canvas area
 * and the tool panels, with the included barcode, align and device-log panels.
 */
public final class ActivityLabelEditBinding implements ViewBinding {
  /**
   * The binding keeps strong references to every view it holds, so keeping it after the screen is
   * gone keeps the whole view tree reachable.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the private root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Like every field below, this is assigned once by the private constructor, which only bind
   * calls after each lookup succeeded, so it is never null; it comes from
   * R.id.bt_head_continue_cancel.
   */
  @NonNull
  public final AppCompatButton btHeadContinueCancel;

  @NonNull
  public final AppCompatButton btHeadContinueSure;

  /**
   * From R.id.bt_tab_print. Field names are the ids in camel case, which is the key for finding a
   * field's lookup in bind.
   */
  @NonNull
  public final AppCompatButton btTabPrint;

  @NonNull
  public final AppCompatButton btTabToolsBgUpload;

  /**
   * Checkbox fields come from findChildViewById with the declared type as the cast target. The
   * layout must hold an AppCompatCheckBox or a subclass here, and any other class fails bind with
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final AppCompatCheckBox cbElementMirror;

  @NonNull
  public final AppCompatCheckBox cbElementPreview;

  @NonNull
  public final AppCompatCheckBox cbElementReset;

  @NonNull
  public final AppCompatCheckBox cbElementRotate;

  /**
   * From R.id.cb_head_size; it is looked up before the tab tools checkboxes, as in field order.
   */
  @NonNull
  public final AppCompatCheckBox cbHeadSize;

  @NonNull
  public final AppCompatCheckBox cbTabToolsGraffitiBrush;

  @NonNull
  public final AppCompatCheckBox cbTabToolsGraffitiEraser;

  @NonNull
  public final AppCompatCheckBox cbTabToolsGraffitiRestore;

  @NonNull
  public final AppCompatCheckBox cbTabToolsGraffitiRev;

  @NonNull
  public final AppCompatCheckBox cbTabToolsQrcodeScan;

  @NonNull
  public final AppCompatCheckBox cbTabToolsQrcodeText;

  @NonNull
  public final AppCompatCheckBox cbTabToolsQrcodeUrl;

  @NonNull
  public final AppCompatCheckBox cbTabToolsTextStyleCenterAlign;

  @NonNull
  public final AppCompatCheckBox cbTabToolsTextStyleHorAlign;

  @NonNull
  public final AppCompatCheckBox cbTabToolsTextStyleLeftAlign;

  @NonNull
  public final AppCompatCheckBox cbTabToolsTextStyleRadAlign;

  @NonNull
  public final AppCompatCheckBox cbTabToolsTextStyleRightAlign;

  @NonNull
  public final AppCompatCheckBox cbTabToolsTextStyleVerAlign;

  /**
   * From R.id.cb_tab_tools_time_day. It is a different view from rbTabToolsTimeMd and from
   * switchTabToolsTimeDay, each of which has its own id.
   */
  @NonNull
  public final AppCompatCheckBox cbTabToolsTimeDay;

  @NonNull
  public final AppCompatCheckBox cbTabToolsTimeHour;

  /**
   * Not looked up: bind casts the root to fill this field, so it, rootLayout and getRoot all yield
   * the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout clBlog;

  /**
   * From R.id.cl_body, the first lookup after the root cast; a missing cl_body is reported only
   * when every checkbox before it was found.
   */
  @NonNull
  public final ConstraintLayout clBody;

  /**
   * From R.id.cl_body_copy, a separate view from clBody with its own lookup.
   */
  @NonNull
  public final ConstraintLayout clBodyCopy;

  @NonNull
  public final ConstraintLayout clHeadContinueSelect;

  @NonNull
  public final ConstraintLayout clHeadGapSelect;

  @NonNull
  public final ConstraintLayout clHeadNewCanvas;

  @NonNull
  public final ConstraintLayout clHeadSize;

  @NonNull
  public final ConstraintLayout clTabPrint;

  /**
   * The cl_tab_tools_ containers are looked up one by one in the order of these fields, and any
   * one of them failing alone fails bind.
   */
  @NonNull
  public final ConstraintLayout clTabToolsAlign;

  @NonNull
  public final ConstraintLayout clTabToolsBg;

  @NonNull
  public final ConstraintLayout clTabToolsFrame;

  @NonNull
  public final ConstraintLayout clTabToolsGraffiti;

  @NonNull
  public final ConstraintLayout clTabToolsLine;

  @NonNull
  public final ConstraintLayout clTabToolsLineStyle;

  @NonNull
  public final ConstraintLayout clTabToolsQrcode;

  @NonNull
  public final ConstraintLayout clTabToolsQrcodeStyle;

  @NonNull
  public final ConstraintLayout clTabToolsSticker;

  @NonNull
  public final ConstraintLayout clTabToolsTemplate;

  @NonNull
  public final ConstraintLayout clTabToolsText;

  @NonNull
  public final ConstraintLayout clTabToolsTextEdit;

  @NonNull
  public final ConstraintLayout clTabToolsTextEditBulk;

  @NonNull
  public final ConstraintLayout clTabToolsTextFont;

  @NonNull
  public final ConstraintLayout clTabToolsTextStyle;

  @NonNull
  public final ConstraintLayout clTabToolsTextStyleFontBold;

  @NonNull
  public final ConstraintLayout clTabToolsTextStyleFontItalic;

  @NonNull
  public final ConstraintLayout clTabToolsTextStyleFontSize;

  @NonNull
  public final ConstraintLayout clTabToolsTextStyleFontUnderline;

  @NonNull
  public final ConstraintLayout clTabToolsTime;

  @NonNull
  public final ConstraintLayout clTabToolsTimeStyle;

  /**
   * From R.id.csl_body; bind's cast needs the inflated view to be a CustomScrollFrameLayout or a
   * subclass.
   */
  @NonNull
  public final CustomScrollFrameLayout cslBody;

  /**
   * From R.id.decv_body. It shares its type with elementView and elementViewCopy, so the three are
   * told apart only by their position in the constructor.
   */
  @NonNull
  public final DecorationContainerView decvBody;

  /**
   * From R.id.elementView, an id written in camel case, unlike the snake-case ids behind the other
   * fields.
   */
  @NonNull
  public final DecorationContainerView elementView;

  /**
   * From R.id.elementView_copy; the underscore is dropped and the next letter capitalised to form
   * the field name.
   */
  @NonNull
  public final DecorationContainerView elementViewCopy;

  /**
   * From R.id.et_head_fixed_des. The edit text fields go through the same lookup and null check as
   * the rest.
   */
  @NonNull
  public final AppCompatEditText etHeadFixedDes;

  @NonNull
  public final AppCompatEditText etTabToolsBgEdit;

  @NonNull
  public final AppCompatEditText etTabToolsQrcodeEdit;

  @NonNull
  public final AppCompatEditText etTabToolsTextEdit;

  @NonNull
  public final AppCompatEditText etTabToolsTextEditBatch;

  /**
   * From R.id.gd_tab_tools_graffiti, cast to IMGView, so the layout must inflate that class there.
   */
  @NonNull
  public final IMGView gdTabToolsGraffiti;

  /**
   * Guidelines are looked up by id like any child view, e.g. glH018Body from R.id.gl_h_018_body,
   * with the digits kept as written.
   */
  @NonNull
  public final Guideline glH018Body;

  @NonNull
  public final Guideline glH048Body;

  @NonNull
  public final Guideline glH055Tab;

  @NonNull
  public final Guideline glH075Tab;

  /**
   * From R.id.g_tab_tools_qrcode_button; a ConstraintLayout Group found like the views around it.
   */
  @NonNull
  public final Group gTabToolsQrcodeButton;

  /**
   * From R.id.hsl_tab_tools.
   */
  @NonNull
  public final HorizontalScrollView hslTabTools;

  /**
   * The image button fields come from ids of the same shape, e.g. R.id.ib_head_fixed_add.
   */
  @NonNull
  public final AppCompatImageButton ibHeadFixedAdd;

  @NonNull
  public final AppCompatImageButton ibHeadFixedMinus;

  @NonNull
  public final AppCompatImageButton ibTabToolsTextStyleFontAdd;

  @NonNull
  public final AppCompatImageButton ibTabToolsTextStyleFontBold;

  @NonNull
  public final AppCompatImageButton ibTabToolsTextStyleFontItalic;

  @NonNull
  public final AppCompatImageButton ibTabToolsTextStyleFontMinus;

  @NonNull
  public final AppCompatImageButton ibTabToolsTextStyleFontUnderline;

  @NonNull
  public final AppCompatImageButton ibTabToolsTextStyleLineAdd;

  @NonNull
  public final AppCompatImageButton ibTabToolsTextStyleLineMinus;

  /**
   * From R.id.ic_toolbar_dev_icon; its _state sibling below has a separate id and lookup.
   */
  @NonNull
  public final AppCompatImageView icToolbarDevIcon;

  @NonNull
  public final AppCompatImageView icToolbarDevIconState;

  /**
   * A binding of an included layout, not a view: bind finds the view under
   * R.id.include_align_align and passes it to TabToolsAlignBinding.bind.
   */
  @NonNull
  public final TabToolsAlignBinding includeAlignAlign;

  /**
   * A binding of the layout included as R.id.include_device_log, built by DeviceLogBinding.bind.
   */
  @NonNull
  public final DeviceLogBinding includeDeviceLog;

  /**
   * Five TabToolsAlignBinding fields come from five include ids, each a separate instance bound to
   * its own included view. Because they share one type, swapping them in the constructor would
   * still compile.
   */
  @NonNull
  public final TabToolsAlignBinding includeLineAlign;

  @NonNull
  public final TabToolsAlignBinding includeQrcodeAlign;

  @NonNull
  public final TabToolsAlignBinding includeTextAlign;

  @NonNull
  public final TabToolsAlignBinding includeTimeAlign;

  /**
   * A binding of the layout included as R.id.include_tools_barcode, built by
   * TabToolsBarcodeBinding.bind.
   */
  @NonNull
  public final TabToolsBarcodeBinding includeToolsBarcode;

  @NonNull
  public final AppCompatImageView ivHeadCollect;

  @NonNull
  public final AppCompatImageView ivTabToolsBarcode;

  @NonNull
  public final AppCompatImageView ivTabToolsBg;

  @NonNull
  public final AppCompatImageView ivTabToolsBgClose;

  @NonNull
  public final AppCompatImageView ivTabToolsBgSure;

  @NonNull
  public final AppCompatImageView ivTabToolsFrame;

  /**
   * From R.id.iv_tab_tools_time. It is declared between frame and frame_close, and its parameter
   * and lookup sit in the same slot, which keeps the three orders aligned.
   */
  @NonNull
  public final AppCompatImageView ivTabToolsTime;

  @NonNull
  public final AppCompatImageView ivTabToolsFrameClose;

  @NonNull
  public final AppCompatImageView ivTabToolsGraffiti;

  @NonNull
  public final AppCompatImageView ivTabToolsGraffitiClose;

  @NonNull
  public final AppCompatImageView ivTabToolsGraffitiSure;

  @NonNull
  public final AppCompatImageView ivTabToolsLine;

  @NonNull
  public final AppCompatImageView ivTabToolsLineClose;

  /**
   * Typed AppCompatCheckBox although its id starts with iv. bind casts to the declared type, so
   * the layout must hold a checkbox here.
   */
  @NonNull
  public final AppCompatCheckBox ivTabToolsLineDashed;

  /**
   * The same holds for R.id.iv_tab_tools_line_full.
   */
  @NonNull
  public final AppCompatCheckBox ivTabToolsLineFull;

  @NonNull
  public final AppCompatImageView ivTabToolsPic;

  @NonNull
  public final AppCompatImageView ivTabToolsQrcode;

  @NonNull
  public final AppCompatImageView ivTabToolsQrcodeClose;

  @NonNull
  public final AppCompatImageView ivTabToolsQrcodeSure;

  @NonNull
  public final AppCompatImageView ivTabToolsSticker;

  @NonNull
  public final AppCompatImageView ivTabToolsStickerClose;

  @NonNull
  public final AppCompatImageView ivTabToolsTemplate;

  @NonNull
  public final AppCompatImageView ivTabToolsText;

  @NonNull
  public final AppCompatImageView ivTabToolsTextClose;

  @NonNull
  public final AppCompatImageView ivTabToolsTextSure;

  @NonNull
  public final AppCompatImageView ivTabToolsTimeClose;

  @NonNull
  public final AppCompatImageView ivTabToolsTimeSure;

  /**
   * From R.id.iv_time_close, which is distinct from ivTabToolsTimeClose under
   * R.id.iv_tab_tools_time_close.
   */
  @NonNull
  public final AppCompatImageView ivTimeClose;

  /**
   * Radio buttons come from ids such as R.id.rb_head_continue_adaptive, and each is bound
   * individually.
   */
  @NonNull
  public final RadioButton rbHeadContinueAdaptive;

  @NonNull
  public final RadioButton rbHeadContinueFixed;

  @NonNull
  public final RadioButton rbTabToolsQrcodeStyle;

  @NonNull
  public final RadioButton rbTabToolsTextEdit;

  @NonNull
  public final RadioButton rbTabToolsTextEditBatch;

  @NonNull
  public final RadioButton rbTabToolsTimeHm;

  @NonNull
  public final RadioButton rbTabToolsTimeHms;

  @NonNull
  public final RadioButton rbTabToolsTimeMd;

  @NonNull
  public final RadioButton rbTabToolsTimeMs;

  @NonNull
  public final RadioButton rbTabToolsTimeYm;

  @NonNull
  public final RadioButton rbTabToolsTimeYmd;

  /**
   * Radio groups come from ids such as R.id.rg_head_continue. A group and the buttons in it are
   * separate fields with separate lookups.
   */
  @NonNull
  public final RadioGroup rgHeadContinue;

  @NonNull
  public final RadioGroup rgToolsLine;

  @NonNull
  public final RadioGroup rgToolsQrcode;

  @NonNull
  public final RadioGroup rgToolsText;

  @NonNull
  public final RadioGroup rgToolsTime;

  @NonNull
  public final RadioGroup rgToolsTimeDay;

  @NonNull
  public final RadioGroup rgToolsTimeHour;

  /**
   * RecyclerView fields come from ids such as R.id.rlv_head_gap. bind only finds them and sets no
   * adapter or layout manager.
   */
  @NonNull
  public final RecyclerView rlvHeadGap;

  @NonNull
  public final RecyclerView rlvTabToolsBg;

  @NonNull
  public final RecyclerView rlvTabToolsTextFont;

  /**
   * NiftySlider fields come from ids such as R.id.sb_tab_tools_graffiti_size, and the layout must
   * inflate that class for the cast to hold.
   */
  @NonNull
  public final NiftySlider sbTabToolsGraffitiSize;

  @NonNull
  public final NiftySlider sbTabToolsLineSize;

  @NonNull
  public final NiftySlider sbTabToolsTextStyleSize;

  /**
   * The SwitchCompat fields come from R.id.switch_tab_tools_time_day and
   * R.id.switch_tab_tools_time_hour, ids that keep the full word switch.
   */
  @NonNull
  public final SwitchCompat switchTabToolsTimeDay;

  @NonNull
  public final SwitchCompat switchTabToolsTimeHour;

  /**
   * TabLayout fields come from ids such as R.id.tl_tab_tools_frame. bind does not connect them to
   * the ViewPager2 fields below.
   */
  @NonNull
  public final TabLayout tlTabToolsFrame;

  @NonNull
  public final TabLayout tlTabToolsSticker;

  @NonNull
  public final TabLayout tlTabToolsTemplate;

  /**
   * From R.id.toolbar. bind only finds it and does not install it as an action bar.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * From R.id.toolbar_title, a separate view found under the same root as the toolbar.
   */
  @NonNull
  public final AppCompatTextView toolbarTitle;

  /**
   * Text view fields come from ids such as R.id.tv_head_canvas.
   */
  @NonNull
  public final AppCompatTextView tvHeadCanvas;

  @NonNull
  public final AppCompatTextView tvHeadFixedSize;

  @NonNull
  public final AppCompatTextView tvHeadSize;

  @NonNull
  public final AppCompatTextView tvHeadSizeDes;

  @NonNull
  public final AppCompatTextView tvTabHis;

  @NonNull
  public final AppCompatTextView tvTabSave;

  @NonNull
  public final AppCompatTextView tvTabToolsAlignTitle;

  @NonNull
  public final AppCompatTextView tvTabToolsBg;

  @NonNull
  public final AppCompatTextView tvTabToolsGraffitiSize;

  @NonNull
  public final AppCompatTextView tvTabToolsLineSize;

  @NonNull
  public final AppCompatTextView tvTabToolsTemplate;

  @NonNull
  public final AppCompatTextView tvTabToolsTextStyleFontSize;

  @NonNull
  public final AppCompatTextView tvTabToolsTextStyleLineSize;

  @NonNull
  public final AppCompatTextView tvTabToolsTextStyleSize;

  @NonNull
  public final AppCompatTextView tvTabToolsTimeTitleTime;

  @NonNull
  public final AppCompatTextView tvTimeTitle;

  /**
   * ViewPager2 fields come from ids such as R.id.vp_tab_tools_frame, and bind sets no adapter on
   * them.
   */
  @NonNull
  public final ViewPager2 vpTabToolsFrame;

  @NonNull
  public final ViewPager2 vpTabToolsSticker;

  @NonNull
  public final ViewPager2 vpTabToolsTemplate;

  /**
   * Declared as a plain View, so any view class under R.id.v_tab_tools_graffiti satisfies bind's
   * cast.
   */
  @NonNull
  public final View vTabToolsGraffiti;

  @NonNull
  public final View vTabToolsLine;

  @NonNull
  public final View vTabToolsQrcodeEdit;

  @NonNull
  public final View vTabToolsQrcodeEmpty;

  @NonNull
  public final View vTabToolsTextEdit;

  @NonNull
  public final View vTabToolsTextEditBulk;

  @NonNull
  public final View vTabToolsTextEmpty;

  @NonNull
  public final View vTabToolsTime;

  /**
   * Private, so bind is the only way to build an instance. Parameters are positional and many
   * share a type, so two swapped arguments of the same type still compile and silently bind the
   * wrong views.
   */
  private ActivityLabelEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout,
      @NonNull AppCompatButton btHeadContinueCancel,
      @NonNull AppCompatButton btHeadContinueSure,
      @NonNull AppCompatButton btTabPrint,
      @NonNull AppCompatButton btTabToolsBgUpload,
      @NonNull AppCompatCheckBox cbElementMirror,
      @NonNull AppCompatCheckBox cbElementPreview,
      @NonNull AppCompatCheckBox cbElementReset,
      @NonNull AppCompatCheckBox cbElementRotate,
      @NonNull AppCompatCheckBox cbHeadSize,
      @NonNull AppCompatCheckBox cbTabToolsGraffitiBrush,
      @NonNull AppCompatCheckBox cbTabToolsGraffitiEraser,
      @NonNull AppCompatCheckBox cbTabToolsGraffitiRestore,
      @NonNull AppCompatCheckBox cbTabToolsGraffitiRev,
      @NonNull AppCompatCheckBox cbTabToolsQrcodeScan,
      @NonNull AppCompatCheckBox cbTabToolsQrcodeText,
      @NonNull AppCompatCheckBox cbTabToolsQrcodeUrl,
      @NonNull AppCompatCheckBox cbTabToolsTextStyleCenterAlign,
      @NonNull AppCompatCheckBox cbTabToolsTextStyleHorAlign,
      @NonNull AppCompatCheckBox cbTabToolsTextStyleLeftAlign,
      @NonNull AppCompatCheckBox cbTabToolsTextStyleRadAlign,
      @NonNull AppCompatCheckBox cbTabToolsTextStyleRightAlign,
      @NonNull AppCompatCheckBox cbTabToolsTextStyleVerAlign,
      @NonNull AppCompatCheckBox cbTabToolsTimeDay,
      @NonNull AppCompatCheckBox cbTabToolsTimeHour,
      @NonNull ConstraintLayout clBlog,
      @NonNull ConstraintLayout clBody,
      @NonNull ConstraintLayout clBodyCopy,
      @NonNull ConstraintLayout clHeadContinueSelect,
      @NonNull ConstraintLayout clHeadGapSelect,
      @NonNull ConstraintLayout clHeadNewCanvas,
      @NonNull ConstraintLayout clHeadSize,
      @NonNull ConstraintLayout clTabPrint,
      @NonNull ConstraintLayout clTabToolsAlign,
      @NonNull ConstraintLayout clTabToolsBg,
      @NonNull ConstraintLayout clTabToolsFrame,
      @NonNull ConstraintLayout clTabToolsGraffiti,
      @NonNull ConstraintLayout clTabToolsLine,
      @NonNull ConstraintLayout clTabToolsLineStyle,
      @NonNull ConstraintLayout clTabToolsQrcode,
      @NonNull ConstraintLayout clTabToolsQrcodeStyle,
      @NonNull ConstraintLayout clTabToolsSticker,
      @NonNull ConstraintLayout clTabToolsTemplate,
      @NonNull ConstraintLayout clTabToolsText,
      @NonNull ConstraintLayout clTabToolsTextEdit,
      @NonNull ConstraintLayout clTabToolsTextEditBulk,
      @NonNull ConstraintLayout clTabToolsTextFont,
      @NonNull ConstraintLayout clTabToolsTextStyle,
      @NonNull ConstraintLayout clTabToolsTextStyleFontBold,
      @NonNull ConstraintLayout clTabToolsTextStyleFontItalic,
      @NonNull ConstraintLayout clTabToolsTextStyleFontSize,
      @NonNull ConstraintLayout clTabToolsTextStyleFontUnderline,
      @NonNull ConstraintLayout clTabToolsTime,
      @NonNull ConstraintLayout clTabToolsTimeStyle,
      @NonNull CustomScrollFrameLayout cslBody,
      @NonNull DecorationContainerView decvBody,
      @NonNull DecorationContainerView elementView,
      @NonNull DecorationContainerView elementViewCopy,
      @NonNull AppCompatEditText etHeadFixedDes,
      @NonNull AppCompatEditText etTabToolsBgEdit,
      @NonNull AppCompatEditText etTabToolsQrcodeEdit,
      @NonNull AppCompatEditText etTabToolsTextEdit,
      @NonNull AppCompatEditText etTabToolsTextEditBatch,
      @NonNull IMGView gdTabToolsGraffiti,
      @NonNull Guideline glH018Body,
      @NonNull Guideline glH048Body,
      @NonNull Guideline glH055Tab,
      @NonNull Guideline glH075Tab,
      @NonNull Group gTabToolsQrcodeButton,
      @NonNull HorizontalScrollView hslTabTools,
      @NonNull AppCompatImageButton ibHeadFixedAdd,
      @NonNull AppCompatImageButton ibHeadFixedMinus,
      @NonNull AppCompatImageButton ibTabToolsTextStyleFontAdd,
      @NonNull AppCompatImageButton ibTabToolsTextStyleFontBold,
      @NonNull AppCompatImageButton ibTabToolsTextStyleFontItalic,
      @NonNull AppCompatImageButton ibTabToolsTextStyleFontMinus,
      @NonNull AppCompatImageButton ibTabToolsTextStyleFontUnderline,
      @NonNull AppCompatImageButton ibTabToolsTextStyleLineAdd,
      @NonNull AppCompatImageButton ibTabToolsTextStyleLineMinus,
      @NonNull AppCompatImageView icToolbarDevIcon,
      @NonNull AppCompatImageView icToolbarDevIconState,
      @NonNull TabToolsAlignBinding includeAlignAlign,
      @NonNull DeviceLogBinding includeDeviceLog,
      @NonNull TabToolsAlignBinding includeLineAlign,
      @NonNull TabToolsAlignBinding includeQrcodeAlign,
      @NonNull TabToolsAlignBinding includeTextAlign,
      @NonNull TabToolsAlignBinding includeTimeAlign,
      @NonNull TabToolsBarcodeBinding includeToolsBarcode,
      @NonNull AppCompatImageView ivHeadCollect,
      @NonNull AppCompatImageView ivTabToolsBarcode,
      @NonNull AppCompatImageView ivTabToolsBg,
      @NonNull AppCompatImageView ivTabToolsBgClose,
      @NonNull AppCompatImageView ivTabToolsBgSure,
      @NonNull AppCompatImageView ivTabToolsFrame,
      @NonNull AppCompatImageView ivTabToolsTime,
      @NonNull AppCompatImageView ivTabToolsFrameClose,
      @NonNull AppCompatImageView ivTabToolsGraffiti,
      @NonNull AppCompatImageView ivTabToolsGraffitiClose,
      @NonNull AppCompatImageView ivTabToolsGraffitiSure,
      @NonNull AppCompatImageView ivTabToolsLine,
      @NonNull AppCompatImageView ivTabToolsLineClose,
      @NonNull AppCompatCheckBox ivTabToolsLineDashed,
      @NonNull AppCompatCheckBox ivTabToolsLineFull,
      @NonNull AppCompatImageView ivTabToolsPic,
      @NonNull AppCompatImageView ivTabToolsQrcode,
      @NonNull AppCompatImageView ivTabToolsQrcodeClose,
      @NonNull AppCompatImageView ivTabToolsQrcodeSure,
      @NonNull AppCompatImageView ivTabToolsSticker,
      @NonNull AppCompatImageView ivTabToolsStickerClose,
      @NonNull AppCompatImageView ivTabToolsTemplate,
      @NonNull AppCompatImageView ivTabToolsText,
      @NonNull AppCompatImageView ivTabToolsTextClose,
      @NonNull AppCompatImageView ivTabToolsTextSure,
      @NonNull AppCompatImageView ivTabToolsTimeClose,
      @NonNull AppCompatImageView ivTabToolsTimeSure,
      @NonNull AppCompatImageView ivTimeClose,
      @NonNull RadioButton rbHeadContinueAdaptive,
      @NonNull RadioButton rbHeadContinueFixed,
      @NonNull RadioButton rbTabToolsQrcodeStyle,
      @NonNull RadioButton rbTabToolsTextEdit,
      @NonNull RadioButton rbTabToolsTextEditBatch,
      @NonNull RadioButton rbTabToolsTimeHm,
      @NonNull RadioButton rbTabToolsTimeHms,
      @NonNull RadioButton rbTabToolsTimeMd,
      @NonNull RadioButton rbTabToolsTimeMs,
      @NonNull RadioButton rbTabToolsTimeYm,
      @NonNull RadioButton rbTabToolsTimeYmd,
      @NonNull RadioGroup rgHeadContinue,
      @NonNull RadioGroup rgToolsLine,
      @NonNull RadioGroup rgToolsQrcode,
      @NonNull RadioGroup rgToolsText,
      @NonNull RadioGroup rgToolsTime,
      @NonNull RadioGroup rgToolsTimeDay,
      @NonNull RadioGroup rgToolsTimeHour,
      @NonNull RecyclerView rlvHeadGap,
      @NonNull RecyclerView rlvTabToolsBg,
      @NonNull RecyclerView rlvTabToolsTextFont,
      @NonNull NiftySlider sbTabToolsGraffitiSize,
      @NonNull NiftySlider sbTabToolsLineSize,
      @NonNull NiftySlider sbTabToolsTextStyleSize,
      @NonNull SwitchCompat switchTabToolsTimeDay,
      @NonNull SwitchCompat switchTabToolsTimeHour,
      @NonNull TabLayout tlTabToolsFrame,
      @NonNull TabLayout tlTabToolsSticker,
      @NonNull TabLayout tlTabToolsTemplate,
      @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarTitle,
      @NonNull AppCompatTextView tvHeadCanvas,
      @NonNull AppCompatTextView tvHeadFixedSize,
      @NonNull AppCompatTextView tvHeadSize,
      @NonNull AppCompatTextView tvHeadSizeDes,
      @NonNull AppCompatTextView tvTabHis,
      @NonNull AppCompatTextView tvTabSave,
      @NonNull AppCompatTextView tvTabToolsAlignTitle,
      @NonNull AppCompatTextView tvTabToolsBg,
      @NonNull AppCompatTextView tvTabToolsGraffitiSize,
      @NonNull AppCompatTextView tvTabToolsLineSize,
      @NonNull AppCompatTextView tvTabToolsTemplate,
      @NonNull AppCompatTextView tvTabToolsTextStyleFontSize,
      @NonNull AppCompatTextView tvTabToolsTextStyleLineSize,
      @NonNull AppCompatTextView tvTabToolsTextStyleSize,
      @NonNull AppCompatTextView tvTabToolsTimeTitleTime,
      @NonNull AppCompatTextView tvTimeTitle,
      @NonNull ViewPager2 vpTabToolsFrame,
      @NonNull ViewPager2 vpTabToolsSticker,
      @NonNull ViewPager2 vpTabToolsTemplate,
      @NonNull View vTabToolsGraffiti,
      @NonNull View vTabToolsLine,
      @NonNull View vTabToolsQrcodeEdit,
      @NonNull View vTabToolsQrcodeEmpty,
      @NonNull View vTabToolsTextEdit,
      @NonNull View vTabToolsTextEditBulk,
      @NonNull View vTabToolsTextEmpty,
      @NonNull View vTabToolsTime) {
    // Stores each view as given. The constructor checks nothing itself and relies on bind having
    // already rejected nulls.
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.btHeadContinueCancel = btHeadContinueCancel;
    this.btHeadContinueSure = btHeadContinueSure;
    this.btTabPrint = btTabPrint;
    this.btTabToolsBgUpload = btTabToolsBgUpload;
    this.cbElementMirror = cbElementMirror;
    this.cbElementPreview = cbElementPreview;
    this.cbElementReset = cbElementReset;
    this.cbElementRotate = cbElementRotate;
    this.cbHeadSize = cbHeadSize;
    this.cbTabToolsGraffitiBrush = cbTabToolsGraffitiBrush;
    this.cbTabToolsGraffitiEraser = cbTabToolsGraffitiEraser;
    this.cbTabToolsGraffitiRestore = cbTabToolsGraffitiRestore;
    this.cbTabToolsGraffitiRev = cbTabToolsGraffitiRev;
    this.cbTabToolsQrcodeScan = cbTabToolsQrcodeScan;
    this.cbTabToolsQrcodeText = cbTabToolsQrcodeText;
    this.cbTabToolsQrcodeUrl = cbTabToolsQrcodeUrl;
    this.cbTabToolsTextStyleCenterAlign = cbTabToolsTextStyleCenterAlign;
    this.cbTabToolsTextStyleHorAlign = cbTabToolsTextStyleHorAlign;
    this.cbTabToolsTextStyleLeftAlign = cbTabToolsTextStyleLeftAlign;
    this.cbTabToolsTextStyleRadAlign = cbTabToolsTextStyleRadAlign;
    this.cbTabToolsTextStyleRightAlign = cbTabToolsTextStyleRightAlign;
    this.cbTabToolsTextStyleVerAlign = cbTabToolsTextStyleVerAlign;
    this.cbTabToolsTimeDay = cbTabToolsTimeDay;
    this.cbTabToolsTimeHour = cbTabToolsTimeHour;
    this.clBlog = clBlog;
    this.clBody = clBody;
    this.clBodyCopy = clBodyCopy;
    this.clHeadContinueSelect = clHeadContinueSelect;
    this.clHeadGapSelect = clHeadGapSelect;
    this.clHeadNewCanvas = clHeadNewCanvas;
    this.clHeadSize = clHeadSize;
    this.clTabPrint = clTabPrint;
    this.clTabToolsAlign = clTabToolsAlign;
    this.clTabToolsBg = clTabToolsBg;
    this.clTabToolsFrame = clTabToolsFrame;
    this.clTabToolsGraffiti = clTabToolsGraffiti;
    this.clTabToolsLine = clTabToolsLine;
    this.clTabToolsLineStyle = clTabToolsLineStyle;
    this.clTabToolsQrcode = clTabToolsQrcode;
    this.clTabToolsQrcodeStyle = clTabToolsQrcodeStyle;
    this.clTabToolsSticker = clTabToolsSticker;
    this.clTabToolsTemplate = clTabToolsTemplate;
    this.clTabToolsText = clTabToolsText;
    this.clTabToolsTextEdit = clTabToolsTextEdit;
    this.clTabToolsTextEditBulk = clTabToolsTextEditBulk;
    this.clTabToolsTextFont = clTabToolsTextFont;
    this.clTabToolsTextStyle = clTabToolsTextStyle;
    this.clTabToolsTextStyleFontBold = clTabToolsTextStyleFontBold;
    this.clTabToolsTextStyleFontItalic = clTabToolsTextStyleFontItalic;
    this.clTabToolsTextStyleFontSize = clTabToolsTextStyleFontSize;
    this.clTabToolsTextStyleFontUnderline = clTabToolsTextStyleFontUnderline;
    this.clTabToolsTime = clTabToolsTime;
    this.clTabToolsTimeStyle = clTabToolsTimeStyle;
    this.cslBody = cslBody;
    this.decvBody = decvBody;
    this.elementView = elementView;
    this.elementViewCopy = elementViewCopy;
    this.etHeadFixedDes = etHeadFixedDes;
    this.etTabToolsBgEdit = etTabToolsBgEdit;
    this.etTabToolsQrcodeEdit = etTabToolsQrcodeEdit;
    this.etTabToolsTextEdit = etTabToolsTextEdit;
    this.etTabToolsTextEditBatch = etTabToolsTextEditBatch;
    this.gdTabToolsGraffiti = gdTabToolsGraffiti;
    this.glH018Body = glH018Body;
    this.glH048Body = glH048Body;
    this.glH055Tab = glH055Tab;
    this.glH075Tab = glH075Tab;
    this.gTabToolsQrcodeButton = gTabToolsQrcodeButton;
    this.hslTabTools = hslTabTools;
    this.ibHeadFixedAdd = ibHeadFixedAdd;
    this.ibHeadFixedMinus = ibHeadFixedMinus;
    this.ibTabToolsTextStyleFontAdd = ibTabToolsTextStyleFontAdd;
    this.ibTabToolsTextStyleFontBold = ibTabToolsTextStyleFontBold;
    this.ibTabToolsTextStyleFontItalic = ibTabToolsTextStyleFontItalic;
    this.ibTabToolsTextStyleFontMinus = ibTabToolsTextStyleFontMinus;
    this.ibTabToolsTextStyleFontUnderline = ibTabToolsTextStyleFontUnderline;
    this.ibTabToolsTextStyleLineAdd = ibTabToolsTextStyleLineAdd;
    this.ibTabToolsTextStyleLineMinus = ibTabToolsTextStyleLineMinus;
    this.icToolbarDevIcon = icToolbarDevIcon;
    this.icToolbarDevIconState = icToolbarDevIconState;
    this.includeAlignAlign = includeAlignAlign;
    this.includeDeviceLog = includeDeviceLog;
    this.includeLineAlign = includeLineAlign;
    this.includeQrcodeAlign = includeQrcodeAlign;
    this.includeTextAlign = includeTextAlign;
    this.includeTimeAlign = includeTimeAlign;
    this.includeToolsBarcode = includeToolsBarcode;
    this.ivHeadCollect = ivHeadCollect;
    this.ivTabToolsBarcode = ivTabToolsBarcode;
    this.ivTabToolsBg = ivTabToolsBg;
    this.ivTabToolsBgClose = ivTabToolsBgClose;
    this.ivTabToolsBgSure = ivTabToolsBgSure;
    this.ivTabToolsFrame = ivTabToolsFrame;
    this.ivTabToolsTime = ivTabToolsTime;
    this.ivTabToolsFrameClose = ivTabToolsFrameClose;
    this.ivTabToolsGraffiti = ivTabToolsGraffiti;
    this.ivTabToolsGraffitiClose = ivTabToolsGraffitiClose;
    this.ivTabToolsGraffitiSure = ivTabToolsGraffitiSure;
    this.ivTabToolsLine = ivTabToolsLine;
    this.ivTabToolsLineClose = ivTabToolsLineClose;
    this.ivTabToolsLineDashed = ivTabToolsLineDashed;
    this.ivTabToolsLineFull = ivTabToolsLineFull;
    this.ivTabToolsPic = ivTabToolsPic;
    this.ivTabToolsQrcode = ivTabToolsQrcode;
    this.ivTabToolsQrcodeClose = ivTabToolsQrcodeClose;
    this.ivTabToolsQrcodeSure = ivTabToolsQrcodeSure;
    this.ivTabToolsSticker = ivTabToolsSticker;
    this.ivTabToolsStickerClose = ivTabToolsStickerClose;
    this.ivTabToolsTemplate = ivTabToolsTemplate;
    this.ivTabToolsText = ivTabToolsText;
    this.ivTabToolsTextClose = ivTabToolsTextClose;
    this.ivTabToolsTextSure = ivTabToolsTextSure;
    this.ivTabToolsTimeClose = ivTabToolsTimeClose;
    this.ivTabToolsTimeSure = ivTabToolsTimeSure;
    this.ivTimeClose = ivTimeClose;
    this.rbHeadContinueAdaptive = rbHeadContinueAdaptive;
    this.rbHeadContinueFixed = rbHeadContinueFixed;
    this.rbTabToolsQrcodeStyle = rbTabToolsQrcodeStyle;
    this.rbTabToolsTextEdit = rbTabToolsTextEdit;
    this.rbTabToolsTextEditBatch = rbTabToolsTextEditBatch;
    this.rbTabToolsTimeHm = rbTabToolsTimeHm;
    this.rbTabToolsTimeHms = rbTabToolsTimeHms;
    this.rbTabToolsTimeMd = rbTabToolsTimeMd;
    this.rbTabToolsTimeMs = rbTabToolsTimeMs;
    this.rbTabToolsTimeYm = rbTabToolsTimeYm;
    this.rbTabToolsTimeYmd = rbTabToolsTimeYmd;
    this.rgHeadContinue = rgHeadContinue;
    this.rgToolsLine = rgToolsLine;
    this.rgToolsQrcode = rgToolsQrcode;
    this.rgToolsText = rgToolsText;
    this.rgToolsTime = rgToolsTime;
    this.rgToolsTimeDay = rgToolsTimeDay;
    this.rgToolsTimeHour = rgToolsTimeHour;
    this.rlvHeadGap = rlvHeadGap;
    this.rlvTabToolsBg = rlvTabToolsBg;
    this.rlvTabToolsTextFont = rlvTabToolsTextFont;
    this.sbTabToolsGraffitiSize = sbTabToolsGraffitiSize;
    this.sbTabToolsLineSize = sbTabToolsLineSize;
    this.sbTabToolsTextStyleSize = sbTabToolsTextStyleSize;
    this.switchTabToolsTimeDay = switchTabToolsTimeDay;
    this.switchTabToolsTimeHour = switchTabToolsTimeHour;
    this.tlTabToolsFrame = tlTabToolsFrame;
    this.tlTabToolsSticker = tlTabToolsSticker;
    this.tlTabToolsTemplate = tlTabToolsTemplate;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvHeadCanvas = tvHeadCanvas;
    this.tvHeadFixedSize = tvHeadFixedSize;
    this.tvHeadSize = tvHeadSize;
    this.tvHeadSizeDes = tvHeadSizeDes;
    this.tvTabHis = tvTabHis;
    this.tvTabSave = tvTabSave;
    this.tvTabToolsAlignTitle = tvTabToolsAlignTitle;
    this.tvTabToolsBg = tvTabToolsBg;
    this.tvTabToolsGraffitiSize = tvTabToolsGraffitiSize;
    this.tvTabToolsLineSize = tvTabToolsLineSize;
    this.tvTabToolsTemplate = tvTabToolsTemplate;
    this.tvTabToolsTextStyleFontSize = tvTabToolsTextStyleFontSize;
    this.tvTabToolsTextStyleLineSize = tvTabToolsTextStyleLineSize;
    this.tvTabToolsTextStyleSize = tvTabToolsTextStyleSize;
    this.tvTabToolsTimeTitleTime = tvTabToolsTimeTitleTime;
    this.tvTimeTitle = tvTimeTitle;
    this.vpTabToolsFrame = vpTabToolsFrame;
    this.vpTabToolsSticker = vpTabToolsSticker;
    this.vpTabToolsTemplate = vpTabToolsTemplate;
    this.vTabToolsGraffiti = vTabToolsGraffiti;
    this.vTabToolsLine = vTabToolsLine;
    this.vTabToolsQrcodeEdit = vTabToolsQrcodeEdit;
    this.vTabToolsQrcodeEmpty = vTabToolsQrcodeEmpty;
    this.vTabToolsTextEdit = vTabToolsTextEdit;
    this.vTabToolsTextEditBulk = vTabToolsTextEditBulk;
    this.vTabToolsTextEmpty = vTabToolsTextEmpty;
    this.vTabToolsTime = vTabToolsTime;
  }

  /**
   * Returns the cast root, which is the same object as rootLayout and clBlog.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_ attributes on the layout's root are not turned into layout
   * params, and the root is attached nowhere.
   */
  @NonNull
  public static ActivityLabelEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLabelEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the root afterwards. Passing parent still
    // lets the inflater build the root's layout params from the parent's type.
    View root = inflater.inflate(R.layout.activity_label_edit, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when a view is missing the exception comes after the root was
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLabelEditBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    // Each lookup sets id before its null check, so a break leaves the failing id in place. The
    // block ends in a return, so the code after it runs only through a break.
    missingId: {
      // findChildViewById searches the root's children, not the root itself, so the root is cast
      // instead. A root that is not a ConstraintLayout fails here with ClassCastException before
      // any id is set.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // Lookups run in field order, so when several views are missing only the first one met here
      // is reported.
      id = R.id.bt_head_continue_cancel;
      // findChildViewById is generic, so the cast to AppCompatButton happens at this assignment.
      AppCompatButton btHeadContinueCancel = ViewBindings.findChildViewById(rootView, id);
      if (btHeadContinueCancel == null) {
        // Leaves the block with id still naming this view, so the message ends in
        // :id/bt_head_continue_cancel.
        break missingId;
      }

      id = R.id.bt_head_continue_sure;
      AppCompatButton btHeadContinueSure = ViewBindings.findChildViewById(rootView, id);
      if (btHeadContinueSure == null) {
        break missingId;
      }

      id = R.id.bt_tab_print;
      AppCompatButton btTabPrint = ViewBindings.findChildViewById(rootView, id);
      if (btTabPrint == null) {
        break missingId;
      }

      id = R.id.bt_tab_tools_bg_upload;
      AppCompatButton btTabToolsBgUpload = ViewBindings.findChildViewById(rootView, id);
      if (btTabToolsBgUpload == null) {
        break missingId;
      }

      id = R.id.cb_element_mirror;
      AppCompatCheckBox cbElementMirror = ViewBindings.findChildViewById(rootView, id);
      if (cbElementMirror == null) {
        break missingId;
      }

      id = R.id.cb_element_preview;
      AppCompatCheckBox cbElementPreview = ViewBindings.findChildViewById(rootView, id);
      // A null at any step skips every later lookup, and no partly built binding is returned.
      if (cbElementPreview == null) {
        break missingId;
      }

      id = R.id.cb_element_reset;
      AppCompatCheckBox cbElementReset = ViewBindings.findChildViewById(rootView, id);
      if (cbElementReset == null) {
        break missingId;
      }

      id = R.id.cb_element_rotate;
      AppCompatCheckBox cbElementRotate = ViewBindings.findChildViewById(rootView, id);
      if (cbElementRotate == null) {
        break missingId;
      }

      id = R.id.cb_head_size;
      AppCompatCheckBox cbHeadSize = ViewBindings.findChildViewById(rootView, id);
      if (cbHeadSize == null) {
        break missingId;
      }

      // If this view were absent, the message would name cb_tab_tools_graffiti_brush, even if
      // other views after it were missing too.
      id = R.id.cb_tab_tools_graffiti_brush;
      AppCompatCheckBox cbTabToolsGraffitiBrush = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsGraffitiBrush == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_graffiti_eraser;
      AppCompatCheckBox cbTabToolsGraffitiEraser = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsGraffitiEraser == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_graffiti_restore;
      AppCompatCheckBox cbTabToolsGraffitiRestore = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsGraffitiRestore == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_graffiti_rev;
      AppCompatCheckBox cbTabToolsGraffitiRev = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsGraffitiRev == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_qrcode_scan;
      AppCompatCheckBox cbTabToolsQrcodeScan = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsQrcodeScan == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_qrcode_text;
      AppCompatCheckBox cbTabToolsQrcodeText = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsQrcodeText == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_qrcode_url;
      AppCompatCheckBox cbTabToolsQrcodeUrl = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsQrcodeUrl == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_text_style_center_align;
      AppCompatCheckBox cbTabToolsTextStyleCenterAlign = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsTextStyleCenterAlign == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_text_style_hor_align;
      AppCompatCheckBox cbTabToolsTextStyleHorAlign = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsTextStyleHorAlign == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_text_style_left_align;
      AppCompatCheckBox cbTabToolsTextStyleLeftAlign = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsTextStyleLeftAlign == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_text_style_rad_align;
      AppCompatCheckBox cbTabToolsTextStyleRadAlign = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsTextStyleRadAlign == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_text_style_right_align;
      AppCompatCheckBox cbTabToolsTextStyleRightAlign = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsTextStyleRightAlign == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_text_style_ver_align;
      AppCompatCheckBox cbTabToolsTextStyleVerAlign = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsTextStyleVerAlign == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_time_day;
      AppCompatCheckBox cbTabToolsTimeDay = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsTimeDay == null) {
        break missingId;
      }

      id = R.id.cb_tab_tools_time_hour;
      AppCompatCheckBox cbTabToolsTimeHour = ViewBindings.findChildViewById(rootView, id);
      if (cbTabToolsTimeHour == null) {
        break missingId;
      }

      // The layout's root is cl_blog, so the field is the root itself, as for rootLayout.
      ConstraintLayout clBlog = (ConstraintLayout) rootView;

      // findChildViewById searches all descendants of each child, so these containers need not be
      // direct children of the root.
      id = R.id.cl_body;
      ConstraintLayout clBody = ViewBindings.findChildViewById(rootView, id);
      if (clBody == null) {
        break missingId;
      }

      id = R.id.cl_body_copy;
      ConstraintLayout clBodyCopy = ViewBindings.findChildViewById(rootView, id);
      if (clBodyCopy == null) {
        break missingId;
      }

      id = R.id.cl_head_continue_select;
      ConstraintLayout clHeadContinueSelect = ViewBindings.findChildViewById(rootView, id);
      if (clHeadContinueSelect == null) {
        break missingId;
      }

      id = R.id.cl_head_gap_select;
      ConstraintLayout clHeadGapSelect = ViewBindings.findChildViewById(rootView, id);
      if (clHeadGapSelect == null) {
        break missingId;
      }

      id = R.id.cl_head_new_canvas;
      ConstraintLayout clHeadNewCanvas = ViewBindings.findChildViewById(rootView, id);
      if (clHeadNewCanvas == null) {
        break missingId;
      }

      id = R.id.cl_head_size;
      ConstraintLayout clHeadSize = ViewBindings.findChildViewById(rootView, id);
      if (clHeadSize == null) {
        break missingId;
      }

      id = R.id.cl_tab_print;
      ConstraintLayout clTabPrint = ViewBindings.findChildViewById(rootView, id);
      if (clTabPrint == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_align;
      ConstraintLayout clTabToolsAlign = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsAlign == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_bg;
      ConstraintLayout clTabToolsBg = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsBg == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_frame;
      ConstraintLayout clTabToolsFrame = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsFrame == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_graffiti;
      ConstraintLayout clTabToolsGraffiti = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsGraffiti == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_line;
      ConstraintLayout clTabToolsLine = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsLine == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_line_style;
      ConstraintLayout clTabToolsLineStyle = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsLineStyle == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_qrcode;
      ConstraintLayout clTabToolsQrcode = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsQrcode == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_qrcode_style;
      ConstraintLayout clTabToolsQrcodeStyle = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsQrcodeStyle == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_sticker;
      ConstraintLayout clTabToolsSticker = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsSticker == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_template;
      ConstraintLayout clTabToolsTemplate = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsTemplate == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_text;
      ConstraintLayout clTabToolsText = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsText == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_text_edit;
      ConstraintLayout clTabToolsTextEdit = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsTextEdit == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_text_edit_bulk;
      ConstraintLayout clTabToolsTextEditBulk = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsTextEditBulk == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_text_font;
      ConstraintLayout clTabToolsTextFont = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsTextFont == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_text_style;
      ConstraintLayout clTabToolsTextStyle = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsTextStyle == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_text_style_font_bold;
      ConstraintLayout clTabToolsTextStyleFontBold = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsTextStyleFontBold == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_text_style_font_italic;
      ConstraintLayout clTabToolsTextStyleFontItalic = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsTextStyleFontItalic == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_text_style_font_size;
      ConstraintLayout clTabToolsTextStyleFontSize = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsTextStyleFontSize == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_text_style_font_underline;
      ConstraintLayout clTabToolsTextStyleFontUnderline = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsTextStyleFontUnderline == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_time;
      ConstraintLayout clTabToolsTime = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsTime == null) {
        break missingId;
      }

      id = R.id.cl_tab_tools_time_style;
      ConstraintLayout clTabToolsTimeStyle = ViewBindings.findChildViewById(rootView, id);
      if (clTabToolsTimeStyle == null) {
        break missingId;
      }

      // The cast target is CustomScrollFrameLayout, so the layout must inflate that class or a
      // subclass under csl_body.
      id = R.id.csl_body;
      CustomScrollFrameLayout cslBody = ViewBindings.findChildViewById(rootView, id);
      if (cslBody == null) {
        break missingId;
      }

      id = R.id.decv_body;
      DecorationContainerView decvBody = ViewBindings.findChildViewById(rootView, id);
      if (decvBody == null) {
        break missingId;
      }

      // The id is elementView exactly as written in the layout, and the field keeps the same
      // spelling.
      id = R.id.elementView;
      DecorationContainerView elementView = ViewBindings.findChildViewById(rootView, id);
      if (elementView == null) {
        break missingId;
      }

      // elementView_copy maps to the field elementViewCopy.
      id = R.id.elementView_copy;
      DecorationContainerView elementViewCopy = ViewBindings.findChildViewById(rootView, id);
      if (elementViewCopy == null) {
        break missingId;
      }

      id = R.id.et_head_fixed_des;
      AppCompatEditText etHeadFixedDes = ViewBindings.findChildViewById(rootView, id);
      if (etHeadFixedDes == null) {
        break missingId;
      }

      id = R.id.et_tab_tools_bg_edit;
      AppCompatEditText etTabToolsBgEdit = ViewBindings.findChildViewById(rootView, id);
      if (etTabToolsBgEdit == null) {
        break missingId;
      }

      id = R.id.et_tab_tools_qrcode_edit;
      AppCompatEditText etTabToolsQrcodeEdit = ViewBindings.findChildViewById(rootView, id);
      if (etTabToolsQrcodeEdit == null) {
        break missingId;
      }

      id = R.id.et_tab_tools_text_edit;
      AppCompatEditText etTabToolsTextEdit = ViewBindings.findChildViewById(rootView, id);
      if (etTabToolsTextEdit == null) {
        break missingId;
      }

      id = R.id.et_tab_tools_text_edit_batch;
      AppCompatEditText etTabToolsTextEditBatch = ViewBindings.findChildViewById(rootView, id);
      if (etTabToolsTextEditBatch == null) {
        break missingId;
      }

      id = R.id.gd_tab_tools_graffiti;
      IMGView gdTabToolsGraffiti = ViewBindings.findChildViewById(rootView, id);
      if (gdTabToolsGraffiti == null) {
        break missingId;
      }

      // Guidelines are views too, so they are found and null-checked like the rest.
      id = R.id.gl_h_018_body;
      Guideline glH018Body = ViewBindings.findChildViewById(rootView, id);
      if (glH018Body == null) {
        break missingId;
      }

      id = R.id.gl_h_048_body;
      Guideline glH048Body = ViewBindings.findChildViewById(rootView, id);
      if (glH048Body == null) {
        break missingId;
      }

      id = R.id.gl_h_055_tab;
      Guideline glH055Tab = ViewBindings.findChildViewById(rootView, id);
      if (glH055Tab == null) {
        break missingId;
      }

      id = R.id.gl_h_075_tab;
      Guideline glH075Tab = ViewBindings.findChildViewById(rootView, id);
      if (glH075Tab == null) {
        break missingId;
      }

      // A Group is looked up by its own id like any child view.
      id = R.id.g_tab_tools_qrcode_button;
      Group gTabToolsQrcodeButton = ViewBindings.findChildViewById(rootView, id);
      if (gTabToolsQrcodeButton == null) {
        break missingId;
      }

      id = R.id.hsl_tab_tools;
      HorizontalScrollView hslTabTools = ViewBindings.findChildViewById(rootView, id);
      if (hslTabTools == null) {
        break missingId;
      }

      id = R.id.ib_head_fixed_add;
      AppCompatImageButton ibHeadFixedAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibHeadFixedAdd == null) {
        break missingId;
      }

      id = R.id.ib_head_fixed_minus;
      AppCompatImageButton ibHeadFixedMinus = ViewBindings.findChildViewById(rootView, id);
      if (ibHeadFixedMinus == null) {
        break missingId;
      }

      id = R.id.ib_tab_tools_text_style_font_add;
      AppCompatImageButton ibTabToolsTextStyleFontAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibTabToolsTextStyleFontAdd == null) {
        break missingId;
      }

      id = R.id.ib_tab_tools_text_style_font_bold;
      AppCompatImageButton ibTabToolsTextStyleFontBold = ViewBindings.findChildViewById(rootView, id);
      if (ibTabToolsTextStyleFontBold == null) {
        break missingId;
      }

      id = R.id.ib_tab_tools_text_style_font_italic;
      AppCompatImageButton ibTabToolsTextStyleFontItalic = ViewBindings.findChildViewById(rootView, id);
      if (ibTabToolsTextStyleFontItalic == null) {
        break missingId;
      }

      id = R.id.ib_tab_tools_text_style_font_minus;
      AppCompatImageButton ibTabToolsTextStyleFontMinus = ViewBindings.findChildViewById(rootView, id);
      if (ibTabToolsTextStyleFontMinus == null) {
        break missingId;
      }

      id = R.id.ib_tab_tools_text_style_font_underline;
      AppCompatImageButton ibTabToolsTextStyleFontUnderline = ViewBindings.findChildViewById(rootView, id);
      if (ibTabToolsTextStyleFontUnderline == null) {
        break missingId;
      }

      id = R.id.ib_tab_tools_text_style_line_add;
      AppCompatImageButton ibTabToolsTextStyleLineAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibTabToolsTextStyleLineAdd == null) {
        break missingId;
      }

      id = R.id.ib_tab_tools_text_style_line_minus;
      AppCompatImageButton ibTabToolsTextStyleLineMinus = ViewBindings.findChildViewById(rootView, id);
      if (ibTabToolsTextStyleLineMinus == null) {
        break missingId;
      }

      id = R.id.ic_toolbar_dev_icon;
      AppCompatImageView icToolbarDevIcon = ViewBindings.findChildViewById(rootView, id);
      if (icToolbarDevIcon == null) {
        break missingId;
      }

      id = R.id.ic_toolbar_dev_icon_state;
      AppCompatImageView icToolbarDevIconState = ViewBindings.findChildViewById(rootView, id);
      if (icToolbarDevIconState == null) {
        break missingId;
      }

      // An <include> that carries an id gives that id to the included layout's root, so this
      // lookup finds the included root itself.
      id = R.id.include_align_align;
      View includeAlignAlignView = ViewBindings.findChildViewById(rootView, id);
      if (includeAlignAlignView == null) {
        break missingId;
      }
      // The nested bind works on the included root and resolves that layout's own views. Anything
      // it throws leaves this method directly, bypassing the missingId handling.
      TabToolsAlignBinding includeAlignAlign = TabToolsAlignBinding.bind(includeAlignAlignView);

      id = R.id.include_device_log;
      View includeDeviceLogView = ViewBindings.findChildViewById(rootView, id);
      if (includeDeviceLogView == null) {
        break missingId;
      }
      // The device log include goes through the same two steps: find the included root, then build
      // its binding.
      DeviceLogBinding includeDeviceLog = DeviceLogBinding.bind(includeDeviceLogView);

      id = R.id.include_line_align;
      View includeLineAlignView = ViewBindings.findChildViewById(rootView, id);
      if (includeLineAlignView == null) {
        break missingId;
      }
      // Each align include gets its own TabToolsAlignBinding instance, bound to a different
      // included root.
      TabToolsAlignBinding includeLineAlign = TabToolsAlignBinding.bind(includeLineAlignView);

      id = R.id.include_qrcode_align;
      View includeQrcodeAlignView = ViewBindings.findChildViewById(rootView, id);
      if (includeQrcodeAlignView == null) {
        break missingId;
      }
      TabToolsAlignBinding includeQrcodeAlign = TabToolsAlignBinding.bind(includeQrcodeAlignView);

      id = R.id.include_text_align;
      View includeTextAlignView = ViewBindings.findChildViewById(rootView, id);
      if (includeTextAlignView == null) {
        break missingId;
      }
      TabToolsAlignBinding includeTextAlign = TabToolsAlignBinding.bind(includeTextAlignView);

      id = R.id.include_time_align;
      View includeTimeAlignView = ViewBindings.findChildViewById(rootView, id);
      if (includeTimeAlignView == null) {
        break missingId;
      }
      TabToolsAlignBinding includeTimeAlign = TabToolsAlignBinding.bind(includeTimeAlignView);

      id = R.id.include_tools_barcode;
      View includeToolsBarcodeView = ViewBindings.findChildViewById(rootView, id);
      if (includeToolsBarcodeView == null) {
        break missingId;
      }
      // The barcode include is bound by TabToolsBarcodeBinding.
      TabToolsBarcodeBinding includeToolsBarcode = TabToolsBarcodeBinding.bind(includeToolsBarcodeView);

      // Lookups return to plain views here, and a missing view again reports its own id.
      id = R.id.iv_head_collect;
      AppCompatImageView ivHeadCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivHeadCollect == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_barcode;
      AppCompatImageView ivTabToolsBarcode = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsBarcode == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_bg;
      AppCompatImageView ivTabToolsBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsBg == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_bg_close;
      AppCompatImageView ivTabToolsBgClose = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsBgClose == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_bg_sure;
      AppCompatImageView ivTabToolsBgSure = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsBgSure == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_frame;
      AppCompatImageView ivTabToolsFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsFrame == null) {
        break missingId;
      }

      // iv_tab_tools_time is looked up between frame and frame_close, the same slot it has in the
      // fields and the constructor.
      id = R.id.iv_tab_tools_time;
      AppCompatImageView ivTabToolsTime = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsTime == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_frame_close;
      AppCompatImageView ivTabToolsFrameClose = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsFrameClose == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_graffiti;
      AppCompatImageView ivTabToolsGraffiti = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsGraffiti == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_graffiti_close;
      AppCompatImageView ivTabToolsGraffitiClose = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsGraffitiClose == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_graffiti_sure;
      AppCompatImageView ivTabToolsGraffitiSure = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsGraffitiSure == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_line;
      AppCompatImageView ivTabToolsLine = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsLine == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_line_close;
      AppCompatImageView ivTabToolsLineClose = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsLineClose == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_line_dashed;
      // The target type is AppCompatCheckBox although the id starts with iv. A view of another
      // class here fails with ClassCastException rather than the missing-view message.
      AppCompatCheckBox ivTabToolsLineDashed = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsLineDashed == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_line_full;
      AppCompatCheckBox ivTabToolsLineFull = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsLineFull == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_pic;
      AppCompatImageView ivTabToolsPic = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsPic == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_qrcode;
      AppCompatImageView ivTabToolsQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsQrcode == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_qrcode_close;
      AppCompatImageView ivTabToolsQrcodeClose = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsQrcodeClose == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_qrcode_sure;
      AppCompatImageView ivTabToolsQrcodeSure = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsQrcodeSure == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_sticker;
      AppCompatImageView ivTabToolsSticker = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsSticker == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_sticker_close;
      AppCompatImageView ivTabToolsStickerClose = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsStickerClose == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_template;
      AppCompatImageView ivTabToolsTemplate = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsTemplate == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_text;
      AppCompatImageView ivTabToolsText = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsText == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_text_close;
      AppCompatImageView ivTabToolsTextClose = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsTextClose == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_text_sure;
      AppCompatImageView ivTabToolsTextSure = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsTextSure == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_time_close;
      AppCompatImageView ivTabToolsTimeClose = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsTimeClose == null) {
        break missingId;
      }

      id = R.id.iv_tab_tools_time_sure;
      AppCompatImageView ivTabToolsTimeSure = ViewBindings.findChildViewById(rootView, id);
      if (ivTabToolsTimeSure == null) {
        break missingId;
      }

      id = R.id.iv_time_close;
      AppCompatImageView ivTimeClose = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeClose == null) {
        break missingId;
      }

      // Radio buttons are found individually, including those inside a RadioGroup that is looked
      // up later.
      id = R.id.rb_head_continue_adaptive;
      RadioButton rbHeadContinueAdaptive = ViewBindings.findChildViewById(rootView, id);
      if (rbHeadContinueAdaptive == null) {
        break missingId;
      }

      id = R.id.rb_head_continue_fixed;
      RadioButton rbHeadContinueFixed = ViewBindings.findChildViewById(rootView, id);
      if (rbHeadContinueFixed == null) {
        break missingId;
      }

      id = R.id.rb_tab_tools_qrcode_style;
      RadioButton rbTabToolsQrcodeStyle = ViewBindings.findChildViewById(rootView, id);
      if (rbTabToolsQrcodeStyle == null) {
        break missingId;
      }

      id = R.id.rb_tab_tools_text_edit;
      RadioButton rbTabToolsTextEdit = ViewBindings.findChildViewById(rootView, id);
      if (rbTabToolsTextEdit == null) {
        break missingId;
      }

      id = R.id.rb_tab_tools_text_edit_batch;
      RadioButton rbTabToolsTextEditBatch = ViewBindings.findChildViewById(rootView, id);
      if (rbTabToolsTextEditBatch == null) {
        break missingId;
      }

      id = R.id.rb_tab_tools_time_hm;
      RadioButton rbTabToolsTimeHm = ViewBindings.findChildViewById(rootView, id);
      if (rbTabToolsTimeHm == null) {
        break missingId;
      }

      id = R.id.rb_tab_tools_time_hms;
      RadioButton rbTabToolsTimeHms = ViewBindings.findChildViewById(rootView, id);
      if (rbTabToolsTimeHms == null) {
        break missingId;
      }

      id = R.id.rb_tab_tools_time_md;
      RadioButton rbTabToolsTimeMd = ViewBindings.findChildViewById(rootView, id);
      if (rbTabToolsTimeMd == null) {
        break missingId;
      }

      id = R.id.rb_tab_tools_time_ms;
      RadioButton rbTabToolsTimeMs = ViewBindings.findChildViewById(rootView, id);
      if (rbTabToolsTimeMs == null) {
        break missingId;
      }

      id = R.id.rb_tab_tools_time_ym;
      RadioButton rbTabToolsTimeYm = ViewBindings.findChildViewById(rootView, id);
      if (rbTabToolsTimeYm == null) {
        break missingId;
      }

      id = R.id.rb_tab_tools_time_ymd;
      RadioButton rbTabToolsTimeYmd = ViewBindings.findChildViewById(rootView, id);
      if (rbTabToolsTimeYmd == null) {
        break missingId;
      }

      // Groups come after their buttons, and finding a group does not check which buttons it
      // contains.
      id = R.id.rg_head_continue;
      RadioGroup rgHeadContinue = ViewBindings.findChildViewById(rootView, id);
      if (rgHeadContinue == null) {
        break missingId;
      }

      id = R.id.rg_tools_line;
      RadioGroup rgToolsLine = ViewBindings.findChildViewById(rootView, id);
      if (rgToolsLine == null) {
        break missingId;
      }

      id = R.id.rg_tools_qrcode;
      RadioGroup rgToolsQrcode = ViewBindings.findChildViewById(rootView, id);
      if (rgToolsQrcode == null) {
        break missingId;
      }

      id = R.id.rg_tools_text;
      RadioGroup rgToolsText = ViewBindings.findChildViewById(rootView, id);
      if (rgToolsText == null) {
        break missingId;
      }

      id = R.id.rg_tools_time;
      RadioGroup rgToolsTime = ViewBindings.findChildViewById(rootView, id);
      if (rgToolsTime == null) {
        break missingId;
      }

      id = R.id.rg_tools_time_day;
      RadioGroup rgToolsTimeDay = ViewBindings.findChildViewById(rootView, id);
      if (rgToolsTimeDay == null) {
        break missingId;
      }

      id = R.id.rg_tools_time_hour;
      RadioGroup rgToolsTimeHour = ViewBindings.findChildViewById(rootView, id);
      if (rgToolsTimeHour == null) {
        break missingId;
      }

      // Recycler views are only found here; no adapter is attached.
      id = R.id.rlv_head_gap;
      RecyclerView rlvHeadGap = ViewBindings.findChildViewById(rootView, id);
      if (rlvHeadGap == null) {
        break missingId;
      }

      id = R.id.rlv_tab_tools_bg;
      RecyclerView rlvTabToolsBg = ViewBindings.findChildViewById(rootView, id);
      if (rlvTabToolsBg == null) {
        break missingId;
      }

      id = R.id.rlv_tab_tools_text_font;
      RecyclerView rlvTabToolsTextFont = ViewBindings.findChildViewById(rootView, id);
      if (rlvTabToolsTextFont == null) {
        break missingId;
      }

      // NiftySlider is cast like any other view, so the layout must inflate that class for the
      // cast to hold.
      id = R.id.sb_tab_tools_graffiti_size;
      NiftySlider sbTabToolsGraffitiSize = ViewBindings.findChildViewById(rootView, id);
      if (sbTabToolsGraffitiSize == null) {
        break missingId;
      }

      id = R.id.sb_tab_tools_line_size;
      NiftySlider sbTabToolsLineSize = ViewBindings.findChildViewById(rootView, id);
      if (sbTabToolsLineSize == null) {
        break missingId;
      }

      id = R.id.sb_tab_tools_text_style_size;
      NiftySlider sbTabToolsTextStyleSize = ViewBindings.findChildViewById(rootView, id);
      if (sbTabToolsTextStyleSize == null) {
        break missingId;
      }

      id = R.id.switch_tab_tools_time_day;
      SwitchCompat switchTabToolsTimeDay = ViewBindings.findChildViewById(rootView, id);
      if (switchTabToolsTimeDay == null) {
        break missingId;
      }

      id = R.id.switch_tab_tools_time_hour;
      SwitchCompat switchTabToolsTimeHour = ViewBindings.findChildViewById(rootView, id);
      if (switchTabToolsTimeHour == null) {
        break missingId;
      }

      // Tab layouts are found independently of the ViewPager2 fields, and nothing here links the
      // two.
      id = R.id.tl_tab_tools_frame;
      TabLayout tlTabToolsFrame = ViewBindings.findChildViewById(rootView, id);
      if (tlTabToolsFrame == null) {
        break missingId;
      }

      id = R.id.tl_tab_tools_sticker;
      TabLayout tlTabToolsSticker = ViewBindings.findChildViewById(rootView, id);
      if (tlTabToolsSticker == null) {
        break missingId;
      }

      id = R.id.tl_tab_tools_template;
      TabLayout tlTabToolsTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tlTabToolsTemplate == null) {
        break missingId;
      }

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

      id = R.id.tv_head_canvas;
      AppCompatTextView tvHeadCanvas = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadCanvas == null) {
        break missingId;
      }

      id = R.id.tv_head_fixed_size;
      AppCompatTextView tvHeadFixedSize = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadFixedSize == null) {
        break missingId;
      }

      id = R.id.tv_head_size;
      AppCompatTextView tvHeadSize = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadSize == null) {
        break missingId;
      }

      id = R.id.tv_head_size_des;
      AppCompatTextView tvHeadSizeDes = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadSizeDes == null) {
        break missingId;
      }

      id = R.id.tv_tab_his;
      AppCompatTextView tvTabHis = ViewBindings.findChildViewById(rootView, id);
      if (tvTabHis == null) {
        break missingId;
      }

      id = R.id.tv_tab_save;
      AppCompatTextView tvTabSave = ViewBindings.findChildViewById(rootView, id);
      if (tvTabSave == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_align_title;
      AppCompatTextView tvTabToolsAlignTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsAlignTitle == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_bg;
      AppCompatTextView tvTabToolsBg = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsBg == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_graffiti_size;
      AppCompatTextView tvTabToolsGraffitiSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsGraffitiSize == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_line_size;
      AppCompatTextView tvTabToolsLineSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsLineSize == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_template;
      AppCompatTextView tvTabToolsTemplate = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsTemplate == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_text_style_font_size;
      AppCompatTextView tvTabToolsTextStyleFontSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsTextStyleFontSize == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_text_style_line_size;
      AppCompatTextView tvTabToolsTextStyleLineSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsTextStyleLineSize == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_text_style_size;
      AppCompatTextView tvTabToolsTextStyleSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsTextStyleSize == null) {
        break missingId;
      }

      id = R.id.tv_tab_tools_time_title_time;
      AppCompatTextView tvTabToolsTimeTitleTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTabToolsTimeTitleTime == null) {
        break missingId;
      }

      id = R.id.tv_time_title;
      AppCompatTextView tvTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeTitle == null) {
        break missingId;
      }

      // ViewPager2 fields are found without adapters.
      id = R.id.vp_tab_tools_frame;
      ViewPager2 vpTabToolsFrame = ViewBindings.findChildViewById(rootView, id);
      if (vpTabToolsFrame == null) {
        break missingId;
      }

      id = R.id.vp_tab_tools_sticker;
      ViewPager2 vpTabToolsSticker = ViewBindings.findChildViewById(rootView, id);
      if (vpTabToolsSticker == null) {
        break missingId;
      }

      id = R.id.vp_tab_tools_template;
      ViewPager2 vpTabToolsTemplate = ViewBindings.findChildViewById(rootView, id);
      if (vpTabToolsTemplate == null) {
        break missingId;
      }

      // Plain View targets accept any view class, so only a missing id can fail these lookups.
      id = R.id.v_tab_tools_graffiti;
      View vTabToolsGraffiti = ViewBindings.findChildViewById(rootView, id);
      if (vTabToolsGraffiti == null) {
        break missingId;
      }

      id = R.id.v_tab_tools_line;
      View vTabToolsLine = ViewBindings.findChildViewById(rootView, id);
      if (vTabToolsLine == null) {
        break missingId;
      }

      id = R.id.v_tab_tools_qrcode_edit;
      View vTabToolsQrcodeEdit = ViewBindings.findChildViewById(rootView, id);
      if (vTabToolsQrcodeEdit == null) {
        break missingId;
      }

      id = R.id.v_tab_tools_qrcode_empty;
      View vTabToolsQrcodeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vTabToolsQrcodeEmpty == null) {
        break missingId;
      }

      id = R.id.v_tab_tools_text_edit;
      View vTabToolsTextEdit = ViewBindings.findChildViewById(rootView, id);
      if (vTabToolsTextEdit == null) {
        break missingId;
      }

      id = R.id.v_tab_tools_text_edit_bulk;
      View vTabToolsTextEditBulk = ViewBindings.findChildViewById(rootView, id);
      if (vTabToolsTextEditBulk == null) {
        break missingId;
      }

      id = R.id.v_tab_tools_text_empty;
      View vTabToolsTextEmpty = ViewBindings.findChildViewById(rootView, id);
      if (vTabToolsTextEmpty == null) {
        break missingId;
      }

      // This is the last lookup; passing it means every constructor argument is available.
      id = R.id.v_tab_tools_time;
      View vTabToolsTime = ViewBindings.findChildViewById(rootView, id);
      if (vTabToolsTime == null) {
        break missingId;
      }

      // Arguments follow the constructor order exactly. The first is the root cast once more, the
      // same object as rootLayout and clBlog.
      return new ActivityLabelEditBinding((ConstraintLayout) rootView,
          rootLayout,
          btHeadContinueCancel,
          btHeadContinueSure,
          btTabPrint,
          btTabToolsBgUpload,
          cbElementMirror,
          cbElementPreview,
          cbElementReset,
          cbElementRotate,
          cbHeadSize,
          cbTabToolsGraffitiBrush,
          cbTabToolsGraffitiEraser,
          cbTabToolsGraffitiRestore,
          cbTabToolsGraffitiRev,
          cbTabToolsQrcodeScan,
          cbTabToolsQrcodeText,
          cbTabToolsQrcodeUrl,
          cbTabToolsTextStyleCenterAlign,
          cbTabToolsTextStyleHorAlign,
          cbTabToolsTextStyleLeftAlign,
          cbTabToolsTextStyleRadAlign,
          cbTabToolsTextStyleRightAlign,
          cbTabToolsTextStyleVerAlign,
          cbTabToolsTimeDay,
          cbTabToolsTimeHour,
          clBlog,
          clBody,
          clBodyCopy,
          clHeadContinueSelect,
          clHeadGapSelect,
          clHeadNewCanvas,
          clHeadSize,
          clTabPrint,
          clTabToolsAlign,
          clTabToolsBg,
          clTabToolsFrame,
          clTabToolsGraffiti,
          clTabToolsLine,
          clTabToolsLineStyle,
          clTabToolsQrcode,
          clTabToolsQrcodeStyle,
          clTabToolsSticker,
          clTabToolsTemplate,
          clTabToolsText,
          clTabToolsTextEdit,
          clTabToolsTextEditBulk,
          clTabToolsTextFont,
          clTabToolsTextStyle,
          clTabToolsTextStyleFontBold,
          clTabToolsTextStyleFontItalic,
          clTabToolsTextStyleFontSize,
          clTabToolsTextStyleFontUnderline,
          clTabToolsTime,
          clTabToolsTimeStyle,
          cslBody,
          decvBody,
          elementView,
          elementViewCopy,
          etHeadFixedDes,
          etTabToolsBgEdit,
          etTabToolsQrcodeEdit,
          etTabToolsTextEdit,
          etTabToolsTextEditBatch,
          gdTabToolsGraffiti,
          glH018Body,
          glH048Body,
          glH055Tab,
          glH075Tab,
          gTabToolsQrcodeButton,
          hslTabTools,
          ibHeadFixedAdd,
          ibHeadFixedMinus,
          ibTabToolsTextStyleFontAdd,
          ibTabToolsTextStyleFontBold,
          ibTabToolsTextStyleFontItalic,
          ibTabToolsTextStyleFontMinus,
          ibTabToolsTextStyleFontUnderline,
          ibTabToolsTextStyleLineAdd,
          ibTabToolsTextStyleLineMinus,
          icToolbarDevIcon,
          icToolbarDevIconState,
          includeAlignAlign,
          includeDeviceLog,
          includeLineAlign,
          includeQrcodeAlign,
          includeTextAlign,
          includeTimeAlign,
          includeToolsBarcode,
          ivHeadCollect,
          ivTabToolsBarcode,
          ivTabToolsBg,
          ivTabToolsBgClose,
          ivTabToolsBgSure,
          ivTabToolsFrame,
          ivTabToolsTime,
          ivTabToolsFrameClose,
          ivTabToolsGraffiti,
          ivTabToolsGraffitiClose,
          ivTabToolsGraffitiSure,
          ivTabToolsLine,
          ivTabToolsLineClose,
          ivTabToolsLineDashed,
          ivTabToolsLineFull,
          ivTabToolsPic,
          ivTabToolsQrcode,
          ivTabToolsQrcodeClose,
          ivTabToolsQrcodeSure,
          ivTabToolsSticker,
          ivTabToolsStickerClose,
          ivTabToolsTemplate,
          ivTabToolsText,
          ivTabToolsTextClose,
          ivTabToolsTextSure,
          ivTabToolsTimeClose,
          ivTabToolsTimeSure,
          ivTimeClose,
          rbHeadContinueAdaptive,
          rbHeadContinueFixed,
          rbTabToolsQrcodeStyle,
          rbTabToolsTextEdit,
          rbTabToolsTextEditBatch,
          rbTabToolsTimeHm,
          rbTabToolsTimeHms,
          rbTabToolsTimeMd,
          rbTabToolsTimeMs,
          rbTabToolsTimeYm,
          rbTabToolsTimeYmd,
          rgHeadContinue,
          rgToolsLine,
          rgToolsQrcode,
          rgToolsText,
          rgToolsTime,
          rgToolsTimeDay,
          rgToolsTimeHour,
          rlvHeadGap,
          rlvTabToolsBg,
          rlvTabToolsTextFont,
          sbTabToolsGraffitiSize,
          sbTabToolsLineSize,
          sbTabToolsTextStyleSize,
          switchTabToolsTimeDay,
          switchTabToolsTimeHour,
          tlTabToolsFrame,
          tlTabToolsSticker,
          tlTabToolsTemplate,
          toolbar,
          toolbarTitle,
          tvHeadCanvas,
          tvHeadFixedSize,
          tvHeadSize,
          tvHeadSizeDes,
          tvTabHis,
          tvTabSave,
          tvTabToolsAlignTitle,
          tvTabToolsBg,
          tvTabToolsGraffitiSize,
          tvTabToolsLineSize,
          tvTabToolsTemplate,
          tvTabToolsTextStyleFontSize,
          tvTabToolsTextStyleLineSize,
          tvTabToolsTextStyleSize,
          tvTabToolsTimeTitleTime,
          tvTimeTitle,
          vpTabToolsFrame,
          vpTabToolsSticker,
          vpTabToolsTemplate,
          vTabToolsGraffiti,
          vTabToolsLine,
          vTabToolsQrcodeEdit,
          vTabToolsQrcodeEmpty,
          vTabToolsTextEdit,
          vTabToolsTextEditBulk,
          vTabToolsTextEmpty,
          vTabToolsTime);
    }
    // Reached only through a break, and every break follows an assignment to id, which is what
    // lets the compiler accept this read. getResourceName turns the id into <package>:id/<name>,
    // e.g. <package>:id/cl_body for a missing cl_body.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for whichever required view was missing first; callers of inflate and bind receive it
    // unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
