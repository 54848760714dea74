/*
 * Gives typed access to the views of the fragment_device_info layout, so callers do not repeat id
 * lookups. inflate builds the view tree from that layout and hands its root to bind. bind finds
 * each required child by id and stops at the first one that is absent; only when every lookup
 * succeeds does it call the private constructor, which stores the views in final fields. A caller
 * either inflates through this class or passes an already inflated root to bind, and in both cases
 * the root must be a ConstraintLayout. The fields never change after construction, so one instance
 * stays tied to one view tree.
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

public final class DeviceInfoBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is the same object that bind casts and stores
   * in clRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnDeleteDevice;

  @NonNull
  public final ConstraintLayout clDevice;

  /**
   * Not looked up by id: bind casts the root view itself to ConstraintLayout, so this field and
   * getRoot() refer to one object.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final AppCompatImageView ivDevDensityDes;

  @NonNull
  public final AppCompatImageView ivDevFirmwareDes;

  @NonNull
  public final AppCompatImageView ivDevIcon;

  @NonNull
  public final AppCompatImageView ivDevShutdownTimeDes;

  /**
   * Found by id like the others, but a view with this id that is not a NestedScrollView makes the
   * assignment in bind throw ClassCastException instead of reporting a missing view.
   */
  @NonNull
  public final NestedScrollView nslDevice;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarSelect;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final AppCompatTextView tvDevBattery;

  @NonNull
  public final AppCompatTextView tvDevBatteryDes;

  @NonNull
  public final AppCompatTextView tvDevDensity;

  @NonNull
  public final AppCompatTextView tvDevDensityDes;

  @NonNull
  public final AppCompatTextView tvDevDensityDesRecommend;

  @NonNull
  public final AppCompatTextView tvDevFirmware;

  @NonNull
  public final AppCompatTextView tvDevFirmwareDes;

  @NonNull
  public final AppCompatTextView tvDevFirmwareDesUpdate;

  @NonNull
  public final AppCompatTextView tvDevMode;

  @NonNull
  public final AppCompatTextView tvDevModeDes;

  @NonNull
  public final AppCompatTextView tvDevName;

  @NonNull
  public final AppCompatTextView tvDevNameDes;

  @NonNull
  public final AppCompatTextView tvDevShutdownTime;

  @NonNull
  public final AppCompatTextView tvDevShutdownTimeDes;

  @NonNull
  public final AppCompatTextView tvDevSn;

  @NonNull
  public final AppCompatTextView tvDevSnDes;

  /**
   * Declared as plain View, so bind accepts any view class under v_bg without a cast failure; the
   * same holds for vInfo.
   */
  @NonNull
  public final View vBg;

  @NonNull
  public final View vInfo;

  private DeviceInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnDeleteDevice, @NonNull ConstraintLayout clDevice,
      @NonNull ConstraintLayout clRoot, @NonNull AppCompatImageView ivDevDensityDes,
      @NonNull AppCompatImageView ivDevFirmwareDes, @NonNull AppCompatImageView ivDevIcon,
      @NonNull AppCompatImageView ivDevShutdownTimeDes, @NonNull NestedScrollView nslDevice,
      @NonNull Toolbar toolbar, @NonNull AppCompatTextView toolbarSelect,
      @NonNull AppCompatTextView toolbarTitle, @NonNull AppCompatTextView tvDevBattery,
      @NonNull AppCompatTextView tvDevBatteryDes, @NonNull AppCompatTextView tvDevDensity,
      @NonNull AppCompatTextView tvDevDensityDes,
      @NonNull AppCompatTextView tvDevDensityDesRecommend,
      @NonNull AppCompatTextView tvDevFirmware, @NonNull AppCompatTextView tvDevFirmwareDes,
      @NonNull AppCompatTextView tvDevFirmwareDesUpdate, @NonNull AppCompatTextView tvDevMode,
      @NonNull AppCompatTextView tvDevModeDes, @NonNull AppCompatTextView tvDevName,
      @NonNull AppCompatTextView tvDevNameDes, @NonNull AppCompatTextView tvDevShutdownTime,
      @NonNull AppCompatTextView tvDevShutdownTimeDes, @NonNull AppCompatTextView tvDevSn,
      @NonNull AppCompatTextView tvDevSnDes, @NonNull View vBg, @NonNull View vInfo) {
    this.rootView = rootView;
    this.btnDeleteDevice = btnDeleteDevice;
    this.clDevice = clDevice;
    this.clRoot = clRoot;
    this.ivDevDensityDes = ivDevDensityDes;
    this.ivDevFirmwareDes = ivDevFirmwareDes;
    this.ivDevIcon = ivDevIcon;
    this.ivDevShutdownTimeDes = ivDevShutdownTimeDes;
    this.nslDevice = nslDevice;
    this.toolbar = toolbar;
    this.toolbarSelect = toolbarSelect;
    this.toolbarTitle = toolbarTitle;
    this.tvDevBattery = tvDevBattery;
    this.tvDevBatteryDes = tvDevBatteryDes;
    this.tvDevDensity = tvDevDensity;
    this.tvDevDensityDes = tvDevDensityDes;
    this.tvDevDensityDesRecommend = tvDevDensityDesRecommend;
    this.tvDevFirmware = tvDevFirmware;
    this.tvDevFirmwareDes = tvDevFirmwareDes;
    this.tvDevFirmwareDesUpdate = tvDevFirmwareDesUpdate;
    this.tvDevMode = tvDevMode;
    this.tvDevModeDes = tvDevModeDes;
    this.tvDevName = tvDevName;
    this.tvDevNameDes = tvDevNameDes;
    this.tvDevShutdownTime = tvDevShutdownTime;
    this.tvDevShutdownTimeDes = tvDevShutdownTimeDes;
    this.tvDevSn = tvDevSn;
    this.tvDevSnDes = tvDevSnDes;
    this.vBg = vBg;
    this.vInfo = vInfo;
  }

  /**
   * Satisfies ViewBinding by returning the stored root, the view a screen would display.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent; the root then gets no layout params from a parent until
   * something adds it.
   */
  @NonNull
  public static DeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because it is dereferenced
   * to add the root.
   */
  @NonNull
  public static DeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout params for the root
    // from the parent's type without attaching it, and the return value is the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_device_info, parent, false);
    // Attaching by hand here gives the same end state as inflating with attachToRoot true, while
    // root still refers to the layout root that bind needs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id, then searches under rootView; a null result breaks out of the labeled
   * block, skipping every later lookup and the constructor. Only the first absent view in this
   * order is reported: if bt_device_del through tv_dev_battery_des are present and tv_dev_battery
   * is absent, id stays R.id.tv_dev_battery and the message names that id.
   */
  @NonNull
  public static DeviceInfoBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    // The block ends in a return, so the code after it runs only after a break, that is, only for
    // a missing view.
    missingId: {
      // Lookups run in this fixed order; reordering them changes which id is reported when several
      // views are absent.
      id = R.id.bt_device_del;
      AppCompatButton btnDeleteDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteDevice == null) {
        break missingId;
      }

      id = R.id.cl_device;
      ConstraintLayout clDevice = ViewBindings.findChildViewById(rootView, id);
      if (clDevice == null) {
        break missingId;
      }

      // The cast comes after the first two lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException only when bt_device_del and cl_device are both found; otherwise
      // the missing-view exception is thrown first.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.iv_dev_density_des;
      AppCompatImageView ivDevDensityDes = ViewBindings.findChildViewById(rootView, id);
      if (ivDevDensityDes == null) {
        break missingId;
      }

      id = R.id.iv_dev_firmware_des;
      AppCompatImageView ivDevFirmwareDes = ViewBindings.findChildViewById(rootView, id);
      if (ivDevFirmwareDes == null) {
        break missingId;
      }

      id = R.id.iv_dev_icon;
      AppCompatImageView ivDevIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDevIcon == null) {
        break missingId;
      }

      id = R.id.iv_dev_shutdown_time_des;
      AppCompatImageView ivDevShutdownTimeDes = ViewBindings.findChildViewById(rootView, id);
      if (ivDevShutdownTimeDes == null) {
        break missingId;
      }

      id = R.id.nsl_device;
      NestedScrollView nslDevice = ViewBindings.findChildViewById(rootView, id);
      if (nslDevice == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_select;
      AppCompatTextView toolbarSelect = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSelect == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_dev_battery;
      AppCompatTextView tvDevBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvDevBattery == null) {
        break missingId;
      }

      id = R.id.tv_dev_battery_des;
      AppCompatTextView tvDevBatteryDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDevBatteryDes == null) {
        break missingId;
      }

      id = R.id.tv_dev_density;
      AppCompatTextView tvDevDensity = ViewBindings.findChildViewById(rootView, id);
      if (tvDevDensity == null) {
        break missingId;
      }

      id = R.id.tv_dev_density_des;
      AppCompatTextView tvDevDensityDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDevDensityDes == null) {
        break missingId;
      }

      id = R.id.tv_dev_density_des_recommend;
      AppCompatTextView tvDevDensityDesRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvDevDensityDesRecommend == null) {
        break missingId;
      }

      id = R.id.tv_dev_firmware;
      AppCompatTextView tvDevFirmware = ViewBindings.findChildViewById(rootView, id);
      if (tvDevFirmware == null) {
        break missingId;
      }

      id = R.id.tv_dev_firmware_des;
      AppCompatTextView tvDevFirmwareDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDevFirmwareDes == null) {
        break missingId;
      }

      id = R.id.tv_dev_firmware_des_update;
      AppCompatTextView tvDevFirmwareDesUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvDevFirmwareDesUpdate == null) {
        break missingId;
      }

      id = R.id.tv_dev_mode;
      AppCompatTextView tvDevMode = ViewBindings.findChildViewById(rootView, id);
      if (tvDevMode == null) {
        break missingId;
      }

      id = R.id.tv_dev_mode_des;
      AppCompatTextView tvDevModeDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDevModeDes == null) {
        break missingId;
      }

      id = R.id.tv_dev_name;
      AppCompatTextView tvDevName = ViewBindings.findChildViewById(rootView, id);
      if (tvDevName == null) {
        break missingId;
      }

      id = R.id.tv_dev_name_des;
      AppCompatTextView tvDevNameDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDevNameDes == null) {
        break missingId;
      }

      id = R.id.tv_dev_shutdown_time;
      AppCompatTextView tvDevShutdownTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDevShutdownTime == null) {
        break missingId;
      }

      id = R.id.tv_dev_shutdown_time_des;
      AppCompatTextView tvDevShutdownTimeDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDevShutdownTimeDes == null) {
        break missingId;
      }

      id = R.id.tv_dev_sn;
      AppCompatTextView tvDevSn = ViewBindings.findChildViewById(rootView, id);
      if (tvDevSn == null) {
        break missingId;
      }

      id = R.id.tv_dev_sn_des;
      AppCompatTextView tvDevSnDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDevSnDes == null) {
        break missingId;
      }

      id = R.id.v_bg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      id = R.id.v_info;
      View vInfo = ViewBindings.findChildViewById(rootView, id);
      if (vInfo == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; it is the same reference already held in
      // clRoot.
      return new DeviceInfoBinding((ConstraintLayout) rootView, btnDeleteDevice, clDevice, clRoot,
          ivDevDensityDes, ivDevFirmwareDes, ivDevIcon, ivDevShutdownTimeDes, nslDevice, toolbar,
          toolbarSelect, toolbarTitle, tvDevBattery, tvDevBatteryDes, tvDevDensity, tvDevDensityDes,
          tvDevDensityDesRecommend, tvDevFirmware, tvDevFirmwareDes, tvDevFirmwareDesUpdate,
          tvDevMode, tvDevModeDes, tvDevName, tvDevNameDes, tvDevShutdownTime, tvDevShutdownTimeDes,
          tvDevSn, tvDevSnDes, vBg, vInfo);
    }
    // id still holds the value from the failed lookup; getResourceName turns it into a
    // package:type/entry name, for example one ending in id/v_info when v_info is the only absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a layout that lacks a required view; the message carries the resource name built
    // above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
