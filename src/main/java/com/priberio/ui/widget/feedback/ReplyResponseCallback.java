/*
 * Receives the delete-comment response. A null or unsuccessful result counts as failure, and
 * success notifies the permission checker at once. Either outcome is then handed to
 * ReplyResultRunnable on the activity's UI thread.
 */
package com.priberio.ui.widget.feedback;

import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.response.ApiResult;

final class ReplyResponseCallback implements Callback
{
	final DeleteClickListener outer;

	ReplyResponseCallback(DeleteClickListener deleteClickListener)
	{
		this.outer = deleteClickListener;
	}

	@Override
	public final void onDone(ParsedResponse response)
	{
		final ApiResult result = (ApiResult) response;
		final boolean successfullyReplied = (null != result && result.success);
		if (successfullyReplied)
			outer.item.permissionChecker.onCommentRemoved(outer.item.comment);
		
		outer.item.activity.runOnUiThread(new ReplyResultRunnable(this, successfullyReplied, result));
	}
}
