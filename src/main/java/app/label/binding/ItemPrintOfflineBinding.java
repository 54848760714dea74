/*
 * Gives typed access to the item_print_offline layout: one AppCompatImageView and three children
 * held as plain Views, under a ConstraintLayout root. inflate creates the tree, and bind resolves
 * the four ids in order. It builds the binding only when all four exist; otherwise it throws a
 * NullPointerException with the first missing id's resource name.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvotra.app.label.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemPrintOfflineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivPrintHisIcon;

  /**
   * Held as a plain View, like vPrintHisBg and vPrintHisIcon, so any widget type passes bind and
   * callers must cast for type-specific calls.
   */
  @NonNull
  public final View tvPrintHisTitle;

  @NonNull
  public final View vPrintHisBg;

  @NonNull
  public final View vPrintHisIcon;

  private ItemPrintOfflineBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivPrintHisIcon, @NonNull View tvPrintHisTitle,
      @NonNull View vPrintHisBg, @NonNull View vPrintHisIcon) {
    this.rootView = rootView;
    this.ivPrintHisIcon = ivPrintHisIcon;
    this.tvPrintHisTitle = tvPrintHisTitle;
    this.vPrintHisBg = vPrintHisBg;
    this.vPrintHisIcon = vPrintHisIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrintOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that is not attached to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrintOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, and attaching is done separately. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_print_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrintOfflineBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.iv_print_his_icon;
      AppCompatImageView ivPrintHisIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPrintHisIcon == null) {
        break missingId;
      }

      id = R.id.tv_print_his_title;
      // Because the target type is View, this assignment cannot fail with ClassCastException; only
      // an absent id stops the binding.
      View tvPrintHisTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPrintHisTitle == null) {
        break missingId;
      }

      id = R.id.v_print_his_bg;
      View vPrintHisBg = ViewBindings.findChildViewById(rootView, id);
      if (vPrintHisBg == null) {
        break missingId;
      }

      id = R.id.v_print_his_icon;
      View vPrintHisIcon = ViewBindings.findChildViewById(rootView, id);
      if (vPrintHisIcon == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a ConstraintLayout.
      return new ItemPrintOfflineBinding((ConstraintLayout) rootView, ivPrintHisIcon,
          tvPrintHisTitle, vPrintHisBg, vPrintHisIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
