/*
 * Fits a post's comment views into the screen height left after the top bar, caption, place line,
 * "view more" line, tabs and a capped thumbnail. It waits until the layout has a size, then
 * bindViews measures those fixed parts. layoutComments first keeps as many comments as fit by
 * fixed minimum cell heights and estimates each one's wrapped line count. It then trims lines, and
 * after that whole comments, until the estimate fits, and adds the remaining views with matching
 * line limits. Dimension values are cached in static fields shared by every instance.
 */
package com.priberio.ui.widget.mediaatom;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.config.ConfigurationManager;
import com.priberio.scheme.PriberioComment;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.feedback.CommentItemView;
import com.priberio.util2.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public final class CommentCellLayouter {

  /**
   * Fallback fraction of the screen's longer side that the thumbnail may take when the
   * configuration has no value.
   */
  private static double shrinkPortion = 0.2;

  private static int snapTabsHeight;

  private static int commentWithoutMediaHeight;
  private static int commentWithMediaHeight;

  private static int contentPadding, commonPadding, unseenPadding;

  private static int rightMargin;
  private static int usernameContainerHeight;
  private static double thumbLimit;
  private int headerOffset;
  private int captionHeight, cityPlaceHeight;
  private double thumbHeight;
  private int viewMoreHeight;

  /**
   * Set after an immediate layout, so a leftover layout listener only removes itself.
   */
  boolean laidOut;

  private ViewGroup commentsContainer;

  private Resources resources;

  public CommentCellLayouter(final RelativeLayout layout, final List<CommentItemView> commentItemViews) {
    if (layout == null) {
      return;
    }
    boolean hasSize = hasSize(layout);
    laidOut = false;
    Resources resources = layout.getResources();

    // A zero with-media height means the static dimensions were never read. They are loaded once
    // and reused by later instances.
    if (commentWithMediaHeight == 0) {
      commentWithMediaHeight = resources.getDimensionPixelSize(R.dimen.media_atom_min_comment_cell_with_media_height);
      commentWithoutMediaHeight = resources.getDimensionPixelSize(R.dimen.media_atom_min_comment_cell_without_media_height);
      usernameContainerHeight = resources.getDimensionPixelSize(R.dimen.list_comment_item_comment_username_container_height);
      contentPadding = resources.getDimensionPixelSize(R.dimen.list_comment_item_content_internal_padding);
      commonPadding = resources.getDimensionPixelSize(R.dimen.mediapage_comment_common_padding);
      rightMargin = resources.getDimensionPixelSize(R.dimen.list_comment_item_comment_edittext_right_margin);
      snapTabsHeight = resources.getDimensionPixelSize(R.dimen.snaptabs_height);
      unseenPadding = resources.getDimensionPixelSize(R.dimen.list_comment_item_edittext_internal_unseen_padding);
      
      // Example: a 1920 px longer side with the default 0.2 caps the thumbnail at 384 px.
      thumbLimit = DisplayUtils.longerSidePx * ConfigurationManager.getInstance().getDouble("Misc.CommentShrinkerPortionOfVisibleThumbFromScreen", shrinkPortion);
    }

    // An unmeasured view reports zero width or height, so the work waits for the first global
    // layout pass that gives it both.
    if (hasSize) {
      bindViews(layout);
      layoutComments(commentItemViews);
      laidOut = true;
    } else {
      layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
          // Lays out once the layout has a size, then unregisters so later passes don't add the
          // comments again. API levels below 16 only offer the older removal method.
          if (hasSize(layout) && !laidOut) {
            bindViews(layout);
            layoutComments(commentItemViews);
            if (Build.VERSION.SDK_INT < 16) {
              layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
              layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
          } else if (laidOut) {
            if (Build.VERSION.SDK_INT < 16) {
              layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
              layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
          }
        }
      });
    }
  }

  final void bindViews(final RelativeLayout layout) {
    // The layout's context must be a RootTabActivity, whose top bar height is subtracted from the
    // screen height.
    headerOffset = ((RootTabActivity) layout.getContext()).getTopBar().getTotalHeight();
    captionHeight = getViewHeightWithMargins(layout, R.id.caption);
    cityPlaceHeight = getViewHeightWithMargins(layout, R.id.city_and_place_container);
    viewMoreHeight = getViewHeightWithMargins(layout, R.id.view_more_sentence);
    // Takes the thumbnail height with margins, capped at thumbLimit; for example, 600 px becomes
    // 384 px.
    thumbHeight =
        (getViewHeightWithMargins(layout, R.id.thumb) > (double) (thumbLimit)) ? (double) (thumbLimit) : (double) (getViewHeightWithMargins(layout, R.id.thumb));
    
    commentsContainer = (ViewGroup) layout.findViewById(R.id.media_atom_comments);
    resources = layout.getResources();
  }

  static boolean hasSize(final RelativeLayout layout) {
    return (layout.getHeight() != 0 && layout.getWidth() != 0);
  }

  private static int getViewHeightWithMargins(RelativeLayout layout, int viewId) {
    // The view must exist in the layout and use RelativeLayout params. The result is its height
    // plus its top and bottom margins.
    return (layout.findViewById(viewId).getHeight() + ((RelativeLayout.LayoutParams) layout.findViewById(viewId).getLayoutParams()).topMargin) +
        ((RelativeLayout.LayoutParams) layout.findViewById(viewId).getLayoutParams()).bottomMargin;
  }

  public final void layoutComments(final List<CommentItemView> comments) {
    // A null or empty list does nothing. Budget example: 1920 minus header 150, caption 100, place
    // 50, view-more 40, tabs 120 and thumbnail 384 leaves 1076 px.
    if (comments != null && !comments.isEmpty()) {
      // Check if we have at least one comment:
      int availableHeightForComments =
          DisplayUtils.longerSidePx - headerOffset - captionHeight - cityPlaceHeight - viewMoreHeight - snapTabsHeight - (int) thumbHeight;

      int commentCount = comments.size();
      int commentsHeight = 0;
      List<CommentItemView> comment = new ArrayList<CommentItemView>(commentCount);

      PriberioComment commentOpt;
      int commentCellHeight;
      CommentItemView commentItemView;
      // The first pass uses fixed minimum cell heights and stops at the first comment that
      // overflows. Later comments are dropped even if they are smaller, and order is kept.
      for (int commentIndex = 0; commentIndex < commentCount; commentIndex++) {
        commentItemView = comments.get(commentIndex);
        commentOpt = commentItemView.getComment();
        commentCellHeight = getCommentHeight(commentOpt);
        commentsHeight += commentCellHeight;
        if (commentsHeight > availableHeightForComments) {
          break;
        }
        comment.add(commentItemView);
      }
      // When not even the first comment fits, the whole comments section is hidden.
      if (comment.isEmpty()) {
        commentsContainer.setVisibility(View.GONE);
        return;
      }
      int commentsCount = comment.size();
      int[] commentHeights = new int[commentsCount];
      int[] commentLines = new int[commentsCount];
      TextView commentTextView;
      CharSequence text;
      int currCommentHeight = 0;
      Paint paint;
      Rect bounds = new Rect();

      for (int commentIndex = 0; commentIndex < commentsCount; commentIndex++) {
        commentItemView = comment.get(commentIndex);
        boolean hasAttachedMedia = commentItemView.hasAttachedMedia();
        // The media thumbnail wrapper height counts as horizontal padding for comments with
        // attached media, which narrows their text.
        int containerPadding =
            (resources.getDimensionPixelSize(R.dimen.list_comment_item_container_right_padding) + resources
                .getDimensionPixelSize(R.dimen.list_comment_item_container_left_padding)) + (hasAttachedMedia ? resources
                .getDimensionPixelSize(R.dimen.list_comment_item_comment_media_thumb_wrapper_height) : 0);
        // containerPadding and commonPadding are each subtracted twice: once with contentPadding
        // and once with rightMargin.
        int commentTextWidth =
            DisplayUtils.shorterSidePx
                - (contentPadding + containerPadding + commonPadding)
                - (containerPadding + rightMargin + commonPadding);

        int availableSpaceForTextNoPadding = commentTextWidth;

        text = commentItemView.getTitle();
        commentTextView = (TextView) commentItemView.findViewById(R.id.comment_text);
        paint = commentTextView.getPaint();
        // breakText gives the number of characters that fit on one line. The line count is the
        // text length divided by that, rounded up; for example, 95 characters at 40 per line gives
        // 3 lines.
        final int reflow = paint.breakText(text, 0, text.length(), true, availableSpaceForTextNoPadding, null);
        final int lines = (int) Math.ceil((((double) text.length() / (double) reflow)));
        // The bounds height of the whole text serves as this comment's line height.
        commentTextView.getPaint().getTextBounds(text.toString(), 0, text.length(), bounds);
        commentHeights[commentIndex] = bounds.height();
        currCommentHeight = currCommentHeight + lines * bounds.height();
        commentLines[commentIndex] = lines;
      }

      // Each comment also costs its username row and unseen padding. For example, comments of 5
      // and 3 lines at 30 px, plus 40 px each, total 320 px.
      currCommentHeight = currCommentHeight + commentsCount * (usernameContainerHeight + unseenPadding);

      boolean drawMore = currCommentHeight > (availableHeightForComments);
      if (drawMore) {
        boolean linesReduced = false;
        while (drawMore) {

          // Removes one line at a time from the longest comment while it has more than two lines.
          // With 320 px needed and 290 available, the 5-line comment drops to 4, the total becomes
          // 290, and the loop stops.
          if (commentLines[indexOfMax(commentLines)] > 2) { // keep at least two lines per comment
            int maxCommentLineIndex = indexOfMax(commentLines);

            commentLines[maxCommentLineIndex]--;
            int currentCommentHeight = commentHeights[maxCommentLineIndex];
            currCommentHeight -= 1 * currentCommentHeight;
            linesReduced = true;
          } else if (commentsCount > 0) {
            // Once no comment has more than two lines, the last comment is removed along with all
            // the space it was counted for.
            int lastComment = commentsCount - 1;
            int currCommentLines = commentLines[lastComment];
            int currentCommentHeight = currCommentLines * commentHeights[lastComment];
            int scrappedCommentSpace = currentCommentHeight + usernameContainerHeight + unseenPadding;

            currCommentHeight -= scrappedCommentSpace;
            comment.remove(lastComment);
            // Setting the dropped slot to -1 stops indexOfMax from picking it again.
            commentLines[lastComment] = -1;
            commentsCount--;
          }
          // Ends when the estimate fits or when no comments remain.
          drawMore = commentsCount > 0 && currCommentHeight > (availableHeightForComments);
        }
      }

      for (int commentIndex = 0; commentIndex < commentsCount; commentIndex++) {
        commentItemView = comment.get(commentIndex);
        commentsContainer.addView(commentItemView);
        TextView commentTextView1 = commentItemView.getCommentTextView();
        // Each added comment is cut to its estimated line count, with an ellipsis at the end.
        commentTextView1.setEllipsize(TextUtils.TruncateAt.END);
        commentTextView1.setMaxLines(commentLines[commentIndex]);
      }
    }
  }

  private static int getCommentHeight(final PriberioComment comment) {
    // This fixed minimum height is used only in the first fitting pass.
    return comment.hasMediaAttachment() ? commentWithMediaHeight : commentWithoutMediaHeight;
  }

  private static int indexOfMax(final int[] numbers) {
    // Starts from zero, so an array with no positive value yields index 0. The strict comparison
    // returns the first of equal maxima; for example, [3, 5, 5] yields 1.
    int max = 0, result = 0;
    for (int i = 0; i < numbers.length; i++) {
      if (max < numbers[i]) {
        max = numbers[i];
        result = i;
      }
    }
    return result;
  }
}
