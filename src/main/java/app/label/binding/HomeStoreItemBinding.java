/*
 * Inflates or wraps one home-screen store entry and resolves its image and title views by ID.
 * inflate always calls bind, which either returns a binding holding both views or throws a
 * NullPointerException naming the first missing one.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

/**
 * View references for item_home_store: one store entry on the home screen, its picture and name.
 */
public final class HomeStoreItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivHomeStore;

  @NonNull
  public final AppCompatTextView tvHomeStoreTitle;

  private HomeStoreItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivHomeStore, @NonNull AppCompatTextView tvHomeStoreTitle) {
    this.rootView = rootView;
    this.ivHomeStore = ivHomeStore;
    this.tvHomeStoreTitle = tvHomeStoreTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeStoreItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated with attachToParent false and is added only if the caller asks.
    // A null parent with true throws at addView.
    View root = inflater.inflate(R.layout.item_home_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeStoreItemBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it holding the ID that could not be
    // found, and the image is checked before the title.
    missingId: {
      id = R.id.iv_home_store;
      AppCompatImageView ivHomeStore = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeStore == null) {
        break missingId;
      }

      id = R.id.tv_home_store_title;
      AppCompatTextView tvHomeStoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeStoreTitle == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the given root is not a ConstraintLayout, even when
      // both child views were found.
      return new HomeStoreItemBinding((ConstraintLayout) rootView, ivHomeStore, tvHomeStoreTitle);
    }
    // The message uses the resource's full name rather than its number, so a failed bind reports
    // the layout entry directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
