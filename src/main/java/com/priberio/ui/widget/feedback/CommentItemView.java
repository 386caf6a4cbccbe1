/*
 * Row view for one comment. The constructor inflates the row layout, caches its children in a
 * CommentViewHolder, applies sizes and paddings through overridable hooks, then binds the comment.
 * Binding loads the owner's picture and an optional media thumbnail, toggles the verified icon,
 * sets the name and relative time, and fills the text with linkified channels and mentions. update
 * rebinds the same view to another comment so it can be reused. A tap on the picture or name opens
 * the owner's page; a tap on the thumbnail opens the attached media from the thumbnail's screen
 * bounds.
 */
package com.priberio.ui.widget.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioComment;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.Navigation;
import com.priberio.ui.bounds.TimedBounds;
import com.priberio.ui.dialog.ListDialog;
import com.priberio.ui.dialog.ListItem;
import com.priberio.ui.fragmenttabs.mediapage.TextLinkifier;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentItemView extends RelativeLayout implements View.OnClickListener
{
	
	protected List<PriberioChannel> commentToChannels;
	protected List<PriberioUser> mentionedUsers;
	protected List<ListItem> menuItems = new ArrayList<ListItem>();
	protected CommentViewHolder holder;
	/**
	 * Its context is cast to RootTabActivity when navigating after a tap, so the view must be
	 * created from such an activity.
	 */
	protected LayoutInflater inflater;
	protected long mediaId;
	protected CharSequence title;
	protected PriberioComment comment;
	protected ListDialog menu;
	/**
	 * Replaced on every bind by the shared small-size cache and used for the user picture;
	 * thumbLoader holds the loader passed to the constructor and loads the media thumbnail.
	 */
	protected ImageLoader imageLoader;
	protected ImageLoader thumbLoader;
	protected Activity activity;


	public CommentItemView(Context context, final PriberioComment comment, ImageLoader imageLoader, Activity activity,
			long mediaId)
	{
		super(context);

		// With no comment the view is left empty: nothing is inflated and holder stays null.
		if (null == comment)
			return;

		inflater = LayoutInflater.from(context);
		this.activity = activity;
		this.thumbLoader = imageLoader;
		this.mediaId = mediaId;

		inflater.inflate(R.layout.list_comment_item, this);

		holder = new CommentViewHolder();
		holder.userpic = (ImageView) findViewById(R.id.userpic);
		holder.userpicContainer = (FrameLayout) findViewById(R.id.comment_userpic);
		holder.usernameContainer = (LinearLayout) findViewById(R.id.username_and_time_container);
		holder.mainContainer = (FrameLayout) findViewById(R.id.comment_main_container);
		holder.commentText = (TextView) findViewById(R.id.comment_text);
		holder.mediaThumb = (ImageView) findViewById(R.id.comment_with_media_thumb);
		holder.username = (TextView) findViewById(R.id.username);
		holder.timeAgo = (TextView) findViewById(R.id.time_ago);
		holder.commentText.setEllipsize(getEllipsize());
		holder.commentTextContainer = (FrameLayout)findViewById(R.id.comment_text_container);
		holder.verifiedIcon = (ImageView)findViewById(R.id.is_verified_v_icon);
		holder.detailsContainer = (LinearLayout) findViewById(R.id.user_details_and_comment_container);

		setTag(holder);
		// A subclass override of this hook runs before the subclass constructor body, so the
		// subclass's own fields are still unassigned at that point.
		applyLayoutParams();

		bindComment(comment);
	}

	public final boolean hasAttachedMedia()
	{
		return comment.getAttachedMedia() != null;
	}

	protected void applyLayoutParams()
	{
		Resources r = getResources();

		setBackgroundColor(r.getColor(R.color.white));
		int margin = r.getDimensionPixelSize(R.dimen.media_atom_comment_user_pic_margin_top_bottom);
		holder.mainContainer.setPadding(0, margin,
				r.getDimensionPixelSize(R.dimen.list_comment_item_container_right_padding), 0);

		holder.userpicContainer.setLayoutParams(createUserpicLayoutParams());
		holder.usernameContainer.setLayoutParams(createUsernameLayoutParams());
		
		holder.detailsContainer
				.setPadding(r.getDimensionPixelSize(R.dimen.list_comment_item_in_feed_details_and_comment_left_padding),
						0,
						0,
						r.getDimensionPixelSize(R.dimen.list_comment_item_details_and_comment_bottom_top_padding));
	}

	protected FrameLayout.LayoutParams createUserpicLayoutParams()
	{
		Resources r = getResources();
		int size = r.getDimensionPixelSize(R.dimen.mediapage_userpic_container_diameter);
		return new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.TOP);
	}

	protected LinearLayout.LayoutParams createUsernameLayoutParams()
	{
		return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.list_comment_item_comment_username_container_height));
	}

	public final void update(PriberioComment comment, long mediaId)
	{
		this.mediaId = mediaId;
		// Clears the old images first so a reused row does not show the previous comment's
		// pictures while the new ones load.
		holder.userpic.setImageBitmap(null);
		holder.mediaThumb.setImageBitmap(null);
		bindComment(comment);
	}

	private void bindComment(PriberioComment comment)
	{
		this.comment = comment;
		imageLoader = GlobalContext.getImageCacheForSize(ImageSize.SMALL);
		imageLoader.load(comment.getOwner() == null ? null : comment.getOwner().getUserpicUrl(), holder.userpic);
		
		final String thumbUrl = (comment.getAttachedMedia() == null) ? null : comment.getAttachedMedia().getThumbUrl();
		
		// Without a thumbnail URL, the thumbnail's parent is hidden and the text loses its right
		// padding and minimum height. With a URL, the text is padded on the right by the wrapper's
		// size so it does not run under the thumbnail.
		if (TextUtils.isEmpty(thumbUrl))
		{
			((ViewGroup) holder.mediaThumb.getParent()).setVisibility(GONE);
			holder.mediaThumb.setOnClickListener(null);
			holder.commentTextContainer.setMinimumHeight(0);
			holder.commentText.setPadding(0, 0, 0, 0);
		}
		else
		{
			final int wrapperWidth = getResources().getDimensionPixelSize(R.dimen.list_comment_item_comment_media_thumb_wrapper_height);
			holder.commentText.setPadding(0, 0, wrapperWidth, 0);
			holder.commentTextContainer.setMinimumHeight(getResources()
					.getDimensionPixelSize(R.dimen.list_comment_item_with_attch_edittext_container_min_height));
			((ViewGroup) holder.mediaThumb.getParent()).setVisibility(VISIBLE);
			thumbLoader.load(thumbUrl, holder.mediaThumb);
			holder.mediaThumb.setOnClickListener(this);
		}

		commentToChannels = comment.getCommentToChannels();
		mentionedUsers = comment.getMentionedUsers();
		// Read after the comment field is set, so updateCommentText below formats the new
		// comment's text.
		title = this.comment.getTitle();

		holder.userpic.setOnClickListener(this);
		holder.username.setOnClickListener(this);

		// The name and verified icon come from this user, while picture loading and taps use
		// getOwner().
		PriberioUser user = comment.getPriberioUserToPriberioComment();
		
		if (null != user)
		{
			if (user.isVerified())
				holder.verifiedIcon.setVisibility(VISIBLE);
			else holder.verifiedIcon.setVisibility(GONE);
			holder.username.setText(user.getUsername());
		}
		else
		{
			holder.verifiedIcon.setVisibility(GONE);
			holder.username.setText(null);
		}
		holder.timeAgo.setText(TimeUtils.formatRelativeTime(getContext(), comment.getCreatedAt()));

		updateCommentText();
	}

	public final TextView getCommentTextView()
	{
		return holder.commentText;
	}

	public final CharSequence getTitle()
	{
		return title;
	}

	/**
	 * updateCommentText passes the stored title here. The channel list falls back to the comment's
	 * own list when the cached list is empty.
	 */
	public Spanned formatText(CharSequence commentText)
	{
		// the given text temporarily replaces the comment's title for linkifying, then the original title is restored
		final String origTxt = comment.getTitle();
		comment.setTitle(commentText.toString());
		
		Spannable txt = TextLinkifier.linkify(inflater.getContext(), comment, commentToChannels.isEmpty() ? comment
				.getCommentToChannels() : commentToChannels, mentionedUsers, FeedScreen.COMMENTS_LIST);
		comment.setTitle(origTxt);

		return txt;
	}

	public final PriberioComment getComment()
	{
		return comment;
	}

	protected void updateCommentText()
	{
		// only re-sets the text of the comment text view; images are left as they are
		TextView txt = holder.commentText;
		// makes the links in the text clickable
		txt.setMovementMethod(LinkMovementMethod.getInstance());
		txt.setText(formatText(title));
	}

	/**
	 * Applied to the comment text in the constructor; it ellipsizes at the end unless a subclass
	 * overrides it.
	 */
	protected TextUtils.TruncateAt getEllipsize()
	{
		return TextUtils.TruncateAt.END;
	}

	@Override
	public void onClick(View v)
	{
		// The cases match on view id because the picture, the name and the thumbnail all share
		// this listener.
		switch (v.getId())
		{
		case R.id.userpic:
		case R.id.username:
			Navigation.openUserPage((RootTabActivity) inflater.getContext(), comment.getOwner().getId().longValue(), FeedScreen.COMMENTS_LIST);
			break;
			
		case R.id.comment_with_media_thumb:
			// getLocationOnScreen fills x, then y; they are passed to TimedBounds as y, x, width
			// and height, with a zero time.
			int[] origin = new int[2];
			holder.mediaThumb.getLocationOnScreen(origin);
			TimedBounds bounds = new TimedBounds(origin[1], origin[0], holder.mediaThumb.getWidth(), holder.mediaThumb.getHeight(), 0L);
			Navigation.openMediaAtom((RootTabActivity) inflater.getContext(), comment.getAttachedMedia().getId().longValue(), FeedScreen.COMMENTS_FEED, true, bounds);
			break;
		}
	}
	
}
