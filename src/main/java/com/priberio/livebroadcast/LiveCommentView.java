/*
 * Adapts the shared feedback comment row for the live broadcast screen. Construction and data
 * binding stay with the parent class. It swaps in live-specific backgrounds and shifts the userpic
 * and username right by the live left-margin dimension. Comment text is shown without added spans,
 * a tap does nothing, and a long press still goes to the parent.
 */
package com.priberio.livebroadcast;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.priberio.R;
import com.priberio.media.ImageLoader;
import com.priberio.scheme.PriberioComment;
import com.priberio.ui.widget.feedback.CommentListener;
import com.priberio.ui.widget.feedback.FeedbackCommentItem;
import com.priberio.ui.widget.feedback.MentionListener;

public final class LiveCommentView extends FeedbackCommentItem {

  public LiveCommentView(Context context, PriberioComment comment, ImageLoader cache, Activity activity, long postId,
      MentionListener mentionListener, CommentListener commentListener) {
    super(context, comment, cache, activity, postId, mentionListener, commentListener);
  }

  @Override
  protected final void applyLayoutParams() {
    // The parent's layout params are applied first, so the two backgrounds set here replace
    // whatever it applied.
    super.applyLayoutParams();
    holder.mainContainer.setBackgroundResource(R.drawable.selector_comment_item);
    this.setBackgroundResource(R.drawable.list_user_item);
  }

  @Override
  protected final FrameLayout.LayoutParams createUserpicLayoutParams() {
    FrameLayout.LayoutParams params = super.createUserpicLayoutParams();
    // Only the left margin gets a value; the other three are set to zero, overwriting any margins
    // the parent gave.
    params.setMargins(getResources().getDimensionPixelSize(R.dimen.live_comment_left_margin), 0, 0, 0);
    return params;
  }

  @Override
  protected final LinearLayout.LayoutParams createUsernameLayoutParams() {
    LinearLayout.LayoutParams params = super.createUsernameLayoutParams();
    // Same left shift as the userpic, so name and picture line up at the live margin.
    params.setMargins(getResources().getDimensionPixelSize(R.dimen.live_comment_left_margin), 0, 0, 0);
    return params;
  }

  @Override
  public final Spanned formatText(CharSequence text) {
    // The text is wrapped as a plain spanned copy, with no formatting added.
    return SpannedString.valueOf(text);
  }

  @Override
  public final boolean onLongClick(View v) {
    return super.onLongClick(v);
  }

  @Override
  public final void onClick(View view) {
    // Do nothing!
  }
}
