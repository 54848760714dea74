/*
 * Gives typed access to the views of the fragment_material_frame layout: a ConstraintLayout root,
 * an included empty-state layout, a NestedScrollableHost, two RecyclerViews and a
 * SwipeRefreshLayout. The inflate overloads create the tree and delegate to bind, which resolves
 * the five children by id in a fixed order. It builds the binding only if all five are present;
 * the first gap stops the search and is reported by resource name in a NullPointerException.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvotra.app.label.R;
import com.valvotra.app.label.view.NestedScrollableHost;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentMaterialFrameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyLayoutBinding includeEmpty;

  /**
   * Typed as NestedScrollableHost, so the layout must use that class for this id or the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final NestedScrollableHost nsvRecommendTab;

  /**
   * Both RecyclerViews share a type, so only argument position in the constructor call tells
   * rlvRecommendFrame from rlvTemplateTab.
   */
  @NonNull
  public final RecyclerView rlvRecommendFrame;

  @NonNull
  public final RecyclerView rlvTemplateTab;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentMaterialFrameBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyLayoutBinding includeEmpty, @NonNull NestedScrollableHost nsvRecommendTab,
      @NonNull RecyclerView rlvRecommendFrame, @NonNull RecyclerView rlvTemplateTab,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.includeEmpty = includeEmpty;
    this.nsvRecommendTab = nsvRecommendTab;
    this.rlvRecommendFrame = rlvRecommendFrame;
    this.rlvTemplateTab = rlvTemplateTab;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaterialFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaterialFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so that attaching happens once, below, under the caller's
    // control; parent still supplies layout params. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_material_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaterialFrameBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.include_empty;
      View includeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeEmpty == null) {
        break missingId;
      }
      // The include is wrapped as soon as it is found, before the remaining ids are checked.
      EmptyLayoutBinding binding_includeEmpty = EmptyLayoutBinding.bind(includeEmpty);

      id = R.id.nsv_recommend_tab;
      NestedScrollableHost nsvRecommendTab = ViewBindings.findChildViewById(rootView, id);
      if (nsvRecommendTab == null) {
        break missingId;
      }

      id = R.id.rlv_recommend_frame;
      RecyclerView rlvRecommendFrame = ViewBindings.findChildViewById(rootView, id);
      if (rlvRecommendFrame == null) {
        break missingId;
      }

      id = R.id.rlv_template_tab;
      // findChildViewById searches the descendants of rootView, not rootView itself, and its
      // generic result is cast to the declared type at this assignment.
      RecyclerView rlvTemplateTab = ViewBindings.findChildViewById(rootView, id);
      if (rlvTemplateTab == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new FragmentMaterialFrameBinding((ConstraintLayout) rootView, binding_includeEmpty,
          nsvRecommendTab, rlvRecommendFrame, rlvTemplateTab, swipeRefreshLayout);
    }
    // For example, if only rlv_template_tab is absent, every earlier lookup succeeds and id holds
    // R.id.rlv_template_tab. The message then ends with that entry's package-qualified name,
    // ending in id/rlv_template_tab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
