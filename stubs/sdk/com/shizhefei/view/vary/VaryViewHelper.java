/*
 * Stand-in for the MVCHelper library's VaryViewHelper (com.shizhefei.view.vary, not served by Maven
 * Central): shows a loading, error or empty view in the place of a data view, and the data view again.
 * Only the members that the user center calls.
 */
package com.shizhefei.view.vary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class VaryViewHelper {

    private final View dataView;
    private View currentView;

    public VaryViewHelper(View dataView) {
        this.dataView = dataView;
        this.currentView = dataView;
    }

    /** Inflates layoutId with the data view's parent for its layout parameters, unattached. */
    public View inflate(int layoutId) {
        return LayoutInflater.from(dataView.getContext()).inflate(layoutId, (ViewGroup) dataView.getParent(), false);
    }

    /** Puts view where the data view (or the view shown in its place) stands. */
    public void showLayout(View view) {
        if (view == currentView) {
            return;
        }
        ViewGroup parent = (ViewGroup) currentView.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(currentView);
        ViewGroup.LayoutParams params = currentView.getLayoutParams();
        parent.removeViewAt(index);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view, index, params);
        currentView = view;
    }

    public void restoreView() {
        showLayout(dataView);
    }
}
