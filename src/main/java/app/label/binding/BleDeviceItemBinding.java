/*
 * Wraps the item_ble_device_list layout so callers reach its image and text views through typed
 * fields. Either inflate overload builds the view tree and hands it to bind. bind looks up both
 * children under the root and builds an instance with final fields only when both exist. The first
 * absent id ends in a NullPointerException naming it, so no field is ever null.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

/**
 * 描述： 蓝牙设备列表 item
 */
public final class BleDeviceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBleDevIcon;

  @NonNull
  public final AppCompatTextView ivBleDevName;

  private BleDeviceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBleDevIcon, @NonNull AppCompatTextView ivBleDevName) {
    this.rootView = rootView;
    this.ivBleDevIcon = ivBleDevIcon;
    this.ivBleDevName = ivBleDevName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BleDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ble_device_list, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BleDeviceItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.iv_ble_dev_icon;
      AppCompatImageView ivBleDevIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBleDevIcon == null) {
        break missingId;
      }

      id = R.id.iv_ble_dev_name;
      AppCompatTextView ivBleDevName = ViewBindings.findChildViewById(rootView, id);
      if (ivBleDevName == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException at this point.
      return new BleDeviceItemBinding((ConstraintLayout) rootView, ivBleDevIcon, ivBleDevName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
