/*
 * Comment list adapter for live broadcasts: it builds or reuses LiveCommentView rows from the base
 * adapter's shared state. It then sets the row container's padding by position, so that only the
 * first and last rows get vertical spacing.
 */
package com.priberio.livebroadcast;

import android.app.Activity;
import android.view.View;

import com.priberio.R;
import com.priberio.scheme.PriberioComment;
import com.priberio.ui.widget.feedback.FeedbackCommentItem;
import com.priberio.ui.listviewadapters.CommentsAdapter;
import com.priberio.ui.widget.feedback.CommentItemView;

public final class LiveCommentListAdapter extends CommentsAdapter {

    private int commentTopBottomPadding;
    private int commentLiveBottomPadding;
    private int containerLeftPadding;
    private int containerRightPadding;

    public LiveCommentListAdapter(Activity activity) {
        super(activity);

        commentTopBottomPadding = activity.getResources().getDimensionPixelSize(R.dimen.list_comment_item_details_and_comment_bottom_top_padding);
        commentLiveBottomPadding = activity.getResources().getDimensionPixelSize(R.dimen.list_comment_item_details_and_comment_live_bottom_padding);
        containerLeftPadding = activity.getResources().getDimensionPixelSize(R.dimen.list_comment_item_container_left_padding);
        containerRightPadding = activity.getResources().getDimensionPixelSize(R.dimen.list_comment_item_container_right_padding);
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // Every row reports type 0, so a recycled view from any position can come back into
        // getCommentView.
        return 0;
    }

    @Override
    protected final boolean shouldShowPlaceholder() {
        return false;
    }

    @Override
    protected final View getCommentView(int position, View convertView, PriberioComment comment) {
        View view = convertView;
        // A null convertView, or the base adapter's infoView, cannot be refreshed as a comment
        // row, so a new LiveCommentView is built; any other recycled view is cast to
        // CommentItemView and updated in place.
        if (view == null || view == infoView) {
            view = new LiveCommentView(inflater.getContext(), comment, imageLoader, activity, postId, feedbackCallback, feedbackActions);
        } else {
            CommentItemView commentItemView = (CommentItemView) view;
            commentItemView.update(comment, postId);
        }

        // With three comments, row 0 gets top and bottom padding, row 2 gets zero top plus the
        // live bottom padding, and row 1 gets none; with a single comment, row 0 matches the first
        // branch, so the last-row padding is never applied.
        if (position == 0) {
            view.findViewById(R.id.comment_main_container).setPadding(containerLeftPadding, commentTopBottomPadding, containerRightPadding, commentTopBottomPadding);
        } else if (position == comments.size() - 1) {
            view.findViewById(R.id.comment_main_container).setPadding(containerLeftPadding, 0, containerRightPadding, commentLiveBottomPadding);
        } else {
            view.findViewById(R.id.comment_main_container).setPadding(containerLeftPadding, 0, containerRightPadding, 0);
        }
        return view;
    }
}
