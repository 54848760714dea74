/*
 * Binds the fragment_cache_clean layout to typed fields. inflate turns the layout into a view tree
 * and passes its root to bind, which finds each required child by resource ID and hands them all
 * to the private constructor; bind can also be called directly on a tree that was inflated
 * elsewhere. Every field is final and set once, so a binding belongs to one view tree, and a new
 * tree needs a new binding. If a child is missing, the result is a NullPointerException that names
 * its ID, never a partly filled binding.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

/**
 * 缓存管理的View
 */
public final class CacheCleanBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; rootLayout holds the same object under a
   * public name.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The IDs form three parallel groups, all, app and material; each has a button, a
   * ConstraintLayout container and title, description and size text views.
   */
  @NonNull
  public final AppCompatButton btCacheAll;

  @NonNull
  public final AppCompatButton btCacheApp;

  @NonNull
  public final AppCompatButton btCacheMaterial;

  @NonNull
  public final ConstraintLayout clCacheAll;

  @NonNull
  public final ConstraintLayout clCacheApp;

  @NonNull
  public final ConstraintLayout clCacheBody;

  /**
   * This is the root view itself, because bind casts the root rather than searching its children
   * for it.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout clCacheMaterial;

  @NonNull
  public final NestedScrollView nsvMeCache;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final AppCompatTextView tvCacheAllDes;

  @NonNull
  public final AppCompatTextView tvCacheAllSize;

  @NonNull
  public final AppCompatTextView tvCacheAllTitle;

  @NonNull
  public final AppCompatTextView tvCacheAppDes;

  @NonNull
  public final AppCompatTextView tvCacheAppSize;

  @NonNull
  public final AppCompatTextView tvCacheAppTitle;

  @NonNull
  public final AppCompatTextView tvCacheMaterialDes;

  @NonNull
  public final AppCompatTextView tvCacheMaterialSize;

  @NonNull
  public final AppCompatTextView tvCacheMaterialTitle;

  /**
   * Private, so an instance comes only from bind, and only after every one of these views has been
   * found.
   */
  private CacheCleanBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btCacheAll,
      @NonNull AppCompatButton btCacheApp, @NonNull AppCompatButton btCacheMaterial,
      @NonNull ConstraintLayout clCacheAll, @NonNull ConstraintLayout clCacheApp,
      @NonNull ConstraintLayout clCacheBody, @NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout clCacheMaterial,
      @NonNull NestedScrollView nsvMeCache, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarTitle, @NonNull AppCompatTextView tvCacheAllDes,
      @NonNull AppCompatTextView tvCacheAllSize, @NonNull AppCompatTextView tvCacheAllTitle,
      @NonNull AppCompatTextView tvCacheAppDes, @NonNull AppCompatTextView tvCacheAppSize,
      @NonNull AppCompatTextView tvCacheAppTitle, @NonNull AppCompatTextView tvCacheMaterialDes,
      @NonNull AppCompatTextView tvCacheMaterialSize,
      @NonNull AppCompatTextView tvCacheMaterialTitle) {
    this.rootView = rootView;
    this.btCacheAll = btCacheAll;
    this.btCacheApp = btCacheApp;
    this.btCacheMaterial = btCacheMaterial;
    this.clCacheAll = clCacheAll;
    this.clCacheApp = clCacheApp;
    this.clCacheBody = clCacheBody;
    this.rootLayout = rootLayout;
    this.clCacheMaterial = clCacheMaterial;
    this.nsvMeCache = nsvMeCache;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvCacheAllDes = tvCacheAllDes;
    this.tvCacheAllSize = tvCacheAllSize;
    this.tvCacheAllTitle = tvCacheAllTitle;
    this.tvCacheAppDes = tvCacheAppDes;
    this.tvCacheAppSize = tvCacheAppSize;
    this.tvCacheAppTitle = tvCacheAppTitle;
    this.tvCacheMaterialDes = tvCacheMaterialDes;
    this.tvCacheMaterialSize = tvCacheMaterialSize;
    this.tvCacheMaterialTitle = tvCacheMaterialTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CacheCleanBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_* attributes from the XML are not applied to any
    // container; use the three-argument form when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CacheCleanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes parent so the root gets layout params that suit it, but attachToRoot is always false
    // so that inflate returns the root and not the parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_cache_clean, parent, false);
    // A parent is required when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CacheCleanBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a failed lookup it still holds the ID that could not be
    // found.
    int id;
    // Any break leaves this block and skips the return, so control falls through to the throw.
    // Lookups run in the order shown and stop at the first view that is absent.
    missingId: {
      id = R.id.bt_cache_all;
      AppCompatButton btCacheAll = ViewBindings.findChildViewById(rootView, id);
      if (btCacheAll == null) {
        break missingId;
      }

      id = R.id.bt_cache_app;
      AppCompatButton btCacheApp = ViewBindings.findChildViewById(rootView, id);
      if (btCacheApp == null) {
        break missingId;
      }

      id = R.id.bt_cache_material;
      AppCompatButton btCacheMaterial = ViewBindings.findChildViewById(rootView, id);
      if (btCacheMaterial == null) {
        break missingId;
      }

      id = R.id.cl_cache_all;
      ConstraintLayout clCacheAll = ViewBindings.findChildViewById(rootView, id);
      if (clCacheAll == null) {
        break missingId;
      }

      id = R.id.cl_cache_app;
      ConstraintLayout clCacheApp = ViewBindings.findChildViewById(rootView, id);
      if (clCacheApp == null) {
        break missingId;
      }

      id = R.id.cl_cache_body;
      ConstraintLayout clCacheBody = ViewBindings.findChildViewById(rootView, id);
      if (clCacheBody == null) {
        break missingId;
      }

      // The root is cast, not looked up, so this step cannot break out of the block; a root that
      // is not a ConstraintLayout throws ClassCastException here instead.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.cl_cache_material;
      ConstraintLayout clCacheMaterial = ViewBindings.findChildViewById(rootView, id);
      if (clCacheMaterial == null) {
        break missingId;
      }

      id = R.id.nsv_me_cache;
      NestedScrollView nsvMeCache = ViewBindings.findChildViewById(rootView, id);
      if (nsvMeCache == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_cache_all_des;
      AppCompatTextView tvCacheAllDes = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheAllDes == null) {
        break missingId;
      }

      id = R.id.tv_cache_all_size;
      AppCompatTextView tvCacheAllSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheAllSize == null) {
        break missingId;
      }

      id = R.id.tv_cache_all_title;
      AppCompatTextView tvCacheAllTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheAllTitle == null) {
        break missingId;
      }

      id = R.id.tv_cache_app_des;
      AppCompatTextView tvCacheAppDes = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheAppDes == null) {
        break missingId;
      }

      id = R.id.tv_cache_app_size;
      AppCompatTextView tvCacheAppSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheAppSize == null) {
        break missingId;
      }

      id = R.id.tv_cache_app_title;
      AppCompatTextView tvCacheAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheAppTitle == null) {
        break missingId;
      }

      id = R.id.tv_cache_material_des;
      AppCompatTextView tvCacheMaterialDes = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheMaterialDes == null) {
        break missingId;
      }

      id = R.id.tv_cache_material_size;
      AppCompatTextView tvCacheMaterialSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheMaterialSize == null) {
        break missingId;
      }

      id = R.id.tv_cache_material_title;
      AppCompatTextView tvCacheMaterialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheMaterialTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new CacheCleanBinding((ConstraintLayout) rootView, btCacheAll, btCacheApp,
          btCacheMaterial, clCacheAll, clCacheApp, clCacheBody, rootLayout, clCacheMaterial,
          nsvMeCache, toolbar, toolbarTitle, tvCacheAllDes, tvCacheAllSize, tvCacheAllTitle,
          tvCacheAppDes, tvCacheAppSize, tvCacheAppTitle, tvCacheMaterialDes, tvCacheMaterialSize,
          tvCacheMaterialTitle);
    }
    // Example: if tv_cache_app_size is absent, id still equals R.id.tv_cache_app_size, and
    // getResourceName expands it to a package:id/tv_cache_app_size style name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
