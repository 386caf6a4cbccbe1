/*
 * Shared options menu for screens extending this class: the common menu is rebuilt each time it is
 * prepared, and a selected item is routed to the matching ScreenStack screen. Before any item is
 * handled, logged-out users are sent to the login screen for every item except live and dashboard.
 */
package com.priberio.screen;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.priberio.R;
import com.priberio.data.ScreenStack;
import com.priberio.screen.upload.ChooseMediaTypeScreen;
import com.priberio.session.UserSession;

public abstract class ScreenWithContextMenu extends BackableActivity {

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		// Logged out users may only open the live screen and the dashboard
		if (!UserSession.getInstance().isLoggedIn()
				&& item.getItemId() != R.id.live && item.getItemId() != R.id.dashboard) {
			ScreenStack.getInstance().showLoginScreen(this);
			result = true;
		} else {
			switch (item.getItemId()) {
				case R.id.live:
					ScreenStack.getInstance().showLiveScreen(this);
					result = true;
					break;
					
				case R.id.feed:
					ScreenStack.getInstance().showFeedScreen(this);
					result = true;
					break;
								
				case R.id.shoot:
				    // Unlike the other items, shoot starts ChooseMediaTypeScreen directly, with an
				    // extra marking it as the shoot chooser.
				    Intent myIntent = new Intent(this, ChooseMediaTypeScreen.class); 
				    myIntent.putExtra("is_shoot_chooser", true); 
					startActivity(myIntent);	
					result = true;
					break;
				
				case R.id.dashboard:
					ScreenStack.getInstance().showDashboard(this);
					result = true;
					break;
				
				case R.id.me:
					ScreenStack.getInstance().showUserLoggedInScreen(this);
					result = true;
					break;
				
				case R.id.settings:
					ScreenStack.getInstance().showSettings(this);
					result = true;
					break;
					
				case R.id.notifications:
					ScreenStack.getInstance().showNotificationsScreen(this);
					result = true;
					break;
				
				case R.id.edit_feed:
					ScreenStack.getInstance().showRearrangeScreen(this);
					result = true;
					break;
				
				default:
					// Items not listed here, including ones from menus that subclasses inflate, go
					// to the parent class.
					result = super.onOptionsItemSelected(item);
			}
		}
		return result;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		
		MenuInflater inflater = getMenuInflater();		
		// Clearing first keeps the items from being added again each time the menu is prepared.
		menu.clear();
		inflater.inflate(R.menu.common_menu, menu);		
		return true;
	}
}
