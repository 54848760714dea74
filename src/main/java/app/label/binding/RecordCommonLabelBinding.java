/*
 * Binds the fragment_record_common_label layout: a toolbar with its title, a RecyclerView and an
 * included empty layout. inflate builds the tree and calls bind, which casts the root to
 * ConstraintLayout first, then looks up include_empty, rlv_print_his, toolbar and toolbar_title in
 * that order. The included view is wrapped by EmptyLayoutBinding.bind before the remaining
 * lookups, and the binding is built only if all four lookups succeed.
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

public final class RecordCommonLabelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind casts the root into this field instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  /**
   * Nested binding of the included layout, built from the view found under include_empty.
   */
  @NonNull
  public final EmptyLayoutBinding includeEmpty;

  @NonNull
  public final RecyclerView rlvPrintHis;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private RecordCommonLabelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull EmptyLayoutBinding includeEmpty,
      @NonNull RecyclerView rlvPrintHis, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.includeEmpty = includeEmpty;
    this.rlvPrintHis = rlvPrintHis;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordCommonLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordCommonLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null; otherwise the root is returned
    // unattached, carrying layout params from parent when one is given.
    View root = inflater.inflate(R.layout.fragment_record_common_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordCommonLabelBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    missingId: {
      // Cast before any lookup, so a wrong root type throws ClassCastException even when children
      // are also missing.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.include_empty;
      View includeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeEmpty == null) {
        break missingId;
      }
      // Called before rlv_print_his is searched, so the included layout is bound even when a later
      // lookup fails and no binding is returned.
      EmptyLayoutBinding binding_includeEmpty = EmptyLayoutBinding.bind(includeEmpty);

      id = R.id.rlv_print_his;
      RecyclerView rlvPrintHis = ViewBindings.findChildViewById(rootView, id);
      if (rlvPrintHis == null) {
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

      return new RecordCommonLabelBinding((ConstraintLayout) rootView, clRoot, binding_includeEmpty,
          rlvPrintHis, toolbar, toolbarTitle);
    }
    // Names the failed lookup, for example toolbar_title when the toolbar is found but its title
    // view is not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
