/*
 * Holds typed references to the two required children of the fragment_main layout, a ViewPager2
 * and a BottomNavigationView, under a ConstraintLayout root. Both inflate overloads end in bind,
 * which looks up each child by id and builds an instance only when every lookup succeeds.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.valvotra.app.label.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class MainBinding implements ViewBinding {
    @NonNull
    public final ViewPager2 mainViewPager;
    @NonNull
    public final BottomNavigationView navView;
    @NonNull
    private final ConstraintLayout rootView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater give the root layout params
        // suited to that parent without adding it. Adding happens below only on request, so parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress. If the view pager is absent, the
        // exception at the end names main_view_pager; if only nav_view is absent, it names
        // nav_view.
        int id = R.id.main_view_pager;
        ViewPager2 main_view_pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
        if (main_view_pager != null) {
            id = R.id.nav_view;
            BottomNavigationView nav_view = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
            if (nav_view != null) {
                return new MainBinding((ConstraintLayout) rootView, main_view_pager, nav_view);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    private MainBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 mainViewPager, @NonNull BottomNavigationView navView) {
        this.rootView = rootView;
        this.mainViewPager = mainViewPager;
        this.navView = navView;
    }
}
