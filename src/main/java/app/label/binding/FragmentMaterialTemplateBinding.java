/*
 * Gives direct, typed access to the six views of the fragment_material_template layout, including
 * an included empty-state layout wrapped in its own binding and a NestedScrollableHost. Both
 * inflate overloads funnel into bind, so every way of creating the binding runs the same lookups.
 * bind overwrites id before each lookup and builds the object only when every view was found;
 * otherwise it throws for the first one missing.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;
import com.valvotra.app.label.view.NestedScrollableHost;

public final class FragmentMaterialTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton categoryButton;

  @NonNull
  public final EmptyLayoutBinding emptyState;

  /**
   * Typed as the app's NestedScrollableHost, so the view under nsv_recommend_tab must be that
   * class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final NestedScrollableHost nestedHost;

  /**
   * templateList is found by rlv_template_list and tabList by rlv_template_tab; both are
   * RecyclerView, so swapping the ids would still compile but bind each field to the other list.
   */
  @NonNull
  public final RecyclerView templateList;

  @NonNull
  public final RecyclerView tabList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private FragmentMaterialTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton categoryButton, @NonNull EmptyLayoutBinding emptyState,
      @NonNull NestedScrollableHost nestedHost, @NonNull RecyclerView templateList,
      @NonNull RecyclerView tabList, @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.categoryButton = categoryButton;
    this.emptyState = emptyState;
    this.nestedHost = nestedHost;
    this.templateList = templateList;
    this.tabList = tabList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaterialTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaterialTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false keeps root the layout's own root; when attachToParent is true the view is added
    // to parent afterwards, so bind receives the same root either way.
    View root = inflater.inflate(R.layout.fragment_material_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaterialTemplateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ic_template_category_set;
      AppCompatImageButton categoryButton = ViewBindings.findChildViewById(rootView, id);
      if (categoryButton == null) {
        break missingId;
      }

      id = R.id.include_empty;
      View includeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeEmpty == null) {
        break missingId;
      }
      EmptyLayoutBinding emptyState = EmptyLayoutBinding.bind(includeEmpty);

      // Lookup order decides which id the exception reports: with both the host and the template
      // list absent, only nsv_recommend_tab is named.
      id = R.id.nsv_recommend_tab;
      NestedScrollableHost nestedHost = ViewBindings.findChildViewById(rootView, id);
      if (nestedHost == null) {
        break missingId;
      }

      id = R.id.rlv_template_list;
      RecyclerView templateList = ViewBindings.findChildViewById(rootView, id);
      if (templateList == null) {
        break missingId;
      }

      id = R.id.rlv_template_tab;
      RecyclerView tabList = ViewBindings.findChildViewById(rootView, id);
      if (tabList == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new FragmentMaterialTemplateBinding((ConstraintLayout) rootView, categoryButton,
          emptyState, nestedHost, templateList, tabList, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
