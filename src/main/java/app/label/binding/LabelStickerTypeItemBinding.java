/*
 * Holds typed references to the views of the item_label_sticker_type layout: its ConstraintLayout
 * root and two AppCompatImageViews. The inflate overloads inflate that layout and pass it to bind.
 * bind looks up both image views in turn and builds the holder only when both exist; otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class LabelStickerTypeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivTextFont;

  @NonNull
  public final AppCompatImageView ivTextFontDown;

  private LabelStickerTypeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivTextFont, @NonNull AppCompatImageView ivTextFontDown) {
    this.rootView = rootView;
    this.ivTextFont = ivTextFont;
    this.ivTextFontDown = ivTextFontDown;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelStickerTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LabelStickerTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterward adds the root at most once, and only when
    // asked; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_label_sticker_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelStickerTypeItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Checked before iv_text_font_down, so if both are absent the message names iv_text_font.
      id = R.id.iv_text_font;
      AppCompatImageView ivTextFont = ViewBindings.findChildViewById(rootView, id);
      if (ivTextFont == null) {
        break missingId;
      }

      id = R.id.iv_text_font_down;
      AppCompatImageView ivTextFontDown = ViewBindings.findChildViewById(rootView, id);
      if (ivTextFontDown == null) {
        break missingId;
      }

      return new LabelStickerTypeItemBinding((ConstraintLayout) rootView, ivTextFont, ivTextFontDown);
    }
    // getResourceName turns the int id into a package:type/entry string, for example one ending in
    // id/iv_text_font_down when only the second lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
