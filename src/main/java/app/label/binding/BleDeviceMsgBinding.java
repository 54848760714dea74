/*
 * Wraps the item_ble_device_msg layout: inflate builds the view tree and hands its root to bind,
 * which finds the single text view by id and returns an object holding it together with the root.
 * If that view is absent, bind throws an exception that names the id.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class BleDeviceMsgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView devMsg;

  private BleDeviceMsgBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView devMsg) {
    this.rootView = rootView;
    this.devMsg = devMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BleDeviceMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BleDeviceMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than parent, which is
    // what bind must receive; attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.item_ble_device_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BleDeviceMsgBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_dev_msg;
      AppCompatTextView devMsg = ViewBindings.findChildViewById(rootView, id);
      if (devMsg == null) {
        break missingId;
      }

      return new BleDeviceMsgBinding((ConstraintLayout) rootView, devMsg);
    }
    // getResourceName gives the full resource name of the id, so the message points at the exact
    // view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
