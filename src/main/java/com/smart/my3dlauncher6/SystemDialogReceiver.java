/*
 * Reacts to the close-system-dialogs broadcast by reading its reason extra. For the home key,
 * recent apps and assist reasons, it turns label drawing on. If no search is active and a slide or
 * rotate animation is running, it also stops the animation and resets the home view through the
 * shared HomeResources state. The lock reason, and any other reason, change nothing.
 */
package com.smart.my3dlauncher6;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.smart.my3dlauncher6.media.HomeResources;

public class SystemDialogReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent, action or reason each return early without touching HomeResources.
		if (intent == null) {
			return;
		}
		final String action = intent.getAction();
		if(action==null)
			return;
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			String reason = intent.getStringExtra("reason");
			if(reason==null)
				return;
			// The home, recent apps and assist branches run the same block, so a change to one
			// must be made to all three.
			if (SystemDialogReceiver.SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                
                try {
                HomeResources.drawLabels=true;
                // Only a slide or rotate animation is interrupted; animType becomes none, the home
                // view is reset, and the drag and hold flags are set with invalidIndex back to 0.
                if(!HomeResources.isSearching&&(HomeResources.animType==HomeResources.animTypeSlide||HomeResources.animType==HomeResources.animTypeRotate)) {
                

                    HomeResources.isDragging=true;
                    HomeResources.animType=HomeResources.animTypeNone;
                    // If homeView is null, the exception is caught and printed, with drawLabels,
                    // isDragging and animType already changed.
                    HomeResources.homeView.reset();
                    HomeResources.invalidIndex=0;
                    HomeResources.isHolding=true;
                }
                }catch(Exception e){e.printStackTrace();}	

			}
			else if(SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                
                try {
                HomeResources.drawLabels=true;
                if(!HomeResources.isSearching&&(HomeResources.animType==HomeResources.animTypeSlide||HomeResources.animType==HomeResources.animTypeRotate)) {
                

                    HomeResources.isDragging=true;
                    HomeResources.animType=HomeResources.animTypeNone;
                    HomeResources.homeView.reset();
                    HomeResources.invalidIndex=0;
                    HomeResources.isHolding=true;
                }
                }catch(Exception e){e.printStackTrace();}	

			}
			else if(SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
				// nothing to do when the screen is locked
			}
			else if(SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                
                try {
                HomeResources.drawLabels=true;
                if(!HomeResources.isSearching&&(HomeResources.animType==HomeResources.animTypeSlide||HomeResources.animType==HomeResources.animTypeRotate)) {
                

                    HomeResources.isDragging=true;
                    HomeResources.animType=HomeResources.animTypeNone;
                    HomeResources.homeView.reset();
                    HomeResources.invalidIndex=0;
                    HomeResources.isHolding=true;
                }
                }catch(Exception e){e.printStackTrace();}	

			}

		}
	}

	/**
	 * Compared against the reason extra of the broadcast.
	 */
	private final static String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private final static String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
	private final static String SYSTEM_DIALOG_REASON_LOCK = "lock";
	private final static String SYSTEM_DIALOG_REASON_ASSIST = "assist"; 

}
