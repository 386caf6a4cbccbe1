/*
 * Shows a pull-to-refresh list of a post's comments, backed by a CommentFeed, with infinite
 * scrolling. A SmartListView with padding and an InfiniteScrollListener is the refreshable view:
 * reaching the end asks the feed to refresh, and a pull gesture asks it to reload. bindComments
 * sets the feed, starts a reload and points the CommentsAdapter at the feed. Every request ends in
 * createDoneCallback on the UI thread, which reports the first comment id, sets the post id or an
 * empty-state on the adapter, hides progress, notifies the feedback listener and updates
 * scrolling. The other public setters pass post, mention and comment data to the adapter found
 * inside the list's HeaderViewListAdapter.
 */
package com.priberio.ui.widget.pulltorefresh;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.priberio.R;
import com.priberio.analytics.AnalyticsEvent;
import com.priberio.analytics.AnalyticsTracker;
import com.priberio.analytics.EventParam;
import com.priberio.network.conversation.CommentListResponse;
import com.priberio.network.feed.CommentCollection;
import com.priberio.network.feed.CommentFeed;
import com.priberio.network.feed.ListMerger;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.scheme.PriberioComment;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.fragmenttabs.PositionListener;
import com.priberio.ui.fragmenttabs.ProgressHideCallback;
import com.priberio.ui.listviewadapters.CommentsAdapter;
import com.priberio.ui.widget.feedback.ActionCallback;
import com.priberio.ui.widget.feedback.MentionListener;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.ui.widget.switchablefeed.InfiniteScrollListener;
import com.priberio.ui.widget.switchablefeed.LoadMoreListener;
import com.priberio.ui.widget.switchablefeed.SmartListView;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshListOfComments extends PullToRefreshListView {

    /**
     * Set by bindComments and read by the load-more path, the pull-to-refresh path and
     * setCommentList.
     */
    protected CommentFeed        commentFeed;

    InfiniteScrollListener       scrollListener;
    ProgressHideCallback         progressListener;
    /**
     * Receives the id of the first comment in each non-empty response.
     */
    PositionListener             commentSelector;
    /**
     * Invoked after every response without a null check, so setFeedbackListener must run before
     * the first response arrives.
     */
    ActionCallback               feedbackListener;
    
    private SmartListView listView;

    /**
     * Stored by bindComments and sent as the view_type parameter of the refresh analytics event.
     */
    private String viewType;

    public PullToRefreshListOfComments(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListOfComments(final Context context) {
        super(context);
    }

    @Override
    protected final View createRefreshableView(final Context context, final AttributeSet attrs) {
        // One pixel size serves as the header top offset and as both top and bottom padding, so
        // the first and last rows keep the same spacing.
        final int topPadding = (int)getContext().getResources().getDimensionPixelSize(R.dimen.user_list_item_external_padding);
        listView = new SmartListView(context, false);
        listView.setHeaderTop(topPadding);
        listView.setDividerHeight(0);
        listView.setPadding(0, topPadding, 0, topPadding);
        listView.setBackgroundResource(R.color.priberio_common_bckg_color);
        // fixed id of the refreshable content view
        listView.setId(2102);
        listView.setHeaderView(null);
        // The listener is created only once, so a later call reuses the existing instance and
        // keeps its state.
        if (scrollListener == null) {
            scrollListener = new InfiniteScrollListener(new LoadMoreListener() {

                @Override
                public final void onLoadMore() {
                    if (commentFeed != null) {
                        // Next-page loads pass loading set to false, so an empty page does not
                        // switch the adapter into the no-items or try-again state.
                        commentFeed.refresh(createDoneCallback(false));
                    }
                }
            });
        }
        listView.setOnScrollListener(scrollListener);
        return listView;
    }

    @Override
    protected final OnRefreshAction createRefreshAction() {
        return new OnRefreshAction() {

            @Override
            public final void perform() {
                if (commentFeed != null) {
                    // A pull reloads with loading set to true, which ends the refresh animation
                    // and re-enables the scroll listener when the response arrives.
                    commentFeed.reload(createDoneCallback(true));
                }
            }
        };
    }

    @Override
    protected final void onReset() {
        AnalyticsTracker.getInstance().logEvent(AnalyticsEvent.LIST_REFRESH, new EventParam("view_type", viewType), new EventParam("layout", "list"));
    }

    /**
     * A full load or reload is loading set to true, and a next-page load is false. The flag
     * decides whether an empty result sets an empty-state and whether the refresh and scroll state
     * are reset.
     */
    protected final Callback<CommentListResponse> createDoneCallback(final boolean loading) {
        return new Callback() {

            @Override
            public final void onDone(final ParsedResponse commentListResponse) {
                final CommentListResponse response = (CommentListResponse)commentListResponse;
                ((Activity)getContext()).runOnUiThread(new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        final SmartListView smartListView = (SmartListView)contentView;
                        final HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter)smartListView.getAdapter();
                        final CommentsAdapter commentsAdapter = (CommentsAdapter)headerViewListAdapter.getWrappedAdapter();
                        // With items present, the selector gets the id of the first comment. The
                        // adapter gets the post id from the feed, so the bound feed must also be a
                        // CommentCollection or the cast throws.
                        if (response != null && response.getItems() != null && !response.getItems().isEmpty()) {
                            if (commentSelector != null) {
                                commentSelector.onPositionChanged(((PriberioComment)response.getItems().get(0)).getId());
                            }
                            commentsAdapter.setPostId(((CommentCollection)commentFeed).getPostId());
                            commentsAdapter.notifyDataSetChanged();
                        }
                        else if (loading) {                            
                            // Only on full loads: a null response becomes TRY_AGAIN and a non-null
                            // response with no items becomes NO_ITEMS. For example, an empty
                            // reload shows NO_ITEMS, while an empty next page changes nothing
                            // here.
                            if (response == null) {
                                commentsAdapter.setLoadingState(FeedState.TRY_AGAIN);
                            }
                            else {
                                commentsAdapter.setLoadingState(FeedState.NO_ITEMS);
                            }
                            commentsAdapter.notifyDataSetChanged();
                        }
                        if (progressListener != null) {
                            progressListener.onProgressHidden();
                        }
                        if (loading) {
                            onRefreshComplete();
                            scrollListener.enable();
                        }
                        feedbackListener.onAction();
                        // This runs for every response, including null and empty ones; when
                        // updateFromResponse reports false, the wrapped adapter is refreshed.
                        if (!InfiniteScrollListener.updateFromResponse(response, scrollListener)) {
                            ((CommentsAdapter)((HeaderViewListAdapter)((SmartListView)contentView).getAdapter()).getWrappedAdapter()).refresh();
                        }
                    }
                });
            }
        };
    }

    /**
     * The reload starts before viewType, the adapter's data source and the selector are assigned;
     * the callback reads those fields only when its posted runnable runs.
     */
    public final void bindComments(final CommentFeed commentFeed, final String viewType, final PositionListener commentSelector) {
        this.commentFeed = commentFeed;
        commentFeed.reload(createDoneCallback(true));
        this.viewType = viewType;
        final SmartListView smartListView = (SmartListView)contentView;
        final HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter)smartListView.getAdapter();
        final CommentsAdapter commentsAdapter = (CommentsAdapter)headerViewListAdapter.getWrappedAdapter();
        commentsAdapter.setDataSource(commentFeed);
        this.commentSelector = commentSelector;
    }

    public final void setRefreshListener(final ProgressHideCallback refreshListener) {
        this.progressListener = refreshListener;
    }

    public final void setFeedbackListener(final ActionCallback feedbackListener) {
        this.feedbackListener = feedbackListener;
    }
    
  /**
   * Scrolls to the first row; it uses the listView field, so createRefreshableView must already
   * have run.
   */
  public final void setupAdapter() {
      listView.setSelection(0);
  }

  public final void setFeedbackState(final MentionListener feedbackCallback) {
      final SmartListView smartListView = (SmartListView)contentView;
      final HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter)smartListView.getAdapter();
      final CommentsAdapter commentsAdapter = (CommentsAdapter)headerViewListAdapter.getWrappedAdapter();
      commentsAdapter.setFeedbackCallback(feedbackCallback);
  }
  
  public final void setPost(final PriberioPost post) {
      final SmartListView smartListView = (SmartListView)contentView;
      final HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter)smartListView.getAdapter();
      final CommentsAdapter commentsAdapter = (CommentsAdapter)headerViewListAdapter.getWrappedAdapter();
      commentsAdapter.setPost(post);
  }

  /**
   * commentFeed is dereferenced here, so bindComments must come first. When the feed already has
   * an item list, the new comments are merged into it by id, and the adapter is notified in both
   * branches.
   */
  public final void setCommentList(final List<PriberioComment> commentList) {
      final CommentsAdapter commentsAdapter = (CommentsAdapter)((HeaderViewListAdapter)((SmartListView)contentView).getAdapter()).getWrappedAdapter();
      if (commentsAdapter != null) {
          if (commentFeed.getItems() == null) {
              commentFeed.getItems();
              final ArrayList<PriberioComment> arrayList = new ArrayList<PriberioComment>(commentList.size());
              arrayList.addAll(commentList);
          }
          else {
              ListMerger.mergeById(commentFeed.getItems(), commentList);
          }
          commentsAdapter.notifyDataSetChanged();
      }
  }
  
  @Override
  protected final BaseAdapter createAdapter() {
      // The context must be a FragmentActivity, or this cast throws ClassCastException.
      return new CommentsAdapter((FragmentActivity)getContext());
  }
}
