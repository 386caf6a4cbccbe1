/*
 * Adds an empty state and a click target to the invite bar. With no invitees and no "all
 * followers" choice, it shows one invite button. Otherwise it shows the inherited badge row
 * followed by an add button. A click opens the audience picker with the current selection.
 * setInvitedUsers takes the result back and tells an optional listener whether any users are
 * invited.
 */
package com.priberio.ui.widget.invitedfollowerswidget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.priberio.R;
import com.priberio.ui.Navigation;
import com.priberio.ui.listviewadapters.ChannelItem;
import com.priberio.ui.upload.InvitedUsers;
import com.priberio.ui.upload.ShowToFragmentActivity;

import java.util.List;

/**
 * Stub with clicker, a view that displays invited followers in several modes.
 */
public class InvitedFollowersWidget extends InviteFollowersWidget implements OnClickListener {
  private InvitedFollowersListener listener;

  public InvitedFollowersWidget(Context context) {
    super(context);
  }

  public InvitedFollowersWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Only this constructor makes the whole widget clickable. The other two rely on the invite
    // button wired in the empty state.
    setOnClickListener(this);
  }

  public InvitedFollowersWidget(Context context, InvitedFollowersListener listener) {
    super(context);
    this.listener = listener;
  }

  @Override
  protected final void refresh() {
    // Clears everything, including the bar the base class inflates only once, so switching states
    // always starts from an empty view.
    removeAllViews();

    if (invitedUsers.isEmpty() && !showAllFollowers) {
      inflater.inflate(R.layout.invite_followers, this);
      final Button inviteFollowers = (Button) findViewById(R.id.invite_followers);
      inviteFollowers.setText(getResources().getString(R.string.media_upload_screen_invite_friends_btn).toUpperCase());
      inviteFollowers.setOnClickListener(this);
    } else {
      super.refresh();
    }
  }

  @Override
  protected final void addFollowerBadges(ViewGroup invitees) {
    super.addFollowerBadges(invitees);
    // Appended after the badges, or after the "all followers" button.
    inflater.inflate(R.layout.btn_add_follower, invitees);
  }

  @Override
  public void onClick(View v) {
    InvitedUsers invitedUsersList = new InvitedUsers(invitedUsers);
    Bundle extras = new Bundle();
    extras.putSerializable("list_of_invited_users", invitedUsersList);
    extras.putBoolean("is_show_to_all_selected", showAllFollowers);
    // The context must be an Activity. Request code 2 marks the result coming back from the picker
    // screen.
    Navigation.newActivityBuilder((Activity) getContext(), ShowToFragmentActivity.class).setRequestCode(
        2).setExtras(extras).setTransitionAnimations(
        new Integer[] { R.anim.slide_in_right, R.anim.slide_out_left }).start();
  }

  public final void setInvitedUsers(List<ChannelItem> invitedUsers, boolean showAllFollowers) {
    // A null list keeps the current selection and display and only reports false. A non-null list
    // replaces the selection without the base setter's maxUsers cap. The report depends on the
    // list size alone, not on the "all followers" flag.
    if (invitedUsers != null) {
      this.invitedUsers.clear();
      this.invitedUsers.addAll(invitedUsers);
      this.showAllFollowers = showAllFollowers;
      refresh();
      if (listener != null) {
        listener.onHasInvitedChanged(invitedUsers.size() > 0);
      }
    } else {
      if (listener != null) {
        listener.onHasInvitedChanged(false);
      }
    }
  }
}
