/*
 * Gives typed access to the two image views of the item_label_frame_type layout. inflate builds
 * the layout and hands its root to bind, which finds ivTextFont first and then ivTextFontDown by
 * ID. It constructs the instance only when both are present and otherwise throws a
 * NullPointerException that names the first missing ID. Inflating and binding follow the same
 * pattern as the other bindings here.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class ItemLabelFrameTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivTextFont;

  @NonNull
  public final AppCompatImageView ivTextFontDown;

  private ItemLabelFrameTypeBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemLabelFrameTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLabelFrameTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand afterwards only when requested, so the
    // same root is returned either way.
    View root = inflater.inflate(R.layout.item_label_frame_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLabelFrameTypeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this block early while id still holds the missing ID, which the
    // message after the block reads.
    missingId: {
      id = R.id.iv_text_font;
      AppCompatImageView ivTextFont = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTextFont == null) {
        break missingId;
      }

      id = R.id.iv_text_font_down;
      AppCompatImageView ivTextFontDown = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTextFontDown == null) {
        break missingId;
      }

      // Reached only when both lookups succeed, so every NonNull field is filled.
      return new ItemLabelFrameTypeBinding((ConstraintLayout) rootView, ivTextFont,
          ivTextFontDown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
