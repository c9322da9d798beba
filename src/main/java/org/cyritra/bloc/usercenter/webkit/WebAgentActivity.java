/*
 * Base activity that hosts a WebView in a fullscreen, untitled window and leaves the page-specific
 * steps to subclasses. onCreate calls them in a fixed order: getLayoutRes for the content, onInit,
 * addAgentView for the WebView, then onPrepare and onLoad, and onDestroy calls onClean. A supplied
 * WebView gets JavaScript, file access, DOM storage and databases enabled and is paused and
 * resumed with the activity. The kit_ helpers look views up by id on the activity and skip ids
 * that are not found.
 */
package org.cyritra.bloc.usercenter.webkit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.lang.reflect.Method;

import org.cyritra.bloc.usercenter.util.Utils;

public abstract class WebAgentActivity extends Activity {

  protected Activity mActivity;
  protected Context mContext;
  protected WebView mWebView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mActivity = this;
    mContext = getApplicationContext();
    // requestWindowFeature must come before setContentView, which is why the title is removed here
    // and the layout is set only afterwards.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(getLayoutRes());

    onInit();

    // addAgentView runs after setContentView and onInit, so a subclass can find its WebView in the
    // inflated layout; returning null skips all WebView setup and lifecycle calls.
    mWebView = addAgentView();

    if (mWebView != null) {
      try {
        configureWebView();
      } catch (Exception e) {
        e.printStackTrace();
        // On a configuration failure the error toast is shown and finish is requested, but
        // onCreate still goes on to onPrepare and onLoad, so subclasses can check isValid.
        handlerError();
        finish();
      }
    }

    onPrepare();

    onLoad();
  }


  @SuppressLint("SetJavaScriptEnabled")
  private void configureWebView(){
    mWebView.setVerticalScrollBarEnabled(true);
    mWebView.setHorizontalScrollBarEnabled(true);
    mWebView.getSettings().setJavaScriptEnabled(true);// 是否使用javascript
    mWebView.getSettings().setAllowFileAccess(true); // 是否启用文件访问,包括文件选择
    mWebView.getSettings().setDomStorageEnabled(true); // 是否启用前端自定义数据存储功能
    mWebView.getSettings().setDatabaseEnabled(true); // 是否启用前端数据库
    mWebView.getSettings()
        .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }


  protected boolean isValid() {
    // False once finish has been called or when no WebView was supplied, so late callbacks can
    // skip WebView work.
    return !isFinishing() && mWebView != null;
  }

  protected void handlerTip(String tip) {
    Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
  }


  protected void handlerError() {
    Toast.makeText(getApplicationContext(), "°(°ˊДˋ°)°额！要不您稍后再试试", Toast.LENGTH_SHORT)
        .show();
  }


  protected void kit_viewGone(int... ids) {
    for (int id : ids) {
      View view = mActivity.findViewById(id);
      if (view != null) {
        view.setVisibility(View.GONE);
      }
    }
  }

  protected void kit_viewVisible(int... ids) {
    for (int id : ids) {
      View view = mActivity.findViewById(id);
      if (view != null) {
        view.setVisibility(View.VISIBLE);
      }
    }
  }


  protected void kit_setOnClickListener(View.OnClickListener listener, int... ids) {
    for (int id : ids) {
      View view = mActivity.findViewById(id);
      if (view != null) {
        view.setOnClickListener(listener);
        // Each registered view also gets its touch area grown by 20 on every side through
        // Utils.expandViewTouchDelegate.
        Utils.expandViewTouchDelegate(view, 20, 20, 20, 20);
      }
    }
  }


  protected View kit_getView(int id) {
    return mActivity.findViewById(id);
  }


  @Override
  protected void onResume() {
    super.onResume();
    if (mWebView != null) {
      try {
        // From Honeycomb on, the public WebView.onResume is called directly; on older versions it
        // is looked up reflectively, and any failure is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          mWebView.onResume();
        } else {
          Method onResume = mWebView.getClass().getMethod("onResume");
          onResume.invoke(mWebView, (Object[]) null);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (mWebView != null) {
      try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          mWebView.onPause();
        } else {
          Method onPause = mWebView.getClass().getMethod("onPause");
          onPause.invoke(mWebView, (Object[]) null);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    onClean();
  }


  protected abstract void onInit();

  protected abstract WebView addAgentView();

  protected abstract int getLayoutRes();

  protected abstract void onPrepare();

  protected abstract void onLoad();

  protected abstract void onClean();

}
