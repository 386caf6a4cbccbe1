/*
 * Shows a MediaPageFragment full screen, hands it the launching intent's extras as arguments, and
 * closes on back.
 */
package com.priberio.livebroadcast;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.priberio.R;
import com.priberio.app.PriberioFragmentActivity;
import com.priberio.ui.fragmenttabs.mediapage.MediaPageFragment;

public class FullScreenPagerActivity extends PriberioFragmentActivity {
	
	private MediaPageFragment pagerFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.fullscreen_pager_activity);
	        
	        Intent incommingIntent = getIntent();
	        // Stays null when the intent has no extras, so the fragment is created without
	        // arguments.
	        Bundle intentExtras = null;
	        if (incommingIntent != null && incommingIntent.getExtras() != null) {
	        	intentExtras = incommingIntent.getExtras();
	        }
			
			// On first creation the fragment is built and added; after recreation the fragment
			// manager has already restored it, so it is looked up by container id instead of being
			// added twice.
			if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
	        
	        pagerFragment = (MediaPageFragment) Fragment.instantiate(this, MediaPageFragment.class.getName(), intentExtras);
			
	        fragmentTransaction.add(R.id.main_container, pagerFragment);
			fragmentTransaction.commit();
			// Runs the commit at once so the fragment is attached before onCreate returns.
			getSupportFragmentManager().executePendingTransactions();
			} else {
				pagerFragment = (MediaPageFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
			}
	}
	
	@Override
	public void onBackPressed() {
		// Closes the activity without calling the superclass back handling.
		finish();
	}
}
