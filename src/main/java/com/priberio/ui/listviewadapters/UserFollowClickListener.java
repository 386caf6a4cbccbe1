/*
 * Click handler for a user's follow button. If a current tab activity exists and the user is not
 * in the pending-request state, it sets the button's selection from the user's real follow value
 * and shows a spinning overlay. It then calls user.followUser with a MessageSink. The sink's int
 * callback redraws the button through UserListAdapter2.setFollowButtonState, and its string
 * callback shows an error toast.
 */
package com.priberio.ui.listviewadapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priberio.R;
import com.priberio.global.GlobalContext;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.widget.switchablefeed.MessageSink;

import java.io.Serializable;

public final class UserFollowClickListener implements OnClickListener, Serializable {

	/**
	 * The user whose follow state this listener reads and changes.
	 */
	private PriberioUser user;

	public UserFollowClickListener(final PriberioUser user) {
		this.user = user;
	}

	@Override
	public final void onClick(final View v) {
		MainTabActivity activity = GlobalContext.getCurrentTabActivity();
		// Clicks are ignored when no tab activity is current or when a follow request is still
		// pending.
		if (activity != null && user.isFollowed() != PriberioUser.PENDING_FOLLOW_REQUEST_STATE) {
			final LayoutInflater inflater = LayoutInflater.from(activity);
			// Expects the button's parent to be a RelativeLayout that holds the overlay and
			// progress bar ids; a different parent type makes the cast throw.
			final FrameLayout overlay = (FrameLayout) ((RelativeLayout) ((Button) v).getParent())
					.findViewById(R.id.follow_btn_overlay);
			final ImageView progressBar = (ImageView) ((RelativeLayout) ((Button) v).getParent())
					.findViewById(R.id.follow_btn_dialog_progress_bar);
			// Selection follows the user's real follow value; any value other than FOLLOW_STATE or
			// UNFOLLOW_STATE leaves the selection unchanged.
			if (user.getFollowedRealValue() == PriberioUser.FOLLOW_STATE) {
				v.setSelected(true);
			} else if (user.getFollowedRealValue() == PriberioUser.UNFOLLOW_STATE) {
				v.setSelected(false);
			}
			overlay.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			((Button) v).setText(null);
			// The inflater exists only to reach the activity's context for the animation, the
			// redraw and the toast.
			progressBar.startAnimation(AnimationUtils.loadAnimation(inflater.getContext(),
					R.anim.progress_bar_spinner));
			// The int callback receives the new real follow value and restores the button; the
			// string callback shows a toast only for a non-null message.
			this.user.followUser(new MessageSink() {

				@Override
				public void showMessage(int isFollowedRealValue) {
					UserListAdapter2.setFollowButtonState((Button) v, isFollowedRealValue, overlay, progressBar,
							inflater.getContext());
				}

				@Override
				public void showMessage(String theErrorMessage) {
					if (theErrorMessage != null)
						Navigation.showToastText((Activity) inflater.getContext(),theErrorMessage,Toast.LENGTH_SHORT);
				}
			});
		}
	}
}
