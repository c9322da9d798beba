/*
 * Full-screen activity that plays the video file named by the "path" intent extra. It finishes on
 * completion, on error, on a tap, or when setup throws. onCreate builds the view from a layout
 * resolved by name and makes an empty MediaPlayer. surfaceCreated calls play(), which attaches the
 * display; on the first surface only, it also sets the data source and prepares before starting.
 * bFirstCreated, bSurfaceCreated and bShouldResume let the same prepared player be paused on
 * surface loss or onPause and restarted later.
 */
package com.talvivio.wjzb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;

@SuppressLint("NewApi")
public class CVideoPlay extends Activity implements SurfaceHolder.Callback {
	String 			filepath;
	MediaPlayer 	mediaPlayer;
	SurfaceHolder	surfaceHolder;
	SurfaceView		surfaceView;
	
	boolean 		bShouldResume = false;
	boolean 		bFirstCreated = true;
	boolean 		bSurfaceCreated = false;
	boolean			bCanCancle = false;
	
	@Override
    protected void onCreate(Bundle savedIntanceSate) {
		super.onCreate(savedIntanceSate);
		Intent intent = getIntent();  
		// Read once here; play() hands it to setDataSource on the first surface.
		filepath = intent.getStringExtra("path");
		try {
			int layoutId = getResources().getIdentifier("videoplayer", "layout", getPackageName());
			Log.d("wjzb","layoutId id ="+ String.valueOf(layoutId));
			setContentView(layoutId);
			int surfaceViewId = getResources().getIdentifier("surfaceView", "id", getPackageName());
			Log.d("wjzb","resource id ="+ String.valueOf(surfaceViewId));
			surfaceView = (SurfaceView) findViewById(surfaceViewId);
			surfaceHolder = surfaceView.getHolder();
	        surfaceView.getHolder().addCallback(this);
	        // Created empty rather than through MediaPlayer.create, so play() must set the data
	        // source and prepare before start().
	        mediaPlayer = new MediaPlayer();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	public void PlayVideo(String strVideoPath){
		// An explicit intent starts a new instance of this same activity, passing the path as the
		// "path" extra that onCreate reads.
		Intent intent = new Intent(CVideoPlay.this, CVideoPlay.class);
		intent.putExtra("path", strVideoPath);
		startActivity(intent);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	// Consuming the back key leaves a tap, completion or error as the only ways this
            	// activity ends.
            	return true;  
            default:
            	return super.onKeyDown(keyCode, event);
	        }
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a tap skips the video
        if (event.getAction() == MotionEvent.ACTION_DOWN){
        	 // The player is only stopped here; onDestroy releases it once finish() takes effect.
        	 mediaPlayer.stop();
        	 finish();
        }
        return super.onTouchEvent(event);
    }
    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("wjzb", "call surfaceCreated");
		play();
		bFirstCreated = false;
		// Cleared after the first play() so that later surfaces skip setDataSource and prepare and
		// reuse the prepared player.
		bSurfaceCreated  = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("wjzb", "call surfaceDestroyed");
		if (mediaPlayer != null && mediaPlayer.isPlaying()){
			// Paused because its display is gone (a player stopped by a tap is left stopped). The
			// player stays prepared, so the next surfaceCreated only reattaches the display and restarts.
			mediaPlayer.pause();
		}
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
			// Without a surface, the restart is left to surfaceCreated, whose play() calls
			// start().
			if (bSurfaceCreated)
			{
				mediaPlayer.start();
			}
		}
	}
	
	@Override
	public void onDestroy(){
		mediaPlayer.setOnCompletionListener(null);
		mediaPlayer.setDisplay(null);
		mediaPlayer.release();
		mediaPlayer = null;
		surfaceHolder.removeCallback(this);
		surfaceHolder = null;
		surfaceView = null;
		super.onDestroy();
	}
	
	void OnFinishPlayVideo(){
		finish();
	}
	
	
	void play(){
		try {
	            Log.d("wjzb", "filepath" + filepath);
	            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						Log.d("wjzb", "onCompletion");
						finish();
					}
				});    
	        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.d("wjzb", "call onError");
					finish();
					// Returning false lets the player also invoke the completion listener, which
					// calls finish() again.
					return false;
				}
			});
	        mediaPlayer.setDisplay(surfaceHolder);
	        // the data source is only set up once, on the first surface
	        if (bFirstCreated) {
	        	mediaPlayer.setDataSource(filepath);
				// prepare() is synchronous, blocking the calling thread until the file is ready,
				// so start() can follow directly.
				mediaPlayer.prepare();
			}
	        Log.d("wjzb", "end prepare");
		} catch (IllegalArgumentException e) {
			OnFinishPlayVideo();
			e.printStackTrace();
			return;
		} catch (IllegalStateException e) {
			OnFinishPlayVideo();
			e.printStackTrace();
			return;
		} catch (IOException e) {
			OnFinishPlayVideo();
			e.printStackTrace();
			return;
		}
		// Sits outside the try, so it runs only when no exception returned early. On later
		// surfaces it resumes the paused, already prepared player.
		mediaPlayer.start();
	}


	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        if (hasFocus) {
            TurnImmersiveModeOn(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN                  // hide status bar
                    );
        }
    }
    
    /**
     * Window and decor view are checked for null before the flags are applied.
     */
    public void TurnImmersiveModeOn(int visibility){
        Window _window = getWindow();
        if(_window != null){
            View _decorView = _window.getDecorView();
            if(_decorView != null)
                _decorView.setSystemUiVisibility(visibility);
        }
    }
}
