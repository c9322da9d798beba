/*
 * Hosts the Unity game player in a full-screen activity and bridges game code to native services:
 * crash reporting, a user-center SDK, an analytics SDK (HDCCenter), voice, push notifications, a
 * network accelerator (GameMaster), update checks, file helpers and splash and video screens. Most
 * public methods only pack their arguments into a Bundle and post a Message to R8PluginHandler.
 * The handler then calls the matching Inner or HDC method on the thread that built the activity.
 * onCreate sets up the player, crash reporting, the user center and the analytics SDK, then starts
 * the splash. Results go back to the game through UnityPlayer.UnitySendMessage.
 */
package com.talvivio.wjzb;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.excelliance.lbsdk.IQueryUpdateCallback;
import com.excelliance.lbsdk.LebianSdk;
import com.talvivio.plugins.HeroLogoPlayer;
import com.quicksdk.unity.QuickUnityPlayerproxyActivity;
import com.dalvolin.gamemaster.GameMaster;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.xgpushwrap.PushBaseReceiver;
import com.unity3d.player.UnityPlayer;
import com.youme.voiceengine.VoiceEngineService;
import com.youme.voiceengine.mgr.YouMeManager;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

import org.cyritra.bloc.IUserData;
import org.cyritra.bloc.IUserExt;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.rel.callback.provide.ActSuccessCallback;
import org.cyritra.bloc.rel.callback.provide.FetchResultCallback;
import org.cyritra.bloc.usercenter.ISDKCallBack;
import org.cyritra.bloc.usercenter.MType;
import org.cyritra.bloc.usercenter.UserCenterHelper;
import org.cyritra.hdc.HDCCenter;
import org.json.JSONObject;

/**
 * Extends the proxy activity from the imported unity package and overrides its product key and
 * code. Callers use the public methods as entry points. Each Bundle key written by a sender must
 * match the key its handler reads, because Bundle.getInt and getLong return 0 and getString
 * returns null for a missing key.
 */
@SuppressLint("NewApi")
public class MainActivity extends QuickUnityPlayerproxyActivity {

	/**
	 * Runs once when the class is initialised, before any instance exists. If a library cannot be
	 * found, System.loadLibrary throws UnsatisfiedLinkError and the activity class cannot be used.
	 */
	static
	{
		System.loadLibrary( "Bugly" );
		System.loadLibrary( "gamemaster_check" );
		System.loadLibrary( "R8NetWork" );
	}
	
	
	/**
	 * Read only by InnerInitSubo. A change after the first init has no effect until StopSubo
	 * clears m_isSuboInited.
	 */
	public String SUBO_GUID = "YOUR_SUBO_GUID";
	
	/**
	 * Guards GameMaster.init so it runs once per start/stop cycle. InnerInitSubo sets it and
	 * StopSubo clears it.
	 */
	private boolean m_isSuboInited = false;
	/**
	 * Built with new Handler() during field initialisation, so it binds to the looper of the
	 * thread creating the activity, which for an activity is the main thread. Posting here moves
	 * each SDK call onto that thread in the order it was sent, whatever thread the public caller
	 * was on.
	 */
	@SuppressLint("HandlerLeak")
	Handler R8PluginHandler = new Handler(){
		@Override
		public void handleMessage( Message msg )
		{	
			// Dispatches on msg.what. A code with no case here is received and dropped without any
			// effect.
			switch( msg.what )
			{
			case SHARE_PIC:
				// InnerSharePic declares FileNotFoundException, so the handler must catch it here.
				// A failure is only printed and does not stop the message loop.
				try{
					String strFile = msg.getData().getString("file");			
					Boolean bSendToFriend = msg.getData().getBoolean("bSendToFriend");
					InnerSharePic( strFile, bSendToFriend );
				}catch( FileNotFoundException e )
				{
					e.printStackTrace();	
				}
				
				break;
			case INIT_SDKS:
				InnerInitSdks();
				break;
			case START_SUBO:
				InnerStartSubo( msg.getData() );
				break;
			case SHOW_SPREAD:
				ShowSpread();
				break;
			case LAXIN_INIT:
				Init_CenterHelper();
				break;
			case LAXIN_ONROLELOGIN:
				InnerOnRoleLogin_CenterHelper( msg.getData() );
				break;
			case LAXIN_OnChooseServer:
				InnerOnChooseServer_CenterHelper( msg.getData() );
				break;
			case LAXIN_OnChooseRole:
				InnerOnChooseRole_CenterHelper( msg.getData() );
				break;
			case LAXIN_OnEnterGame:
				InnerOnEnterGame_CneterHelper( msg.getData() );
				break;
				
			case LAXIN_ResNewMsg:
				InnerResNewMsgCallBack_CenterHelper();
				break;
				
			case HDC_ServerId:
				HDCServerId( msg.getData() );
				break;
			case HDC_Login:
				HDCLoginSuccess( msg.getData() );				
				break;
			case HDC_Register:
				HDCRoleRegisterSuccess( msg.getData() );				
				break;
			case HDC_RoleLogin:
				HDCRoleLoginSuccess( msg.getData() );				
				break;
			case HDC_EnterGame:
				HDCEnterGame();
				break;
			case HDC_GoldObtain:
				HDCGoldObtain( msg.getData() );
				break;
			case HDC_OrderStart:
				HDCOrderStart( msg.getData() );
				break;
			case HDC_OrderComplete:
				HDCOrderComplete( msg.getData() );
				break;
			case HDC_Logout:
				HDCLogout( msg.getData() );
				break;
			case HDC_QuitGame:
				HDCQuitGame( msg.getData() );
				break;
				
			case LAXIN_ShowTactic:
				InnerShowTactic_CenterHelper();
				break;
			case LAXIN_ShowHeroClub:
				InnerShowHeroClub_CenterHelper();
				break;
			case FETCH_STATE:
				InnerFetchRelState();
				break;
			case SHOW_CONTACT_ACTIVATE:
				InnerShowContactActivate();
				break;
				
			case SHOW_INVATE_FRIEND_WND:
				InnerShowInvateFriendWnd();
				break;
			case QUERY_LEBIAN_UPDATE:
				InnerCheckLBUpdate();
				break;
			case TURN_IMMERSIVE_MODE_ON:
				InnerTurnImmersiveModeOn( msg.getData());
				break;
			}
		}
	};

	/**
	 * Message codes for R8PluginHandler. Each value must be distinct, or two requests would reach
	 * the same switch case.
	 */
	private final static int SHARE_PIC = 1;
	private final static int INIT_WX = 2;
	private final static int INIT_SUBO = 3;
	private final static int INIT_SDKS = 4;
	private final static int START_SUBO = 5;
	private final static int SHOW_SPREAD = 6;
	private final static int LAXIN_INIT = 7;
	private final static int LAXIN_ONROLELOGIN = 8;
	private final static int LAXIN_OnChooseServer = 9;
	private final static int LAXIN_OnChooseRole = 10;
	private final static int LAXIN_OnEnterGame = 11;
	private final static int LAXIN_ResNewMsg = 12;
	
	private final static int HDC_ServerId = 13;
	private final static int HDC_Login = 14;
	private final static int HDC_Register = 15;
	private final static int HDC_RoleLogin = 16;
	private final static int HDC_EnterGame = 17;
	private final static int HDC_GoldObtain = 18;
	private final static int HDC_OrderStart = 19;
	private final static int HDC_OrderComplete = 20;
	private final static int HDC_Logout = 21;
	private final static int HDC_QuitGame = 22;
	
	private final static int LAXIN_ShowTactic = 23;
	private final static int LAXIN_ShowHeroClub = 24;
	private final static int FETCH_STATE = 25;
	
