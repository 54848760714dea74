/*
 * Gives typed access to the image and text views of the item_label_bg_color layout, whose root is
 * a ConstraintLayout. inflate creates the layout and passes it to bind, which looks up both
 * children by ID and builds the instance only when both exist. If a child is missing, its resource
 * name goes into a NullPointerException and no instance is built.
 */
package app.label.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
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

public final class ItemLabelBgColorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBgColor;

  @NonNull
  public final AppCompatTextView tvBgColor;

  private ItemLabelBgColorBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBgColor, @NonNull AppCompatTextView tvBgColor) {
    this.rootView = rootView;
    this.ivBgColor = ivBgColor;
    this.tvBgColor = tvBgColor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLabelBgColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLabelBgColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout parameters; the view is attached separately below,
    // so the return value is always this layout's own root.
    View root = inflater.inflate(R.layout.item_label_bg_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLabelBgColorBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the constructor and leaves id set to the first ID that had
    // no matching view.
    missingId: {
      id = R.id.iv_bg_color;
      AppCompatImageView ivBgColor = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBgColor == null) {
        break missingId;
      }

      id = R.id.tv_bg_color;
      AppCompatTextView tvBgColor = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBgColor == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a ConstraintLayout throws
      // ClassCastException here.
      return new ItemLabelBgColorBinding((ConstraintLayout) rootView, ivBgColor, tvBgColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
