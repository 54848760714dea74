/*
 * Wraps the inflated fragment_login_record view tree: a swipe-refresh layout, a record list, a
 * toolbar with its title, a size text view and an included empty-state layout. inflate passes the
 * tree to bind, which casts the root, resolves each child by id and throws naming the first one
 * missing.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class LoginRecordBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * A nested binding for the included layout rather than a single view; that layout's children
     * are reached through this object.
     */
    @NonNull
    public final EmptyLayoutBinding emptyView;
    @NonNull
    public final RecyclerView recordList;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final AppCompatTextView toolbarTitle;
    @NonNull
    public final AppCompatTextView recordSizeText;

    private LoginRecordBinding(@NonNull ConstraintLayout root,
                               @NonNull ConstraintLayout rootLayout,
                               @NonNull EmptyLayoutBinding emptyView,
                               @NonNull RecyclerView recordList,
                               @NonNull SwipeRefreshLayout refreshLayout,
                               @NonNull Toolbar toolbar,
                               @NonNull AppCompatTextView toolbarTitle,
                               @NonNull AppCompatTextView recordSizeText) {
        this.root = root;
        this.rootLayout = rootLayout;
        this.emptyView = emptyView;
        this.recordList = recordList;
        this.refreshLayout = refreshLayout;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
        this.recordSizeText = recordSizeText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static LoginRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginRecordBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the inflated root comes back. When attachToParent is
        // true, parent must not be null, since addView is called on it.
        View view = inflater.inflate(R.layout.fragment_login_record, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LoginRecordBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId:
        {
            // Cast before any lookup, so a root of the wrong class throws ClassCastException at
            // once and no child is searched.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.include_empty;
            // The include's id is checked as a plain View and only then handed to
            // EmptyLayoutBinding.bind. A missing include is reported by id here, while whatever
            // checks its inner views get happen inside that call.
            View includeEmpty = ViewBindings.findChildViewById(rootView, id);
            if (includeEmpty == null) {
                break missingId;
            }
            EmptyLayoutBinding emptyView = EmptyLayoutBinding.bind(includeEmpty);

            id = R.id.rlv_login_record;
            RecyclerView recordList = ViewBindings.findChildViewById(rootView, id);
            if (recordList == null) {
                break missingId;
            }

            id = R.id.swipeRefreshLayout;
            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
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

            // tv_login_record_size is looked up last, so when it and an earlier view are both
            // missing, the earlier id is the one reported.
            id = R.id.tv_login_record_size;
            AppCompatTextView recordSizeText = ViewBindings.findChildViewById(rootView, id);
            if (recordSizeText == null) {
                break missingId;
            }

            // rootLayout is passed as both root and rootLayout, so the two fields always refer to
            // the same view.
            return new LoginRecordBinding(rootLayout, rootLayout, emptyView, recordList, refreshLayout, toolbar, toolbarTitle, recordSizeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