	private final static int SHOW_CONTACT_ACTIVATE = 26;
	private final static int SHOW_INVATE_FRIEND_WND = 27;
	private final static int QUERY_LEBIAN_UPDATE = 28;
	private final static int TURN_IMMERSIVE_MODE_ON = 29;
	
	
	/**
	 * Shared log tag for most Log calls in this class.
	 */
	private static String tag = "wjzb";
	
	/**
	 * Static, so it outlives this activity instance. ShowSplash therefore shows the splash at most
	 * once per process, even when the activity is recreated.
	 */
	private static boolean m_isSpalshShowed = false;
	/**
	 * Append-mode log file state, set by _OpenLogFile. The writer stays null if the file was never
	 * opened or could not be opened.
	 */
	String mLogPath;
	FileWriter mLogStream;
	BufferedWriter mLogWriter;
	
	/**
	 * Holds only the most recent log lines. _Log keeps it at no more than 15 entries.
	 */
	Queue<String> mLatestLogs = new LinkedList<String>();
		
	/**
	 * Evaluated once at class load. If external storage is not mounted at that moment, the fixed
	 * fallback path is used for the rest of the process.
	 */
	private final static String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)?Environment.getExternalStorageDirectory().getAbsolutePath():"/mnt/sdcard";
	private final static String SAVE_REAL_PATH = SAVE_PIC_PATH+"/wjzbPicture";

	/**
	 * When true, width and height hold the display size that SaveOrgViewBound captured, and
	 * onConfigurationChanged restores it.
	 */
	private boolean m_isViewBoundSaved = false;
	
	private int width;
	private int height;
	
	/**
	 * The order matters: super.onCreate comes before the Unity player is built, and the player is
	 * built before it becomes the content view and before its settings are read.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		// Window features must be requested before any content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(bundle);
		// Passing null to takeSurface detaches any surface callback from the window.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		// Sets the window pixel format to 16-bit RGB_565.
		getWindow().setFormat(PixelFormat.RGB_565);
		mUnityPlayer = new UnityPlayer(this);
		// FLAG_FULLSCREEN is passed as both flag and mask. When the Unity setting is absent, the
		// default is to hide the status bar.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
		
		// The player itself is the whole content view. onActivityResult later adds the splash
		// ImageView on top of it.
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		// Crash reporting starts before the other SDKs, so failures during their setup can be
		// reported.
		InitBugly();
		
		Init_CenterHelper();
		
		// The channel type is passed to both SDKs as a decimal string. For example, channel 9
		// becomes "9" through String.valueOf in Init_CenterHelper and through String.format("%s")
		// below.
		int channelId =getChannelType();
		Log.d("HDC API初始化", String.format("gameId=%s,channelId=%s", 108,channelId));
		// Every HDCCenter setting is applied before init(this). The game id here must match the
		// 108 that the log line above prints.
		HDCCenter.setDebug(false);
		HDCCenter.setDebugToken("WJZB");			
		HDCCenter.setGameId(108);//正式
		HDCCenter.setKey("YOUR_HDC_KEY");
		HDCCenter.setChannelId(String.format("%s", channelId));				
		HDCCenter.init(this);
		
		// Runs last, after all SDKs are set up.
		ShowSplash();
	}
	
	/**
	 * Tells the user center the game is over before the base class tears the activity down.
	 */
	@Override
	protected void onDestroy()
	{
		UserCenterHelper.onGameOver(this);
		super.onDestroy();
	}
	
	/**
	 * Uses the application context, so the crash reporter does not hold on to this activity. The
	 * final false is passed as the third argument.
	 */
	public void InitBugly()
	{
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}
	
	/**
	 * Initialises the voice manager with this activity, then starts its background service.
	 * InnerInitSdks reaches this at most once per activity instance.
	 */
	public void InitYouMe()
	{	
		Log.d(tag,  "begin init youme" );
		YouMeManager.Init(this);
		Intent intent = new Intent(this, VoiceEngineService.class);
		startService(intent);
		
	}
	
	/**
	 * Always posts PlaySplash rather than calling it at once. Channels 11, 9 and 14 wait 2000 ms.
	 * Any other channel uses 0.2f, which the long cast turns into 0 ms, so PlaySplash runs on a
	 * later pass of the current thread's looper.
	 */
	public void ShowSplash()
	{
		// Set before scheduling, so a second call made before the splash starts does nothing.
		if( m_isSpalshShowed == false )
		{
			m_isSpalshShowed = true;
			float fDelayTime = 0.2f;
			final int channelType = getChannelType();
			switch( channelType )
			{
				case 11:
				case 9:
				case 14:
				{
					fDelayTime = 2000;
					break;
				}
				default:
					break;
			}
			if( fDelayTime > 0 )
			{
				Log.d(tag, " fDelayTime > 0" );
				// new Handler() binds to the calling thread's looper, so this must be called from
				// a thread that has one. onCreate calls it on the main thread.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						PlaySplash();
					}
				}, (long)fDelayTime);
			}
			else
			{
				PlaySplash();
			}
		}
	}
	
	/**
	 * Passes SUBO_GUID and fixed literal arguments, including the name of a native library loaded
	 * in the static block. Uses the application context so the SDK does not keep this activity
	 * alive.
	 */
	public void InnerInitSubo()
	{
		if (!m_isSuboInited) {
			Log.d(tag, "call init subo");
			GameMaster.init(getApplicationContext(), 1,
					SUBO_GUID, "1001", 
					"libR8NetWork.so", 2021);
			m_isSuboInited = true;
		}
	}

	/**
	 * Runs on the handler thread. It makes sure GameMaster.init has run before the user token is
	 * set. The Bundle keys are "UserName", "Token" and "appId" and must match StartSubo.
	 */
	private void InnerStartSubo(Bundle data) {
		InnerInitSubo();
		String UserName = data.getString("UserName");
		String Token = data.getString("Token");
		String AppId = data.getString("appId");
		GameMaster.setUserToken(UserName,Token, AppId);
		Log.d(tag, String.format("call setUserToken id =%s; appid=%s", UserName, AppId));
	}

	/**
	 * Can be called from any thread. It only posts START_SUBO, and the token is applied later by
	 * InnerStartSubo.
	 */
	public void StartSubo(String UserName, String Token, String appId) {
		Log.d(tag, "call start subo");
		Message msg = new Message();
		msg.what = START_SUBO;
		Bundle data = new Bundle();
		data.putString("UserName", UserName);
		data.putString("Token", Token);
		data.putString("appId", appId);
		msg.setData(data);
		R8PluginHandler.sendMessage(msg);

	}

	/**
	 * Calls GameMaster.stop directly on the caller's thread, not through the handler, and clears
	 * the init flag so the next StartSubo runs init again.
	 */
	public void StopSubo() {
		GameMaster.stop();
		m_isSuboInited = false;
	}

	/**
	 * This and the next four methods call GameMaster directly on the caller's thread without
	 * checking m_isSuboInited.
	 */
	public boolean isUDPProxy() {
		return GameMaster.isUDPProxy();
	}

	// 获取当前网络连接类型
	public int getCurrentConnectionType() {
		return GameMaster.getCurrentConnectionType();
	}

	// 是否在勾兑的等待时间内就已经完成了勾兑
	public boolean isNodeDetectSucceed() {
		return GameMaster.isNodeDetectSucceed();
	}

	// 告知蛇宝自身开始了网络连接，蛇宝进入繁忙状态
	public void gameForeground() {
		GameMaster.gameForeground();
	}

	// 告知蛇宝自身停止了网络连接，蛇宝进入空闲状态
	public void gameBackground() {
		GameMaster.gameBackground();
	}

	/**
	 * Starts HeroLogoPlayer. Only channel 9 uses request code 11, which onActivityResult answers
	 * by adding the static splash overlay. Other channels get no result callback from it.
	 */
	public void PlaySplash()
	{		
		Intent intent = new Intent();
		intent.setClass(this, HeroLogoPlayer.class);
		if( getChannelType() ==9 )
		{
			startActivityForResult(intent, 11);
		}
		else
		{
			startActivity(intent);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		Log.d(tag, "onActivityResult requestCode" + String.valueOf( requestCode ));
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 11 comes only from PlaySplash for channel 9. The overlay covers the player
		// until InnerHideSplash removes it 2000 ms later, or until the game calls HideSplash
		// earlier.
		if( requestCode == 11 )
		{
			Log.d(tag, "onActivityResult");
			imageView = new ImageView(this);
			// Looks the splash drawable up by name in this package at runtime, so the resource
			// must be named "splash".
			final int splash_bg = getResources().getIdentifier("splash", "drawable", getPackageName());
			imageView.setBackgroundResource(splash_bg);
			mUnityPlayer.addView(imageView);
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					InnerHideSplash();
				}
			}, 2000);
		}
	}
	
	/**
	 * The splash overlay currently shown, or null. Only onActivityResult sets it, and both hide
	 * methods clear it so a second removal does nothing.
	 */
	private ImageView imageView;
	
	/**
	 * Must run on the UI thread, because it changes the view tree. Callers on other threads should
	 * use HideSplash.
	 */
	public void InnerHideSplash()
	{
		if( imageView != null )
		{
			mUnityPlayer.removeView(imageView);
			imageView = null;
		}
	}
	
	public void HideSplash()
	{			
		// Posts to the main looper so the game can call this from any thread. The null check runs
		// at post time, so it also covers a race with the delayed InnerHideSplash.
		new Handler( Looper.getMainLooper() ).post(new Runnable(){
			public void run()
			{
				if( imageView != null )
				{
					mUnityPlayer.removeView(imageView);
					imageView = null;
				}
					
			}
		});
		
	}

		
	/**
	 * Returns the versionName from the package manager. If the lookup throws, it logs the stack
	 * trace and returns an empty string instead of throwing.
	 */
	@SuppressLint("NewApi")
	public String _GetVersion()
	{
		Log.d(tag,  " _GetVersion()" );
		String version="";
		try {
			
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			version = pInfo.versionName;
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return version;
	}
	
	public void InnerSharePic( String strPicPath, Boolean bSendToFriend ) throws FileNotFoundException
	{
		try{
			if( bSendToFriend.booleanValue() )
			{
			}
			else
			{
			}
			
			Log.d(tag, "Inner Share Pic End");
		}catch( NoSuchMethodError e )
		{
		}
	}

	public void InitWX( String APP_ID )
	{
		Message msg = new Message();
		msg.what = INIT_WX;
		Bundle data = new Bundle();
		data.putString("app_id", APP_ID );
		msg.setData(data);
		R8PluginHandler.sendMessage(msg);
	}
	
	/**
	 * Posts SHARE_PIC with the "file" and "bSendToFriend" keys that the handler reads back before
	 * it calls InnerSharePic.
	 */
	public void SharePic( String strPicPath, boolean bSendToFriend )
	{		
		Log.d(tag,  "begin call Share Pic" );
		Message msg = new Message();
		msg.what = SHARE_PIC;
		Bundle data = new Bundle();
		data.putString("file", strPicPath);
		data.putBoolean("bSendToFriend", bSendToFriend );
		msg.setData(data);
		R8PluginHandler.sendMessage(msg);
		Log.d(tag, "End Call Share Pic");
	}

	// 添加logger记录 //
	void _OpenLogFile( String strLogPath )
	{
		// Opens in append mode, so earlier contents of the file are kept. If the FileWriter cannot
		// be created, the IOException is swallowed and the writer fields keep their previous
		// values, which are null on first use.
		mLogPath = strLogPath;
		try{
			mLogStream = new FileWriter(strLogPath, true);
			mLogWriter = new BufferedWriter(mLogStream );
		} 
		catch (IOException e){
		
		}
	}
	/**
	 * Flushes before closing so buffered lines reach the file. The fields are not cleared
	 * afterwards, so a later _Log write would throw an IOException, which _Log swallows.
	 */
	void _CloseLogFile()
	{
		if( mLogWriter != null )
		{
			try{
				mLogWriter.flush();
				mLogWriter.close();
			}
			catch (IOException e)
			{
				
			}
		}
	}
	
	/**
	 * Each entry is written as one line into the buffer, but reaches the file only after _Flush or
	 * _CloseLogFile. The entry is queued in memory even when no file is open.
	 */
	void _Log( String strLog)
	{
		if( mLogWriter != null )
		{
			try {
				mLogWriter.write(strLog);
				mLogWriter.write("\n");
			} catch (IOException e) {
		
			}
		}
		// Add first, then trim. The 16th entry pushes the size to 16, and poll drops the oldest,
		// so exactly the last 15 remain.
		mLatestLogs.offer(strLog);
		if( mLatestLogs.size() > 15 )
		{
			mLatestLogs.poll();
		}
	}
	
	/**
	 * Forces buffered lines to disk without closing. Errors are ignored.
	 */
	void _Flush()
	{
		if( mLogWriter != null )
		{
			try {
				mLogWriter.flush();
			} catch (IOException e) {
				
			}
		}
	}
	
	// 播放视频文件 //
	public void PlayVideo( String strVideoPath )
					{
		// CVideoPlay receives the path in the "path" extra. It is started directly, not through
		// the handler.
		Log.d(tag,  "begin PlayVideo" );
		Intent intent = new Intent( this, CVideoPlay.class );		intent.putExtra("path", strVideoPath);
		startActivity(intent);
	}
	
	/**
	 * Both overrides return fixed strings to the base proxy activity.
	 */
	@Override
	public String getProductKey()
	{
		return "YOUR_PRODUCT_KEY";
	}
	
	
	@Override
	public String getProductCode()
	{
			return "YOUR_PRODUCT_CODE";
	}
	
	
	public void OpenAPK( String FileName )
	{				
		File file =new File(FileName);
	
	    Log.e("OpenFile", file.getName());
	    
	    Intent intent =new Intent();
	    
	    // NEW_TASK lets the installer start in its own task.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    
		intent.setAction(Intent.ACTION_VIEW);
		
		intent.setDataAndType(Uri.fromFile(file),
				
						"application/vnd.android.package-archive");
		
		startActivity(intent);									
	}

	/**
	 * Returns true only if startActivity did not throw. For example, when the named browser class
	 * is not installed, the resulting exception is logged and the method returns false.
	 */
	public boolean OpenUrl( String Url )
	{
		boolean retVal = false;
		try{
			Intent it = new Intent("android.intent.action.VIEW", Uri.parse(Url));
			// Pins the intent to one browser activity instead of letting the system pick a
			// handler.
			it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			startActivity(it);
			retVal = true;
		}catch( Exception e ){
			Log.e(tag, Log.getStackTraceString(e) );
		}
		return retVal;
	}
	
	/**
	 * Runs when the activity handles a configuration change itself. The player is told about the
	 * change only after its saved size has been restored.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration){
		super.onConfigurationChanged(configuration);
		
		// Writes the saved display size straight into the player view's existing LayoutParams, for
		// example 1080 by 1920 captured earlier.
		if( m_isViewBoundSaved == true ){
			mUnityPlayer.getView().getLayoutParams().width = width;
			mUnityPlayer.getView().getLayoutParams().height = height;
			Log.v(tag,width + " " + height);
		}
		mUnityPlayer.configurationChanged(configuration);
	}
	
	/**
	 * Records the display size only on the first call. Later calls keep the first value, so this
	 * must be called while the display is still in its original size.
	 */
	public void SaveOrgViewBound()
	{
		if( m_isViewBoundSaved == false ){
			DisplayMetrics dm = getResources().getDisplayMetrics();  
			width = dm.widthPixels;
			height = dm.heightPixels;		
			m_isViewBoundSaved = true;
		}
	}
	 /**
	  * Runs on the handler thread. The answer arrives later in callBack, which only logs it.
	  */
	 public void InnerCheckLBUpdate()
	    {
		 Log.d(tag, "begin InnerCheckLBUpdate");
		 LebianSdk.queryUpdate(this,callBack, null);
		 Log.d(tag, "end InnerCheckLBUpdate");
	    }
	    /**
	     * Posts QUERY_LEBIAN_UPDATE and returns the fixed string at once. The value does not
	     * reflect the outcome of the check.
	     */
	    public String LBUpdate(boolean forceUpdate)
	    {	
	    	Log.d(tag , "begin lbupdate");
	    		
			Message msg = new Message();
			msg.what = QUERY_LEBIAN_UPDATE;
			R8PluginHandler.sendMessage(msg);
			return "LBUpdate Check Start!!";	
	    }
	
	    
	    /**
	     * Shared update-query callback. It logs the numeric result code and sends nothing back to
	     * the game.
	     */
	    final  IQueryUpdateCallback callBack = new IQueryUpdateCallback(){
            @Override
            public void onUpdateResult(int result) {
                Log.d(tag, "result=" + result);
                
            }
        } ;


    /**
     * Decodes the source image, saves it as a JPEG in SAVE_REAL_PATH under the given file name,
     * then asks the media scanner to index it. Any IOException, for example from a missing source
     * file, propagates to the caller, and the success message is not sent.
     */
    public void SavePicture(String path,String filename) throws IOException
	{
	        Log.d(tag, path );
			// The input stream is closed as soon as the Bitmap is decoded, before anything is
			// written.
			FileInputStream fis = new FileInputStream(new File(path));
			Bitmap bm = BitmapFactory.decodeStream(fis);
			fis.close();
			
			// mkdirs creates every missing parent directory of the picture folder.
			File folder = new File(SAVE_REAL_PATH);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			
			// A file with the same name is overwritten, because FileOutputStream truncates it.
			File myCaptureFile = new File(SAVE_REAL_PATH, filename );
			if (!myCaptureFile.exists()){
				myCaptureFile.createNewFile();
				Log.d(tag, "CreateNewFile: "+SAVE_PIC_PATH);

			}
			
			// Quality 80 on a 0 to 100 scale. The finally block closes the stream even if compress
			// or flush throws.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
			} finally {
				bos.close();
			}
				
			// The scan broadcast makes the saved picture appear in gallery apps without waiting
			// for a full media rescan.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile( myCaptureFile );
			intent.setData(uri);
			getApplicationContext().sendBroadcast(intent);
			// Sends success to the named game object only after the file is written and the scan
			// has been requested.
			UnityPlayer.UnitySendMessage("_GameRoot/ShareSys", "OnSavePictureSucess", "1");

	}
	
	public String getExternalStoragePath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Reports the push-click state on every start. Unlike onStop, this call is not gated by
	 * EnableXG.
	 */
	@Override
	protected void onStart() {
	    super.onStart();

	    PushBaseReceiver.PushClickedResult(this, "onStart");
	    Log.d(tag, "onStart");
	}

	/**
	 * Push lifecycle calls are turned off for channels 24 and 69 and kept on for every other
	 * channel type.
	 */
	private boolean EnableXG()
	{
		int channelId = getChannelType();
		if( channelId == 24 || channelId == 69 )
			return false;
		else
			return true;
	}
	
	/**
	 * Calls the push manager's stop hook only for channels where EnableXG is true.
	 */
	@Override
	protected void onStop() {
	    super.onStop();

	    if( EnableXG() == true )
	    	XGPushManager.onActivityStoped(this);

	    Log.d(tag, "onStop");
	}
	
	
	/**
	 * The integer flags are passed as booleans: 1 means true and any other value means false.
	 * Registration runs on the caller's thread, then the push service is started with the
	 * application context.
	 */
	public void RegisterXGPush(int isRegister, int isShowLog, String account)
	{
		Log.d("RegisterXGPush", " isRegister = " + isRegister + " isShowLog = " 
				+ isShowLog + " account =  " + account);

	    Context context = getApplicationContext();
	    // An empty account is passed on as "". A null account would throw on length() before
	    // registration.
	    PushBaseReceiver.RegisterXGPush(context, isRegister==1, isShowLog==1, (account.length() == 0)?"":account);
	    
	    // 启动信鸽服务 //
	    Intent service = new Intent(context, XGPushService.class);
	    context.startService(service);
	}
	
	/**
	 * Both notification helpers call the push receiver directly with this activity. The dataStr
	 * format is defined by PushBaseReceiver.
	 */
	public void XGClearLocalNotifications()
	{
		Log.d("XGClearLocalNotifications", "XGClearLocalNotifications");
		PushBaseReceiver.ClearLocalNotifications(this);
	}
	
	public void XGLocalNotification( String dataStr )
	{
		Log.d("XGLocalNotification", "XGLocalNotification");
		PushBaseReceiver.LocalNotification(this, dataStr);
	}
	
	/**
	 * ActivityManager reports available memory in bytes, and dividing by 1024 gives KiB. For
	 * example, 2,097,152 bytes gives 2048.
	 */
	public long getmem_UNUSED() {
		ActivityManager am= (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo mi = new MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem / 1024;
	      } 


	   /**
	    * Writes the whole buffer to a file in the app's private internal storage, replacing any
	    * earlier contents. The finally block closes the stream even if the write fails, and the
	    * IOException still reaches the caller.
	    */
	   public void WriteDll( byte[] buff ) throws IOException
	   {
		   String FILE_NAME = "r8_.assets";
		   FileOutputStream fos;     
		   //MODE_PRIVATE:表示里可以访问这个文件，但不能被其它应用访问这个文件  
			fos = openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			try {
				fos.write(buff);
			} finally {
				fos.close();
			}
	   }
	   
	   public String GetAppPackageName()
	   {
		   return getPackageName();
	   }

	   /**
	    * The worker thread starts the launch intent and then kills this process, while the calling
	    * thread finishes this activity at once. The new instance therefore starts in a fresh
	    * process.
	    */
	   public void restartApplication() {  
		   new Thread(){
			   @Override  
			   public void run(){  
				   // getLaunchIntentForPackage can return null if the package has no launcher
				   // activity, which would make addFlags throw inside the worker thread.
				   Intent launch=getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				   launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				   startActivity(launch);
			       
				   // Killing the current pid ends the process without running the normal lifecycle
				   // callbacks.
				   Process.killProcess(Process.myPid());
			   }
		   }.start();
		   finish(); 
	   }  

	
	/**
	 * Posts INIT_SDKS, so the voice SDK is set up on the handler thread.
	 */
	public void InitSdks()
	{
		Message msg = new Message();
		msg.what = INIT_SDKS;
		R8PluginHandler.sendMessage(msg);
	}
	
	/**
	 * Keeps InnerInitSdks from starting the voice service twice within one activity instance.
	 */
	private boolean m_isSdkInited = false;
	
	private void InnerInitSdks()
	{
		if( m_isSdkInited == false )
		{
			InitYouMe();
			m_isSdkInited = true;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	// 成功初始化
	protected void InnerInit_CenterHelper()
	{
		// Posts LAXIN_INIT. The handler then runs Init_CenterHelper, the same setup onCreate
		// already calls directly.
		Message msg = new Message();
		msg.what = LAXIN_INIT;
		R8PluginHandler.sendMessage( msg );
	}	
	
	/**
	 * Configures the user-center helper with debug off, a fixed game id, an app key and the
	 * channel type, then calls onInit last, after every setting is in place.
	 */
	protected void Init_CenterHelper()
	{
		UserCenterHelper.setDebugURL(false);
		UserCenterHelper.setDebug(false);
		UserCenterHelper.setGameId(7);
		UserCenterHelper.setAppKey("YOUR_USER_CENTER_APP_KEY");
		UserCenterHelper.setChannelId(String.valueOf(getChannelType()));
		UserCenterHelper.onInit(this);
	}
	
	
	// 成功登入
	protected void InnerOnRoleLogin_CenterHelper( Bundle data )
	{
		// Both ids are read by key from the Bundle that OnRoleLogin_CenterHelper built.
		UserCenter.userBase().setChannelUserId( data.getString("channelUserId"));//channelUserId
		UserCenter.userBase().setGameUserId( data.getString("gameUserId") );//游戏内的用户ID
	}
	
	/**
	 * Can be called from any thread. It only posts LAXIN_ONROLELOGIN, and the user-center fields
	 * are set later on the handler thread.
	 */
	public void OnRoleLogin_CenterHelper(String channelUserId,String gameUserId)
	{		
		Bundle localBundle = new Bundle();
		localBundle.putString("channelUserId", channelUserId);
		localBundle.putString("gameUserId", gameUserId);
		
		Message msg = new Message();
		msg.what = LAXIN_ONROLELOGIN;
		msg.setData( localBundle );
		R8PluginHandler.sendMessage( msg );
	}
	
	// 成功选服
	protected void InnerOnChooseServer_CenterHelper( Bundle data )
	{
		UserCenter.userBase().setServer(
				data.getInt("serverId"),
				data.getString("serverName"));
	}
	
	/**
	 * serverId arrives as text and is parsed here on the caller's thread. For example, "12"
	 * becomes 12. A non-numeric value throws NumberFormatException, and nothing is posted.
	 */
	public void OnChooseServer_CenterHelper(String serverId,String serverName)
	{
		Bundle localBundle = new Bundle();
		localBundle.putInt("serverId", Integer.parseInt( serverId ));
		localBundle.putString("serverName", serverName);
		Message msg = new Message();
		msg.what = LAXIN_OnChooseServer;
		msg.setData( localBundle );
		R8PluginHandler.sendMessage( msg );
	}
	
	// 成功选择角色
	protected void InnerOnChooseRole_CenterHelper( Bundle data )
	{
		UserCenter.userBase().setRole(
				data.getLong("roleId"), 
				data.getString("roleName"));
	}
	
	/**
	 * roleId is parsed as a long on the caller's thread before posting, so an id such as
	 * "9000000001" that exceeds int range is still accepted.
	 */
	public void OnChooseRole_CenterHelper(String roleId,String roleName)
	{
		Bundle localBundle = new Bundle();
		localBundle.putLong("roleId", Long.parseLong( roleId ));
		localBundle.putString("roleName", roleName);
		Message msg = new Message();
		msg.what = LAXIN_OnChooseRole;
		msg.setData( localBundle );
		R8PluginHandler.sendMessage( msg );

	}
	
	// 进入游戏,完全进入游戏(角色加载进来)
	protected void InnerOnEnterGame_CneterHelper( Bundle data )
	{
		// The keys read here must match those written by OnEnterGame_CneterHelper. The ints use
		// getInt, the amounts use getLong, and the KD values use getFloat.
		IUserData userData = UserCenter.userData();
		userData.setLevel(data.getInt("lv"));// 角色等级值
		userData.setLevelExp(data.getLong("lvExp"));//等级经验值
		userData.setVipLevel(data.getInt("vipLv"));
		userData.setVipScore(data.getLong("vipScore"));
		userData.setRankLevel(data.getInt("rankLv"));
		userData.setRankExp(data.getLong("rankExp"));
		userData.setRankLevel2(data.getInt("rankLv2"));
		userData.setRankExp2(data.getLong("rankExp2"));
		userData.setGold1(data.getLong("gold1"));

		// The five kill statistics go into the SDK as a single call.
		userData.setKillData(data.getInt("totalKill"),
				data.getInt("totalHead"),
				data.getFloat("avgKD"),
				data.getFloat("maxKD"),
				data.getInt("maxCK"));
		
		// Items are always sent as five ones, whatever the game passed in.
		IUserExt userExt = UserCenter.userExt();
		//玩家头像
		userExt.setRoleAvatar(data.getString("roleAvatar"));//角色头像地址,唯一ID
		// 务必赋值;从左向右依次:头盔,护甲,刀,鞋子,腰带
		userExt.setItems(Arrays.asList( 1, 1, 1 , 1, 1 ));//角色配饰物品ID
		
		// Pushes the attributes set above to the user center, so it must come after all the
		// setters.
		UserCenterHelper.onGameRoleAttr( this );
	}
	
	
	/**
	 * The numeric strings are parsed on the caller's thread. For example, lv "30" becomes the int
	 * 30 and gold1 "150000" becomes a long. A non-numeric value throws before anything is posted.
	 * The kill figures arrive already typed.
	 */
	public void OnEnterGame_CneterHelper( String lv, String lvExp, String vipLv, String vipScore, String rankLv, String rankExp, String rankLv2, String rankExp2, String gold1, int totalKill, int totalHead, float avgKD,float maxKD,int maxCK, String roleAvatar )
	{
		Bundle localBundle = new Bundle();
		localBundle.putInt("lv",Integer.parseInt( lv ));
		localBundle.putLong("lvExp",Long.parseLong( lvExp ));
		localBundle.putInt("vipLv",Integer.parseInt( vipLv ));
		localBundle.putLong("vipScore",Long.parseLong( vipScore ));
		localBundle.putInt("rankLv",Integer.parseInt( rankLv ));
		localBundle.putLong("rankExp",Long.parseLong( rankExp ));
		localBundle.putInt("rankLv2",Integer.parseInt( rankLv2 ));
		localBundle.putLong("rankExp2",Long.parseLong( rankExp2 ));
		localBundle.putLong("gold1",Long.parseLong( gold1 ));
		localBundle.putInt("totalKill",totalKill);
		localBundle.putInt("totalHead",totalHead);
		localBundle.putFloat("avgKD",avgKD);
		localBundle.putFloat("maxKD",maxKD);
		localBundle.putInt("maxCK",maxCK);
		localBundle.putString("roleAvatar", roleAvatar);

		Message msg = new Message();
		msg.what = LAXIN_OnEnterGame;
		msg.setData( localBundle );
		R8PluginHandler.sendMessage( msg );
	}
	
	// 是否在推广状态
	public boolean isSpreadActivate_CenterHelper()
	{
		// Active means not closed. If isCloseStatus returns true for the spread mark, this returns
		// false, and the reverse.
		return UserCenterHelper.isCloseStatus(MType.K_SPREAD.mark()) == true ? false : true;
	};
	
	// 战术指挥是否激活
    public boolean isTacticActivate_CenterHelper()
    {
    	// Same inversion as isSpreadActivate_CenterHelper, but for the tactic mark. It is called
    	// directly on the caller's thread.
    	return UserCenterHelper.isCloseStatus(MType.K_TACTIC.mark()) == true ? false : true;
    };
	
	/**
	 * Uses the literal module name "club", which the club entries in the message observer also
	 * use.
	 */
	public boolean isClubActivate_CenterHelper()
    {
    	return UserCenterHelper.isCloseStatus("club") == true ? false : true;
    };
    
    
    // 主界面调用显示推广
   	public void ShowSpread_CenterHelper()
   	{
   		// The show methods below follow the same pattern: the public method posts a code, and the
   		// protected or private method opens the SDK screen on the handler thread with this
   		// activity.
   		Message msg = new Message();
		msg.what = SHOW_SPREAD;
		R8PluginHandler.sendMessage( msg );
   	}
   	
   	protected void ShowSpread()
   	{
   		UserCenterHelper.showSpread(this);
   	}
   	
   	// 主界面调用显示战术指挥
	public void ShowTactic_CenterHelper()
   	{
   		Message msg = new Message();
		msg.what = LAXIN_ShowTactic;
		R8PluginHandler.sendMessage( msg );
   	}
   	
   	protected void InnerShowTactic_CenterHelper()
   	{
   		UserCenterHelper.showTactic(this);
   	}
   	
   	// 主界面调用显示英雄俱乐部
   	public void ShowHeroClub_CenterHelper()
	{
		Message msg = new Message();
		msg.what = LAXIN_ShowHeroClub;
		R8PluginHandler.sendMessage( msg );
	}
	
	protected void InnerShowHeroClub_CenterHelper()
	{
		// Opens the "club" module page through the generic extend call with a relative page path
		// and no extra data.
		UserCenterHelper.showExtend(this, "club", "sdk/club.html", null);
	}
	
	/**
	 * Registers the observer that forwards user-center events to the game object "PlatformCall"
	 * through OnMessageStatus. Each call registers a fresh observer, created on the handler
	 * thread.
	 */
	protected void InnerResNewMsgCallBack_CenterHelper()
	{
		UserCenterHelper.setEventObserver(new ISDKCallBack() {
			//实现事件回调并在相应类型的事件业务发生时通知到游戏 
			@Override
			public void onReceiveMessage(String type) {
				// Events are ignored once the activity is finishing, so no message is sent to a
				// player that is being torn down.
				if(isFinishing() || null == type || 0 > type.length()) return;				
				// Matching ignores case. Each known type is forwarded as a fixed TYPE_ token, and
				// only if its module is not closed. For example, "shoppot" sends TYPE_SHOP only
				// while the shop mark is open. Any unknown type is forwarded as its raw string,
				// with no status check.
				if(type.equalsIgnoreCase("gonglvspot"))
				{
					//游戏内-公旅
					if(!UserCenterHelper.isCloseStatus(MType.K_TACTIC.mark()))            	
					{				
						UnityPlayer.UnitySendMessage( "PlatformCall" , "OnMessageStatus", "TYPE_TACTIC" );
					}
				}
				else if(type.equalsIgnoreCase("matchspot"))
				{
					//赛事-公旅
					if(!UserCenterHelper.isCloseStatus(MType.K_MATCH.mark()))  		
					{
						UnityPlayer.UnitySendMessage( "PlatformCall" , "OnMessageStatus", "TYPE_MATCH" );
					}
				}
				else if(type.equalsIgnoreCase("pot"))
				{
					if(!UserCenterHelper.isCloseStatus(MType.K_SPREAD.mark()))  
					{
						UnityPlayer.UnitySendMessage( "PlatformCall" , "OnMessageStatus", "TYPE_SPREAD" );
					}
					//推广界面公旅
				}
				else if(type.equalsIgnoreCase("creategonglvpot"))
				{
					if(!UserCenterHelper.isCloseStatus(MType.K_TACTIC.mark()))
					{
						UnityPlayer.UnitySendMessage( "PlatformCall" , "OnMessageStatus", "TYPE_PRODUCE" );
					}
					
					//游戏内-生产资源
				}
				else if(type.equalsIgnoreCase("createzonepot"))
				{
					if(!UserCenterHelper.isCloseStatus(MType.K_TACTIC.mark()))  
					{
						UnityPlayer.UnitySendMessage( "PlatformCall" , "OnMessageStatus", "TYPE_PRODUCE_ZONE" );
					}
				}
				else if(type.equalsIgnoreCase("bbsawardpot"))
				{
					if(!UserCenterHelper.isCloseStatus(MType.K_TACTIC.mark()))  
					{
						UnityPlayer.UnitySendMessage( "PlatformCall" , "OnMessageStatus", "TYPE_PRODUCE_AWARD" );
					}
				}
				else if(type.equalsIgnoreCase("shoppot"))
				{					//游戏内-商城
					if(!UserCenterHelper.isCloseStatus(MType.K_SHOP.mark()))  
					{
						UnityPlayer.UnitySendMessage( "PlatformCall" , "OnMessageStatus", "TYPE_SHOP" );									
					}
				}else if(type.equalsIgnoreCase("clubpot"))
				{
					if(!UserCenterHelper.isCloseStatus("club"))
					{
						UnityPlayer.UnitySendMessage( "PlatformCall" , "OnMessageStatus", "TYPE_CLUB" );
					}
				}
				else
				{
					// 通用
					UnityPlayer.UnitySendMessage( "PlatformCall" , "OnMessageStatus", type );
				}
			}

			// Recharge events are received and ignored.
			@Override
			public void onMessageRecharge(JSONObject jobj) {
				return;
			}
		});
		
	}
	
	public void RegNewMsgCallBack_CenterHelper()
	{
   		Message msg = new Message();
		msg.what = LAXIN_ResNewMsg;
		R8PluginHandler.sendMessage( msg );
	}
	
	// 成功选服
	public void onChooseSuccess( int serverId )
	{
		// The HDC event methods that follow all post a Bundle to the handler. The matching private
		// HDC method then commits the event to HDCCenter on the handler thread, in the order the
		// events were sent.
		Log.d(tag,  "onChooseSuccess " + serverId );
		Bundle localBundle = new Bundle();
		localBundle.putInt("serverId", serverId);
		Message msg = new Message();
		msg.what = HDC_ServerId;
		msg.setData( localBundle );
		R8PluginHandler.sendMessage( msg );
	}
	
	/**
	 * Sets the server id on HDCCenter for the events committed after it.
	 */
	private void HDCServerId( Bundle _bundle )
	{
		Log.d(tag,  "HDCServerId " + _bundle.getInt("serverId") );
		HDCCenter.setGameServerId(_bundle.getInt("serverId"));
	}
	
	// 登入成功
	public void onLoginSuccess( String thirdUserId, String gameUserId )
	{
		// Both user ids are stored on HDCCenter, which is expected to hold them for later events.
		Log.d(tag,  "onLoginSuccess " + thirdUserId + " " + gameUserId );
		Bundle localBundle = new Bundle();
		localBundle.putString("thirdUserId", thirdUserId);
		localBundle.putString("gameUserId", gameUserId);
		Message msg = new Message();
		msg.what = HDC_Login;
		msg.setData( localBundle );
		R8PluginHandler.sendMessage( msg );
	}
	
	private void HDCLoginSuccess( Bundle _bundle )
	{
		HDCCenter.setThirdUserId(_bundle.getString("thirdUserId"));
		HDCCenter.setGameUserId(_bundle.getString("gameUserId"));
	}
	
	// 角色注册成功
	public void onRoleRegisterSuccess( String gameUserId, String roleId, String roleName )
	{
		Log.d(tag,  "onRoleRegisterSuccess " + gameUserId + " " + roleId + " " + roleName );
		Bundle localBundle = new Bundle();
		localBundle.putString("gameUserId", gameUserId);
		localBundle.putString("roleId", roleId);
		localBundle.putString("roleName", roleName);
		Message msg = new Message();
		msg.what = HDC_Register;
		msg.setData( localBundle );
		R8PluginHandler.sendMessage( msg );
	}	
	
	/**
	 * Builds a registration event through chained setters and commits it with this activity as
	 * context.
	 */
	private void HDCRoleRegisterSuccess( Bundle _bundle )
	{
		HDCCenter.playerRegister().
		setGameUserId(_bundle.getString("gameUserId")).
		setRole(_bundle.getString("roleId"), _bundle.getString("roleName")).
		commit(this);
	}
	
	
	// 角色登入成功
	public void onRoleLoginSuccess( String gameUserId, String roleId, String roleName, String registerTime, int roleLevel, int vipLevel)
	{
		// registerTime is passed through as a string, and the two levels as ints.
		Log.d(tag,  "onRoleLoginSuccess " + gameUserId + " " + roleId + " " + roleName +" "+ registerTime + " " + roleLevel + " " + vipLevel );
		Bundle localBundle = new Bundle();
		localBundle.putString("gameUserId", gameUserId);
		localBundle.putString("roleId", roleId);
		localBundle.putString("roleName", roleName);
		localBundle.putString("registerTime", registerTime);
		localBundle.putInt("roleLevel", roleLevel);
		localBundle.putInt("vipLevel", vipLevel);
		Message msg = new Message();
		msg.what = HDC_RoleLogin;
		msg.setData( localBundle );
		R8PluginHandler.sendMessage( msg );
	}
	
	/**
	 * The key names here must match onRoleLoginSuccess exactly. A mismatch would give null strings
	 * or zero levels, with no error.
	 */
	private void HDCRoleLoginSuccess( Bundle _bundle )
	{		
		HDCCenter.playerLogin().
				setGameUserId(_bundle.getString("gameUserId")).
				setRole(_bundle.getString("roleId"), _bundle.getString("roleName")).
				setRegisterTime(_bundle.getString("registerTime")).
				setLevel(_bundle.getInt("roleLevel")).
				setVipLevel(_bundle.getInt("vipLevel")).
				commit(this);
	}
	

	// 进入游戏
	public void onEnterGame( )
	{
		// Carries no data. The handler calls HDCCenter.enterGame.
		Log.d(tag,  "onEnterGame " );
		Message msg = new Message();
		msg.what = HDC_EnterGame;
		R8PluginHandler.sendMessage( msg );
	}
	
	private void HDCEnterGame( )
	{
		HDCCenter.enterGame(this);
	}	

	
	// 金币获得
	public void onGetGold( long amount, int reason, String subReason, long goldDetailFree,long goldDetailDonate,long goldDetailCharge ,long goldCurrentFree ,long goldCurrentDonate,long goldCurrentCharge, String roleName, int roleLevel, int vipLevel )
	{
		// Each value of the gold event is copied into the Bundle under the name that HDCGoldObtain
		// reads back.
		Log.d(tag,  "onGetGold " );
		Bundle localBundle = new Bundle();
		localBundle.putLong("amount", amount);
		localBundle.putInt("reason", reason);
		localBundle.putString("subReason", subReason);
		localBundle.putLong("goldDetailFree", goldDetailFree);
		localBundle.putLong("goldDetailDonate", goldDetailDonate);
		localBundle.putLong("goldDetailCharge", goldDetailCharge);
		localBundle.putLong("goldCurrentFree", goldCurrentFree);
		localBundle.putLong("goldCurrentDonate", goldCurrentDonate);
		localBundle.putLong("goldCurrentCharge", goldCurrentCharge);
		localBundle.putString("roleName", roleName);
		localBundle.putInt("roleLevel", roleLevel);
		localBundle.putInt("vipLevel", vipLevel);
		
		Message msg = new Message();
		msg.what = HDC_GoldObtain;
		msg.setData( localBundle );
		R8PluginHandler.sendMessage( msg );
	}
	
	/**
	 * Maps each Bundle field to the builder setter of the same name. roleLevel goes to setLevel.
	 */
	private void HDCGoldObtain( Bundle _bundle )
	{		
		HDCCenter.goldObtain().
		setAmount(_bundle.getLong("amount")).
		setReason(_bundle.getInt("reason")).
		setSubReason(_bundle.getString("subReason")).
		setGoldDetailFree(_bundle.getLong("goldDetailFree")).
		setGoldDetailDonate(_bundle.getLong("goldDetailDonate")).
		setGoldDetailCharge(_bundle.getLong("goldDetailCharge")).
		setGoldCurrentFree(_bundle.getLong("goldCurrentFree")).
		setGoldCurrentDonate(_bundle.getLong("goldCurrentDonate")).
		setGoldCurrentCharge(_bundle.getLong("goldCurrentCharge")).
		setRoleName(_bundle.getString("roleName")).
		setLevel(_bundle.getInt("roleLevel")).
		setVipLevel(_bundle.getInt("vipLevel")).
		commit(this);
		
	}	
	
	
	// 充值OrderStart
	public void onOrderStart( String orderId, String thirdOrderId, long orderMoney, String currency, int money, int donate,
			int goldType, String orderType, String roleName, int roleLevel, int vipLevel )
	{
		// orderMoney is a long and is sent as the order amount. money and donate are ints and are
		// sent as charge and donate.
		Log.d(tag,  "onOrderStart " );
		Bundle localBundle = new Bundle();
		localBundle.putString("orderId", orderId);
		localBundle.putString("thirdOrderId", thirdOrderId);
		localBundle.putLong("orderMoney", orderMoney);
		localBundle.putString("currency", currency);
		localBundle.putInt("money", money);
		localBundle.putInt("donate", donate);
		localBundle.putInt("goldType", goldType);
		localBundle.putString("orderType", orderType);
		localBundle.putString("roleName", roleName);
		localBundle.putInt("roleLevel", roleLevel);
		localBundle.putInt("vipLevel", vipLevel);
		
		Message msg = new Message();
		msg.what = HDC_OrderStart;
		msg.setData( localBundle );
		R8PluginHandler.sendMessage( msg );
	}	
	
	/**
	 * The order id is the builder's constructor argument, and the rest are chained setters
	 * committed together.
	 */
	private void HDCOrderStart( Bundle _bundle )
	{
		HDCCenter.orderStart(_bundle.getString("orderId")).
		setThirdOrderId(_bundle.getString("thirdOrderId")).
		setOrderAmount(_bundle.getLong("orderMoney")).
		setCurrency(_bundle.getString("currency")).
		setCharge(_bundle.getInt("money")).
		setDonate(_bundle.getInt("donate")).
		setGoldType(_bundle.getInt("goldType")).
		setOrderType(_bundle.getString("orderType")).
		setRoleName(_bundle.getString("roleName")).
		setLevel(_bundle.getInt("roleLevel")).
		setVipLevel(_bundle.getInt("vipLevel")).
		commit(this);
	}
	
	// 充值OrderComplete
	public void onOrderComplete( String orderId, int state )
	{
		// The state integer is passed unchanged to HDCCenter.orderComplete.
		Log.d(tag,  "onOrderComplete" );
		Bundle localBundle = new Bundle();
		localBundle.putString("orderId", orderId);
		localBundle.putInt("state", state);
		Message msg = new Message();
		msg.what = HDC_OrderComplete;
		msg.setData( localBundle );
		R8PluginHandler.sendMessage( msg );
	}
	
	private void HDCOrderComplete( Bundle _bundle )
	{
		HDCCenter.orderComplete(_bundle.getString("orderId"), _bundle.getInt("state")).commit(this);
	}
	

	// 任务开始
	public void onStartTask( int taskType, String taskId, int subTask, String taskProgr )
	{
		// Unlike the methods above, the task, stage and fight events commit directly on the
		// caller's thread, without going through R8PluginHandler.
		HDCCenter.startTask().setTaskType(taskType).setTaskId(taskId).setSubTask(subTask).setTaskProgr(taskProgr).commit(this);
	}
	
	
	// 任务通过
	public void onPassTask( int taskType, String taskId, int subTask, String taskProgr )
	{
		HDCCenter.passTask().setTaskType(taskType).setTaskId(taskId).setSubTask(subTask).setTaskProgr(taskProgr).commit(this);
	}
	
	// 关卡开始
	public void onStartStage( int stageType, String stageId,String subStageId, int stageCount, int resultType )
	{
		HDCCenter.startStage().setStageType(stageType).setStageId(stageId).setSubStageId(subStageId).setStageCount(stageCount).setResultType(resultType).commit(this);
	}

	
	// 关卡完成
	public void onPassStage( int stageType, String stageId,String subStageId, int stageCount, int rsultType )
	{
		HDCCenter.passStage().setStageType(stageType).setStageId(stageId).setSubStageId(subStageId).setStageCount(stageCount).setResultType(rsultType).commit(this);
	}
	
	// 战斗结束
	public void onFinishFight( int fightType, String fightMode, String fightMap, String fightMusic, int fightLevel )
	{
		HDCCenter.finishFight().setFightType(fightType).setFightMode(fightMode).setFightMap(fightMap).setFightMusic(fightMusic).setFightLevel(fightLevel).commit(this);
	}

	
	// 角色登出
	public void onPlayerLogout( String phyRemain, String roleName, int level, int vipLevel )
	{
		// Posts the logout fields. HDCLogout turns them into a playerLogout event.
		Log.d(tag,  "onPlayerLogout" );
		Bundle localBundle = new Bundle();
		localBundle.putString("phyRemain", phyRemain);
		localBundle.putString("roleName", roleName);
		localBundle.putInt("level", level);
		localBundle.putInt("vipLevel", vipLevel);
		
		Message msg = new Message();
		msg.what = HDC_Logout;
		msg.setData( localBundle );
		R8PluginHandler.sendMessage( msg );
	}
	
	private void HDCLogout( Bundle _bundle )
	{
		HDCCenter.playerLogout().setPhyRemain(_bundle.getString("phyRemain")).
				setRoleName(_bundle.getString("roleName")).
				setLevel(_bundle.getInt("level")).
				setVipLevel(_bundle.getInt("vipLevel")).
				commit(this);
	}
	
	
	
	// 退出游戏 //
	public void onQuitGame( String phyRemain, String roleName, int level, int vipLevel )
	{
		// Uses the same fields as onPlayerLogout, but HDCQuitGame also ends the session.
		Log.d(tag,  "onQuitGame " );
		Bundle localBundle = new Bundle();
		localBundle.putString("phyRemain", phyRemain);
		localBundle.putString("roleName", roleName);
		localBundle.putInt("level", level);
		localBundle.putInt("vipLevel", vipLevel);
		
		Message msg = new Message();
		msg.what = HDC_QuitGame;
		msg.setData( localBundle );
		R8PluginHandler.sendMessage( msg );
		}
	
	/**
	 * Commits a playerLogout event with the given fields first, then calls quitGame, so the logout
	 * record comes before the quit.
	 */
	private void HDCQuitGame( Bundle _bundle )
	{
		HDCCenter.playerLogout().setPhyRemain(_bundle.getString("phyRemain")).
				setRoleName(_bundle.getString("roleName")).
				setLevel(_bundle.getInt("level")).
				setVipLevel(_bundle.getInt("vipLevel")).
				commit(this);
		HDCCenter.quitGame(this);
	}

	private void InnerFetchRelState()
	{
		Log.d(tag,  "call InnerFetchRelState" );
		
		UserCenterHelper.fetchRelState(this,new FetchResultCallback(){
			@Override
            public void onResult(boolean isActivate){
				// Concatenating the boolean gives the text "true" or "false", which is sent to the
				// game's OnRelStateNotify.
				String ss= "";
				ss += isActivate;
				UnityPlayer.UnitySendMessage( "PlatformCall" , "OnRelStateNotify", ss);
				Log.d(tag,  "isActivate = " +   ss );
			}			
		});
	}
	
	/**
	 * Posts FETCH_STATE. The answer reaches the game asynchronously through InnerFetchRelState's
	 * callback, not through a return value.
	 */
	public void fetchRelState()
	{
		Log.d(tag,  "call fetchRelState" );
		Message msg = new Message();
		msg.what = FETCH_STATE;
		R8PluginHandler.sendMessage( msg );
	}
	
	 /**
	  * Opens the activation screen. Only a successful activation tells the game, through
	  * NotifyContactActivate with "true", and no message is sent otherwise.
	  */
	 public void InnerShowContactActivate()
	    {
	    	Log.d(tag,  "call InnerShowContactActivate" );
	    	UserCenterHelper.showContactActivate(this,new ActSuccessCallback()
	        {
	        	@Override
	        	public void onSuccess()
	        	{
	        		Log.d(tag, "showContack activate sucess!!");
	        		UnityPlayer.UnitySendMessage( "PlatformCall" , "NotifyContactActivate", "true");
	              	
	        	}
	        });
	    	
	    }
	    
		/**
		 * Posts SHOW_CONTACT_ACTIVATE so the screen opens on the handler thread.
		 */
		public void ShowContactActivate()
		{
			Log.d(tag, "call ShowContactActivate");
			Message msg = new Message();
			msg.what = SHOW_CONTACT_ACTIVATE;
			R8PluginHandler.sendMessage( msg );
		}
		
		/**
		 * Opens the SDK's invite-friend screen with this activity. ShowInvateFriendWnd posts the
		 * code that leads here.
		 */
		private void InnerShowInvateFriendWnd()
		{
			Log.d(tag , "call InnerShowInvateFriendWnd");
			UserCenterHelper.showInviteFriend(this);
		}
		
		public void ShowInvateFriendWnd()
		{
			Log.d(tag , "call ShowInvateFriendWnd");
			Message msg = new Message();
			msg.what = SHOW_INVATE_FRIEND_WND;
			R8PluginHandler.sendMessage( msg );
		}
		
	    
		/**
		 * Checks the "friend" module directly on the caller's thread. It logs the state and
		 * returns the inverse of the closed flag.
		 */
		public boolean IsContactOpen()
		{
			boolean bclose = UserCenterHelper.isCloseStatus("friend");						
			if( bclose == true )
			{	
				Log.d(tag, "is close");
			}
			else
			{
				Log.d(tag, "is open");
			}
			return bclose == true ? false : true;
		}
	
	public void InnerTurnImmersiveModeOn( Bundle data )
	{
		// getInt returns 0 if the "visibility" key is missing, and a value of 0 clears every
		// system UI flag.
		int visibility = data.getInt( "visibility" );
		InnerTurnImmersiveModeOn( visibility );
	}
	
	/**
	 * Replaces the decor view's system UI flags with the given mask. It is a no-op if the window
	 * or decor view is not available yet, and it must run on the UI thread.
	 */
	public void InnerTurnImmersiveModeOn( int visibility )
	{
		Window w = getWindow();
		if( w != null )
		{
			View v = w.getDecorView();
			if( v != null )
			{
				v.setSystemUiVisibility( visibility );
			}
		}
	}
	
	/**
	 * Posts the mask under the "visibility" key, which the Bundle overload reads back on the
	 * handler thread.
	 */
	private void TurnImmersiveModeOn( int visibility )
	{
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("visibility", visibility );
		msg.setData( data );
		msg.what = TURN_IMMERSIVE_MODE_ON;
		R8PluginHandler.sendMessage( msg );
	}

	@Override
	public void onWindowFocusChanged( boolean hasFocus )
	{
		super.onWindowFocusChanged( hasFocus );
		
		if( hasFocus )
		{
			// The flags are reapplied on every focus gain because the system can clear them while
			// another window holds focus.
			InnerTurnImmersiveModeOn( View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
		}
		
	}
}
