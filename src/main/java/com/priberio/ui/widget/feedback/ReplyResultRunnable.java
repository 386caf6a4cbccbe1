/*
 * Finishes a delete on the UI thread. On success it calls the permission checker's onCommentAdded
 * with the comment; on failure it toasts the server's message, or a generic error when no response
 * arrived. Either way it closes the long-press menu and the progress dialog that
 * DeleteClickListener opened.
 */
package com.priberio.ui.widget.feedback;

import android.widget.Toast;

import com.priberio.R;
import com.priberio.network.response.ApiResult;
import com.priberio.ui.Navigation;
import com.priberio.ui.SafeRunnable;

final class ReplyResultRunnable extends SafeRunnable
{

	ReplyResultRunnable(ReplyResponseCallback responseCallback, boolean succeeded, ApiResult response)
	{
		this.outer = responseCallback;
		this.succeeded = succeeded;
		this.response = response;
	}

	final ReplyResponseCallback outer;
	final boolean succeeded;
	final ApiResult response;

	@Override
	public final void safeRun()
	{
		if (succeeded)
			outer.outer.item.permissionChecker.onCommentAdded(outer.outer.item.comment);
		else if (response == null)
			Navigation.showToastResource(outer.outer.item.activity, R.string.general_error_msg, Toast.LENGTH_SHORT);
		else
			Navigation.showToastText(outer.outer.item.activity, response.message, Toast.LENGTH_SHORT);

		outer.outer.item.menu.dismiss();
		outer.outer.item.progressIndicator.dismiss();
	}

}
