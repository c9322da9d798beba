/*
 * Connects a push notification SDK to a Unity game. Most receiver callbacks log registration and
 * message results, and several callbacks are empty. Static helpers called from the game turn debug
 * mode on or off, register or unregister the device, forward a clicked notification's custom
 * content to Unity, and schedule or clear local notifications built from a JSON string. Instance
 * lazily creates one shared receiver.
 */
package com.tencent.xgpushwrap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;


public class PushBaseReceiver extends XGPushBaseReceiver {

	/**
	 * Tag used for the log lines that the result callbacks write.
	 */
	public final static String LogTag = "PushBaseReceiver From Archer";
	private static PushBaseReceiver m_xgPush = null;

	private static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Creates the shared receiver on the first call and returns that same object on later calls.
	 */
	public static PushBaseReceiver Instance() {
		if (m_xgPush == null) {
			m_xgPush = new PushBaseReceiver();
		}
		return m_xgPush;
	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
	}

	// 通知点击回调
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
	}

	// 反注册回调 
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
 
		Log.d("onUnregisterResult","");

		// Without a context, the callback stops after the first log line.
		if (context == null) {
			return;
		}

		String text = "";
		// An error code of 0 means success, and any other code is appended to the failure text.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
	}


	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {

	}

	// 注册回调
	@Override	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
 
		Log.d("onRegisterResult","AA");

		// A missing context or result ends the callback after logging the BB marker.
		if (context == null || message == null) {
			Log.d("onRegisterResult","BB");
			return;
		}
		String text = "";
		if (errorCode == 0) {
			// The device token is included in the logged text only on success.
			text = "注册成功 From Archer " + message.getToken();
		} else {
			text = "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if (context == null || message == null) {
			return;
		}
		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Custom content is parsed as a JSON object only when it is non-empty, and a value stored
		// under key is logged only when present and not null.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				// Malformed JSON is printed and ignored, so the message text below is still
				// logged.
				e.printStackTrace();
			}
		}
		Log.d(LogTag, text);
	}

	public static void PushClickedResult(Activity context, String sMsg)
	{
		XGPushClickedResult click = XGPushManager.onActivityStarted(context);  
		Log.d("getXGMessage", sMsg+" XGPushClickedResult click " + click);				
		// When the SDK returns no click result, nothing is sent to Unity.
		if (click != null)
		{
			String customContent = click.getCustomContent();
			Log.d("getXGMessage",sMsg+" XGPushClickedResult onResume customContent="+customContent);	
			// Delivers the custom content to the messageSendFromXG method of the Unity object
			// named XGMessage.
			UnityPlayer.UnitySendMessage("XGMessage", "messageSendFromXG", customContent);
		}

	}

	public static void RegisterXGPush(Context context, boolean isRegister, boolean isdebug, String account)
	{
		// Debug mode is set on every call, before any registering or unregistering.
		XGPushConfig.enableDebug(context, isdebug);
		if (isRegister)
		{
			// An empty account registers the device without an account. Any other value, including
			// null, goes to the overload that takes an account.
			if ( (account != null && account.length()==0) || (account=="") )
			{
				XGPushManager.registerPush(context);
			} else{
				XGPushManager.registerPush(context, account);
			}
			
		} else{
			XGPushManager.unregisterPush(context);
		}
	}

	public static void LocalNotification(Activity context,
			   String json){
		Log.d("LocalNotification", json);
		// A JSONException, whether from parsing or from a missing field below, skips the whole
		// notification.
		try {
			JSONObject ob =new JSONObject(json);
			if(ob != null)
			{
				Log.d("LocalNotification", ob.toString());						
				XGLocalMessage msg =new XGLocalMessage();
				// The fields title, content, date, hour and min are all required, because
				// getString throws when one is absent.
				msg.setTitle(ob.getString("title"));
				msg.setContent(ob.getString("content"));
				msg.setDate(ob.getString("date"));
				msg.setHour(ob.getString("hour"));
				msg.setMin(ob.getString("min"));
				// Every local notification gets the same fixed builder id of 1.
				msg.setBuilderId(1);
				Log.d("LocalNotification", " title = "+msg.getTitle()+" content = "+ msg.getContent()
						+" date = " + msg.getDate() +" hour = " +msg.getHour() + " min = " + msg.getMin());
				XGPushManager.addLocalNotification(context, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void ClearLocalNotifications(Activity context){
		// Writes a log line first and then asks the push SDK to clear its local notifications.
		Log.d("ClearLocalNotifications", "ClearLocalNotifications");
		XGPushManager.clearLocalNotifications(context);
	}

}
