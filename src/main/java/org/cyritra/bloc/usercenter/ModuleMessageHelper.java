package org.cyritra.bloc.usercenter;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cyritra.bloc.usercenter.entry.BaseResult;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-key message states parsed from a fetched JSON response. Each state equal to STATE_ON
 * is forwarded to the ISDKCallBack as onReceiveMessage. States are replayed to a newly set
 * callback and after each successful fetch. checkExpired and reset4Fetch share lastFetchTime, in
 * milliseconds, to pace refetches.
 */
public class ModuleMessageHelper {

	// context
	Context m_context;

	// status data
	private HashMap<String, Integer> msgStates;
	ISDKCallBack callBack;
	long lastFetchTime;

	// utility data
	public static final int STATE_NONE = -1;
	public static final int STATE_OFF = 0;
	public static final int STATE_ON = 1;

	// singleton method
	static ModuleMessageHelper instance = null;

	public static synchronized ModuleMessageHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ModuleMessageHelper(context);
		}
		return instance;
	}

	private HashMap<String, Integer> parseMsgStates(JSONObject jobj) throws JSONException {
		Iterator<?> iter = jobj.keys();
		while (iter.hasNext()) {
			String key = String.valueOf(iter.next());
			Integer value = (Integer) jobj.get(key);
			// Merges into the existing map without clearing it, so keys from earlier responses
			// stay and are replayed too.
			msgStates.put(key, value);
		}

		return msgStates;
	}

	private ModuleMessageHelper(Context context) {
		m_context = context.getApplicationContext();
		msgStates = new HashMap<String, Integer>();
		callBack = null;
		lastFetchTime = 0;
	}

	public void setCallBack(ISDKCallBack cb) {
		// Setting the same callback again does nothing. A new non-null callback immediately
		// receives every stored key whose state is STATE_ON.
		if (callBack != cb) {
			callBack = cb;
			if (callBack != null && msgStates != null) {
				Iterator<Map.Entry<String, Integer>> iter = msgStates.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Integer> entry = iter.next();
					setMsgState(entry.getKey(), entry.getValue());
				}
			}
		}
	}

	private void dispatchMsgState(String key, int value) {
		// Only STATE_ON with a callback present produces a call. STATE_OFF and any other value are
		// dropped silently.
		if (value != STATE_NONE && callBack != null && value == STATE_ON) {
			callBack.onReceiveMessage(key);
		}
	}
	public void setMsgState(String key, int state) {			
		if (state != STATE_NONE) {
	        dispatchMsgState(key, state);
	    }				
	}
	@Deprecated
	public void closeMsgState(String key) {
		// With STATE_OFF nothing is dispatched, so this call has no visible effect.
		setMsgState(key, ModuleMessageHelper.STATE_OFF);
	}	

	/**
	 * lastFetchTime is updated before parsing, even when parsing fails. Returns true only for code
	 * CODE_SUCCESS with a "data" object.
	 */
	public boolean reset4Fetch(String rawfetch) {
		lastFetchTime = System.currentTimeMillis();

		if (rawfetch != null && rawfetch.length() > 0) {
			try {
				JSONObject jobj = new JSONObject(rawfetch);
				int code = jobj.optInt("code");
				if (code == BaseResult.CODE_SUCCESS) {
					JSONObject body = jobj.optJSONObject("data");
					JARLog.d("ModuleMessageHelper",String.valueOf(body));
					if (body != null) {
						parseMsgStates(body);
						if (msgStates != null && msgStates.size() >= 0) {
							Iterator<Map.Entry<String, Integer>> iter = msgStates.entrySet().iterator();
							while (iter.hasNext()) {
								Map.Entry<String, Integer> entry = iter.next();
								// The whole map is replayed, including keys that this response did
								// not contain.
								setMsgState(entry.getKey(), entry.getValue());
							}

							return true;
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Once 30 minutes pass without a fetch, this returns true and moves the stamp to 28 minutes
	 * ago, so it returns true again two minutes later until reset4Fetch stamps a new time. For
	 * example, after a fetch at T, a call at T+31m is true, T+32m is false, and T+34m is true.
	 */
	public boolean checkExpired() {
		boolean expired = false;

		long t = System.currentTimeMillis();
		if (t > lastFetchTime + 30 * 60 * 1000) {
			expired = true;
			lastFetchTime = t - 28 * 60 * 1000;
		}

		return expired;
	}

}
