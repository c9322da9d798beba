/*
 * Application class whose onCreate only defers to QuickSdkApplication.
 */
package com.talvivio.wjzb;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {  
	@Override  
    public void onCreate() {  
        super.onCreate();  
    } 
}
