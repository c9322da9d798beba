/*
 * Keeps the game and role identity in static fields and runs the SDK's background work on the
 * game's behalf. Activity-facing methods put a CAction id and a UserCenterMsg into an Intent that
 * starts BaseService, and handleOnServiceStart sends that action to an upload or fetch routine.
 * Several routines first check a module switch held by moduleEnabledHelper, then hand an AsyncTask
 * to UserCenterHelper.kit_executeAsyncTask: doInBackground makes the network call and
 * onPostExecute applies the result. The static helpers built on getInstance() do nothing until
 * getInstance(Context) has run, which onGameCreate does. Role tokens are cached per
 * "serverId:roleId" key and passed to one registered LoadObserver.
 */
package org.cyritra.bloc.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.param.ParamChainImpl;
import org.cyritra.bloc.rel.activity.ContactWebViewActivity;
import org.cyritra.bloc.rel.activity.InviteFriendActivity;
import org.cyritra.bloc.rel.callback.provide.ActSuccessCallback;
import org.cyritra.bloc.rel.callback.provide.FetchResultCallback;
import org.cyritra.bloc.rel.result.RelStateResult;
import org.cyritra.bloc.rel.utils.ContactNetUtil;
import org.cyritra.bloc.usercenter.check.InitCheck;
import org.cyritra.bloc.usercenter.check.QCMessageCenter;
import org.cyritra.bloc.usercenter.check.QualityControlImpl;
import org.cyritra.bloc.usercenter.check.QueryMessageCheck;
import org.cyritra.bloc.usercenter.check.UpAttrCheck;
import org.cyritra.bloc.usercenter.entry.ModuleControlResult;
import org.cyritra.bloc.usercenter.entry.QueryRoleTokenResult;
import org.cyritra.bloc.usercenter.entry.TaskRoleAttr;
import org.cyritra.bloc.usercenter.entry.TaskRoleMatch;
import org.cyritra.bloc.usercenter.entry.TaskUploadTime;
import org.cyritra.bloc.usercenter.general.Constants;
import org.cyritra.bloc.usercenter.general.LiveActivity;
import org.cyritra.bloc.usercenter.general.UserCenterActivity;
import org.cyritra.bloc.usercenter.pojo.FightImpl;
import org.cyritra.bloc.usercenter.pojo.UserBaseImpl;
import org.cyritra.bloc.usercenter.pojo.UserDataImpl;
import org.cyritra.bloc.usercenter.pojo.UserExtImpl;
import org.cyritra.bloc.usercenter.util.DebugUtil;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.SDKConnectionUtil;
import org.cyritra.bloc.usercenter.util.Utils;
import org.cyritra.bloc.usercenter.webkit.WebAgentAddress;
import org.json.JSONObject;

public class UserCenterImpl {

	static final String				TAG				= UserCenterImpl.class.getName();
	/**
	 * Intent extra keys: K_METHOD carries the CAction id and K_MSG the UserCenterMsg that
	 * BaseService reads back in handleOnServiceStart.
	 */
	public static final String	K_MSG					= "msg";
	public static final String	K_METHOD				= "method";
	public static final String	K_ERRORCODE				= "errorCode";
	public static final String	K_ERRORINOF				= "errorinfo";

	public static final String	K_TOKEN					= "token";

	/**
	 * Bound to the main Looper, so postUIHandler runs work on the UI thread whichever thread calls
	 * it.
	 */
	static final Handler		mainHandler				= new Handler(Looper.getMainLooper());

	/**
	 * Integer.MIN_VALUE means "not set": onGameCreate stops while gameId still holds it, and
	 * queryMessage needs it to be >= 0.
	 */
	static int					gameId					= Integer.MIN_VALUE;
	static String				channelId				= null;
	static String				liveKey					= null;
	static String				liveSecret				= null;

	static String				gameName				= null;
	static String				roleName				= null;
	static String				roleAvatar				= null;

	/**
	 * Both use MIN_VALUE as "not set", which fails the >= 0 check in queryMessage; onGameOver puts
	 * roleId back to this value.
	 */
	static int					serverId				= Integer.MIN_VALUE;
	static long					roleId					= Long.MIN_VALUE;

	private final ModuleEnabledHelper moduleEnabledHelper;
	private final ModuleMessageHelper moduleMessageHelper;

	/**
	 * Maps a buildRoleKey value such as "3:1001" to its role token; only onRoleTokenResult adds
	 * entries, and only on a successful query.
	 */
	private Map<String, String>	roleTokenCache;

	/**
	 * Only one observer is held; a later setLoadListener replaces the earlier one, and it stays
	 * set after being notified until resetFetchToken clears it.
	 */
	LoadObserver		loadObserver;

