/*
 * Swaps a content view for loading, error or empty layouts through a VaryViewHelper that init
 * builds around the given content view, and restore puts the content back. init must run before
 * any show method, since each one uses the helper and the stored application context. The error
 * and empty layouts take the refresh listener as a whole-view click, so tapping them retries,
 * while the loading layout gets no click. tipFail only shows the exception text as a short toast
 * and leaves the layout as it is.
 */
package org.cyritra.bloc.usercenter.view.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.shizhefei.mvc.ILoadViewFactory;
import com.shizhefei.view.vary.VaryViewHelper;

import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.util.JResUtil;

public class RefreshViewHelper implements ILoadViewFactory.ILoadView {

  private Context context;
  private VaryViewHelper varyHelper;
  private View.OnClickListener onClickRefreshListener;


  @Override
  public void init(View contentView, View.OnClickListener onClickRefreshListener) {

    context = contentView.getContext().getApplicationContext();
    this.onClickRefreshListener = onClickRefreshListener;
    varyHelper = new VaryViewHelper(contentView);
  }


  @Override
  public void restore() {
    varyHelper.restoreView();
  }


  @Override
  public void showLoading() {
    View loadingView = varyHelper
        .inflate(JResUtil.instance(context).ID(R.layout.usercenter_sdk_live_refresh_loading));
    // The text view is looked up inside the freshly inflated loading layout, not the activity, and
    // its text is set before the layout is shown; each show call inflates its layout again.
    TextView tv_refresh_loading = (TextView) loadingView.findViewById(JResUtil
        .instance(context).ID(R.id.bloc_iv_refresh_loading_tv));
    tv_refresh_loading
        .setText(JResUtil.instance(context).ID(R.string.bloc_live_refresh_foot_loading));
    varyHelper.showLayout(loadingView);

  }

  @Override
  public void tipFail(Exception e) {
    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void showFail(Exception e) {
    View erroView = varyHelper
        .inflate(JResUtil.instance(context).ID(R.layout.usercenter_sdk_live_refresh_load_error));
    erroView.setOnClickListener(onClickRefreshListener);
    varyHelper.showLayout(erroView);

  }

  @Override
  public void showEmpty() {
    View emptyView = varyHelper
        .inflate(JResUtil.instance(context).ID(R.layout.usercenter_sdk_live_refresh_load_empty));
    emptyView.setOnClickListener(onClickRefreshListener);
    varyHelper.showLayout(emptyView);

  }
}
