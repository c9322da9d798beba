/*
 * Tracks which SDK modules are switched off, from a JSON object that maps module names to integer
 * states. The constructor restores states and the last fetch time from shared preferences, unless
 * both debug flags are set. reset4fetch applies freshly fetched data, stamps the time in seconds
 * and writes both back. isNeedFetch compares that stamp with a three-minute window. isCloseStatus
 * answers queries: a module counts as closed when "base" is off or its own state is 0.
 */
package org.cyritra.bloc.usercenter;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cyritra.bloc.usercenter.util.ConfigUtil;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleEnabledHelper {

	// context
	Context m_context;

	// data
	private HashMap<String, Integer> moduleStates = new HashMap<String, Integer>();
	/**
	 * Starts at 0, which makes isCloseBase true until data with a nonzero "base" value is applied.
	 */
	private int baseState;
	/**
	 * Seconds since the epoch, as set by reset4fetch and stored under "t.last".
	 */
	private long lastFetchTime;

	// singleton method
	static ModuleEnabledHelper instance = null;
	public static synchronized ModuleEnabledHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ModuleEnabledHelper(context);
		}
		return instance;
	}

	private ModuleEnabledHelper(Context context) {
		m_context = context.getApplicationContext();

		// init data
		baseState = 0;
		lastFetchTime = 0;

		// With both debug flags on, nothing is restored, so every module starts closed through
		// base and isNeedFetch always returns true.
		if (!SDKConfig.DEBUG || !SDKConfig.DEBUG_SDK_MODULE) {
			String rawcache = ConfigUtil.readConfigFromSharedPreferences(m_context, "ucsdk.mod");
			String tcache = ConfigUtil.readConfigFromSharedPreferences(m_context, "t.last");

			reset4cache(rawcache);
			restoreLastFetch(tcache);
		}
	}

	public void reset4cache(String rawcache) {
		try {
			JSONObject jobj = null;
			// Null or empty input leaves the current states unchanged. Parse errors, including
			// non-integer values, are caught and printed.
			if (rawcache != null && rawcache.length() > 0) {
				jobj = new JSONObject(rawcache);
			}

			if (jobj != null) {
				parseModuleStates(jobj);
				baseState = moduleStates != null && moduleStates.size() > 0 ? moduleStates.get("base") : 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void restoreLastFetch(String tcache) {
		if (tcache != null) {
			// A non-numeric stored value throws NumberFormatException out of the constructor.
			lastFetchTime = Long.valueOf(tcache);
		}
	}

	private boolean isModuleClosed(String key) {
		boolean r = false;

		if (moduleStates != null && moduleStates.size() >= 0) {
			if (key == "base") {
				// Any other module is closed only when it has an entry equal to 0. A module with
				// no entry counts as open.
				r = (baseState == 0);
			}

			else if (moduleStates.get(key) != null) {
				r = (moduleStates.get(key) == 0);
			}
		}

		return r;
	}

	private HashMap<String, Integer> parseModuleStates(JSONObject jobj) throws JSONException {
		Iterator<?> iter = jobj.keys();
		while (iter.hasNext()) {
			String key = String.valueOf(iter.next());
			// Entries merge into the existing map and nothing is removed, so a key from earlier
			// data keeps its old state unless new data repeats it.
			Integer value = (Integer) jobj.get(key);
			moduleStates.put(key, value);
		}

		return moduleStates;
	}

	public void reset4fetch(String rawfetch) {
		reset4cache(rawfetch);

		// Stamped even when the fetched text was empty or failed to parse, so isNeedFetch stays
		// false for the next three minutes either way.
		lastFetchTime = System.currentTimeMillis() / 1000;
		
		String mcache = dump4cache();
		JARLog.d("ModuleEnabledHelper", "try cache module data " + mcache);
		JARLog.d("ModuleEnabledHelper", "try cache lastfetch data " + lastFetchTime);
			
		// cache module states specially
		ConfigUtil.writeConfig2SharedPreferences(m_context, "ucsdk.mod", mcache);
		ConfigUtil.writeConfig2SharedPreferences(m_context, "t.last", "" + lastFetchTime);
	}

	public String dump4cache() {
		JSONObject jobj = new JSONObject();
		try {
			if (moduleStates != null && moduleStates.size() >= 0) {
				Iterator<Map.Entry<String, Integer>> iter = moduleStates.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Integer> entry = iter.next();
					jobj.put(entry.getKey(), entry.getValue());
				}

			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jobj.toString();
	}

	public boolean isNeedFetch() {
		long t = System.currentTimeMillis() / 1000;
		// True when more than 180 seconds have passed since the last fetch, or when the stored
		// time is over 180 seconds in the future, for example after the clock was set back.
		return (lastFetchTime + 3 * 60 < t || t + 3 * 60 < lastFetchTime || (SDKConfig.DEBUG && SDKConfig.DEBUG_SDK_MODULE));
	}
	
	public boolean isCloseBase() {
		return isModuleClosed("base");
	}
	
	public boolean isCloseStatus(String name) {
		// For example, with base 1 and "shop" 0, isCloseStatus("shop") is true, while an unlisted
		// "match" is false.
		return isCloseBase() || isModuleClosed(name);
	}
}
