/*
 * Gives typed access to the views of the item_category_household layout, which has one required
 * child. Either inflate overload creates the layout and passes its root to bind. bind casts that
 * root to ConstraintLayout, looks up the title by id and builds the binding, or throws a
 * NullPointerException naming the id if the title is absent. The public layout field and the
 * private rootView refer to the same root.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class ItemCategoryHouseholdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final AppCompatButton categoryHouseholdTitle;

  private ItemCategoryHouseholdBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull AppCompatButton categoryHouseholdTitle) {
    this.rootView = rootView;
    this.layout = layout;
    this.categoryHouseholdTitle = categoryHouseholdTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryHouseholdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryHouseholdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the new root rather than the parent; addView
    // below attaches it only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_category_household, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryHouseholdBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error thrown below.
    ConstraintLayout layout = (ConstraintLayout) rootView;

    int id;
    // The root cast above runs before the lookup, so a root of the wrong class throws
    // ClassCastException whether or not the title is present.
    missingId: {
      id = R.id.tv_category_household_title;
      // The view under this id must be an AppCompatButton or a subclass of it, or the assignment
      // throws ClassCastException.
      AppCompatButton categoryHouseholdTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryHouseholdTitle == null) {
        break missingId;
      }

      return new ItemCategoryHouseholdBinding((ConstraintLayout) rootView, layout,
          categoryHouseholdTitle);
    }
    // Reached only by the break, with id still holding the title's id, so the message names that
    // entry in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
