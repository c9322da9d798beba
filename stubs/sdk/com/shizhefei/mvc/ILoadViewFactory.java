/*
 * Stand-in for the MVCHelper library's ILoadViewFactory (com.shizhefei.mvc, not served by Maven
 * Central): the factory of a list's footer ("load more") view and its full-page state view. Only the
 * members that the user center calls or implements.
 */
package com.shizhefei.mvc;

import android.view.View;

public interface ILoadViewFactory {

    ILoadMoreView madeLoadMoreView();

    ILoadView madeLoadView();

    /** The list footer: normal, no more, loading and failed states. */
    interface ILoadMoreView {
        void init(FootViewAdder footViewAdder, View.OnClickListener onClickRefreshListener);

        void showNormal();

        void showNomore();

        void showLoading();

        void showFail(Exception e);
    }

    /** The full-page state over the data view: loading, failed, empty, or the data view itself. */
    interface ILoadView {
        void init(View switchView, View.OnClickListener onClickRefreshListener);

        void restore();

        void showLoading();

        void tipFail(Exception e);

        void showFail(Exception e);

        void showEmpty();
    }

    /** Adds a footer to the list whose content view it holds. */
    interface FootViewAdder {
        View getContentView();

        View addFootView(int layoutId);
    }
}
