/*
 * Holds typed references to the views of the fragment_material_sticker_search layout. inflate
 * creates the tree without letting the inflater attach it, optionally adds it to the parent, and
 * always ends in bind. bind looks up each required id in a fixed order and wraps the included
 * empty-state layout in its own binding. It then either builds the object or throws, naming the
 * first id it failed to find.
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

public final class FragmentMaterialStickerSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a binding for the included layout, not a raw view; its inner views are resolved by
   * EmptyLayoutBinding.bind.
   */
  @NonNull
  public final EmptyLayoutBinding emptyState;

  @NonNull
  public final RecyclerView recommendList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  private FragmentMaterialStickerSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyLayoutBinding emptyState, @NonNull RecyclerView recommendList,
      @NonNull SwipeRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.recommendList = recommendList;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaterialStickerSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaterialStickerSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_material_sticker_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaterialStickerSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.include_empty;
      View includeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeEmpty == null) {
        break missingId;
      }
      // The include's root is handed on so the nested binding resolves its own children from there
      // rather than from rootView.
      EmptyLayoutBinding emptyState = EmptyLayoutBinding.bind(includeEmpty);

      id = R.id.rlv_recommend_sticker;
      RecyclerView recommendList = ViewBindings.findChildViewById(rootView, id);
      if (recommendList == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root cast runs only after all three lookups succeed; a root that is not a
      // ConstraintLayout ends in ClassCastException, not the missing-view message.
      return new FragmentMaterialStickerSearchBinding((ConstraintLayout) rootView, emptyState,
          recommendList, refreshLayout);
    }
    // Example: if the recycler view is absent, id still holds rlv_recommend_sticker, so the
    // message ends with that entry name and the refresh layout is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
