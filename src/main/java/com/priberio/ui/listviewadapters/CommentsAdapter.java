/*
 * Backs a post's comment list with rows drawn from a CommentFeed. setDataSource and
 * notifyDataSetChanged copy the feed's items into comments on the UI thread. getCount,
 * getItemViewType and getView then map each position to one of three rows: a comment item, a
 * trailing loading-more row while the feed has more, or a single placeholder when there are no
 * comments. The placeholder is one shared InformationView whose visibility and state are switched
 * by setPostId, setLoadingState and getView. The CommentListener handed to each comment item
 * updates the post's count and the local database when a comment is removed.
 */
package com.priberio.ui.listviewadapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priberio.R;
import com.priberio.global.GlobalContext;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.feed.CommentFeed;
import com.priberio.scheme.PriberioComment;
import com.priberio.scheme.PriberioPost;
import com.priberio.session.UserSession;
import com.priberio.database.DataManager;
import com.priberio.sync.PostSync;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.widget.feedback.CommentListener;
import com.priberio.ui.widget.feedback.FeedbackCommentItem;
import com.priberio.ui.widget.feedback.MentionListener;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.ui.widget.switchablefeed.fakeitem.InformationView;

import java.util.List;

public class CommentsAdapter extends BaseAdapter
{
    
    protected Activity activity;
    
	protected List<PriberioComment> comments;
	
	protected LayoutInflater inflater;
	
	protected long postId;
	
	protected MentionListener feedbackCallback;
	
	CommentFeed dataSource;
	
	protected ImageLoader imageLoader;
	
	protected InformationView infoView;
	
	PriberioPost post;
	
	/**
	 * Set by setPost and returned by the listener's hasMore, so comment items see whether the
	 * current user owns the post.
	 */
	boolean postOwnedByMe;
	
	public CommentsAdapter(Activity activity)
	{
	    infoView = new InformationView(activity);
	    infoView.setEmptyTextRes(R.string.feedback_screen_no_comments);
	    infoView.setState(FeedState.LOADING);
		inflater = LayoutInflater.from(activity);
		imageLoader = GlobalContext.getImageCacheForSize(ImageSize.BIG);
		this.activity = activity;
	}
	
	public final void setPostId(long postId) {
		this.postId = postId;
		infoView.setVisibility(View.GONE);
		imageLoader.setPaused(false);
	}
	
	@Override
	public final int getCount() {
	    // comments is only ever filled from dataSource, so dataSource is set whenever innerCount
	    // is above zero. For example, 5 comments with more to load gives 6 rows, 5 comments with
	    // nothing more gives 5 rows, and no comments gives a single placeholder row.
	    int innerCount = (comments == null ? 0 : comments.size());
	    
	    if (innerCount == 0) {
	        return (shouldShowPlaceholder() ? 1 : 0);
	    } else {
	        return innerCount + (dataSource.getHasMore() ? 1 : 0);
	    }
	}
	
	/**
	 * Subclasses can return false to show an empty list instead of the placeholder row.
	 */
	protected boolean shouldShowPlaceholder() {
	    return true;
	}

	@Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
	public int getItemViewType(int position) {
	    // Type 2 is the placeholder, type 1 is the loading-more row at the last position while the
	    // feed has more, and type 0 is a comment.
	    if (comments == null || comments.isEmpty()) {
	        return 2;
	    } else {
	        return (position == getCount() - 1 && dataSource.getHasMore() ? 1 : 0);
	    }
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    int type = getItemViewType(position);
	    if (type == 2) {
	        // The passed convertView is ignored here, because the placeholder is always the one
	        // shared infoView.
	        convertView = infoView;
	        infoView.setVisibility(View.VISIBLE);
	    } else {
	        if (type == 1) {
	            // A recycled view may be the shared placeholder, and it must not be reused as a
	            // different kind of row.
	            if (convertView == null || convertView == infoView) {
	                convertView = inflater.inflate(R.layout.loading_more_view, null);
	            }
	        } else {
	            convertView = getCommentView(position, convertView, comments.get(position));
	        }
	        // Drawing any real row hides the shared placeholder, in case the list view still holds
	        // it.
	        infoView.setVisibility(View.GONE);
	    }
	    
	    return convertView;
	}
	
	protected View getCommentView(int position, View convertView, PriberioComment comment) {
	    // The shared placeholder is never turned into a comment item. Any other recycled view is
	    // assumed to be a FeedbackCommentItem and is updated in place.
	    if (convertView == null || convertView == infoView) {
            convertView = new FeedbackCommentItem(inflater.getContext(), comment, imageLoader, activity, postId, feedbackCallback, feedbackActions);
        } else {
            ((FeedbackCommentItem)convertView).update(comment, postId);
        }
	    return convertView;
	}
	
	
	/**
	 * Passed into every FeedbackCommentItem this adapter builds, so all comment rows report back
	 * through this one listener.
	 */
	protected CommentListener feedbackActions = new CommentListener()
	{

	    @Override
	    public final void onCommentRemoved(PriberioComment priberioComment)
        {
	        // The post's comment count is decremented even when priberioComment is null; only the DAO
	        // delete is skipped.
	        if (post != null) {
	            post.setCommentsCount(post.getCommentsCount() - 1);
	            new PostSync().insertOne(post, "decreasing post comments count");
	        }
	        
	        if (priberioComment != null)
	            DataManager.getInstance().getCommentDao().delete(priberioComment);
        }
	    
	    @Override
	    public final boolean hasMore() {
	        return postOwnedByMe;
	    }

        @Override
        public final void onCommentAdded(PriberioComment comment)
        {
            // The comment is removed both from the adapter's copy and from the feed's own list.
            // Otherwise the re-copy done by notifyDataSetChanged would bring it back.
            comments.remove(comment);
            dataSource.getItems().remove(comment);
            notifyDataSetChanged();
        }
	};
	
	public final void setDataSource(CommentFeed dataSource) {
	    this.dataSource = dataSource;
	    notifyDataSetChanged();
	}

	public final void setFeedbackCallback(MentionListener feedbackCallback) {
		this.feedbackCallback = feedbackCallback;
	}

    public final void setPost(PriberioPost post)
    {
        this.post = post;
        if (this.post != null)
            this.postId = this.post.getId();
        if (this.post != null && this.post.getOwner() != null)
            this.postOwnedByMe = this.post.getOwner().getId() == UserSession.getInstance().getId();
    }

    @Override
    public void notifyDataSetChanged()
    {
        ((Activity) inflater.getContext()).runOnUiThread(new SafeRunnable() {
            

            @Override
            public final void safeRun() {
                // The copy is replaced on the UI thread, so the list that getView reads only
                // changes there. This lets callers notify from any thread.
                comments = dataSource == null ? null : dataSource.getItemsCopy();
                CommentsAdapter.super.notifyDataSetChanged();
            }
        });
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    public final void setLoadingState(FeedState state) {
        // The placeholder is hidden only when rows exist; its state is updated either way, ready
        // for the next time it shows.
        if (getCount() > 0) {
            infoView.setVisibility(View.GONE);
        }
        infoView.setState(state);
    }

    public final void refresh()
    {
        // The feed's has-more flag is reset before the re-copy, so getCount and getItemViewType
        // see the fresh value.
        dataSource.resetHasMore();
        notifyDataSetChanged();
    }
}
