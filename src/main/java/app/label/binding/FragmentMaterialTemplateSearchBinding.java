/*
 * Binds the fragment_material_template_search layout, whose root must be a ConstraintLayout
 * holding a list, a refresh container and an included empty-state layout. inflate produces the
 * view tree and delegates to bind, which resolves the ids in order. bind either returns the filled
 * binding or throws, naming the first id it did not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class FragmentMaterialTemplateSearchBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the same instance that was passed
   * to the constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EmptyLayoutBinding emptyState;

  @NonNull
  public final RecyclerView templateList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private FragmentMaterialTemplateSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyLayoutBinding emptyState, @NonNull RecyclerView templateList,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.templateList = templateList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaterialTemplateSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaterialTemplateSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the layout's root rather than parent, which is what
    // bind must receive.
    View root = inflater.inflate(R.layout.fragment_material_template_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaterialTemplateSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.include_empty;
      // Example: a tree lacking include_empty breaks out here, so id still holds include_empty and
      // the list and refresh lookups never run.
      View includeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeEmpty == null) {
        break missingId;
      }
      EmptyLayoutBinding emptyState = EmptyLayoutBinding.bind(includeEmpty);

      id = R.id.rlv_template_list;
      RecyclerView templateList = ViewBindings.findChildViewById(rootView, id);
      if (templateList == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root cast runs only after all lookups succeed; a root of another type ends in
      // ClassCastException instead of the missing-view message.
      return new FragmentMaterialTemplateSearchBinding((ConstraintLayout) rootView, emptyState,
          templateList, refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
