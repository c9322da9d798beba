/*
 * Opens the relation page once the role token is fetched, adding the token to the page query. On
 * close, it asks the server for the token's state on a pool thread and calls the callback only
 * when the state is activated. The callback reaches this activity through the global param chain,
 * because it can't travel in the intent.
 */
package org.cyritra.bloc.rel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import org.cyritra.bloc.param.ParamChainImpl;
import org.cyritra.bloc.rel.callback.provide.ActSuccessCallback;
import org.cyritra.bloc.rel.utils.ContactNetUtil;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.general.UserCenterActivity;
import org.cyritra.bloc.usercenter.webkit.WebAgentAddress.AgentAddress;

/**
 * The relation (contact) activation page, opened with the role's token. When it closes, the token's
 * state is asked, and an activated state reaches the ActSuccessCallback.
 */
public class ContactWebViewActivity extends UserCenterActivity {

	/**
	 * Key of the callback in the global chain; tryStart stores it there before the activity
	 * starts.
	 */
	static final String K_CALLBACK = "global.rel_callback_act";

	/**
	 * Set only when a token arrived and the page loaded; onClean relies on it to decide whether to
	 * ask the state.
	 */
	private String token;

	public static Intent tryStart(Activity activity, ActSuccessCallback callback) {
		ParamChainImpl.GLOBAL().add(K_CALLBACK, callback);
		return page(activity, ContactWebViewActivity.class, AgentAddress.USERCENTERREL.url(), "friend", null);
	}

	@Override
	protected void onLoad() {
		// When the fetch can't start, the page reports an error and closes without loading.
		boolean started = UserCenterImpl.tryStartFetchToken(this, new UserCenterImpl.LoadObserver() {
			@Override
			public void onLoadCompleted(String roleToken) {
				// Reset comes before either branch, so the fetch is reset whether or not a token
				// came back.
				UserCenterImpl.resetFetchToken();
				if (roleToken == null || roleToken.length() == 0) {
					handlerError();
					finish();
				} else if (isValid()) {
					token = roleToken;
					mWebView.loadUrl(withPlayer(getIntent().getStringExtra(K_URL), "token", roleToken));
				}
			}
		});
		if (!started) {
			handlerError();
			finish();
		}
	}

	@Override
	protected void onClean() {
		super.onClean();
		final ActSuccessCallback callback = ParamChainImpl.GLOBAL().get(K_CALLBACK, ActSuccessCallback.class);
		// With no token the page never loaded, and with no callback nobody would hear, so no
		// request is made.
		if (token == null || callback == null) {
			return;
		}
		final ContactNetUtil util = ContactNetUtil.getInstance(mContext);
		UserCenterHelper.kit_executeAsyncTask(new AsyncTask<String, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				// checkRelState never returns null and treats a failed request as not activated,
				// so this Boolean is never null.
				return util.checkRelState(params[0]).isActivate();
			}

			@Override
			protected void onPostExecute(Boolean activated) {
				if (activated) {
					callback.onSuccess();
				}
			}
		}, token);
	}
}
