/*
 * Binds the item_material_frame layout. bind looks up an icon, a title and a line view under the
 * root, in that order, and the inflate methods inflate the layout and pass its root to bind. The
 * first absent id stops bind with a NullPointerException naming it; otherwise the three views and
 * the root, cast to ConstraintLayout, are kept in final fields.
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

public final class FrameItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView frameIcon;

  @NonNull
  public final AppCompatTextView frameTitle;

  @NonNull
  public final View frameLine;

  private FrameItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView frameIcon, @NonNull AppCompatTextView frameTitle,
      @NonNull View frameLine) {
    this.rootView = rootView;
    this.frameIcon = frameIcon;
    this.frameTitle = frameTitle;
    this.frameLine = frameLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. With attachToParent true the root is added by addView instead,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_material_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    // If iv_frame_icon is present but tv_frame_title is not, the break leaves id at
    // R.id.tv_frame_title, and v_frame_line is never looked up.
    missingId: {
      id = R.id.iv_frame_icon;
      AppCompatImageView frameIcon = ViewBindings.findChildViewById(rootView, id);
      if (frameIcon == null) {
        break missingId;
      }

      id = R.id.tv_frame_title;
      AppCompatTextView frameTitle = ViewBindings.findChildViewById(rootView, id);
      if (frameTitle == null) {
        break missingId;
      }

      id = R.id.v_frame_line;
      View frameLine = ViewBindings.findChildViewById(rootView, id);
      if (frameLine == null) {
        break missingId;
      }

      // The root cast happens only here, after all three lookups, so a root of another class
      // passes the lookups and then throws ClassCastException.
      return new FrameItemBinding((ConstraintLayout) rootView, frameIcon, frameTitle, frameLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
