/*
 * Reports the saved cursor of whichever feedback page is showing: index 0 gives the comments
 * cursor, 1 loves, and anything else reposts.
 */
package com.priberio.ui.widget.feedback;

import com.priberio.ui.fragmenttabs.PositionTracker;

final class FeedbackPositionTracker extends PositionTracker {

	final FeedbackFragment owner;
	
	FeedbackPositionTracker(final FeedbackFragment ff) {
		super(ff);
		owner = ff;
	}
	
	@Override
	public final long getPosition() {
		return (owner.viewPager.getCurrentItem() == 0 ? owner.commentsCursor : 
			(owner.viewPager.getCurrentItem() == 1 ? owner.lovesCursor : owner.repostsCursor));
	}

}