	private static UserCenterImpl instance = null;
	
	/**
	 * Weak, so tracking an activity does not keep it alive; getTrackActivity drops the reference
	 * once the activity is gone or finishing.
	 */
	WeakReference<Activity>  trackedActivity;
	
	ISDKCallBack	sdkCallBack;
	

	/**
	 * Holds the application context passed in by getInstance(Context); requestMessageService and
	 * the quality-control checks use it when no activity is at hand.
	 */
	private static Context context;
	SDKConnectionUtil connectionUtil;

	/**
	 * Counts time-error replies from the module query; the 2-second retry happens only when the
	 * count reaches exactly 1, so only the first time error in this instance's life is retried.
	 */
	private int					moduleErrorCount		= 0;
	
	

	/**
	 * Private so instances come only from getInstance(Context), which passes the application
	 * context rather than an activity.
	 */
	private UserCenterImpl(Context context) {
		UserCenterImpl.context = context;
		this.connectionUtil = new SDKConnectionUtil(context);
		moduleEnabledHelper = ModuleEnabledHelper.getInstance(context);
		moduleMessageHelper = ModuleMessageHelper.getInstance(context);
		roleTokenCache		= new HashMap<String, String>();
		this.sdkCallBack    = null;
	}
	

	/**
	 * Clears the singleton so the next getInstance(Context) builds a new one; the static game and
	 * role fields keep their values.
	 */
	public synchronized void recycle() {
		instance = null;
	}

	/**
	 * Creates the instance lazily; once it exists, the context argument of later calls is ignored.
	 */
	public static synchronized UserCenterImpl getInstance(Context context) {

		if (instance == null) {
			instance = new UserCenterImpl(context.getApplicationContext());
		}

		return instance;
	}

	/**
	 * Returns null before the first getInstance(Context) call and after recycle, so callers must
	 * handle null.
	 */
	public static synchronized UserCenterImpl getInstance() {

		return instance;
	}

	/**
	 * Also passes the id to Constants so that class sees the same game id.
	 */
	protected static void setGameId(int gameId) {

		UserCenterImpl.gameId = gameId;
		Constants.setGameId(gameId);
	}

	public static int getGameId() {

		return gameId;
	}

	protected static void setChannelId(String channelId) {

		UserCenterImpl.channelId = channelId;
	}

	protected static void setLiveKey(String key){
		UserCenterImpl.liveKey=key;
	}

	public static String getLiveKey(){
		return UserCenterImpl.liveKey;
	}

	protected static void setLiveSecret(String secret){
		UserCenterImpl.liveSecret=secret;
	}

	public static String getLiveSecret(){
		return UserCenterImpl.liveSecret;
	}

	public static String getRoleAvatar() {
		return roleAvatar;
	}

	public static void setRoleAvatar(String avatar) {
		UserCenterImpl.roleAvatar = avatar;
	}


	public static void setGameName(String gameName){
		UserCenterImpl.gameName=gameName;
	}

	public static String getGameName(){
		return UserCenterImpl.gameName;
	}

	public static String getChannelId() {

		return channelId;
	}

	public static long getRoleId() {

		return roleId;
	}

	public static void setRoleId(long roleId) {

		UserCenterImpl.roleId = roleId;
	}

	public static void setRoleName(String roleName) {

		UserCenterImpl.roleName = roleName;
	}

	public static String getRoleName() {

		return roleName;
	}
	

	public static int getServerId() {

		return serverId;
	}

	public static void setServerId(int serverId) {

		UserCenterImpl.serverId = serverId;
	}

	/**
	 * The whole-SDK switch; handleOnServiceStart checks it before querying messages or fetching
	 * the activation state.
	 */
	public boolean isCloseSDK() {

		return moduleEnabledHelper.isCloseBase();
	}
	
	/**
	 * Module names checked in this class are "role", "fight", "tactic", "match" and "spread".
	 */
	public boolean isCloseStatus(String moduleStatus){
		return moduleEnabledHelper.isCloseStatus(moduleStatus);
	}
	
	
	// for track activity
	public static synchronized void trackActivity(Activity activity) {
		
		// Does nothing when no instance exists yet.
		UserCenterImpl center = getInstance();
		if (center != null) {
			center.trackedActivity = new WeakReference<Activity>(activity);
		}
	}
	
	/**
	 * Returns an activity only while it is still referenced and not finishing; otherwise it clears
	 * the reference and returns null.
	 */
	public static synchronized Activity getTrackActivity() {
		
		UserCenterImpl center = getInstance();
		if (center != null && center.trackedActivity != null) {
			Activity activity = center.trackedActivity.get();
			if (activity != null && !activity.isFinishing()) {
				return activity;
			}
			center.trackedActivity = null;
		}
		return null;
	}

