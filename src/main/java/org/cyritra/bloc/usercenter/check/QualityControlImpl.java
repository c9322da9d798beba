/*
 * Runs an integration check of the SDK on a background HandlerThread and shows failures in a
 * dialog on the main thread. Init creates the singleton; if the check is enabled (a debug build or
 * a CheckConfig.txt on external storage), the constructor starts the threads and queues INIT. INIT
 * checks the manifest, then queues either LOADSTANDARD, which fills the expected event order, or
 * WRITECONFIG. SDK steps register IDataCheck objects through onSynCheck as they run, and
 * onBeginCheck queues BEGINCHECK, which compares their order and completeness with the expected
 * list. Errors go to uiHandler and to external storage through ConfigUtil; onRecycle clears all
 * state.
 */
package org.cyritra.bloc.usercenter.check;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.usercenter.SDKConfig;
import org.cyritra.bloc.usercenter.general.Constants;
import org.cyritra.bloc.usercenter.util.ConfigUtil;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.Utils;

/**
 * SDK QC impl class <br>
 * use to SDKIntegration check
 * 
 *
 */
public class QualityControlImpl {
    /** thread key */
    private static final String TAG = QualityControlImpl.class.getName();
    /**
     * Set by Init and cleared by onRecycle.
     */
    private static QualityControlImpl instance = null;
    
    private Context mContext;
    
    /** Back process the thread UI */
    private HandlerThread backgroundThread = null;
    private Handler backHandler = null;
    private Handler uiHandler = null;
    
    /**
     * Held weakly so the check does not keep the entry activity alive; the dialog is skipped once
     * the activity has been collected.
     */
    WeakReference<Activity> activityRef = null;
    
    /**
     * the steps of SDK integration <br>
     * in a ordered list <br>
     * and we call them trust list 
     */
    private List<QCMessageCenter.RecordEvent> standardEvents = null;
    
    /** prove the rule of call SDK */
    private List<IDataCheck> checkList = null;
    
    /**
     * Written by checkManifest and runCheck on the background thread, and read by saveErrorToCache
     * and the WRITECONFIG case.
     */
    private boolean checkPassed = false;
    private String errorTip = null;
    
    private QualityControlImpl(Context context) {
        this.mContext = context;
        standardEvents = new ArrayList<QCMessageCenter.RecordEvent>();
        checkList = new ArrayList<IDataCheck>();
        onStart();
    }
    
    /**
     * 初始化成品检测模块
     * @param context    上下文
     * @return 返回成品检测模块的实例
     */
    public static synchronized QualityControlImpl Init(Context context) {
        // Only the first context is kept; later calls return the same instance and ignore their
        // argument.
        if (instance == null) {
            instance = new QualityControlImpl(context);
        }
        return instance;
    }
    
    /**
     * 获取成品检测模块的实例
     * @return  实例
     */
    public static synchronized QualityControlImpl getInstance() {
        return instance;
    }
    
