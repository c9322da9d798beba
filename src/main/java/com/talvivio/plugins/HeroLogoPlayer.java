/*
 * Full-screen activity that plays two bundled raw videos in turn, hero_logo then hchd_logo, and
 * finishes when the second ends or anything fails. onCreate builds the view from a layout looked
 * up by name and creates the first MediaPlayer. Playback waits for the surfaceCreated callback,
 * which attaches the display through play(). play()'s completion listener releases the finished
 * player, creates the next one and calls play() again. bHaveNextVedio limits that chain to one
 * switch, onPause and onResume share bShouldResume and bSurfaceCreated to pause and restart a
 * running player, and onDestroy releases whichever player remains.
 */
package com.talvivio.plugins;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class HeroLogoPlayer extends Activity implements SurfaceHolder.Callback {
    String          filepath;
    MediaPlayer     mediaPlayer;
    SurfaceHolder   surfaceHolder;
    SurfaceView     surfaceView;

    /**
     * Set only when onPause actually paused a playing player, so onResume never starts one that
     * was not running.
     */
    boolean         bShouldResume = false;
    boolean         bFirstCreated = true;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume starts the player only while a
     * surface exists.
     */
    boolean         bSurfaceCreated = false;
    /**
     * True until the first video completes; after the switch to the second video, the next
     * completion finishes the activity instead.
     */
    boolean         bHaveNextVedio = true;
    private static String tag = "wjzb";

    @Override
    protected void onCreate(Bundle savedIntanceSate) {
        super.onCreate(savedIntanceSate);
        PlayLogo();
    }

    @SuppressWarnings("deprecation")
    public void PlayLogo(){
        try {
            // Resources are resolved by name at run time, and getIdentifier returns 0 when no such
            // resource exists.
            int layoutId = getResources().getIdentifier("videoplayer", "layout", getPackageName());
            Log.d("wjzb","layoutId id ="+ String.valueOf(layoutId));
            setContentView(layoutId);
            int surfaceViewId = getResources().getIdentifier("surfaceView", "id", getPackageName());
            Log.d("wjzb","resource id ="+ String.valueOf(surfaceViewId));
            surfaceView = (SurfaceView) findViewById(surfaceViewId);
            surfaceHolder = surfaceView.getHolder();
            // Registering the callback is what later triggers play(), once the surface exists.
            surfaceView.getHolder().addCallback(this);
            int logoId = getResources().getIdentifier("hero_logo", "raw", getPackageName()); 
            // MediaPlayer.create returns an already prepared player, or null on failure, so play()
            // can call start() without prepare() and treats null as a reason to finish.
            mediaPlayer = MediaPlayer.create(getBaseContext(), logoId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            OnFinishPlayVideo();
        }
        // Runs even when the catch above has called finish(), because finish() does not return
        // early from this method.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // the back key is swallowed while the logo plays
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("wjzb", "call surfaceCreated");
        // Runs on every surface creation, so a new surface after returning to the activity gets
        // the current player's display reattached and playback restarted.
        play();
        bFirstCreated = false;
        bSurfaceCreated  = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("wjzb", "call surfaceDestroyed");
        bSurfaceCreated = false;
    }

    @Override
    public void onPause(){
        Log.d("wjzb", "call onPause");
        if (mediaPlayer != null && mediaPlayer.isPlaying()){
            Log.d("wjzb", "call mediaPlayer.pause");
            bShouldResume = true;
            mediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d("wjzb", "call onResume");
        if (bShouldResume && mediaPlayer != null){
            bShouldResume = false;
            Log.d("wjzb", "call mediaPlayer.start");
            // bShouldResume is cleared either way; without a surface the start is left to play()
            // when surfaceCreated arrives.
            if (bSurfaceCreated)
            {
                mediaPlayer.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d(tag, "HeroLogoPlayer onDestroy");
        
        if (null != mediaPlayer) {
            // Listener and display are detached before release, so the released player keeps no
            // reference to this activity's callback or surface.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
            mediaPlayer=null;
        }
        if (null != surfaceHolder) {
            // Removing the callback stops later surface events from calling play() after the
            // player has been released.
            surfaceHolder.removeCallback(this);
            surfaceHolder=null;
            surfaceView=null;
        }
        
        super.onDestroy();
    }
    
    /**
     * finish() only schedules the activity's end; callers keep running after it returns.
     */
    void OnFinishPlayVideo(){
        Log.d(tag, "OnFinishPlayVideo");
        finish();
    }
    
    void play(){
        try {
            if (mediaPlayer != null) {              
                Log.d("wjzb", "begin setOnCompletionListener");
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d(tag, "mediaPlay onCompletion");
                        // Example: hero_logo ends with the flag true, so its player is released, a
                        // hchd_logo player is created and started by play(), and the flag turns
                        // false. When hchd_logo ends, the else branch finishes the activity.
                        if (bHaveNextVedio) {
                            // first logo finished: switch to the second one
                            mediaPlayer.setOnCompletionListener(null);
                            mediaPlayer.setDisplay(null);
                            mediaPlayer.stop();
                            Log.d("wjzb", "Play next vedio");
                            mediaPlayer.release();
                            
                            int logoId = getResources().getIdentifier("hchd_logo", "raw", getPackageName()); 
                            mediaPlayer = MediaPlayer.create(getBaseContext(), logoId);
                            // play() installs fresh listeners on the new player, including this
                            // same completion logic, and finishes the activity if create returned
                            // null.
                            play();
                            bHaveNextVedio = false;
                        }else {
                            Log.d("wjzb", "onCompletion");
                            OnFinishPlayVideo();
                        }                       
                    }
                });
                
                Log.d("wjzb", "begin setOnErrorListener");
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.d("wjzb", "call onError");
                        OnFinishPlayVideo();
                        // Handled: returning false would also run the completion listener and start the next logo.
                        return true;
                    }
                });
                Log.d("wjzb", "begin setDisplay");
                // The display must be set before start() so the frames go to the surface view.
                mediaPlayer.setDisplay(surfaceHolder);
                Log.d(tag, "end prepare");
                Log.d("wjzb", "start play");
                mediaPlayer.start();                
            }else{
                // A null player means create failed, so there is nothing to show.
                finish();
            }
        } catch (IllegalArgumentException e) {
            OnFinishPlayVideo();
            e.printStackTrace();
        } catch (IllegalStateException e) {
            OnFinishPlayVideo();
            e.printStackTrace();
        } catch (Exception e) {
            OnFinishPlayVideo();
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        // Reapplied each time the window regains focus, so the system bars are hidden again after
        // focus returns.
        if (hasFocus) {
            TurnImmersiveModeOn(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN                  // hide status bar
                    );
        }
    }
    
    public void TurnImmersiveModeOn(int visibility){
        Window _window = getWindow();
        if(_window != null){
            View _decorView = _window.getDecorView();
            if(_decorView != null)
                _decorView.setSystemUiVisibility(visibility);
        }
    }
}
