/*
 * Binds the fragment_material_font layout into typed fields: an included empty-state layout
 * wrapped in its own EmptyLayoutBinding, a RecyclerView and a SwipeRefreshLayout, all found under
 * a ConstraintLayout root. inflate creates the view tree and hands its root to bind. bind resolves
 * the children in a fixed order and stops at the first one that is absent.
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

public final class MaterialFontBinding implements ViewBinding {
    @NonNull
    public final EmptyLayoutBinding emptyViewBinding;
    @NonNull
    public final RecyclerView fontRecyclerView;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    private final ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static MaterialFontBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MaterialFontBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_material_font, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MaterialFontBinding bind(@NonNull View rootView) {
        int id = R.id.include_empty;
        // The include is fetched as a plain View because only EmptyLayoutBinding.bind consumes it.
        // That nested binding is built before the remaining two lookups run, so it is created even
        // when a later child turns out to be absent.
        View include_empty = ViewBindings.findChildViewById(rootView, id);
        if (include_empty != null) {
            EmptyLayoutBinding bind = EmptyLayoutBinding.bind(include_empty);
            id = R.id.rlv_recommend_font;
            RecyclerView rlv_recommend_font = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rlv_recommend_font != null) {
                id = R.id.swipeRefreshLayout;
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
                if (swipeRefreshLayout != null) {
                    return new MaterialFontBinding((ConstraintLayout) rootView, bind, rlv_recommend_font, swipeRefreshLayout);
                }
            }
        }
        // Reached when any lookup returns null, and id still holds the failing one. For example,
        // if the include and list are found but swipeRefreshLayout is not, the message carries the
        // resource name of swipeRefreshLayout.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    private MaterialFontBinding(@NonNull ConstraintLayout rootView, @NonNull EmptyLayoutBinding emptyViewBinding, @NonNull RecyclerView fontRecyclerView, @NonNull SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.emptyViewBinding = emptyViewBinding;
        this.fontRecyclerView = fontRecyclerView;
        this.refreshLayout = refreshLayout;
    }
}
