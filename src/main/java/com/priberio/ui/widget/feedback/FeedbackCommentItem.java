/*
 * Comment row for the feedback screen that adds a long-press menu with delete and reply actions.
 * The menu, the progress dialog and the listeners are package fields read by DeleteClickListener,
 * ReplyClickListener and the delete response classes. It also restyles the row and turns off text
 * ellipsizing.
 */
package com.priberio.ui.widget.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.media.ImageLoader;
import com.priberio.scheme.PriberioComment;
import com.priberio.session.UserSession;
import com.priberio.ui.dialog.ListDialog;
import com.priberio.ui.dialog.ListItem;
import com.priberio.ui.dialog.ProgressWorkingDialog;

import java.util.ArrayList;

public class FeedbackCommentItem extends CommentItemView implements View.OnLongClickListener
{

	protected MentionListener replyListener;
	ProgressWorkingDialog progressIndicator;
	protected CommentListener permissionChecker;
	/**
	 * Initialized only after the CommentItemView constructor returns, so neither listener exists
	 * while the super constructor binds the comment.
	 */
	View.OnClickListener deleteClickListener = new DeleteClickListener(this);
	View.OnClickListener replyClickListener = new ReplyClickListener(this);

	public FeedbackCommentItem(Context context, PriberioComment comment, ImageLoader imageLoader, Activity activity,
			long mediaId, MentionListener replyListener, CommentListener permissionChecker)
	{
		// The super constructor calls the applyLayoutParams, updateCommentText and getEllipsize
		// overrides below before replyListener, permissionChecker and progressIndicator are
		// assigned, so those overrides must not use these fields.
		super(context, comment, imageLoader, activity, mediaId);

		this.replyListener = replyListener;
		this.permissionChecker = permissionChecker;
		// Long presses on either the details area or the text area open the same menu.
		holder.detailsContainer.setOnLongClickListener(this);
		holder.commentTextContainer.setOnLongClickListener(this);

		progressIndicator = new ProgressWorkingDialog(context);
	}

	@Override
	protected void applyLayoutParams()
	{
		Resources r = getResources();

		FrameLayout.LayoutParams verificationParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
		verificationParams.topMargin = r
				.getDimensionPixelSize(R.dimen.list_comment_item_verified_icon_top_margin);

		int size = r.getDimensionPixelSize(R.dimen.mediapage_userpic_container_diameter);
		FrameLayout.LayoutParams userPicParams = new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.TOP);
		userPicParams.leftMargin = r.getDimensionPixelSize(R.dimen.list_comment_item_in_feedback_userpic_top_margin);
		userPicParams.topMargin = r.getDimensionPixelSize(R.dimen.list_comment_item_in_feed_userpic_top_margin);

		holder.commentTextContainer.setBackgroundColor(r.getColor(R.color.white));
		holder.userpicContainer.setLayoutParams(userPicParams);
		holder.verifiedIcon.setLayoutParams(verificationParams);
		holder.detailsContainer
				.setPadding(
						r.getDimensionPixelSize(R.dimen.list_comment_item_in_feedback_details_and_comment_left_padding),
						0,
						0,
						r.getDimensionPixelSize(R.dimen.list_comment_item_details_and_comment_bottom_top_padding));
	}
	
	@Override
	public boolean onLongClick(View v)
	{
		// A fresh list and dialog are built each time, so the menu reflects the current
		// permissions and session; the dialog is kept in menu so the click and response handlers
		// can dismiss it.
		menuItems = new ArrayList<ListItem>();
		boolean commentsCanBeDeleted = permissionChecker.hasMore();
		boolean userSessionIsAdmin = UserSession.getInstance().isSuperAdmin();
		
		// Delete appears when permissionChecker.hasMore() is true, when the session is a super
		// admin, or when the session user owns the comment.
		if (commentsCanBeDeleted || userSessionIsAdmin
				|| comment.getOwner().getId().longValue() == UserSession.getInstance().getId())
			menuItems.add(new ListItem(R.string.mediapage_comments_delete_title, deleteClickListener));
		
		// Reply is offered only on other users' comments, compared by username.
		if (!comment.getOwner().getUsername().equals(UserSession.getInstance().getUsername()))
			menuItems.add(new ListItem(R.string.mediapage_comments_reply_title, replyClickListener));
		
		menu = new ListDialog(activity, menuItems);
		menu.setCancelBehavior(true, true);
		menu.show();
		
		// Returning true consumes the long press so no click follows.
		return true;
	}

	@Override
	protected final void updateCommentText()
	{
		// only re-sets the text of the comment text view; images are left as they are
		TextView txt = holder.commentText;
		// makes the links in the text clickable
		txt.setMovementMethod(LinkMovementMethod.getInstance());
		txt.setText(formatText(title));
	}

	/**
	 * Passed to setEllipsize by the super constructor, so feedback comments are never truncated.
	 */
	@Override
	protected final TextUtils.TruncateAt getEllipsize()
	{
		// no ellipsizing
		return null;
	}

}
