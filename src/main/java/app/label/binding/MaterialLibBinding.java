/*
 * Holds the views of the fragment_material_lib layout: a search field, a TabLayout and a
 * ViewPager2 inside a ConstraintLayout root. bind checks the three children in a fixed order
 * (search field, tabs, pager) and stops at the first one absent, so only one missing id is
 * reported even if several are gone. inflate is a shortcut that inflates the layout and then calls
 * bind.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.valvotra.app.label.R;
import com.google.android.material.tabs.TabLayout;

/**
 * 素材库
 */
public final class MaterialLibBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Refers to the root view itself, cast once in bind, not to a nested layout.
     */
    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final AppCompatEditText searchInput;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager2 viewPager;

    private MaterialLibBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout layout, @NonNull AppCompatEditText searchInput, @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.layout = layout;
        this.searchInput = searchInput;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MaterialLibBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When parent is given, the inflater uses it only for layout params; the root joins parent
     * only through addView below, which needs parent to be non-null.
     */
    @NonNull
    public static MaterialLibBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_material_lib, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MaterialLibBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // This cast runs before any lookup, so a root of another type fails with
            // ClassCastException rather than the missing-view exception.
            ConstraintLayout layout = (ConstraintLayout) rootView;

            id = R.id.et_head_search;
            AppCompatEditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            id = R.id.tl_material_lib;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.vp_material_lib;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            return new MaterialLibBinding((ConstraintLayout) rootView, layout, searchInput, tabLayout, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the full resource name, for example one ending in id/tl_material_lib
        // when the tabs are absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
