/*
 * Binds the fragment_record_print_his layout: a toolbar with title and select texts, a
 * RecyclerView, an included empty layout, a manage container, a checkbox and a delete button.
 * inflate creates the tree and passes its root to bind, which checks the children in the order the
 * fields are declared. The binding is built only when all eight lookups succeed; otherwise bind
 * throws naming the first missing id. The root doubles as clRoot and must be a ConstraintLayout.
 * The included view is wrapped in an EmptyLayoutBinding, so its children are reached through
 * includeEmpty.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class RecordPrintHisBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btPrintHisDel;

  @NonNull
  public final AppCompatCheckBox cbPrintHisSelect;

  @NonNull
  public final ConstraintLayout clRoot;

  /**
   * Found by id under the root, unlike clRoot, which is the root itself.
   */
  @NonNull
  public final ConstraintLayout clPrintHisManage;

  /**
   * Nested binding built from the view found under include_empty, not the raw view.
   */
  @NonNull
  public final EmptyLayoutBinding includeEmpty;

  @NonNull
  public final RecyclerView rlvPrintHis;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarSelect;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private RecordPrintHisBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btPrintHisDel,
      @NonNull AppCompatCheckBox cbPrintHisSelect, @NonNull ConstraintLayout clRoot,
      @NonNull ConstraintLayout clPrintHisManage, @NonNull EmptyLayoutBinding includeEmpty,
      @NonNull RecyclerView rlvPrintHis, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarSelect, @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.btPrintHisDel = btPrintHisDel;
    this.cbPrintHisSelect = cbPrintHisSelect;
    this.clRoot = clRoot;
    this.clPrintHisManage = clPrintHisManage;
    this.includeEmpty = includeEmpty;
    this.rlvPrintHis = rlvPrintHis;
    this.toolbar = toolbar;
    this.toolbarSelect = toolbarSelect;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordPrintHisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordPrintHisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_record_print_his, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordPrintHisBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    missingId: {
      // First lookup; if bt_print_his_del is absent, nothing else is searched and the message
      // names it.
      id = R.id.bt_print_his_del;
      AppCompatButton btPrintHisDel = ViewBindings.findChildViewById(rootView, id);
      if (btPrintHisDel == null) {
        break missingId;
      }

      id = R.id.cb_print_his_select;
      AppCompatCheckBox cbPrintHisSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbPrintHisSelect == null) {
        break missingId;
      }

      // The cast sits between lookups: with the first two views present, a root that is not a
      // ConstraintLayout throws ClassCastException before cl_print_his_manage is searched.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.cl_print_his_manage;
      ConstraintLayout clPrintHisManage = ViewBindings.findChildViewById(rootView, id);
      if (clPrintHisManage == null) {
        break missingId;
      }

      id = R.id.include_empty;
      View includeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeEmpty == null) {
        break missingId;
      }
      // Runs once include_empty is non-null and before rlv_print_his is searched, so it is bound
      // even if a later lookup fails.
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

      id = R.id.toolbar_select;
      AppCompatTextView toolbarSelect = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSelect == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new RecordPrintHisBinding((ConstraintLayout) rootView, btPrintHisDel, cbPrintHisSelect,
          clRoot, clPrintHisManage, binding_includeEmpty, rlvPrintHis, toolbar, toolbarSelect,
          toolbarTitle);
    }
    // id holds the failed lookup, for example R.id.toolbar_select when every earlier view exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
