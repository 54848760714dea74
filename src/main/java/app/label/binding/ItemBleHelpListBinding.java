/*
 * Exposes the image view and the two text views of the item_ble_help_list row layout. Either
 * inflate overload builds the row detached and, if asked, adds it to the parent before passing the
 * root to bind. bind checks each id in turn and returns the binding only when all three were
 * found. Otherwise it throws with the resource name of the first one that was not.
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

public final class ItemBleHelpListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView devIcon;

  /**
   * helpDesc and helpTitle share a type, so mixing up their ids would still compile but bind each
   * text to the other's view.
   */
  @NonNull
  public final AppCompatTextView helpDesc;

  @NonNull
  public final AppCompatTextView helpTitle;

  private ItemBleHelpListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView devIcon, @NonNull AppCompatTextView helpDesc,
      @NonNull AppCompatTextView helpTitle) {
    this.rootView = rootView;
    this.devIcon = devIcon;
    this.helpDesc = helpDesc;
    this.helpTitle = helpTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBleHelpListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBleHelpListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ble_help_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBleHelpListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_ble_dev_icon;
      // The lookup is generic, so the found view is cast to AppCompatImageView on assignment; a
      // view of another type under this id throws ClassCastException here.
      AppCompatImageView devIcon = ViewBindings.findChildViewById(rootView, id);
      if (devIcon == null) {
        break missingId;
      }

      id = R.id.iv_ble_help_des;
      AppCompatTextView helpDesc = ViewBindings.findChildViewById(rootView, id);
      if (helpDesc == null) {
        break missingId;
      }

      id = R.id.iv_ble_help_title;
      AppCompatTextView helpTitle = ViewBindings.findChildViewById(rootView, id);
      if (helpTitle == null) {
        break missingId;
      }

      return new ItemBleHelpListBinding((ConstraintLayout) rootView, devIcon, helpDesc, helpTitle);
    }
    // Reports the id last assigned, for example iv_ble_help_des when the icon exists but the
    // description does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