    /**
     * 回收成品检测模块
     */
    public synchronized void onRecycle(){
        instance = null;
        
        if (standardEvents != null) {
            standardEvents.clear();
            standardEvents = null;
        }
        
        if (checkList != null) {
            checkList.clear();
            checkList = null;
        }
        
        // quit stops the looper without handling messages that are still queued, so a pending
        // check is dropped.
        if (backgroundThread != null) {
            backgroundThread.quit();
            backgroundThread = null;
        }
        
        if (backHandler != null) {
            backHandler.removeCallbacks(null);
            backHandler.removeCallbacksAndMessages(null);
            backHandler = null;
        }
        
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.removeCallbacks(null);
            uiHandler = null;
        }
    }
    
    /**
     * 添加SDK外部的一个检测模块，标记SDK已经被调用
     * @param check
     */
    public synchronized void onSynCheck(IDataCheck check) {
        // After onRecycle the list is null, so late registrations are ignored.
        if (checkList == null){ //回收后的检测
            return;
        }
        
        // isAvailable is checked again on each call, which reads storage and logs a line when the
        // config file is missing; when the check is disabled the registration is dropped.
        if (isAvailable()) {
            ErrorRecordHelper.onWriteInfo("record info is " + check.getRecordEvent());
            checkList.add(check);
        }
    }
    
    /**
     * 在游戏入口的activity中被调用， 开始进行成品检测
     * 回收后检测模块将无效，如需要，请先Init
     * @param activity
     */
    public void onBeginCheck(Activity activity) {
        // Only stores the activity; the comparison runs later on the background thread, and
        // nothing runs when the threads were never started.
        activityRef = new WeakReference<Activity>(activity);
        sendBackMessage(QCMessageCenter.BackMessage.BEGINCHECK.commit(), null);
    }
    
    private void onStart() {
        // When disabled, no threads exist, so sendBackMessage and sendUiMessage return early
        // everywhere.
        if (isAvailable()) {
            initThreads();
            sendBackMessage(QCMessageCenter.BackMessage.INIT.commit(), null);
        } else {
            ErrorRecordHelper.onWriteInfo("Automatic detection mechanism is not open");
        }
    }
    
    private void loadStandard() {
        if (standardEvents != null) {
            //NOTE add the mechanism add by order
            standardEvents.add(0, QCMessageCenter.RecordEvent.onInit);
            standardEvents.add(1, QCMessageCenter.RecordEvent.onUploadAttr);
            standardEvents.add(2, QCMessageCenter.RecordEvent.onRegisterObserver);
            ErrorRecordHelper.onWriteInfo("load standard a" + standardEvents.toString());
        }
    }
    
    private void initThreads() {
        // The looper handles back messages one at a time in queue order, so INIT runs before any
        // BEGINCHECK queued after it.
        backgroundThread = new HandlerThread(TAG);
        backgroundThread.start();
        backHandler = new Handler(backgroundThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // handleBackMessage is synchronized on this instance, the same lock as onSynCheck
                // and onRecycle, so registrations never interleave with a running check.
                handleBackMessage(msg);
            }
        };
        
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String message = (String)msg.obj;
                if (message == null) {
                    JARLog.i(TAG, "ui handler tip error");
                }
                // The dialog is shown even when the message is null; only a log line marks that
                // case.
                showErrorDialog(message);
            }
        };
    }

    /**
     * judge the function of auto check
     * check first : debug model or not
     * check second : config file exists or not
     * @return
     *      true: available
     *      false: not available
     */
    private boolean isAvailable() {
        // DEBUG alone enables the check; otherwise the path must exist and be a regular file.
        boolean debug = SDKConfig.DEBUG;
        //debug model can direct check
        boolean exists = getCheckConfigFile(mContext).exists() && getCheckConfigFile(mContext).isFile();
        
        if (!exists) {
            ErrorRecordHelper.onWriteInfo("Local configuration file does not exist, when release close QC ");
        }
        return debug || exists;
    }

    /**
     * check SDK config in {@code AndroidManifest}
     * 
     * @return
     *      true: config pass
     *      false: module or activity config error
     * @throws PackageManager.NameNotFoundException
     */
    private boolean checkConfigure() throws PackageManager.NameNotFoundException {
        // If the service check fails, the activity check is not run.
        return Utils.CheckServiceConfigure(mContext) && Utils.CheckActivityConfigure(mContext);
    }
    
    /**
     * get QC config file
     * 
     * @param context    
     * @return {@code File}    QC config file
     *      exists: check ON
     *      not exit: check OFF unless in debug model
     */
    private File getCheckConfigFile(Context context){
       // The path is external storage, then Constants.SD_PATH_DATA, then config/CheckConfig.txt.
       File dataPath = new File(Environment.getExternalStorageDirectory(), Constants.SD_PATH_DATA);
       File configPath = new File(dataPath, "config");
       File checkFile = new File(configPath, "CheckConfig" + ".txt");
       return checkFile;
    }
    
    /**
     * step 1 : check {@code AndroidManifest}
     */
    private void checkManifest() {
        try {
            // errorTip is set before WRITECONFIG is queued so the handler has the text when it
            // runs; on this branch standardEvents stays empty, so any later runCheck returns at
            // once.
            if (!checkConfigure()) {
                checkPassed = false;
                errorTip = QCMessageCenter.UIMessage.ANDROIDIMAST_ERROR.commit();
                sendBackMessage(QCMessageCenter.BackMessage.WRITECONFIG.commit(), null);
            } else {
                sendBackMessage(QCMessageCenter.BackMessage.LOADSTANDARD.commit(), null);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            checkPassed = false;
            errorTip = QCMessageCenter.UIMessage.ANDROIDIMAST_ERROR.commit();
            sendBackMessage(QCMessageCenter.BackMessage.WRITECONFIG.commit(), null);
        }
    }
    
    /**
     * write error config to sdcard <br>
     * to change the auto check turn on
     * @return {@code false} save failed
     */
    private boolean saveErrorToCache() {
        // Returns true when there is nothing to save, so a passed check counts as success.
        boolean success = true;
        
        if (!checkPassed && errorTip != null) {
            success = ConfigUtil.writeConfig2SDCard(mContext, "Errorfeedback", errorTip);
        }
        return success;
    }
    
    /**
     * SDK run time check
     */
    private void runCheck() {
        // Also returns when BEGINCHECK is handled before LOADSTANDARD has been processed.
        if (standardEvents == null || standardEvents.size() == 0) { //回收后的检测 不做检测
            return;
        }
        
        if (checkList == null || checkList.size() == 0) { //回收后的检测 不做检测
            return;
        }
        
        ErrorRecordHelper.onWriteInfo("cur Standard info is" + standardEvents.size() + "/n" + standardEvents.toString());
        ErrorRecordHelper.onWriteInfo("cp quote info is" + checkList.size() + "/n" + checkList.toString());
        // Example: expected onInit, onUploadAttr, onRegisterObserver and registered onInit,
        // onRegisterObserver, onUploadAttr; the loop stops at index 1 and uses the second check's
        // ErrorTip. If only two checks were registered, STEP_LOSE_ERROR is used instead.
        if (standardEvents.size() == checkList.size()) {
            checkPassed = true;
            for (int i = 0; i < standardEvents.size(); ++i) {
                if (standardEvents.get(i) != checkList.get(i).getRecordEvent()) {
                    String error = checkList.get(i).ErrorTip();
                    checkPassed = false;
                    errorTip = error;
                    ErrorRecordHelper.onWriteInfo("find error info prepare record error info is" + errorTip);
                    sendBackMessage(QCMessageCenter.BackMessage.WRITECONFIG.commit(), null);
                    break;
                }
            }
            
            // This loop runs even after an order failure, and a failure here overwrites errorTip;
            // because sendBackMessage first removes the still-pending WRITECONFIG, one WRITECONFIG
            // remains, and it reads the last errorTip.
            for (int i = 0; i < standardEvents.size(); ++i) {
                if (!checkList.get(i).isComplete()) {
                    String error = checkList.get(i).ErrorTip();
                    checkPassed = false;
                    errorTip = error;
                    ErrorRecordHelper.onWriteInfo("find error info prepare record error info is" + errorTip);
                    sendBackMessage(QCMessageCenter.BackMessage.WRITECONFIG.commit(), null);
                    break;
                }
            }
            if (checkPassed) {
                ErrorRecordHelper.onWriteInfo("Process call right Good !!!!");
            }
        } else {
            checkPassed = false;
            errorTip = QCMessageCenter.UIMessage.STEP_LOSE_ERROR.commit();
            ErrorRecordHelper.onWriteInfo("find error info prepare record error info is" + errorTip);
            sendBackMessage(QCMessageCenter.BackMessage.WRITECONFIG.commit(), null);
        }
        
        if (!checkPassed && errorTip != null) {
            // The WRITECONFIG case also posts errorTip, so a failing run sends two UI messages.
            sendUiMessage(errorTip);
        }
    }
    
    // the private support methods below about message sending and handling
    // both for ui handler and background handler
    
    private void sendBackMessage(int type, Object info) {
        // Messages are dropped before initThreads has run and after onRecycle.
        if (backHandler == null) {
            return;
        }
        
        // Removing pending messages of the same type keeps at most one of each type in the queue.
        backHandler.removeMessages(type);
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = info;
        backHandler.sendMessage(msg);
    }
    
    /**
     * Cases use the literal BackMessage codes; code 0 is ignored and unknown codes are only
     * logged.
     */
    private synchronized void handleBackMessage(Message msg) {
        switch (msg.what) {
            case 0:
                break;
            case 10:// INIT
                checkManifest();
                break;
            case 20:// LOADSTANDARD
                loadStandard();
                break;
            case 30:// BEGINCHECK
                runCheck();
                break;
            case 40:// WRITECONFIG
                // errorTip is read when the message is handled, not when it was queued.
                sendUiMessage(errorTip);
                ErrorRecordHelper.onWriteInfo("prepare syn error info to cache");
                if (!saveErrorToCache()) {
                    ErrorRecordHelper.onWriteInfo("syn error info to cache failed");
                } else {
                    ErrorRecordHelper.onWriteInfo("syn error info to cache success");
                }
                break;
            default:
                ErrorRecordHelper.onWriteInfo("invail back message type");
                break;
        }
    }
    
    private void sendUiMessage(String info) {
        if (uiHandler == null) {
            return;
        }
        
        // No what code is set; the UI handler treats every message as error text.
        Message msg = Message.obtain();
        msg.obj = info;
        uiHandler.sendMessage(msg);
    }
    
    private void showErrorDialog(String error) {
        ErrorRecordHelper.onWriteInfo("find erro message and show main thread");
        // No dialog appears if onBeginCheck was never called or the activity has been collected.
        if (activityRef == null) {
            return;
        }
        
        Activity activity = activityRef.get();
        
        if (activity != null) {
            new AlertDialog.Builder(activity)
                .setTitle("Warning")
                .setMessage(error)
                .create().show();
        }
    }
}
