/*
 * Gives typed access to the item_pic_select_filter layout: an AppCompatImageView and an
 * AppCompatCheckBox under a ConstraintLayout root. bind resolves the two children by id and builds
 * the binding, or throws a NullPointerException naming the first one missing.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvotra.app.label.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemPicSelectFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivPicFilterIcon;

  /**
   * Typed as AppCompatCheckBox, so callers get the checked-state methods directly without a cast.
   */
  @NonNull
  public final AppCompatCheckBox ivPicFilterIconSelect;

  private ItemPicSelectFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivPicFilterIcon,
      @NonNull AppCompatCheckBox ivPicFilterIconSelect) {
    this.rootView = rootView;
    this.ivPicFilterIcon = ivPicFilterIcon;
    this.ivPicFilterIconSelect = ivPicFilterIconSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPicSelectFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers with no container; the root comes back detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPicSelectFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params, and attaching happens below when requested. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_pic_select_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPicSelectFilterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.iv_pic_filter_icon;
      // The icon is checked first, so if both ids are absent the message names iv_pic_filter_icon.
      AppCompatImageView ivPicFilterIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPicFilterIcon == null) {
        break missingId;
      }

      id = R.id.iv_pic_filter_icon_select;
      AppCompatCheckBox ivPicFilterIconSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivPicFilterIconSelect == null) {
        break missingId;
      }

      return new ItemPicSelectFilterBinding((ConstraintLayout) rootView, ivPicFilterIcon,
          ivPicFilterIconSelect);
    }
    // id names whichever lookup failed. For example, the message can read Missing required view
    // with ID: followed by a package-qualified name ending in id/iv_pic_filter_icon_select.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
