/*
 * HTTP client for the SDK's server. Each typed method puts the common pairs from common ahead of
 * its own, sends them through doHttpGet or doHttpPost, and wraps the reply body in a result type.
 * Both paths end in request, which returns the UTF-8 body on a 200 reply and null on any other
 * status or error, so every result constructor can receive null. Parameters travel as URL-encoded
 * name/value pairs, and a null value is never sent.
 */
package org.cyritra.bloc.usercenter.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.entry.ModuleControlResult;
import org.cyritra.bloc.usercenter.entry.QueryRoleTokenResult;
import org.cyritra.bloc.usercenter.entry.TaskRoleAttr;
import org.cyritra.bloc.usercenter.entry.TaskRoleMatch;
import org.cyritra.bloc.usercenter.entry.TaskUploadTime;
import org.cyritra.bloc.usercenter.general.Constants;
import org.cyritra.bloc.usercenter.webkit.WebAgentAddress.AgentAddress;

/**
 * The requests to the SDK's server. Each names the game, channel, app key, server, role and the
 * time in seconds; the server refuses a time far from its own. Runs on background threads.
 */
public class SDKConnectionUtil {

	private static final String TAG = "SDKConnectionUtil";
	/**
	 * Used as both the connect timeout and the read timeout; the read limit applies to each wait
	 * for data, not to the whole reply.
	 */
	private static final int TIMEOUT_MILLIS = 10000;

	/**
	 * The context is not kept; every request reads its state from UserCenterImpl and Constants.
	 */
	public SDKConnectionUtil(Context context) {
	}

	public ModuleControlResult queryModule() {
		// common() returns an Object[], which Java passes as the varargs array itself, so the
		// query holds only the common pairs.
		return new ModuleControlResult(doHttpGet(AgentAddress.MODULEADDRESS.url(), common()));
	}

	/** Uploads the parts given; a null part is left out. */
	public TaskRoleAttr taskRoleAttr(String base, String data, String ext) {
		// A null part is dropped because encode skips any pair whose value is null.
		return new TaskRoleAttr(doHttpPost(AgentAddress.ROLEATTRADDRESS.url(),
				common("base", base, "data", data, "ext", ext)));
	}

	public TaskRoleMatch taskRoleMatch(String fight) {
		return new TaskRoleMatch(doHttpPost(AgentAddress.ROLEMATCHADDRESS.url(), common("fight", fight)));
	}

	/** The role's token; forceFlush asks the server for a new one. */
	public QueryRoleTokenResult queryRoleToken(String base, boolean forceFlush) {
		// The flag is sent as 1 or 0 rather than as true or false.
		return new QueryRoleTokenResult(doHttpPost(AgentAddress.ROLETOKENADDRESS.url(),
				common("base", base, "flush", forceFlush ? 1 : 0)));
	}

	public TaskUploadTime taskUploadTime(String moduleKey, int startHour, long stayTime, String extParam) {
		return new TaskUploadTime(doHttpPost(AgentAddress.STAYADDRESS.url(),
				common("module", moduleKey, "hour", startHour, "stay", stayTime, "ext", extParam)));
	}

	/** The request's own pairs after the common ones. */
	private static Object[] common(Object... pairs) {
		// These values are read again on every call. The time is whole seconds, so 12345678901 ms
		// becomes 12345678.
		Object[] common = { "gameid", UserCenterImpl.getGameId(), "channelid", UserCenterImpl.getChannelId(),
				"appkey", Constants.getAppKey(), "serverid", UserCenterImpl.getServerId(),
				"roleid", UserCenterImpl.getRoleId(), "time", System.currentTimeMillis() / 1000 };
		// The common pairs come first and the request's own pairs after them, so a repeated name
		// appears twice in the form.
		Object[] all = new Object[common.length + pairs.length];
		System.arraycopy(common, 0, all, 0, common.length);
		System.arraycopy(pairs, 0, all, common.length, pairs.length);
		return all;
	}

	/** GETs url with the name/value pairs as its query; the reply body, or null on failure. */
	public static String doHttpGet(String url, Object... pairs) {
		return request(withQuery(url, pairs), null);
	}

	/** url with the name/value pairs added to its query. */
	public static String withQuery(String url, Object... pairs) {
		String query = encode(pairs);
		// An empty query leaves url unchanged. Otherwise the query starts with "?", or with "&"
		// when url already has a query: "p?x=1" with ("a", 2) becomes "p?x=1&a=2".
		return query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
	}

	/** POSTs the name/value pairs as a form to url; the reply body, or null on failure. */
	public static String doHttpPost(String url, Object... pairs) {
		// encode never returns null, so request always takes the POST branch here, even when there
		// are no pairs.
		return request(url, encode(pairs));
	}

	/** The pairs as form text; pairs with a null value are left out. */
	public static String encode(Object... pairs) {
		StringBuilder text = new StringBuilder();
		// Walks the pairs two at a time. A trailing name without a value is ignored, and a null
		// array gives "".
		for (int i = 0; pairs != null && i + 1 < pairs.length; i += 2) {
			if (pairs[i + 1] == null) {
				continue;
			}
			if (text.length() > 0) {
				text.append('&');
			}
			// Name and value are both form-encoded in UTF-8, so ("c d", "x&y") becomes
			// "c+d=x%26y"; a non-string value is sent as its toString text.
			text.append(URLEncoder.encode(String.valueOf(pairs[i]), StandardCharsets.UTF_8))
					.append('=')
					.append(URLEncoder.encode(String.valueOf(pairs[i + 1]), StandardCharsets.UTF_8));
		}
		return text.toString();
	}

	private static String request(String url, String form) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			// A null form means GET, the connection's default method; any non-null form, even an
			// empty one, makes the request a POST.
			if (form != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			// Only 200 counts as success; any other status, including the other 2xx codes, yields
			// null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				JARLog.e(TAG, url + " answered " + connection.getResponseCode());
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// read returns -1 at the end of the body, which ends the loop.
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				// The reply is decoded as UTF-8 whatever charset the server declares.
				return body.toString("UTF-8");
			}
		} catch (Exception e) {
			JARLog.e(TAG, url + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				// The connection is released in every outcome, including the early null returns.
				connection.disconnect();
			}
		}
	}
}
