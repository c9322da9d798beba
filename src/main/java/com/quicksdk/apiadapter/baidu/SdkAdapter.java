/*
 * Adapts the Baidu game SDK to QuickSDK's ISdkAdapter. init configures BDGameSDK from AppConfig
 * and registers its callbacks, exit hands over to BDGameSDK.gameExit, and outcomes go to
 * QuickSDK's init, exit and login notifiers when these are set. Exceptions thrown during those
 * calls are reported to ExCollector, logged with a stack trace and passed to the failed notifiers.
 * Account-switch and session-invalid callbacks first signal logout, then post their follow-up work
 * to the UI thread through runOnUIThread.
 */
package com.quicksdk.apiadapter.baidu;

import android.app.Activity;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.ResultCode;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

	private static String TAG = ActivityAdapter.TAG;
	private boolean showExitDialog = true;
	
	public static SdkAdapter getInstance()
	{
		return AdapterHolder.INSTANCE;
	}
	
	/**
	 * Logs the full stack trace as one error entry between begin and end markers.
	 */
	public static void printThrowableInfo(Throwable e) {
		Log.e(TAG, "====printThrowableInfo begin====");
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		Log.e(TAG, sw.toString());
		Log.e(TAG, "====printThrowableInfo end====");
	}

	@Override
	public void exit(Activity activity) {
		Log.d(TAG, "exit");
		try
		{
			BDGameSDK.gameExit(activity, new IResponse<Void>() {
				@Override
				public void response(int resultCode, String resultDesc, Void extraData) {
					// Only RESULT_OK_EXIT reaches exitSuccessed; other result codes notify no one.
					if (ResultCode.RESULT_OK_EXIT == resultCode)
					{
						exitSuccessed();
					}
				}
			});
		}catch (Exception exception)
		{
			// Only exceptions thrown while calling gameExit land here; outcomes from the later
			// callback never do.
			ExCollector.reportError(exception, ExNode.EXIT);
			exitFailed(exception);
		}
	}

	public void exitFailed(String message)
	{
		Log.e(TAG, "exit failed :" + message);
		if (QuickSDK.getInstance().getExitNotifier() != null)
		{
			// The notifier receives empty text instead of null.
			if (message == null) message = "";
			QuickSDK.getInstance().getExitNotifier().onFailed(message, "");
		}
	}
	
	public void exitFailed(Throwable e)
	{
		Log.e(TAG, "exit failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getExitNotifier() != null)
		{
			// e.getMessage() may be null and is passed on as it is, unlike in exitFailed(String).
			QuickSDK.getInstance().getExitNotifier().onFailed(e.getMessage(), "");
		}
	}
	
	public void exitSuccessed()
	{
		Log.d(TAG, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null)
		{
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}
	
	@Override
	public String getChannelSdkVersion() {
		return "3.7.4";
	}

	@Override
	public String getSdkSubVersion() {
		return "33";
	}

	@Override
	public void init(Activity activity) {
		Log.d(TAG, "init");
		try
		{
			BDGameSDKSetting bdGameSDKSetting = new BDGameSDKSetting();
			// channel_app_id must parse as an int. A missing or non-numeric value throws
			// NumberFormatException, which the catch below turns into an init failure.
			bdGameSDKSetting.setAppID(Integer.parseInt(AppConfig.getInstance().getConfigValue("channel_app_id")));
			bdGameSDKSetting.setAppKey(AppConfig.getInstance().getConfigValue("channel_app_key"));
			bdGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
			bdGameSDKSetting.setOrientation(AppConfig.getInstance().isLandScape() ? BDGameSDKSetting.Orientation.LANDSCAPE : BDGameSDKSetting.Orientation.PORTRAIT);
			BDGameSDK.init(activity, bdGameSDKSetting, new IResponse<Void>() {
				public void response(int resultCode, String resultDesc, Void extraData) {
					// Any code other than INIT_SUCCESS becomes initFailed with an empty message.
					if (ResultCode.INIT_SUCCESS == resultCode) {
						initSuccessed();
					} else {
						initFailed("");
					}
				}
			});
			
			BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
				public void response(int resultCode, String resultDesc, Void extraData) {
					Runnable runnable = null;
					// Logout is signalled for every result code before the code is examined, so a
					// successful re-login reaches the notifier as logout followed by login.
					if (QuickSDK.getInstance().getLoginNotifier() != null)
					{
						QuickSDK.getInstance().getLoginNotifier().onLogout();
					}
					switch(resultCode) {
						case ResultCode.LOGIN_SUCCESS:
							runnable = new Runnable() {
								public void run() {
									if (QuickSDK.getInstance().getLoginNotifier() != null)
									{
										// The float window is reopened only when a login notifier
										// exists. The login payload is built from
										// QuickSDK.getLoginResult through UserExtraData.
										MiscAdapter.openFloatWindow();
										QuickSDK.getInstance().getLoginNotifier().onLogin(UserExtraData.btocStrToJSONObject(QuickSDK.getInstance().getLoginResult()));
									}
								}
							};
							break;
						case ResultCode.SWITCH_ACCOUNT:
							runnable = new Runnable() {
								public void run() {
									// Switching account closes the float window and starts a fresh
									// QuickSDK login.
									MiscAdapter.closeFloatWindow();
									QuickSDK.getInstance().login();
								}
							};
							break;
					}
					if (runnable != null) {
						// Follow-up work is posted to the UI thread rather than run inline, and
						// result codes that are not listed post nothing.
						QuickSDK.getInstance().runOnUIThread(runnable);
					}
				}
			});
			
			BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
				public void response(int resultCode, String resultDesc, Void extraData) {
					Runnable runnable = null;
					if (QuickSDK.getInstance().getLoginNotifier() != null)
					{
						QuickSDK.getInstance().getLoginNotifier().onLogout();
					}
					switch (resultCode) {
					case ResultCode.LOGIN_SUCCESS:
						runnable = new Runnable() {
							public void run() {
								if (QuickSDK.getInstance().getLoginNotifier() != null)
								{
									MiscAdapter.openFloatWindow();
									QuickSDK.getInstance().getLoginNotifier().onLogin(UserExtraData.btocStrToJSONObject(QuickSDK.getInstance().getLoginResult()));
								}
							}
						};
						break;
					case ResultCode.LOGIN_FAIL:
						// LOGIN_FAIL and REINIT_FAIL post runnables that do nothing, so only the
						// earlier logout notice takes effect.
						runnable = new Runnable() {
							public void run() {
								;
							}
						};
						break;
					case ResultCode.REINIT_SUC:
						runnable = new Runnable() {
							public void run() {
								// A successful re-init starts a new login without touching the
								// float window.
								QuickSDK.getInstance().login();
							}
						};
						break;
					case ResultCode.REINIT_FAIL:
						runnable = new Runnable() {
							public void run() {
								;
							}
						};
						break;
					}
					if (runnable != null) {
						QuickSDK.getInstance().runOnUIThread(runnable);
					}
				}
			});
		}
		catch (Exception exception)
		{
			// Catches exceptions thrown while building the settings or registering the three
			// callbacks, not failures reported later through the init callback.
			ExCollector.reportError(exception, ExNode.INIT);

			initFailed(exception);
		}
	}
	
	public void initFailed(String message)
	{
		Log.e(TAG, "init failed:" + message);
		if (QuickSDK.getInstance().getInitNotifier() != null)
		{
			if (message == null) message = "";
			QuickSDK.getInstance().getInitNotifier().onFailed(message, "");
		}
	}
	
	public void initFailed(Throwable e)
	{
		Log.e(TAG, "init failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getInitNotifier() != null)
		{
			QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(), "");
		}
	}
	
	public void initSuccessed()
	{
		Log.d(TAG, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null)
		{
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}
	
	@Override
	public boolean isShowExitDialog() {
		// Starts true, and nothing in this class changes it.
		return showExitDialog;
	}

	@Override
	public void checkUpdate(Activity activity) {
		
	}

}
