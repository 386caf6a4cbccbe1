/*
 * Supplies comments to a swipeable list, showing the last element of the backing list first. Each
 * comment gets an id when it enters the adapter, kept in a map, so a row keeps its id as newer
 * comments are appended. getView binds each row to the parent SwipeListView and styles the
 * username in bold. It then adds either a feedback icon or a relative time, and wires the block
 * and delete buttons to the count listener. The parent passed to getView must be a SwipeListView.
 */
package com.priberio.ui.widget.swipelistview;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.global.GlobalContext;
import com.priberio.livebroadcast.LiveCountListener;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.scheme.PriberioComment;
import com.priberio.scheme.PriberioUser;
import com.priberio.util.TimeUtils;

import java.util.HashMap;
import java.util.List;

public final class CommentAdapter extends BaseAdapter
{
	private Context context;
	private List<PriberioComment> comments;
	protected ImageLoader imageLoader;
	LiveCountListener actionListener;
	/**
	 * Maps each comment to the order in which it was added, not to its display position. Used as the item
	 * id.
	 */
	HashMap<PriberioComment, Integer> positionById = new HashMap<PriberioComment, Integer>();
	protected Spannable spannableText;
	protected ImageSpan feedbackIcon;
	protected String text;
	
	
	public final Object getItem(int position)
    {
        return getComment(position);
    }
	
	public CommentAdapter(Context context, List<PriberioComment> comments, LiveCountListener actionListener) 
	{
		this.context = context;
		this.comments = comments;
		this.actionListener = actionListener;
		imageLoader = GlobalContext.getImageCacheForSize(ImageSize.SMALL);
		// The list is kept by reference, so later additions also grow the caller's list; ids start
		// at 0 in list order.
		for (int i = 0; i < comments.size(); i++) {
            positionById.put(comments.get(i), i);
        }
	}

	public final int getCount() 
	{
		return comments.size();
	}
	
	/** Comments are shown newest first. */
	public final PriberioComment getComment(int position)
    {
        // Reverses the index: with 5 comments, position 0 reads element 4 and position 4 reads
        // element 0.
        return comments.get(comments.size() - position-1);
    }

	public final long getItemId(int position) 
	{
	    PriberioComment comment = getComment(position);
	    // The id comes from the map rather than the position, so a row keeps its id when newer
	    // comments shift it down.
	    return positionById.get(comment);
	}

	public final boolean hasStableIds()
    {
        return true;
    }
	
	public final View getView(final int position, View convertView, ViewGroup parent) 
	{
        final PriberioComment comment = getComment(position);
		CommentViewHolder holder;
		// Inflate and look up children only for a new row; recycled rows reuse the holder stored
		// in the tag.
		if(convertView == null) 
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.live_comment_swipeable_row_view, parent, false);
			holder = new CommentViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.image_view);
			holder.userAndComment = (TextView) convertView.findViewById(R.id.live_user_and_comment_text);
			holder.timeAgo = (TextView) convertView.findViewById(R.id.live_comment_time_ago);
			holder.blockButton = (TextView) convertView.findViewById(R.id.live_block_comment);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.live_delete_comment);
			convertView.setTag(holder);
		}
		else
		{
			holder = (CommentViewHolder) convertView.getTag();
		}
		
		// The cast requires a SwipeListView parent; bindSwipeRow hands this row's front view and
		// position to its touch listener.
		SwipeListView swipeListView = (SwipeListView) parent;

		swipeListView.bindSwipeRow(convertView, position);

		imageLoader.displayImage(comment.getOwner().getUserpicUrl(), holder.avatar);
		// Cleared and hidden first because a recycled row may still show the previous comment's
		// time; only plain comments show it again.
		holder.timeAgo.setText("");
		holder.timeAgo.setVisibility(TextView.GONE);
		// The username length marks the end of the bold span and places the feedback icon.
		int length = comment.getOwner().getUsername().length();
		this.text = comment.getOwner().getUsername();
		// ids 1, 2 and 3 mark loves, reposts and followers feedback rows
		if(comment.getId() == 1)
		{
		    this.text = this.text + "    " + context.getString(R.string.live_screen_loves_feedback);
            this.feedbackIcon = new ImageSpan(context, R.drawable.feed_loved);
		}else if(comment.getId() == 2)
        {
            this.text = this.text + "    " + context.getString(R.string.live_screen_reposts_feedback);
            this.feedbackIcon = new ImageSpan(context, R.drawable.reposted_media_bar);
        }
		else if(comment.getId() == 3)
        {
            this.text = this.text + "    " + context.getString(R.string.live_screen_followers_feedback);
            this.feedbackIcon = new ImageSpan(context, R.drawable.live_feedback);
        }else 
		{
		    // The icon is a shared field, so it must be cleared here or the previous row's icon
		    // would be reused.
		    this.feedbackIcon = null;
		    this.text = this.text + "   " + comment.getTitle();
		    holder.timeAgo.setVisibility(TextView.VISIBLE);
		    holder.timeAgo.setText(TimeUtils.formatRelativeTime(context, comment.getCreatedAt()));
		}
        this.spannableText = Spannable.Factory.getInstance().newSpannable(text);
        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
        this.spannableText.setSpan(bss, 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        
        if(this.feedbackIcon != null)
        {
            // With username "ann" (length 3), the icon replaces index 4, one of the four spaces
            // after the name, leaving a space on each side.
            this.spannableText.setSpan(this.feedbackIcon, length+1, length+2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        holder.userAndComment.setText(this.spannableText);
		// The handlers capture this call's position, so they are set again on every bind to match
		// the row's current comment; a click hides the button's parent view.
		holder.blockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              actionListener.onCountUpdated(position);

                ((View) v.getParent()).setVisibility(View.INVISIBLE);
            }
        });
		
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              actionListener.onCountReset(position);

                ((View) v.getParent()).setVisibility(View.INVISIBLE);
            }
        });
		
		return convertView;
	}

	public final void addComments(List<PriberioComment> comments)
    {
        int oldLength = this.comments.size();
        this.comments.addAll(comments);
        // New ids continue from the map's size: with 5 ids handed out, the next two comments get 5
        // and 6.
        for (int i = oldLength;i < this.comments.size(); i++)
            positionById.put(this.comments.get(i), positionById.size());
        
    }
    
    public final void addUsersAsComment(List<PriberioUser> users, long idMsg)
    {
        int oldLength = this.comments.size();
        // Users are appended last to first, so after the newest-first reversal in getComment they
        // appear in the order given.
        for (int i=users.size() - 1;i >= 0; i--)
            {
            PriberioComment comment = new PriberioComment(idMsg);
            comment.setPriberioUserToPriberioComment(users.get(i));
            this.comments.add(comment);
            }
        
        // Ids for the appended entries continue from the ids already handed out.
        for (int i = 0;i < users.size(); i++)
            positionById.put(this.comments.get(i+oldLength), positionById.size());
        
    }

    public final void removeComment(int position) {
        // Converts the display position to a list index the same way getComment does; the refresh
        // also triggers the SwipeListView's data set observer, which resets its rows.
        comments.remove(comments.size() - position - 1);
        notifyDataSetChanged();
    }
}
