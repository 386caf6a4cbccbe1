package com.priberio.ui.widget.feedback;

import android.view.View;

import com.priberio.network.request.DeleteCommentRequest;

final class DeleteClickListener implements View.OnClickListener
{
	
	final FeedbackCommentItem item;

	DeleteClickListener(FeedbackCommentItem feedbackCommentItem)
	{
		this.item = feedbackCommentItem;
	}

	@Override
	public final void onClick(View v)
	{
		// The progress dialog stays up until ReplyResultRunnable dismisses it, on both success and
		// failure.
		final long commentID = item.comment.getId();
		// Show a progress dialog since this may take a while
		item.progressIndicator.show();
		// Actually delete the comment from backend
		new DeleteCommentRequest(new ReplyResponseCallback(this), item.mediaId, commentID);
	}
	
}
