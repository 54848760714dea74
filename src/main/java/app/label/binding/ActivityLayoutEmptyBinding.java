/*
 * Holds typed references to the views of the activity_layout_empty layout: its ConstraintLayout
 * root and the one FragmentContainerView inside it. Both inflate overloads inflate the layout and
 * pass the result to bind. bind looks up the container by id and builds the holder only if it is
 * found; otherwise it throws a NullPointerException naming the missing id.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class ActivityLayoutEmptyBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind gets it by casting the view it is given, so a root that is not a
   * ConstraintLayout fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fcvEmpty;

  private ActivityLayoutEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fcvEmpty) {
    this.rootView = rootView;
    this.fcvEmpty = fcvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLayoutEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLayoutEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and attaches by hand afterward, so attachToParent true needs a
    // non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_layout_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLayoutEmptyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.fcv_empty;
      FragmentContainerView fcvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (fcvEmpty == null) {
        break missingId;
      }

      return new ActivityLayoutEmptyBinding((ConstraintLayout) rootView, fcvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
