/*
 * Binds the parking list layout, a coordinator root holding a swipe-refresh container, a recycler
 * view, a toolbar and its title text. bind resolves the four children by id and throws on the
 * first missing one, so the caller can rely on each field being set. inflate only creates the tree
 * from the layout resource before calling bind.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

public final class ActivityParkingListBinding {
    private final CoordinatorLayout rootView;

    /**
     * findViewById searches every descendant, so this recycler view is found wherever it sits
     * below the root, including inside the swipe-refresh container if the layout nests it there.
     */
    public final RecyclerView recyclerView;

    public final SwipeRefreshLayout swipeRefreshLayout;

    public final Toolbar toolbar;

    public final TextView toolbarTitleView;

    private ActivityParkingListBinding(CoordinatorLayout rootView,
            RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout,
            Toolbar toolbar, TextView toolbarTitleView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toolbar = toolbar;
        this.toolbarTitleView = toolbarTitleView;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with no parent: nothing is attached and no container layout params are
     * applied to the root.
     */
    public static ActivityParkingListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent is handled here rather than by the inflater, so parent must be non-null when
     * it is true.
     */
    public static ActivityParkingListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_parking_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityParkingListBinding bind(View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        // Lookup order is recycler view, swipe-refresh, toolbar, toolbar title; id is overwritten
        // before each lookup so it always names the view being tested.
        missingId: {
            id = R.id.activity_parking_recyclerview;
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.activity_parking_swiperefreshlayout;
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_title;
            TextView toolbarTitleView = (TextView) rootView.findViewById(id);
            if (toolbarTitleView == null) {
                break missingId;
            }

            return new ActivityParkingListBinding((CoordinatorLayout) rootView, recyclerView,
                    swipeRefreshLayout, toolbar, toolbarTitleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
