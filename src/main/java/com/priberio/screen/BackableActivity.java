/*
 * Base activity that sends the Back key and search requests to ScreenStack, which shows the
 * previous screen or the search screen.
 */
package com.priberio.screen;

import android.os.Bundle;

import com.priberio.data.ScreenStack;

public abstract class BackableActivity extends RecycableActivity {

	protected Thread refreshScreenThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onBackPressed() {
		ScreenStack.getInstance().showPreviousScreen(this);
	}
	

		
	@Override
    public boolean onSearchRequested() {
		ScreenStack.getInstance().showSearchScreen(this);
        // Returning true reports the search request as handled.
        return true;
    }

}
