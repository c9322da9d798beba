/*
 * Process-wide holder of the live-streaming authorization state. onInit records the activity and
 * sends an intent to BaseService. When the service starts, handleOnServiceStart routes a
 * GAME_TRY_INIT_LIVE action to queryAnchorInfo. That method runs a SafeTask that requests anchor
 * info through AuthManger and passes the result to handleAnchorInfo. handleAnchorInfo updates
 * ccNeedOauth and anchorInfoData, caches the user info, and posts the outcome to every live
 * registered observer on the main thread. Separately, isBannerShow and updateBannerTime keep a
 * small JSON record in shared preferences that decides whether a banner is shown today.
 */
package org.cyritra.bloc.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.BaseService;
import org.cyritra.bloc.usercenter.data.AchorInfoData;
import org.cyritra.bloc.usercenter.data.UserInfoData;
import org.cyritra.bloc.usercenter.entry.TaskAnchorInfo;
import org.cyritra.bloc.usercenter.task.AuthManger;
import org.cyritra.bloc.usercenter.task.SafeTask;
import org.cyritra.bloc.usercenter.util.DateUtil;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.Utils;
import org.json.JSONException;
import org.json.JSONObject;

import tv.chushou.playsdk.ChuShouTVSDK;
import tv.chushou.recordsdk.ChuShouRecord;

public class LiveImpl {
    /**
     * Intent extra keys that onInit writes: the action id and the UserCenterMsg payload.
     */
    public static final String K_METHOD = "method";
    public static final String K_MSG = "msg";
    // ----------------- 单例模式 ---------------
    static LiveImpl instance = null;
    /**
     * Bound to the main looper, so observer callbacks run on the UI thread whichever thread
     * reported the result.
     */
    final static Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by all instances, so concurrent updateBannerTime calls write the preference one at a
     * time.
     */
    final static Object lock = new Object();
    Context mContext;

    ChuShouTVSDK tvSdk = null;
    ChuShouRecord recordSdk = null;

    /**
     * Held weakly so the singleton never keeps a finished activity alive. getTrackActivity drops
     * it once it is collected or finishing.
     */
    WeakReference<Activity> trackedActivity;
    List<WeakReference<LiveObserver>> observers = new ArrayList<WeakReference<LiveObserver>>();
    AuthManger authManager = null;
    /**
     * Starts true, so authorization counts as needed until a query returns a success result.
     */
    private boolean ccNeedOauth = true;
    private String userToken;
    private AchorInfoData anchorInfoData;

    private UserInfoData userInfoData;

    /**
     * Callbacks reach observers through HandlerFailed and HandlerQueryAuthCompleted, both on the
     * main thread. The boolean flags tell the observer whether to toast the failure message and
     * whether the query was silent.
     */
    public static interface LiveObserver {
        void onFail(String msg, boolean toastMsg);

        void onCompleted(boolean needOauth, boolean slient);
    }

    /**
     * A no-op base class, so a caller can override only the callback it needs.
     */
    public static class EmptyILiveObserver implements LiveObserver {
        @Override
        public void onFail(String msg, boolean toastMsg) {

        }

        @Override
        public void onCompleted(boolean needOauth, boolean slient) {

        }
    }

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton does not
     * pin an activity.
     */
    private LiveImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call creates the instance. Later calls ignore their context and return the
     * existing object.
     */
    public static synchronized LiveImpl Init(Context context) {
        if (instance == null) {
            instance = new LiveImpl(context);
        }
        return instance;
    }

    /**
     * Returns null until Init has run.
     */
    public static LiveImpl getInstance() {
        return instance;
    }

