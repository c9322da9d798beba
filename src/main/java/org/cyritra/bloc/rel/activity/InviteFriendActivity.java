/*
 * Fetches the role token, then the invite data on a pool thread, and shows the code and friend
 * names. The load view stands in for the list while loading, on failure and when empty, and its
 * click calls load again. share works only after a successful show has set the code.
 */
package org.cyritra.bloc.rel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.cyritra.bloc.rel.utils.ContactNetUtil;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.util.SDKConnectionUtil;
import org.cyritra.bloc.usercenter.view.helper.MyViewFactory;
import org.cyritra.bloc.usercenter.webkit.WebAgentAddress.AgentAddress;
import org.json.JSONArray;
import org.json.JSONObject;

import com.shizhefei.mvc.ILoadViewFactory;

/**
 * The invite-friends screen: the role's invite code, a button that shares it, and the friends who
 * activated with it. Loading, failure and an empty list show in the list's place; a tap on them
 * loads again.
 */
public class InviteFriendActivity extends Activity {

	private ILoadViewFactory.ILoadView loadView;
	private ArrayAdapter<String> friends;
	private TextView codeView;
	/**
	 * Null until show gets a reply, so share does nothing before then.
	 */
	private String inviteCode;

	public static Intent tryStart(Activity activity) {
		return new Intent(activity, InviteFriendActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_sdk_invite);
		codeView = (TextView) findViewById(R.id.bloc_invite_code);
		ListView list = (ListView) findViewById(R.id.bloc_invite_list);
		friends = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(friends);
		loadView = new MyViewFactory().madeLoadView();
		loadView.init(list, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		findViewById(R.id.bloc_invite_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		// The first load starts as soon as the views exist.
		load();
	}

	@Override
	protected void onDestroy() {
		// Resets the token fetch when the screen goes, even if a fetch is still running.
		UserCenterImpl.resetFetchToken();
		super.onDestroy();
	}

	/**
	 * The loading view is shown first; every path ends in show, with null standing for failure.
	 */
	void load() {
		loadView.showLoading();
		boolean started = UserCenterImpl.tryStartFetchToken(this, new UserCenterImpl.LoadObserver() {
			@Override
			public void onLoadCompleted(String token) {
				UserCenterImpl.resetFetchToken();
				if (token == null || token.length() == 0) {
					// An empty token is treated like a failed fetch.
					show(null);
				} else {
					fetch(token);
				}
			}
		});
		// If the fetch can't start, no observer will fire, so failure is shown at once.
		if (!started) {
			show(null);
		}
	}

	private void fetch(String token) {
		final ContactNetUtil util = ContactNetUtil.getInstance(this);
		UserCenterHelper.kit_executeAsyncTask(new AsyncTask<String, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(String... params) {
				// Null when the request failed, which show turns into the fail view.
				return util.fetchInvite(params[0]);
			}

			@Override
			protected void onPostExecute(JSONObject invite) {
				show(invite);
			}
		}, token);
	}

	void show(JSONObject invite) {
		// A reply arriving after the screen started closing is dropped.
		if (isFinishing()) {
			return;
		}
		if (invite == null) {
			loadView.showFail(new Exception(getString(R.string.bloc_live_http_fail)));
			return;
		}
		// An absent code becomes the empty string, not null, so sharing is still possible.
		inviteCode = invite.optString("code");
		codeView.setText(getString(R.string.bloc_invite_code, inviteCode));
		// The list is cleared before filling, so a reload doesn't add the names twice.
		friends.clear();
		JSONArray list = invite.optJSONArray("friends");
		// A missing friends array leaves the list empty instead of failing.
		for (int i = 0; list != null && i < list.length(); i++) {
			friends.add(list.optJSONObject(i).optString("name"));
		}
		// For example, {"code":"A1","friends":[]} shows the code with the empty view below it.
		if (friends.isEmpty()) {
			loadView.showEmpty();
		} else {
			loadView.restore();
		}
	}

	/** Shares the invite code with a link to the pull-new page that carries it. */
	void share() {
		if (inviteCode == null) {
			return;
		}
		// The invite code goes into the pull-new page's query under "invite".
		String url = SDKConnectionUtil.withQuery(AgentAddress.PULLADDRESS.url(), "invite", inviteCode);
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, getString(R.string.bloc_invite_code, inviteCode) + " " + url);
		startActivity(Intent.createChooser(send, null));
	}
}
