package com.priberio.ui.widget.invitedfollowerswidget;

/**
 * Interface giving us a change to react to follower change in the view.
 */
public interface InvitedFollowersListener {

  /**
   * Receives true when the updated invited list is non-empty, or false for an empty or null list.
   */
  void onHasInvitedChanged(boolean hasInvitedFollowers);
}
