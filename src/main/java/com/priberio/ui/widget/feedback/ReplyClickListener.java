/*
 * Reply menu action: closes the long-press menu and hands the comment owner's username to the
 * item's mention listener.
 */
package com.priberio.ui.widget.feedback;

import android.view.View;

final class ReplyClickListener implements View.OnClickListener
{
	
	final FeedbackCommentItem item;

	ReplyClickListener(FeedbackCommentItem item)
	{
		this.item = item;
	}

	@Override
	public final void onClick(View v)
	{
		item.menu.dismiss();
		item.replyListener.onMention(item.comment.getOwner().getUsername());
	}
	
}
