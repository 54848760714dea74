/*
 * Binds fragment_material_search to typed fields: an edit text, three image views, three text
 * views, two RecyclerViews, a NestedScrollView, a TabLayout, a ViewPager2, a constraint Group, an
 * inner ConstraintLayout, a nested EmptyLayoutBinding, and the root again as clMaterialSearch. The
 * inflate overloads create the tree detached and pass it to bind. bind casts the root, checks each
 * id in turn and hands the included empty layout to EmptyLayoutBinding.bind. The instance is
 * constructed only after every lookup succeeds, so each field is non-null.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.valvotra.app.label.R;
import com.google.android.material.tabs.TabLayout;

/**
 * 描述： Material 文件Library搜索
 */
public final class MaterialSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is not a child view: bind assigns the cast root here, so this field and getRoot() are the
   * same object.
   */
  @NonNull
  public final ConstraintLayout clMaterialSearch;

  @NonNull
  public final ConstraintLayout clSearchBody;

  @NonNull
  public final AppCompatEditText etHeadSearch;

  /**
   * A ConstraintLayout Group draws nothing itself, and its visibility is applied to the views it
   * references in the layout.
   */
  @NonNull
  public final Group gSearch1;

  /**
   * Its root is the view found by include_empty, not this layout's root, and its own fields are
   * searched only inside that subtree.
   */
  @NonNull
  public final EmptyLayoutBinding includeEmpty;

  @NonNull
  public final AppCompatImageView ivSearchAi;

  @NonNull
  public final AppCompatImageView ivSearchDel;

  @NonNull
  public final AppCompatImageView ivSearchHotHisClean;

  @NonNull
  public final NestedScrollView nsvSearch;

  @NonNull
  public final RecyclerView rlvSearchHis;

  @NonNull
  public final RecyclerView rlvSearchHot;

  @NonNull
  public final TabLayout tlMaterialLib;

  @NonNull
  public final AppCompatTextView tvSearchCancel;

  @NonNull
  public final AppCompatTextView tvSearchHotHisTitle;

  @NonNull
  public final AppCompatTextView tvSearchHotTagTitle;

  /**
   * Looked up last in bind, so a missing pager is reported only after every other view was found.
   */
  @NonNull
  public final ViewPager2 vpMaterialLib;

  private MaterialSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMaterialSearch, @NonNull ConstraintLayout clSearchBody,
      @NonNull AppCompatEditText etHeadSearch, @NonNull Group gSearch1,
      @NonNull EmptyLayoutBinding includeEmpty, @NonNull AppCompatImageView ivSearchAi,
      @NonNull AppCompatImageView ivSearchDel, @NonNull AppCompatImageView ivSearchHotHisClean,
      @NonNull NestedScrollView nsvSearch, @NonNull RecyclerView rlvSearchHis,
      @NonNull RecyclerView rlvSearchHot, @NonNull TabLayout tlMaterialLib,
      @NonNull AppCompatTextView tvSearchCancel,
      @NonNull AppCompatTextView tvSearchHotHisTitle,
      @NonNull AppCompatTextView tvSearchHotTagTitle, @NonNull ViewPager2 vpMaterialLib) {
    this.rootView = rootView;
    this.clMaterialSearch = clMaterialSearch;
    this.clSearchBody = clSearchBody;
    this.etHeadSearch = etHeadSearch;
    this.gSearch1 = gSearch1;
    this.includeEmpty = includeEmpty;
    this.ivSearchAi = ivSearchAi;
    this.ivSearchDel = ivSearchDel;
    this.ivSearchHotHisClean = ivSearchHotHisClean;
    this.nsvSearch = nsvSearch;
    this.rlvSearchHis = rlvSearchHis;
    this.rlvSearchHot = rlvSearchHot;
    this.tlMaterialLib = tlMaterialLib;
    this.tvSearchCancel = tvSearchCancel;
    this.tvSearchHotHisTitle = tvSearchHotHisTitle;
    this.tvSearchHotTagTitle = tvSearchHotTagTitle;
    this.vpMaterialLib = vpMaterialLib;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, since inflate would otherwise return the parent
    // and bind would cast it as this layout's root.
    View root = inflater.inflate(R.layout.fragment_material_search, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which then requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialSearchBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by its resource name.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException instead of a missing-id message.
      ConstraintLayout clMaterialSearch = (ConstraintLayout) rootView;

      id = R.id.cl_search_body;
      ConstraintLayout clSearchBody = ViewBindings.findChildViewById(rootView, id);
      if (clSearchBody == null) {
        break missingId;
      }

      id = R.id.et_head_search;
      // Each findChildViewById result is assigned to its declared type, so a view with this id of
      // an unrelated class throws ClassCastException rather than reaching the null check.
      AppCompatEditText etHeadSearch = ViewBindings.findChildViewById(rootView, id);
      if (etHeadSearch == null) {
        break missingId;
      }

      id = R.id.g_search_1;
      // Group is a View subclass, so it is found by id like the visible widgets.
      Group gSearch1 = ViewBindings.findChildViewById(rootView, id);
      if (gSearch1 == null) {
        break missingId;
      }

      id = R.id.include_empty;
      View includeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeEmpty == null) {
        break missingId;
      }
      // EmptyLayoutBinding.bind checks iv_empty and tv_empty inside the include and throws its own
      // NullPointerException if either is absent. That exception leaves this method directly, so
      // the message names the inner id, not include_empty.
      EmptyLayoutBinding binding_includeEmpty = EmptyLayoutBinding.bind(includeEmpty);

      id = R.id.iv_search_ai;
      AppCompatImageView ivSearchAi = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchAi == null) {
        break missingId;
      }

      id = R.id.iv_search_del;
      AppCompatImageView ivSearchDel = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchDel == null) {
        break missingId;
      }

      id = R.id.iv_search_hot_his_clean;
      AppCompatImageView ivSearchHotHisClean = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchHotHisClean == null) {
        break missingId;
      }

      id = R.id.nsv_search;
      NestedScrollView nsvSearch = ViewBindings.findChildViewById(rootView, id);
      if (nsvSearch == null) {
        break missingId;
      }

      id = R.id.rlv_search_his;
      RecyclerView rlvSearchHis = ViewBindings.findChildViewById(rootView, id);
      if (rlvSearchHis == null) {
        break missingId;
      }

      id = R.id.rlv_search_hot;
      RecyclerView rlvSearchHot = ViewBindings.findChildViewById(rootView, id);
      if (rlvSearchHot == null) {
        break missingId;
      }

      id = R.id.tl_material_lib;
      TabLayout tlMaterialLib = ViewBindings.findChildViewById(rootView, id);
      if (tlMaterialLib == null) {
        break missingId;
      }

      id = R.id.tv_search_cancel;
      AppCompatTextView tvSearchCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchCancel == null) {
        break missingId;
      }

      id = R.id.tv_search_hot_his_title;
      AppCompatTextView tvSearchHotHisTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchHotHisTitle == null) {
        break missingId;
      }

      id = R.id.tv_search_hot_tag_title;
      AppCompatTextView tvSearchHotTagTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchHotTagTitle == null) {
        break missingId;
      }

      id = R.id.vp_material_lib;
      ViewPager2 vpMaterialLib = ViewBindings.findChildViewById(rootView, id);
      if (vpMaterialLib == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as clMaterialSearch.
      return new MaterialSearchBinding((ConstraintLayout) rootView, clMaterialSearch,
          clSearchBody, etHeadSearch, gSearch1, binding_includeEmpty, ivSearchAi, ivSearchDel,
          ivSearchHotHisClean, nsvSearch, rlvSearchHis, rlvSearchHot, tlMaterialLib,
          tvSearchCancel, tvSearchHotHisTitle, tvSearchHotTagTitle, vpMaterialLib);
    }
    // id holds the last id tried. If every view up to tl_material_lib is found but
    // tv_search_cancel is not, the message names tv_search_cancel in the package:type/entry form
    // returned by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