    public void handleOnServiceStart(BaseService service, Intent intent) {

        // A null intent, a missing action or a missing message is ignored. Any exception from the
        // query setup is printed and not rethrown.
        if (intent != null) {
            CAction action = UserCenterHelper.readActionFromIntent(intent);
            UserCenterMsg msg = UserCenterHelper.readMsgFromIntent(intent);
            if (msg != null && action != null) {
                try {
                    switch (action) {
                        // isFirstLoad becomes the silent flag, which suppresses the success toast
                        // in handleAnchorInfo.
                        case GAME_TRY_INIT_LIVE:
                            queryAnchorInfo(msg.isFirstLoad());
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

    public void markUserToken(String userToken) {
        this.userToken = userToken;
    }

    public ChuShouTVSDK getTVSDK() {
        return tvSdk;
    }

    public AchorInfoData getAnchorInfoData() {
        return anchorInfoData;
    }

    public ChuShouRecord getRecordSDK() {
        return recordSdk;
    }

    /**
     * Writes to the singleton instance, not to this, and does nothing before Init has run.
     */
    public synchronized void trackActivity(Activity activity) {
        if (instance != null)
            instance.trackedActivity = new WeakReference<Activity>(activity);
    }

    public static synchronized Activity getTrackActivity() {
        if (instance != null && instance.trackedActivity != null) {
            Activity activity = instance.trackedActivity.get();
            // A collected or finishing activity also clears the stored reference, so later calls
            // return null without checking again.
            if (activity == null || activity.isFinishing()) {
                instance.trackedActivity = null;
                return null;
            }
            return activity;
        }
        return null;
    }

    /**
     * Observers are held weakly, so a caller must keep its own strong reference or the observer is
     * silently lost. Returns false for a null observer.
     */
    public synchronized boolean registerObserver(LiveObserver observer) {
        if (observer != null && observers != null) {
            // Both registration and unregistration lock the list itself as well as this object.
            synchronized (observers) {
                observers.add(new WeakReference(observer));
            }
            return true;
        }
        return false;
    }

    public synchronized void unregisterObserver(LiveObserver observer) {
        if (observer != null && observers != null) {
            synchronized (observers) {
                try {
                    for (int i = 0; i < observers.size(); ++i) {
                        WeakReference<LiveObserver> reference = observers.get(i);
                        // The same pass also prunes entries whose referent has been collected.
                        // When index 1 is removed, the element formerly at 2 shifts to 1, so --i
                        // makes the next iteration check it.
                        if (reference == null || reference.get() == null || reference.get() == observer) {
                            observers.remove(i);
                            --i;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    protected boolean postUIHandler(final Runnable runnable) {
        if (uiHandler != null) {
            return uiHandler.post(runnable);
        }
        return false;
    }

    /**
     * Each observer that is still alive gets onFail, and each delivery is logged.
     */
    protected void HandlerFailed(final String msg, final boolean toastMsg) {
        postUIHandler(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<LiveObserver> reference : LiveImpl.this.observers) {
                    LiveObserver observer = reference.get();
                    if (observer != null) {
                        observer.onFail(msg, toastMsg);
                        JARLog.e("LiveImpl", "fail message is" + msg);
                    }
                }
            }
        });
    }

    protected void HandlerQueryAuthCompleted(final boolean ccNeedOauth, final boolean slient) {
        postUIHandler(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<LiveObserver> reference : LiveImpl.this.observers) {
                    LiveObserver observer = reference.get();
                    if (observer != null) {
                        observer.onCompleted(ccNeedOauth, slient);
                    }
                }
            }
        });
    }

    public boolean isCCNeedOauth() {
        return ccNeedOauth;
    }

    private void setCcNeedOauth(boolean ccNeedOauth) {
        this.ccNeedOauth = ccNeedOauth;
    }

    private void setAnchorInfoData(AchorInfoData anchorInfoData) {
        this.anchorInfoData = anchorInfoData;
    }

    public boolean isBannerShow() throws JSONException {
        String signdata = Utils.readConfigFromSharedPreferences(mContext, "bloc.user.persion.data_sign_time");
        // No stored record means the banner shows. When a record exists, it shows only if it is
        // not marked always-closed and the stored day differs from today. For example,
        // {isalwaysclose:false, time:"05"} read on the 5th gives false. A malformed record throws
        // JSONException.
        if(signdata != null){
            JSONObject data = new JSONObject(signdata);
            boolean isalwaysclose = data.optBoolean("bloc.user.persion.data.key.isalwaysclose");
            String cacheTime = data.optString("bloc.user.persion.data.key.time");
            return  !isalwaysclose && isCacheExpired(cacheTime);
        }
        return true;
    }

    /**
     * Compares only the two-digit day of month. It counts as expired when today's number differs:
     * stored "05", today "06" gives 1, and stored "25", today "03" of the next month gives -22, so
     * both expired. A null cacheTime counts as expired, and a non-numeric value throws
     * NumberFormatException.
     */
    @SuppressLint("SimpleDateFormat")
    private boolean isCacheExpired(String cacheTime) {
        boolean expired = true;
        if(cacheTime != null){
            // Two-digit day of month for the current time, in the same format updateBannerTime
            // stores.
            String curTime = new SimpleDateFormat("dd").format(DateUtil.parserFromString(String.valueOf(System.currentTimeMillis())));
            JARLog.e("LiveImpl","curTime" + Integer.valueOf(curTime) + ":cacheTime" + Integer.valueOf(cacheTime));
            int time = Integer.valueOf(curTime) - Integer.valueOf(cacheTime);
            if (time == 0) {
                expired = false;
            }
        }
        return expired;
    }


    /**
     * Overwrites the record that isBannerShow reads. It stores the close flag and the two-digit
     * day of curTime, for example "07" on the 7th. It returns true only when the preference write
     * reports success.
     */
    @SuppressLint("SimpleDateFormat")
    public boolean updateBannerTime(boolean isAlwaysClose, long curTime) throws JSONException {
        synchronized (lock) {
            String date = new SimpleDateFormat("dd").format(DateUtil.parserFromString(String.valueOf(curTime)));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bloc.user.persion.data.key.isalwaysclose",isAlwaysClose);
            jsonObject.put("bloc.user.persion.data.key.time",date);
            String signdata = jsonObject.toString();
            boolean success = false;
            if (date != null) {
                JARLog.e("LiveImpl", "try save cache data" + signdata);
                success = Utils.writeConfig2SharedPreferences(mContext, "bloc.user.persion.data_sign_time", signdata);
            }
            return success;
        }
    }

    public boolean onPlayLive(Context context, String ccId, boolean isFullScreen)
            throws Exception {
        // Without an SDK object this throws instead of returning false, so callers must handle the
        // exception.
        if (tvSdk != null) {
            return tvSdk.playLiveRoom(context, ccId, isFullScreen);
        } else {
            throw new Exception("TVSDKHelper is not instance or mCSGlobalConfig is not config");
        }
    }

    /**
     * The query result arrives later through the observers, not as a return value. Any exception
     * while building or sending the intent is printed and swallowed.
     */
    public void onInit(Activity activity, boolean isfirstLoad) {
        try {
            trackActivity(activity);
            UserCenterMsg msg = new UserCenterMsg();
            msg.markFirstLoad(isfirstLoad);
            Intent intent = new Intent(activity.getBaseContext(), BaseService.class);
            intent.putExtra(K_METHOD, CAction.GAME_TRY_INIT_LIVE.id());
            intent.putExtra(K_MSG, msg);
            activity.startService(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void queryAnchorInfo(final boolean slient) {
        // The anchor-info request runs in doInBackgroundSafely. Its result is cast to
        // TaskAnchorInfo and handled in onPostExecuteSafely together with any exception.
        SafeTask task = new SafeTask() {
            @Override
            protected Object doInBackgroundSafely(Object[] params) throws Exception {
                return fetchAnchorInfo(params);
            }

            @Override
            protected void onPostExecuteSafely(Object result, Exception e) throws Exception {
                TaskAnchorInfo anchorInfo = (TaskAnchorInfo) result;
                onAnchorInfoResult(anchorInfo, e);
            }

            protected TaskAnchorInfo fetchAnchorInfo(Object... params) {
                return AuthManger.getInstance().requestAnchorInfo();
            }

            protected void onAnchorInfoResult(TaskAnchorInfo anchorInfo, Exception e) throws Exception {
                // The superclass post-execute runs first, then the result is applied with the
                // caller's silent flag.
                super.onPostExecuteSafely(anchorInfo, e);
                handleAnchorInfo(anchorInfo, slient);
            }
        };
        UserCenterHelper.kit_executeSafeTask(task, null);
    }

    private void handleAnchorInfo(TaskAnchorInfo taskAnchorInfo, boolean slient) {
        // A null result is reported as a network failure with a toast. ccNeedOauth and the stored
        // anchor data are left as they were.
        if (taskAnchorInfo == null) {
            JARLog.e("LiveImpl", "查询 主播状态失败");
            HandlerFailed(mContext.getString(R.string.bloc_live_http_fail), true);
            return;
        }
        // isNotAuth is tested before isSuccess, so a result with both set is treated as needing
        // authorization.
        if (taskAnchorInfo.isNotAuth) {
            setCcNeedOauth(true);
            HandlerQueryAuthCompleted(ccNeedOauth, slient);
            JARLog.d("LiveImpl", "cur user is need auth ChouShou");

        } else if (taskAnchorInfo.isSuccess) {
            JARLog.d("LiveImpl", "cur user is  already auth ChouShou and chou Id is" + taskAnchorInfo.getAnchorInfoData().getUid());
            JARLog.d("LiveImpl", "cur user is  already  bind and bloc phoneNumber is" + taskAnchorInfo.getAnchorInfoData().getUserPhone());

            AchorInfoData anchorInfoData = taskAnchorInfo.getAnchorInfoData();

            // The flag and data are set before observers are notified, so an observer that calls
            // isCCNeedOauth or getAnchorInfoData in onCompleted sees the new values.
            this.setCcNeedOauth(false);
            this.setAnchorInfoData(anchorInfoData);
            this.saveUserInfo(anchorInfoData);

            HandlerQueryAuthCompleted(isCCNeedOauth(), slient);
            // The success toast shows only for a non-silent query.
            if (!slient) {
                Utils.showToast(mContext, R.string.bloc_live_anthor_outh_completed, true);
            }
        } else {
            // Any result that is neither unauthorized nor successful falls back to needing
            // authorization and still notifies observers.
            JARLog.d("LiveImpl", "unknown state please check return code");
            this.setCcNeedOauth(true);
            HandlerQueryAuthCompleted(isCCNeedOauth(), slient);
        }
    }

    /**
     * Combines the anchor's uid and token with the current role id. The in-memory copy and the
     * "bloc.live.data" cache are updated only when serialization returns non-null.
     */
    private void saveUserInfo(AchorInfoData anchorInfoData) {

        String uid = anchorInfoData.getUid();
        String sChusToken = anchorInfoData.getsChusToken();
        String rid = String.valueOf(UserCenterImpl.getRoleId());
        UserInfoData tempData = new UserInfoData();
        tempData.setRid(rid);
        tempData.setUid(uid);
        tempData.setsChusToken(sChusToken);
        String data = tempData.serialize();

        if (data != null) {
            JARLog.d("LiveImpl", "anchor auth then update userInfo and data is" + data);
            this.userInfoData = tempData;
            Utils.setCache(mContext, "bloc.live.data", data);
        }
    }
}
