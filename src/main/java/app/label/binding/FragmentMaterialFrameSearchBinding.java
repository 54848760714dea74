/*
 * Binds the fragment_material_frame_search layout to typed references. inflate builds the view
 * tree from that resource and hands the root to bind. bind finds the include_empty subtree, the
 * rlv_recommend_frame recycler and the swipeRefreshLayout container by id, and stores them with
 * the root in one holder of final fields. bind also works on a tree inflated elsewhere. The holder
 * is built only when all three views exist; otherwise bind throws a NullPointerException naming
 * the first absent id.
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

import com.valvotra.app.label.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentMaterialFrameSearchBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Holds a nested binding rather than the raw view; EmptyLayoutBinding.bind makes it from the
     * view found under include_empty.
     */
    @NonNull
    public final EmptyLayoutBinding includeEmpty;

    @NonNull
    public final RecyclerView recommendRecycler;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    private FragmentMaterialFrameSearchBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull EmptyLayoutBinding includeEmpty, @NonNull RecyclerView recommendRecycler,
            @NonNull SwipeRefreshLayout swipeRefresh) {
        this.rootLayout = rootLayout;
        this.includeEmpty = includeEmpty;
        this.recommendRecycler = recommendRecycler;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentMaterialFrameSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMaterialFrameSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, and parent is passed only so the root gets
        // layout params from it. Attaching happens below and needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_material_frame_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMaterialFrameSearchBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.include_empty;
            View includeEmpty = ViewBindings.findChildViewById(rootView, id);
            if (includeEmpty == null) {
                break missingId;
            }
            // id is overwritten before every lookup, so a break keeps the one that failed: with
            // include_empty present but rlv_recommend_frame absent, id stays
            // R.id.rlv_recommend_frame and swipeRefreshLayout is never searched.
            EmptyLayoutBinding binding_includeEmpty = EmptyLayoutBinding.bind(includeEmpty);

            id = R.id.rlv_recommend_frame;
            RecyclerView recommendRecycler = ViewBindings.findChildViewById(rootView, id);
            if (recommendRecycler == null) {
                break missingId;
            }

            id = R.id.swipeRefreshLayout;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            // The root is cast only here, after all lookups succeed, so a root that is not a
            // ConstraintLayout throws ClassCastException.
            return new FragmentMaterialFrameSearchBinding((ConstraintLayout) rootView,
                    binding_includeEmpty, recommendRecycler, swipeRefresh);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
