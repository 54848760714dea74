/*
 * Binds fragment_material_sticker to typed fields: a nested EmptyLayoutBinding, a
 * NestedScrollableHost, two RecyclerViews and a SwipeRefreshLayout, held with the ConstraintLayout
 * root. The inflate overloads build the tree detached and pass it to bind. bind resolves the
 * include first and then the other views, and constructs the instance only when none is absent.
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
import com.valvotra.app.label.view.NestedScrollableHost;

/**
 * 描述： Material贴纸板块
 */
public final class MaterialStickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from the view with id include_empty, so its image and text fields come from inside that
   * included subtree.
   */
  @NonNull
  public final EmptyLayoutBinding includeEmpty;

  /**
   * Typed as NestedScrollableHost, so a view with this id of another class makes the assignment in
   * bind throw ClassCastException.
   */
  @NonNull
  public final NestedScrollableHost nsvRecommendTab;

  @NonNull
  public final RecyclerView rlvRecommendSticker;

  @NonNull
  public final RecyclerView rlvStickerTab;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private MaterialStickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull EmptyLayoutBinding includeEmpty, @NonNull NestedScrollableHost nsvRecommendTab,
      @NonNull RecyclerView rlvRecommendSticker, @NonNull RecyclerView rlvStickerTab,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.includeEmpty = includeEmpty;
    this.nsvRecommendTab = nsvRecommendTab;
    this.rlvRecommendSticker = rlvRecommendSticker;
    this.rlvStickerTab = rlvStickerTab;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added afterwards, because inflating with attachToRoot true
    // returns the parent and bind would then search from it.
    View root = inflater.inflate(R.layout.fragment_material_sticker, parent, false);
    // attachToParent true needs a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialStickerBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.include_empty;
      View includeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeEmpty == null) {
        break missingId;
      }
      // The nested bind runs before the other lookups, so a missing iv_empty or tv_empty surfaces,
      // with its own NullPointerException, before any absent sticker view.
      EmptyLayoutBinding binding_includeEmpty = EmptyLayoutBinding.bind(includeEmpty);

      id = R.id.nsv_recommend_tab;
      NestedScrollableHost nsvRecommendTab = ViewBindings.findChildViewById(rootView, id);
      if (nsvRecommendTab == null) {
        break missingId;
      }

      id = R.id.rlv_recommend_sticker;
      RecyclerView rlvRecommendSticker = ViewBindings.findChildViewById(rootView, id);
      if (rlvRecommendSticker == null) {
        break missingId;
      }

      id = R.id.rlv_sticker_tab;
      RecyclerView rlvStickerTab = ViewBindings.findChildViewById(rootView, id);
      if (rlvStickerTab == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root is cast only here, after all five lookups succeed.
      return new MaterialStickerBinding((ConstraintLayout) rootView, binding_includeEmpty,
          nsvRecommendTab, rlvRecommendSticker, rlvStickerTab, swipeRefreshLayout);
    }
    // If only swipeRefreshLayout is missing, id still holds R.id.swipeRefreshLayout from the last
    // assignment, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
