/*
 * Binds the fragment_record_templat_collect layout: a toolbar with its title, a RecyclerView, and
 * an included empty-state layout wrapped in an EmptyLayoutBinding. The inflate methods inflate the
 * layout and pass its root to bind. bind casts the root first, then looks up the include, the
 * list, the toolbar and the title, in that order. The first missing id ends bind with a
 * NullPointerException naming it; otherwise every view is kept in a final field.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class RecordTemplateCollectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root: bind fills it by casting rootView, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final EmptyLayoutBinding emptyState;

  @NonNull
  public final RecyclerView templateList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private RecordTemplateCollectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull EmptyLayoutBinding emptyState,
      @NonNull RecyclerView templateList, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.emptyState = emptyState;
    this.templateList = templateList;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordTemplateCollectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordTemplateCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here; attaching is done by addView, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_record_templat_collect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordTemplateCollectBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id for the error below.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails at once
      // with ClassCastException rather than a missing-view error.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // The include is found by the include tag's id and handed whole to EmptyLayoutBinding.bind.
      // id is set first, so a missing include reports include_empty.
      id = R.id.include_empty;
      View includeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeEmpty == null) {
        break missingId;
      }
      EmptyLayoutBinding emptyState = EmptyLayoutBinding.bind(includeEmpty);

      id = R.id.rlv_template_collect;
      RecyclerView templateList = ViewBindings.findChildViewById(rootView, id);
      if (templateList == null) {
        break missingId;
      }

      // If the list is found but the toolbar is not, id is R.id.toolbar at the break, and
      // toolbar_title is never looked up.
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

      return new RecordTemplateCollectBinding((ConstraintLayout) rootView, contentLayout, emptyState,
          templateList, toolbar, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
