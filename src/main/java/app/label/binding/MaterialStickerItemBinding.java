/*
 * Binds the item_material_sticker layout, a ConstraintLayout root holding an icon image and a
 * title text, into typed final fields. inflate always passes false to the inflater, attaches
 * afterwards only on request, and then hands the root to bind. bind looks up both ids in order and
 * throws naming the first absent one.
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

import com.valvotra.app.label.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MaterialStickerItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivStickerIcon;

  @NonNull
  public final AppCompatTextView tvStickerTitle;

  private MaterialStickerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivStickerIcon, @NonNull AppCompatTextView tvStickerTitle) {
    this.rootView = rootView;
    this.ivStickerIcon = ivStickerIcon;
    this.tvStickerTitle = tvStickerTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialStickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialStickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the item root, not parent; bind needs that root
    // for its lookups and its ConstraintLayout cast.
    View root = inflater.inflate(R.layout.item_material_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialStickerItemBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // If ivStickerIcon is missing, id still holds R.id.iv_sticker_icon at the break, so the
    // message names the icon even when the title is also absent.
    missingId: {
      id = R.id.iv_sticker_icon;
      AppCompatImageView ivStickerIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStickerIcon == null) {
        break missingId;
      }

      id = R.id.tv_sticker_title;
      AppCompatTextView tvStickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStickerTitle == null) {
        break missingId;
      }

      return new MaterialStickerItemBinding((ConstraintLayout) rootView, ivStickerIcon,
          tvStickerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