	/**
	 * Stores the callback and gives it to the message helper, runs a quality-control check 3
	 * seconds later, and starts a message refresh through the service if the message data has
	 * expired. new Handler() binds to the calling thread's Looper, so this must be called on a
	 * thread that has one, such as the main thread.
	 */
	public static synchronized void setSDKEventCallback(ISDKCallBack callBack){
		UserCenterImpl center = UserCenterImpl.getInstance();
		if (center != null) {
			center.sdkCallBack = callBack;

			if(center.moduleMessageHelper != null){
				center.moduleMessageHelper.setCallBack(callBack);

				// The static context is set here because an instance exists.
				QueryMessageCheck check = new QueryMessageCheck(context.getApplicationContext(),
						QCMessageCenter.RecordEvent.onRegisterObserver);
				final QualityControlImpl qualityControl = QualityControlImpl.getInstance();
				if (qualityControl != null) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							qualityControl.onSynCheck(check);
						}
					}, 3000);
				}

				if(center.moduleMessageHelper.checkExpired()){
					center.requestMessageService();
				}
			}
		}
	}

	/**
	 * Sends only the attribute groups that changed; each unchanged group is passed as null, so the
	 * request carries only the changed parts.
	 */
	private void uploadRoleAttr() {

		// These casts expect UserCenter to return these implementations; a ClassCastException
		// would be caught by handleOnServiceStart's catch block.
		UserBaseImpl base = (UserBaseImpl) UserCenter.userBase();
		UserDataImpl data = (UserDataImpl) UserCenter.userData();
		UserExtImpl ext   = (UserExtImpl) UserCenter.userExt();

		String requestJsonBase, requestJsonData, requestJsonExt;

		requestJsonBase = base.hasChanged() ? base.getReqMsg() : null;
		requestJsonData = data.hasChanged() ? data.getReqMsg() : null;
		requestJsonExt  = ext.hasChanged() ? ext.getReqMsg() : null;

		// The quality-control check runs even when nothing has changed.
		UpAttrCheck check = new UpAttrCheck(
				context.getApplicationContext(),
				QCMessageCenter.RecordEvent.onUploadAttr);
		QualityControlImpl qualityControl = QualityControlImpl.getInstance();
		if (qualityControl != null) {
			qualityControl.onSynCheck(check);
		}

		// For example, if only the data group changed, the task gets (null, dataJson, null) and
		// the upload still runs.
		boolean isRoleChange = requestJsonBase != null || requestJsonData != null || requestJsonExt != null;
		JARLog.e(TAG, "Is Attr Change " + isRoleChange);

		if (isRoleChange) {

			AsyncTask<String, Void, TaskRoleAttr> uploadRoleAttrTask = new AsyncTask<String, Void, TaskRoleAttr>() {

				@Override
				protected TaskRoleAttr doInBackground(String... paramsInput) {

					// Positions 0 to 2 follow the order in which the strings are passed to
					// kit_executeAsyncTask below.
					String jsonBase = paramsInput[0];
					String jsonData = paramsInput[1];
					String jsonExt  = paramsInput[2];

					return uploadAttr(jsonBase, jsonData, jsonExt);
				}

				@Override
				protected void onPostExecute(TaskRoleAttr result) {

					onAttrUploaded(result);
				}

				protected TaskRoleAttr uploadAttr(String jsonBase, String jsonData, String jsonExt) {

					return connectionUtil.taskRoleAttr(jsonBase, jsonData, jsonExt);
				}

				protected void onAttrUploaded(TaskRoleAttr result) {

					// UserCenter.toCache() is called only on success; a failed or null result
					// leaves nothing cached.
					if(result != null && result.isSuccess()){
						UserCenter.toCache();
						JARLog.e(TAG, "upload user attr success");
					}
				}
			};

			// DEBUG: show only the parts that changed
			DebugUtil.debug_ShowInfo(
					requestJsonBase == null? null : base,
					requestJsonData == null? null : data,
					requestJsonExt  == null? null : ext
			);

			UserCenterHelper.kit_executeAsyncTask(uploadRoleAttrTask,
					requestJsonBase,
					requestJsonData,
					requestJsonExt);
		}
	}

	private void uploadFightMatch() {

		FightImpl match = FightImpl.getInstance();
		// A null request message, or no FightImpl instance, means there is nothing to upload.
		String msgJson = match != null ? match.getReqMsg() : null;

		if (msgJson != null) {
			AsyncTask<String, Void, TaskRoleMatch> uploadMatchTask = new AsyncTask<String, Void, TaskRoleMatch>() {

				@Override
				protected TaskRoleMatch doInBackground(String... paramsInput) {

					String inputMsgJson = paramsInput[0];

					return uploadMatch(inputMsgJson);
				}

				@Override
				protected void onPostExecute(TaskRoleMatch result) {

					onMatchUploaded(result);
				}

				protected TaskRoleMatch uploadMatch(String inputMsgJson) {

					TaskRoleMatch result = connectionUtil.taskRoleMatch(inputMsgJson);

					// retry once after 30 seconds unless cancelled
					if ((result == null || !result.isSuccess()) && !super.isCancelled()) {

						try {

							if(SDKConfig.DEBUG)
								UserCenter.toast("战绩上传失败! 30秒后再次上传");

							// Blocks this task's worker thread; an interruption is caught and
							// printed, and the retry still runs unless the task was cancelled.
							Thread.sleep(30000);

						} catch (Exception e) {

							e.printStackTrace();
						}

						// The second result is returned whatever its outcome; there is no third
						// attempt.
						result = super.isCancelled() ? result
								: connectionUtil.taskRoleMatch(inputMsgJson);
					}

					return result;
				}

				protected void onMatchUploaded(TaskRoleMatch resultInput) {

					// Only success is shown, and only in debug builds; failures are silent.
					if (resultInput != null) {

						if(resultInput.isSuccess()  && SDKConfig.DEBUG){
							UserCenter.toast("上传成功");
						}
					}
				}
			};

			// only used for debugging
			DebugUtil.debug_ShowInfo(match);

			UserCenterHelper.kit_executeAsyncTask(uploadMatchTask, msgJson);
		}
	}

	/**
	 * Always answers through notifyLoadCompleted: with null when there is no cache, no key or no
	 * cached user base, at once with a cached token, or later after a network query.
	 */
	private void fetchRoleToken() {

		if(roleTokenCache == null){

			notifyLoadCompleted(null);

		}else{

			String roleKey = buildRoleKey();

			if (roleKey == null || roleKey.length() <= 0) {
				notifyLoadCompleted(null);
			} else {

				// A cache hit notifies the observer at once, on the calling thread, without a
				// network call.
				String roleToken = roleTokenCache.get(roleKey);

				if (roleToken != null) {
					notifyLoadCompleted(roleToken);
				} else {
					UserBaseImpl base = (UserBaseImpl) UserCenter.userBase();
					// The query needs the cached user-base JSON, so without it the observer
					// receives null.
					if (!base.hasCached()) {
						JARLog.e(TAG, "need Update UserBase.");
						notifyLoadCompleted(null);
					} else {

						String userBaseJson = base.getReqMsg();

						AsyncTask<String, Void, QueryRoleTokenResult> queryTokenTask = new AsyncTask<String, Void, QueryRoleTokenResult>() {

							// roleKey records the key the query was started for, so the result can
							// be checked against the role current at completion; forceFlush stays
							// false.
							String	roleKey		= null;
							boolean	forceFlush	= false;

							@Override
							protected QueryRoleTokenResult doInBackground(String... params) {
								return queryToken(params);
							}

							@Override
							protected void onPostExecute(QueryRoleTokenResult result) {
								onTokenResult(result);
							}

							protected QueryRoleTokenResult queryToken(String... params) {

								String userBaseJson = params[0];
								// Written in doInBackground and read in onPostExecute; AsyncTask
								// makes fields set in doInBackground visible in onPostExecute.
								roleKey = params[1];

								return connectionUtil.queryRoleToken(userBaseJson, forceFlush);
							}

							protected void onTokenResult(QueryRoleTokenResult resultInput) {
								UserCenterImpl.this.onRoleTokenResult(resultInput, roleKey);
							}

						};
						UserCenterHelper.kit_executeAsyncTask(queryTokenTask, userBaseJson, roleKey);
					}
				}
			}

		}
	}

	/**
	 * On failure roleToken stays "" and the cache is untouched, so the observer gets "" and the
	 * next fetch queries again. If the role changed from "3:1001" to "3:1002" during the query, a
	 * successful token is still cached under "3:1001" but the observer is not notified.
	 */
	private void onRoleTokenResult(QueryRoleTokenResult result, String roleKey) {

		if(roleTokenCache == null){
			return;
		}

		String afterKey = buildRoleKey();
		String roleToken = "";

		if (result != null && result.isSuccess()) {
			roleToken = result.getRoleToken();
			roleTokenCache.put(roleKey, roleToken);
		}

		// only notify if the role has not changed while querying
		if (roleKey.equals(afterKey)) {
			notifyLoadCompleted(roleToken);
		}

	}

	/**
	 * The observer is not cleared after notifying, so each later completion reaches it again.
	 */
	private void notifyLoadCompleted(String roleToken) {
		if (loadObserver != null) {
			loadObserver.onLoadCompleted(roleToken);
		}

	}

	/**
	 * Forwards recharge JSON to the game's SDK callback; with no callback or a null object it only
	 * shows a debug toast.
	 */
	public void kit_rechargeNotify(JSONObject jsonObject){
		if(sdkCallBack != null && jsonObject != null){
			sdkCallBack.onMessageRecharge(jsonObject);
		}else{
			if(SDKConfig.DEBUG){
				Toast.makeText(getTrackActivity(),"recharge invalid onMessageRecharge or JSONObject ",Toast.LENGTH_LONG).show();
			}
		}
	}


	public void setLoadListener(LoadObserver loadListener) {
		this.loadObserver = loadListener;
	}

	/**
	 * Joins server id and role id with a colon, e.g. server 3 and role 1001 give "3:1001"; unset
	 * ids give their MIN_VALUE numbers.
	 */
	private String buildRoleKey() {
		StringBuilder roleKey = new StringBuilder();
		roleKey.append(UserCenterImpl.getServerId()).append(":").append(UserCenterImpl.getRoleId());
		return roleKey.toString();
	}

	/**
	 * The init quality-control check always runs; the network query runs only when the helper
	 * reports that the switches need fetching.
	 */
	private void fetchModuleControl() {
		InitCheck initCheck = new InitCheck(context.getApplicationContext(),
				QCMessageCenter.RecordEvent.onInit);
		QualityControlImpl qualityControl = QualityControlImpl.getInstance();
		if (qualityControl != null) {
			qualityControl.onSynCheck(initCheck);
		}

		if(moduleEnabledHelper.isNeedFetch()){
			AsyncTask<Object, Void, ModuleControlResult> task = new AsyncTask<Object, Void, ModuleControlResult>() {

				@Override
				protected ModuleControlResult doInBackground(Object... params) {
					return queryModuleControl(params);
				}

				@Override
				protected void onPostExecute(ModuleControlResult result) {
					super.onPostExecute(result);
					onModuleResult(result);
				}

				protected ModuleControlResult queryModuleControl(Object... params) {

					ModuleControlResult result = connectionUtil.queryModule();

					// on a time error, retry once after 2 seconds
					if (result != null && result.isErrorTime()) {
						moduleErrorCount += 1;
						if (moduleErrorCount == 1) {

							try {
								Thread.sleep(2000);
								result = connectionUtil.queryModule();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}

					return result;
				}

				protected void onModuleResult(ModuleControlResult resultInput) {
					applyModuleControl(resultInput);
				}
			};
			UserCenterHelper.kit_executeAsyncTask(task);
		}

	}

	/**
	 * A null or failed result leaves the current module switches unchanged.
	 */
	private void applyModuleControl(ModuleControlResult result) {

		if (result != null && result.isSuccess()) {
			if (moduleEnabledHelper != null) {
				moduleEnabledHelper.reset4fetch(result.getData());
			}
		}
	}

	private void queryMessage() {

		int gameId = UserCenterImpl.getGameId();
		int serverId = UserCenterImpl.getServerId();
		long roleId = UserCenterImpl.getRoleId();

		// All three ids must be set and non-negative; with any still at its MIN_VALUE sentinel, no
		// query is made.
		if (gameId >= 0 && serverId >= 0 && roleId >= 0) {

			AsyncTask<Object, Void, String> task = new AsyncTask<Object, Void, String>() {

				// These copies of the ids let onMessageResult tell whether the role changed while
				// the request was running.
				int 	queryGameId;
				int 	queryServerId;
				long 	queryRoleId;

				@Override
				protected String doInBackground(Object... params) {
					return queryMessageBody(params);
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					onMessageResult(result);
				}

				protected String queryMessageBody(Object... params) {

					// The casts match the autoboxed int, int and long passed to
					// kit_executeAsyncTask below; changing those argument types would cause a
					// ClassCastException here.
					queryGameId     = (Integer)params[0];
					queryServerId   = (Integer)params[1];
					queryRoleId     = (Long)params[2];

					return SDKConnectionUtil.doHttpGet(
							WebAgentAddress.AgentAddress.POTADDRESS.url(),
							"gameid",
							queryGameId,
							"serverid",
							queryServerId,
							"roleid",
							queryRoleId);
				}

				protected void onMessageResult(String resultInput) {

					// ignore results for a role that is no longer current
					if(queryGameId == UserCenterImpl.getGameId() && queryServerId == UserCenterImpl.getServerId() && queryRoleId == UserCenterImpl.getRoleId() ){

						// A null helper or a rejected reply is only logged; the previous message
						// data is kept.
						if(moduleMessageHelper == null || !moduleMessageHelper.reset4Fetch(resultInput)){
							JARLog.d("Query Message" , "failed. ret=" + resultInput);
						}
					}

				}
			};
			UserCenterHelper.kit_executeAsyncTask(task, gameId, serverId, roleId);
		}
	}

	/**
	 * Does nothing for a null or empty module key; otherwise it refreshes messages if they have
	 * expired and uploads the stay time, whose result is ignored.
	 */
	public synchronized void task_uploadModuleStay(String moduleKey, int startHour, long stayTime, String extParam){

		if(moduleKey != null && moduleKey.length() != 0){

			if(moduleMessageHelper.checkExpired()){
				requestMessageService();
			}

			AsyncTask<Object, Void, TaskUploadTime> task = new AsyncTask<Object, Void, TaskUploadTime>() {

				@Override
				protected TaskUploadTime doInBackground(Object... params) {
					return uploadStay(params);
				}

				@Override
				protected void onPostExecute(TaskUploadTime result) {
					super.onPostExecute(result);
					onStayUploaded(result);
				}

				protected TaskUploadTime uploadStay(Object... params) {

					String	moduleKey    = (String)params[0];
					// The casts match the autoboxed int and long passed below; startHour must stay
					// an int and stayTime a long at the call site.
					int 	startHour   =  (Integer) params[1];
					long 	stayTime 	= (Long)params[2];
					String 	extParam 	= (String)params[3];

					return connectionUtil.taskUploadTime(moduleKey,
							startHour,
							stayTime,
							extParam);

				}

				protected void onStayUploaded(TaskUploadTime resultInput) {
				}
			};

			UserCenterHelper.kit_executeAsyncTask(task,
					moduleKey,
					startHour,
					stayTime,
					extParam);
		}
	}

	/**
	 * A null or empty token returns before any task starts, so the registered FetchResultCallback
	 * is never called. The context parameter shadows the static field, and the task uses the
	 * parameter.
	 */
	public synchronized void task_fetchActState(Context context, String token){

		JARLog.d("Task","task_fetchActState token=" + token);

		if(token == null || token.length() == 0){

			return;
		}


		AsyncTask<Object, Void, RelStateResult> task = new AsyncTask<Object, Void, RelStateResult>() {

			@Override
			protected RelStateResult doInBackground(Object... params) {
				return checkRelState(params);
			}

			@Override
			protected void onPostExecute(RelStateResult result) {
				super.onPostExecute(result);
				onRelStateResult(result);
			}

			protected RelStateResult checkRelState(Object... params) {

				String token = (String)params[0];
				ContactNetUtil util = ContactNetUtil.getInstance(context);
				return util.checkRelState(token);
			}

			protected void onRelStateResult(RelStateResult result) {
				boolean bActivate = result.isActivate();
				// The callback comes from the global parameter chain under the key that
				// tryFetchRelState stores it with.
				FetchResultCallback callback = ParamChainImpl.GLOBAL().get("global.rel_callback_fetch", FetchResultCallback.class);
				if(callback != null){
					callback.onResult(bActivate);
				}
			}
		};

		UserCenterHelper.kit_executeAsyncTask(task,token);
	}

	/**
	 * Acts only when both the action and the message can be read from the intent. Exceptions
	 * thrown directly by the routines are caught here; failures inside the background tasks are
	 * not.
	 */
	public void handleOnServiceStart(BaseService service, Intent intent){

		if(intent != null) {

			CAction action =  UserCenterHelper.readActionFromIntent(intent);
			UserCenterMsg msg = UserCenterHelper.readMsgFromIntent(intent);

			if (msg != null && action != null) {

				try {

					switch (action) {

						case NORMAL:

							fetchModuleControl();

							break;

						case GAME_TRY_UPLOAD_ATTR:

							// Attribute upload is skipped when the "role" module is switched off.
							if (!this.moduleEnabledHelper.isCloseStatus("role")) {

								uploadRoleAttr();

							}else{
								JARLog.e(TAG,"not allowed upload Attr");
							}

							break;

						case GAME_TRY_UPLOAD_TOKEN:

							fetchRoleToken();

							break;

						case GAME_TRY_UPLOAD_MATCH:

							if (!this.moduleEnabledHelper.isCloseStatus("fight")) {

								uploadFightMatch();

							} else {
								JARLog.e(TAG, "not allowed upload Fight");
							}

							break;
						case GAME_TRY_OBTAIN_MESSAGE:
							if(!(isCloseSDK())){
								queryMessage();
							}else{
								JARLog.e(TAG,"sdk is closed");
							}
							break;
						case GAME_TRY_FETCH_ACTSTATE:
							if(!(isCloseSDK())){
								String roleKey = buildRoleKey();
								// Uses the cached token for the current role; if none is cached
								// the token is null and task_fetchActState returns without
								// reporting anything.
								String token = roleTokenCache.get(roleKey);
								this.task_fetchActState(service, token);
							}else{
								JARLog.e(TAG,"sdk is closed");
							}
							break;
						default:

							break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Creates the singleton, initialises UserCenter, checks that setGameId and setChannelId were
	 * called first, and then starts BaseService with the NORMAL action, which fetches the module
	 * switches.
	 */
	public static void onGameCreate(Activity activity) {

		UserCenterImpl.getInstance(activity.getBaseContext());


		UserCenter.onCreate(activity.getBaseContext());


		// Missing ids show a toast, log a message and stop here, so the service is not started.
		if(channelId == null || gameId  == Integer.MIN_VALUE  ){
			Toast.makeText(activity.getApplicationContext(), "请按照正确流程接入", Toast.LENGTH_SHORT).show();
			JARLog.i(TAG, "sGameId or sChannelId is null");
			return;
		}

		// collect info
		UserCenter.userBase().setChannelId(channelId);
		UserCenter.userBase().setGameId(gameId);

		// send a reset message
		UserCenterMsg msg = new UserCenterMsg();

		Intent intent = activity.getIntent();
		if(intent != null){
			CAction action = UserCenterHelper.readActionFromIntent(intent);
			// The message is marked as a reset when the launch intent carries no action or the
			// NORMAL action.
			if( action  == null  || action == CAction.NORMAL  ){
				msg.setReset(true);
			}
		}

		// start the service
		Intent serviceIntent = new Intent(activity.getBaseContext(),	BaseService.class);

		// A running service is stopped first, so the start below runs on a newly started service.
		if(Utils.isServiceRunning(activity,BaseService.class.getName())){
			JARLog.i("BaseService","BaseService is running,now,will stop it");
			activity.stopService(serviceIntent);
		}

		serviceIntent.putExtra(K_METHOD, CAction.NORMAL.id());
		serviceIntent.putExtra(K_MSG, msg);

		activity.startService(serviceIntent);
	}

	/**
	 * Opens the page only when the "tactic" module is enabled, and tracks the activity first so
	 * getTrackActivity can return it.
	 */
	protected void tryShowTactic(Activity activity){
		if(!moduleEnabledHelper.isCloseStatus("tactic")){
			trackActivity(activity);
			Intent intent = UserCenterActivity.tryStart4Tactic(activity);
			activity.startActivity(intent);
		}
	}

	protected void tryShowMatch(Activity activity){
		if(!moduleEnabledHelper.isCloseStatus("match")){
			trackActivity(activity);
			Intent intent = UserCenterActivity.tryStart4Match(activity);
			activity.startActivity(intent);
		}
	}

	/**
	 * Unlike tactic, match and spread, the produce and extend pages are not checked against a
	 * module switch.
	 */
	protected void tryShowProduceForum(Activity activity, String topicUrl){
		trackActivity(activity);
		Intent intent = UserCenterActivity.tryStart4Produce(activity,topicUrl);
		activity.startActivity(intent);
	}

	protected void tryShowProduceZone(Activity activity){
		trackActivity(activity);
		Intent intent = UserCenterActivity.tryStart4ProduceZone(activity);
		activity.startActivity(intent);
	}

	protected void tryShowProduceAward(Activity activity){
		trackActivity(activity);
		Intent intent = UserCenterActivity.tryStart4ProduceAward(activity);
		activity.startActivity(intent);
	}

	protected void showExtend(Activity activity,String title, String url, String ext){
		trackActivity(activity);
		Intent intent = UserCenterActivity.tryStart4Extend(activity, title, url, ext);
		activity.startActivity(intent);

	}

	protected void tryShowSpread(Activity activity){
		if(!moduleEnabledHelper.isCloseStatus("spread")){
			trackActivity(activity);
			Intent intent = UserCenterActivity.tryStart4Spread(activity, true);
			// FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance of the target activity in
			// the task and closes the activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
	}

	protected void tryShowLive(Activity activity){
		trackActivity(activity);
		Intent intent = LiveActivity.tryStart(activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * These two pages are opened without tracking the activity or checking a module switch.
	 */
	protected void tryShowContactActivate(Activity activity, ActSuccessCallback callback){
		Intent intent = ContactWebViewActivity.tryStart(activity, callback);
		activity.startActivity(intent);
	}

	protected void tryShowInviteFriend(Activity activity){
		Intent intent = InviteFriendActivity.tryStart(activity);
		activity.startActivity(intent);
	}

	/**
	 * Stores the callback globally, then requests the role token. When the token arrives, it waits
	 * 1 second and starts the service with GAME_TRY_FETCH_ACTSTATE, which reads the token from the
	 * cache rather than using the one delivered here. Because the observer stays registered, later
	 * token completions also trigger this.
	 */
	protected void tryFetchRelState(final Activity hostActivity, FetchResultCallback callback){

		ParamChainImpl.GLOBAL().add("global.rel_callback_fetch", callback);

		tryStartFetchToken(hostActivity, new UserCenterImpl.LoadObserver() {
			@Override
			public void onLoadCompleted(String token) {

				JARLog.d("tryFetchRelState","token=" + token);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {

							UserCenterMsg msg = new UserCenterMsg();

							Intent intent = new Intent(hostActivity.getBaseContext(),
									BaseService.class);
							intent.putExtra(K_METHOD,
									CAction.GAME_TRY_FETCH_ACTSTATE.id());
							intent.putExtra(K_MSG, msg);
							hostActivity.startService(intent);


						} catch (Exception e) {

							e.printStackTrace();
						}
					}
				}, 1000);

			}
		});


	}

	/**
	 * Tracks the activity and asks the service to upload the changed role attributes.
	 */
	public final void onUserCenterAttr(Activity activity) {
		try {

			UserCenterMsg msg = new UserCenterMsg();
			trackActivity(activity);

			Intent intent = new Intent(activity.getBaseContext(), BaseService.class);
			intent.putExtra(K_METHOD, CAction.GAME_TRY_UPLOAD_ATTR.id());
			intent.putExtra(K_MSG, msg);
			activity.startService(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns false when no instance exists or startService throws, and in that case the listener
	 * is not registered.
	 */
	public final static boolean tryStartFetchToken(Activity activity,
			LoadObserver loadListener) {
		
		boolean start = false;
		UserCenterImpl center = getInstance();
		if (center != null) {
			try {

				UserCenterMsg msg = new UserCenterMsg();
				

				Intent intent = new Intent(activity.getBaseContext(),
						BaseService.class);
				intent.putExtra(K_METHOD,
						CAction.GAME_TRY_UPLOAD_TOKEN.id());
				intent.putExtra(K_MSG, msg);
				activity.startService(intent);
				
				center.setLoadListener(loadListener);

				start = true;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return start;
	}
	
	/**
	 * Removes the token observer so later token results are not delivered.
	 */
	public final static void resetFetchToken(){

		UserCenterImpl center = getInstance();
		if (center != null) {
			center.setLoadListener(null);
		}
	}

	/**
	 * Asks the service to upload the fight result; the service skips it when the "fight" module is
	 * off.
	 */
	public final void tryUploadMatch(Activity activity) {

		try {

			UserCenterMsg msg = new UserCenterMsg();

			Intent intent = new Intent(activity.getBaseContext(), BaseService.class);
			intent.putExtra(K_METHOD, CAction.GAME_TRY_UPLOAD_MATCH.id());
			intent.putExtra(K_MSG, msg);
			activity.startService(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the static application context because its callers may have no activity at hand.
	 */
	private final void requestMessageService(){

		try {

			UserCenterMsg msg = new UserCenterMsg();

			Intent intent = new Intent(UserCenterImpl.context, BaseService.class);
			intent.putExtra(K_METHOD, CAction.GAME_TRY_OBTAIN_MESSAGE.id());
			intent.putExtra(K_MSG, msg);
			UserCenterImpl.context.startService(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Puts the role id back to its sentinel, which stops message queries and changes the role key;
     * server id and game id are kept. It then stops the service and clears the contact map.
     */
    public final void onGameOver(Activity activity) {

    	UserCenterImpl.setRoleId(Long.MIN_VALUE);
		UserCenterImpl.setRoleName(null);

		JARLog.i(TAG, "now ,I will exit and clean data destroy service");
		Intent serviceIntent = new Intent(	activity.getBaseContext(), BaseService.class);
		activity.stopService(serviceIntent);

		if (org.cyritra.bloc.rel.utils.Constants.ContactMap!=null){
			org.cyritra.bloc.rel.utils.Constants.ContactMap.clear();
		}
		System.gc();
    }

    /**
     * The token is null when no key, cache or cached user base was available, and "" when the
     * network query failed.
     */
    public static interface LoadObserver{

    	void onLoadCompleted(String token);
    }
    
    // posts the runnable to the main thread
    protected boolean postUIHandler(Runnable runnable){
    	// Returns Handler.post's result, which is false when the main looper is quitting.
    	if(mainHandler != null){
    		return mainHandler.post(runnable);
    	}else{
    		return false;
    	}
    }
	
}
