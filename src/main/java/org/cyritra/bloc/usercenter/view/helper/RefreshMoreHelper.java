/*
 * Drives a single text footer under a list, showing normal, loading, failed or no-more text while
 * further pages load. init must run first: it adds the footer through the FootViewAdder, keeps the
 * refresh listener and application context, and starts in the normal state. Each show method swaps
 * the text and either reattaches the refresh listener, so a tap retries, or clears it while
 * loading or once nothing is left.
 */
package org.cyritra.bloc.usercenter.view.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.mvc.ILoadViewFactory;

import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.util.JResUtil;

public class RefreshMoreHelper implements ILoadViewFactory.ILoadMoreView {

  private Context context;
  protected TextView footView;
  protected View.OnClickListener onClickRefreshListener;




  @Override
  public void init(ILoadViewFactory.FootViewAdder footViewAdder, View.OnClickListener onClickRefreshListener) {
    context = footViewAdder.getContentView().getContext().getApplicationContext();
    // The added foot view is cast to TextView, so the footer layout's root must be a TextView or
    // this throws ClassCastException.
    this.footView = (TextView) footViewAdder
        .addFootView(
            JResUtil.instance(context).ID(R.layout.usercenter_sdk_live_refresh_view_foot));
    this.onClickRefreshListener = onClickRefreshListener;
    showNormal();

  }




  @Override
  public void showFail(Exception e) {
    footView.setText(JResUtil.instance(context).ID(R.string.bloc_live_refresh_foot_fail));
    footView.setOnClickListener(onClickRefreshListener);

  }

  @Override
  public void showNomore() {
    footView.setText(JResUtil.instance(context).ID(R.string.bloc_live_refresh_foot_nomore));
    footView.setOnClickListener(null);

  }

  @Override
  public void showNormal() {
    footView.setText(JResUtil.instance(context).ID(R.string.bloc_live_refresh_foot_normal));
    footView.setOnClickListener(onClickRefreshListener);

  }

  @Override
  public void showLoading() {
    footView.setText(JResUtil.instance(context).ID(R.string.bloc_live_refresh_foot_loading));
    footView.setOnClickListener(null);

  }
}
