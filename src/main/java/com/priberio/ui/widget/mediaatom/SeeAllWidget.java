/*
 * Builds a clickable "see all" line from a post's comment, love and repost counts. bindPost picks
 * one of seven sentence strings by which counts are positive and records a SeeAllSentence for each
 * action present. It then uppercases the sentence, and applySpans marks each action's range as a
 * link. When all counts are zero, the widget hides itself. It also hides itself and logs the
 * exception when an IllegalArgumentException is thrown while building.
 */
package com.priberio.ui.widget.mediaatom;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.log.ErrorLogger;
import com.priberio.scheme.PriberioPost;
import com.priberio.ui.widget.switchablefeed.MediaAtomListener;
import com.priberio.widget.PriberioTextView;

import java.util.ArrayList;

public class SeeAllWidget extends PriberioTextView {

  PriberioPost post;
  MediaAtomListener feedSwitcher;
  Context context;
  /**
   * Holds the chosen sentence. Every SeeAllSentence created in one binding receives this same
   * builder.
   */
  private StringBuilder sentenceBuilder;
  private FeedScreen listener;

  public SeeAllWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  /**
   * Bind the post and set the main elements of the layout.
   * 
   * @param post
   *          the post.
   * @param feedSwitcher
   *          handlers for navigating.
   */
  public final void bindPost(PriberioPost post, MediaAtomListener feedSwitcher, FeedScreen listener) {
    this.post = post;
    this.listener = listener;
    this.feedSwitcher = feedSwitcher;

    // Text, actions
    ArrayList<SeeAllSentence> actions = new ArrayList<SeeAllSentence>();
    try {
      // Example: 3 comments, no loves and 2 reposts select the comments-and-reposts sentence, with
      // COMMENTS and then REPOSTS actions.
      if (post.getCommentsCount() > 0) {
        if (post.getLovesCount() > 0) {
          if (post.getRepostersCount() > 0) {
            sentenceBuilder = new StringBuilder(getResources().getString(R.string.media_atom_see_all_all_sentence));
            actions.add(new SeeAllSentence(ActionKind.COMMENTS, sentenceBuilder));
            actions.add(new SeeAllSentence(ActionKind.LOVES, sentenceBuilder));
            actions.add(new SeeAllSentence(ActionKind.REPOSTS, sentenceBuilder));
          } else {
            sentenceBuilder = new StringBuilder(getResources().getString(R.string.media_atom_see_all_comments_loves));
            actions.add(new SeeAllSentence(ActionKind.COMMENTS, sentenceBuilder));
            actions.add(new SeeAllSentence(ActionKind.LOVES, sentenceBuilder));
          }
        } else if (post.getRepostersCount() > 0) {
          sentenceBuilder = new StringBuilder(getResources().getString(R.string.media_atom_see_all_comments_reposts));
          actions.add(new SeeAllSentence(ActionKind.COMMENTS, sentenceBuilder));
          actions.add(new SeeAllSentence(ActionKind.REPOSTS, sentenceBuilder));
        } else {
          sentenceBuilder = new StringBuilder(getResources().getString(R.string.media_atom_see_all_comments));
          actions.add(new SeeAllSentence(ActionKind.COMMENTS, sentenceBuilder));
        }
      } else if (post.getLovesCount() > 0) {
        if (post.getRepostersCount() > 0) {
          sentenceBuilder = new StringBuilder(getResources().getString(R.string.media_atom_see_all_loves_reposts));
          actions.add(new SeeAllSentence(ActionKind.LOVES, sentenceBuilder));
          actions.add(new SeeAllSentence(ActionKind.REPOSTS, sentenceBuilder));
        } else {
          sentenceBuilder = new StringBuilder(getResources().getString(R.string.media_atom_see_all_loves));
          actions.add(new SeeAllSentence(ActionKind.LOVES, sentenceBuilder));
        }
      } else {
        if (post.getRepostersCount() > 0) {
          sentenceBuilder = new StringBuilder(getResources().getString(R.string.media_atom_see_all_reposts));
          actions.add(new SeeAllSentence(ActionKind.REPOSTS, sentenceBuilder));
        } else {
          // With every count at zero there is nothing to link, so the widget is hidden and its
          // text is left unchanged.
          setVisibility(View.GONE);
          return;
        }
      }

      post.getId().longValue();
      SpannableStringBuilder placeholdersText = null;
      Spanned spText = null;
      // An empty sentence leaves spText null, so the text is cleared while the widget still
      // becomes visible.
      if (!TextUtils.isEmpty(sentenceBuilder.toString())) {
        spText = placeholdersText = SpannableStringBuilder.valueOf(sentenceBuilder.toString().toUpperCase());
        applySpans(actions, placeholdersText);
      }

      setText(spText);
      // LinkMovementMethod passes taps in the text on to clickable spans. Without it, spans would
      // draw but not respond.
      setMovementMethod(LinkMovementMethod.getInstance());
      setVisibility(View.VISIBLE);
    } catch (IllegalArgumentException e) {
      setVisibility(View.GONE);
      ErrorLogger.logError("SeeAllWidget", e);
    }
  }

  /**
   * Each action's range gets three spans: a SeeAllSpan for the action kind, a bold style and the
   * link color.
   */
  private void applySpans(ArrayList<SeeAllSentence> actions, SpannableStringBuilder placeholdersText) {
    for (SeeAllSentence action : actions) {
      // New span objects are made for every action, because setting a span object that is already
      // attached moves it instead of adding a second copy.
      Object spansAndStyles[] = new Object[] { new SeeAllSpan(this, action.type), new StyleSpan(android.graphics.Typeface.BOLD),
          new ForegroundColorSpan(context.getResources().getColor(R.color.linkable_text_color)) };
      for (Object span : spansAndStyles) {
        // INCLUSIVE_EXCLUSIVE stretches a span over text inserted at its start but not over text
        // inserted at its end.
        placeholdersText.setSpan(span, action.prefixIndex, action.postfixIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }
    }
  }
}
