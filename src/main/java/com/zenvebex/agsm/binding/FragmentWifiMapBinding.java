/*
 * Wraps the wifi map fragment layout, whose frame root has no child views bound, so the binding
 * holds only that root.
 */
package com.zenvebex.agsm.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvebex.agsm.R;

public final class FragmentWifiMapBinding {
    private final FrameLayout rootView;

    private FragmentWifiMapBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    /**
     * There is no single-argument overload, so callers always pass the parent and the flag; a null
     * parent with attachToParent true throws at addView.
     */
    public static FragmentWifiMapBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_wifi_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentWifiMapBinding bind(View rootView) {
        // With no children to look up, this explicit check is the only null guard.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new FragmentWifiMapBinding((FrameLayout) rootView);
    }

    public FrameLayout getRoot() {
        return rootView;
    }
}
