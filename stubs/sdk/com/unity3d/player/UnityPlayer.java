/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). The engine is not
 * rebuilt: this is a plain FrameLayout that the activity shows, with the engine's settings (none set,
 * so each lookup answers its default), and UnitySendMessage, which keeps every message sent to the
 * game so that a run can print it.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Each message sent to the game, as "object.method(argument)", oldest first. */
    public static final List<String> sentMessages = new ArrayList<>();

    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Unity passes this call to the named method of the named GameObject. This stub only logs the
     * message and keeps it.
     */
    public static void UnitySendMessage(String object, String method, String argument) {
        String message = object + "." + method + "(" + argument + ")";
        Log.d("Unity", "UnitySendMessage " + message);
        synchronized (sentMessages) {
            sentMessages.add(message);
        }
    }

    public Bundle getSettings() {
        return settings;
    }

    public View getView() {
        return this;
    }

    public void configurationChanged(Configuration configuration) {
    }

    /**
     * This is empty here, unlike Unity's player, which pauses the engine.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void quit() {
    }
}
