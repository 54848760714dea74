/*
 * Binds the fragment_frame_type layout, which holds an included empty-state layout and a
 * RecyclerView. bind finds the include by its id, wraps it in its own EmptyLayoutBinding, and then
 * finds the list. The inflate methods inflate the layout and pass the root to bind. A missing id
 * ends bind with a NullPointerException that names it.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class FrameTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding, not a plain view: EmptyLayoutBinding.bind builds it from the root view of
   * the include.
   */
  @NonNull
  public final EmptyLayoutBinding emptyState;

  @NonNull
  public final RecyclerView frameTypeList;

  private FrameTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyLayoutBinding emptyState, @NonNull RecyclerView frameTypeList) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.frameTypeList = frameTypeList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. addView below adds it when attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_frame_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameTypeBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.include_empty;
      View includeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeEmpty == null) {
        break missingId;
      }
      // EmptyLayoutBinding.bind runs before the list lookup, so it has already run even when the
      // list then turns out missing.
      EmptyLayoutBinding emptyState = EmptyLayoutBinding.bind(includeEmpty);

      id = R.id.rlv_tab_tools_frame_type;
      RecyclerView frameTypeList = ViewBindings.findChildViewById(rootView, id);
      if (frameTypeList == null) {
        break missingId;
      }

      // Both children exist by this point; the root is cast to ConstraintLayout only now, after
      // the lookups.
      return new FrameTypeBinding((ConstraintLayout) rootView, emptyState, frameTypeList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
