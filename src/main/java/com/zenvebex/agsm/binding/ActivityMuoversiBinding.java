/*
 * Binds the layout whose linear root holds a recycler view, scan and stop buttons, a toolbar and
 * its title. bind walks those five ids in order and returns a binding only after all of them are
 * found; inflate is a thin wrapper that builds the tree first. No field is ever reassigned, so a
 * binding reflects one inflated tree for its whole life.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvebex.agsm.R;
import com.metiswebdev.ui.widget.TextView;

public final class ActivityMuoversiBinding {
    private final LinearLayout rootView;

    public final RecyclerView recyclerView;

    /**
     * Typed as AppCompatButton, so the view with this id must be that class or a subclass, or the
     * cast in bind throws.
     */
    public final AppCompatButton scanButton;

    public final AppCompatButton stopButton;

    public final Toolbar toolbar;

    public final TextView titleView;

    private ActivityMuoversiBinding(LinearLayout rootView,
            RecyclerView recyclerView, AppCompatButton scanButton,
            AppCompatButton stopButton, Toolbar toolbar,
            TextView titleView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.scanButton = scanButton;
        this.stopButton = stopButton;
        this.toolbar = toolbar;
        this.titleView = titleView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMuoversiBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches the root; this method does so itself after inflation, which
     * needs a non-null parent when attachToParent is true.
     */
    public static ActivityMuoversiBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_muoversi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMuoversiBinding bind(View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        // A break leaves the labeled block with id set to the view that was not found; the block
        // ends in a return, so the code after it runs only on failure.
        missingId: {
            id = R.id.activity_muoversi_recyclerview;
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.activity_muoversi_scan_button;
            AppCompatButton scanButton = (AppCompatButton) rootView.findViewById(id);
            if (scanButton == null) {
                break missingId;
            }

            id = R.id.activity_muoversi_stop_button;
            AppCompatButton stopButton = (AppCompatButton) rootView.findViewById(id);
            if (stopButton == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.toolbar_title;
            TextView titleView = (TextView) rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }

            return new ActivityMuoversiBinding((LinearLayout) rootView, recyclerView, scanButton,
                    stopButton, toolbar, titleView);
        }
        // getResourceName turns the numeric id into its package, type and entry name so the
        // message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
