/*
 * Holds typed references to the views of the item_label_size layout: its ConstraintLayout root and
 * one AppCompatCheckBox. The inflate overloads inflate that layout and hand the result to bind,
 * which finds the checkbox by id and returns the holder, or throws a NullPointerException naming
 * the id when the checkbox is absent.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class LabelSizeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbLabelSizeTitle;

  private LabelSizeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox cbLabelSizeTitle) {
    this.rootView = rootView;
    this.cbLabelSizeTitle = cbLabelSizeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelSizeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout params from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LabelSizeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_label_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelSizeItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.cb_label_size_title;
      // The lookup's result is cast to the local's type, so a view with this id but of another
      // class throws a ClassCastException here rather than being reported as missing.
      AppCompatCheckBox cbLabelSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (cbLabelSizeTitle == null) {
        break missingId;
      }

      return new LabelSizeItemBinding((ConstraintLayout) rootView, cbLabelSizeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
