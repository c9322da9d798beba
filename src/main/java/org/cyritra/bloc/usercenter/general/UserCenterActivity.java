/*
 * Builds the intents for each user center page: a URL, a module key for stay timing, and an
 * optional reference. On load it adds the player's game, channel, server and role ids to the URL.
 * The JavaScript bridge "bloc" sends page actions to the main thread, where toBuy goes to the game
 * and share opens a chooser. Stay timing starts in onInit, follows resume and pause, and ends in
 * onClean.
 */
package org.cyritra.bloc.usercenter.general;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Calendar;

import org.cyritra.bloc.usercenter.ModuleStayHelper;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.util.SDKConnectionUtil;
import org.cyritra.bloc.usercenter.webkit.WebAgentActivity;
import org.cyritra.bloc.usercenter.webkit.WebAgentAddress.AgentAddress;
import org.cyritra.bloc.usercenter.webkit.WebAgentAddress.JavascriptAction;
import org.json.JSONObject;

/**
 * The user center's web pages. The page gets the player's game, channel, server and role in its
 * query, reaches the SDK through the JavaScript object "bloc" (bloc.invoke(action, json) with the
 * actions "toBuy" and "share"), and the time spent on it is uploaded under its module key.
 */
public class UserCenterActivity extends WebAgentActivity {

	/**
	 * Name of the bridge object the page calls, as in window.bloc.invoke.
	 */
	public static final String JS_OBJECT = "bloc";
	/**
	 * The intent extras page() writes and onInit and onLoad read back.
	 */
	protected static final String K_URL = "url";
	static final String K_MODULE = "module";
	static final String K_REF = "ref";

	/**
	 * Created in onInit; onResume, onPause and onClean use it without a null check.
	 */
	private ModuleStayHelper stayHelper;

	public static Intent tryStart4Tactic(Activity activity) {
		return page(activity, UserCenterActivity.class, AgentAddress.STRATEGYADDRESS.url(), ModuleStayHelper.TYPE_TACTIC, null);
	}

	public static Intent tryStart4Match(Activity activity) {
		return page(activity, UserCenterActivity.class, AgentAddress.MATCHADDRESS.url(), ModuleStayHelper.TYPE_MATCH, null);
	}

	/** The forum, at topicUrl when one is given. */
	public static Intent tryStart4Produce(Activity activity, String topicUrl) {
		// A null or empty topic URL opens the forum's front page.
		String url = topicUrl == null || topicUrl.length() == 0 ? AgentAddress.PRODUCE_FORUM.url() : topicUrl;
		return page(activity, UserCenterActivity.class, url, ModuleStayHelper.TYPE_PRODUCE, null);
	}

	public static Intent tryStart4ProduceZone(Activity activity) {
		return page(activity, UserCenterActivity.class, AgentAddress.PRODUCE_ZONE.url(), ModuleStayHelper.TYPE_PRODUCE_ZONE, null);
	}

	public static Intent tryStart4ProduceAward(Activity activity) {
		return page(activity, UserCenterActivity.class, AgentAddress.PRODUCE_AWARD.url(), ModuleStayHelper.TYPE_PRODUCE_AWARD, null);
	}

	/** A page of the game's own: url relative to the SDK's server unless absolute, title as its module key. */
	public static Intent tryStart4Extend(Activity activity, String title, String url, String ext) {
		String full = url.startsWith("http://") || url.startsWith("https://") ? url : AgentAddress.STRATEGYADDRESS.url() + url;
		return page(activity, UserCenterActivity.class, full, title, ext);
	}

	/** The pull-new page when pull is set, else the spread menu. */
	public static Intent tryStart4Spread(Activity activity, boolean pull) {
		// Both choices are timed under the spread module key.
		String url = (pull ? AgentAddress.PULLADDRESS : AgentAddress.MENUADDRESS).url();
		return page(activity, UserCenterActivity.class, url, ModuleStayHelper.TYPE_SPREAD, null);
	}

	protected static Intent page(Activity activity, Class<? extends Activity> screen, String url, String module, String ref) {
		// A null ref is still put, so the extra is present but null.
		return new Intent(activity, screen).putExtra(K_URL, url).putExtra(K_MODULE, module).putExtra(K_REF, ref);
	}

	/** url with the player's ids added to its query. */
	protected static String withPlayer(String url, Object... more) {
		// Every page gets the four player ids, read at load time, so they reflect the role current
		// then.
		String player = SDKConnectionUtil.withQuery(url, "gameid", UserCenterImpl.getGameId(),
				"channelid", UserCenterImpl.getChannelId(), "serverid", UserCenterImpl.getServerId(),
				"roleid", UserCenterImpl.getRoleId());
		// Extra pairs go after the player ids, as the token does for the relation page.
		return SDKConnectionUtil.withQuery(player, more);
	}

	@Override
	protected void onInit() {
		// The current hour is passed with the module key and ref when the page opens.
		stayHelper = ModuleStayHelper.onStart(this, Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
				getIntent().getStringExtra(K_MODULE), getIntent().getStringExtra(K_REF));
	}

	@Override
	protected WebView addAgentView() {
		return (WebView) findViewById(R.id.bloc_web_view);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.usercenter_sdk_web;
	}

	@Override
	protected void onPrepare() {
		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient());
			// The bridge is added before onLoad loads the page, so the page can call it from its
			// first script.
			mWebView.addJavascriptInterface(new PageBridge(), JS_OBJECT);
		}
	}

	@Override
	protected void onLoad() {
		if (isValid()) {
			// The page loads only if isValid holds; otherwise the web view stays blank.
			mWebView.loadUrl(withPlayer(getIntent().getStringExtra(K_URL)));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		stayHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stayHelper.onPause();
	}

	@Override
	protected void onClean() {
		// Ends the stay timing when the page is cleaned up; subclasses call super first.
		stayHelper.onDestroy();
	}

	/** Buys through the game (ISDKCallBack.onMessageRecharge) or shares the given text and url. */
	void onPageAction(String action, JSONObject params) {
		// The game only gets purchase requests after onInit; before that the action is dropped.
		if (JavascriptAction.ACTION_TOBUY.findAction().equals(action)) {
			UserCenterImpl center = UserCenterImpl.getInstance();
			if (center != null) {
				center.kit_rechargeNotify(params);
			}
		} else if (JavascriptAction.ACTION_SHARE.findAction().equals(action)) {
			// When the page gives no url, the share address with the player's ids is used.
			String url = params.optString("url", withPlayer(AgentAddress.SHAREADDRESS.url()));
			Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, params.optString("text") + " " + url);
			startActivity(Intent.createChooser(share, null));
		}
	}

	/** The page's way to the SDK; its calls come on a background thread and run on the main one. */
	public class PageBridge {
		@JavascriptInterface
		public void invoke(final String action, final String json) {
			// Bridge calls arrive off the main thread, and starting a chooser or touching views
			// needs the main one.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// A null json becomes an empty object, so actions always get params.
						onPageAction(action, json == null ? new JSONObject() : new JSONObject(json));
					} catch (Exception e) {
						// A parse or action failure shows its message as a tip, or "null" when the
						// exception has none.
						handlerTip(String.valueOf(e.getMessage()));
					}
				}
			});
		}
	}
}
