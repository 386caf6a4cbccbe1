/*
 * Hosts one ShowToFragment and restores it after recreation. Back presses clear the selection
 * before leaving, and finishWithResult packs the choice into the result intent.
 */
package com.priberio.ui.upload;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.priberio.R;
import com.priberio.app.PriberioFragmentActivity;
import com.priberio.ui.fragmenttabs.ShowToFragment;
import com.priberio.ui.listviewadapters.ChannelItem;

import java.util.List;

/**
 * Fragment Activity that shows the Show to screen.
 * When finishes the list of selected channels/users is returned via intent.
 */
public class ShowToFragmentActivity extends PriberioFragmentActivity {
	private ShowToFragment showToFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_to_screen);
		
		Intent intent = getIntent();
		Bundle args = intent != null && intent.getExtras() != null ? intent.getExtras() : null;
		
		//adding show to fragment
		showToFragment = savedInstanceState != null ? (ShowToFragment) getSupportFragmentManager().findFragmentById(R.id.main_container) : null;
		if (showToFragment == null) {
			android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			showToFragment = (ShowToFragment) Fragment.instantiate(this, ShowToFragment.class.getName(), args);
			transaction.add(R.id.main_container, showToFragment);
			transaction.commit();
			// Runs the add at once, so showToFragment is attached before any back press or result
			// call uses it.
			getSupportFragmentManager().executePendingTransactions();
		}
	}

	@Override
	public void onBackPressed() {
		// With users selected, the first back press only clears them. The next press finishes
		// without setting a result.
		if (showToFragment.hasSelectedUsers()) {
			showToFragment.clearSelectedUsers();
		} else {
			finish();
		}
	}
	
	public final void finishWithResult(){
		boolean isShowToAllSelected = showToFragment.isShowToAll();
		List<ChannelItem> invitedUsers = showToFragment.getSelectedUsers();
		Intent returnIntent = new Intent();
        Bundle b = new Bundle();
        // Selected users travel wrapped in InvitedUsers next to the show-to-all flag. The result
        // code is 2, not RESULT_OK.
        b.putSerializable("list_of_invited_users",new InvitedUsers(invitedUsers));
        b.putBoolean("is_show_to_all_selected", isShowToAllSelected);
        returnIntent.putExtras(b);
        setResult(2, returnIntent);     
        this.finish();
	}
}
