/*
 * Binds the fragment_font_type layout. inflate builds it and passes the root to bind, which casts
 * the root to ConstraintLayout, looks up the include_empty and rlv_recommend_font children, and
 * returns a binding only if both exist. The included view is wrapped in its own
 * EmptyLayoutBinding, so callers reach its inner views through includeEmpty.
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

public final class FontTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clRoot;

  /**
   * Holds a nested binding rather than a view; the children of the included layout are reached
   * through it.
   */
  @NonNull
  public final EmptyLayoutBinding includeEmpty;

  @NonNull
  public final RecyclerView rlvRecommendFont;

  private FontTypeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clRoot,
      @NonNull EmptyLayoutBinding includeEmpty, @NonNull RecyclerView rlvRecommendFont) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.includeEmpty = includeEmpty;
    this.rlvRecommendFont = rlvRecommendFont;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FontTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachToParent true with a null parent fails at
    // addView below.
    View root = inflater.inflate(R.layout.fragment_font_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FontTypeBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException ahead of any missing-view check.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.include_empty;
      View includeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeEmpty == null) {
        break missingId;
      }
      // Built only after include_empty is found, so the nested bind never receives null.
      EmptyLayoutBinding binding_includeEmpty = EmptyLayoutBinding.bind(includeEmpty);

      id = R.id.rlv_recommend_font;
      RecyclerView rlvRecommendFont = ViewBindings.findChildViewById(rootView, id);
      if (rlvRecommendFont == null) {
        break missingId;
      }

      return new FontTypeBinding((ConstraintLayout) rootView, clRoot, binding_includeEmpty,
          rlvRecommendFont);
    }
    // Names whichever lookup returned null, include_empty or rlv_recommend_font.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
