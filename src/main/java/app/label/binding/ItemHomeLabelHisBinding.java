/*
 * Gives typed access to the views of the item_home_label_his layout. Either inflate overload
 * creates the layout and passes its root to bind. bind casts the root, looks up two image views
 * and one plain view by id, and builds the binding. The first absent child stops the lookup, and
 * bind throws a NullPointerException naming it. The public root field and the private rootView
 * refer to the same view.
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

public final class ItemHomeLabelHisBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView labelHisIcon;

  @NonNull
  public final AppCompatImageView labelPrintIcon;

  /**
   * Declared as plain View, so any widget carrying v_print_his_icon passes bind.
   */
  @NonNull
  public final View printHisIcon;

  private ItemHomeLabelHisBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout root, @NonNull AppCompatImageView labelHisIcon,
      @NonNull AppCompatImageView labelPrintIcon, @NonNull View printHisIcon) {
    this.rootView = rootView;
    this.root = root;
    this.labelHisIcon = labelHisIcon;
    this.labelPrintIcon = labelPrintIcon;
    this.printHisIcon = printHisIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeLabelHisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeLabelHisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the new root rather than the parent; a true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_home_label_his, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeLabelHisBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error thrown below.
    int id;
    missingId: {
      // This cast comes before any id is set, and every break follows an assignment to id, so id
      // is always assigned when the error code reads it. A root of the wrong class throws
      // ClassCastException before any lookup.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.iv_home_label_his;
      AppCompatImageView labelHisIcon = ViewBindings.findChildViewById(rootView, id);
      if (labelHisIcon == null) {
        break missingId;
      }

      id = R.id.iv_home_label_print;
      AppCompatImageView labelPrintIcon = ViewBindings.findChildViewById(rootView, id);
      if (labelPrintIcon == null) {
        break missingId;
      }

      id = R.id.v_print_his_icon;
      View printHisIcon = ViewBindings.findChildViewById(rootView, id);
      if (printHisIcon == null) {
        break missingId;
      }

      return new ItemHomeLabelHisBinding((ConstraintLayout) rootView, root, labelHisIcon,
          labelPrintIcon, printHisIcon);
    }
    // With iv_home_label_print absent, for example, id still holds R.id.iv_home_label_print here,
    // and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
