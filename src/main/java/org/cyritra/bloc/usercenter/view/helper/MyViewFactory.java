/*
 * Hands the ILoadViewFactory caller a new RefreshMoreHelper footer and a new RefreshViewHelper
 * state view on each call.
 */
package org.cyritra.bloc.usercenter.view.helper;

import com.shizhefei.mvc.ILoadViewFactory;

public class MyViewFactory implements ILoadViewFactory {
  @Override
  public ILoadMoreView madeLoadMoreView() {
    return new RefreshMoreHelper();
  }

  @Override
  public ILoadView madeLoadView() {
    return new RefreshViewHelper();
  }


}
