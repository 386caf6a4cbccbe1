package com.priberio.ui.widget.newstoriesindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.livebroadcast.Invitation;
import com.priberio.text.style.TypefaceSpan;
import com.priberio.widget.PriberioButton;

/** 
 * A view-group that shows a bar for notifications:
 *  a message indicating new posts,
 *  or a live broadcast 'invitation'.
 * 
 */

public class NotificationsBarIndicator extends FrameLayout {
	private SpannableStringBuilder captionBuilder;
	private TypefaceSpan boldSpan;
	private TypefaceSpan regularSpan;
	private CharSequence liveCaption;
	private Invitation liveBroadcast;
	// how much of the view in height to show
	private int storyBarHeight,
		liveBarHeight, snapTabsHeight;
	private LayoutInflater inflater;
	private RelativeLayout bar;
	private PriberioButton closeButton;
	/** The slide animation of the bar, if one was started. */
	private TranslateAnimation slideAnimation;

	/**
	 * Starts as NEW_ITEMS, so the first live broadcast always goes through the two-second delayed
	 * path.
	 */
	IndicatorState state = IndicatorState.NEW_ITEMS;
	/** A flag indicating that the story bar was already shown (visible) and thus should not animate to appear again */
	boolean shown;
	/** A flag indicating whether or not to keep broadcast info between animations */
	boolean keepBroadcast;
	private boolean animateIn = true;
	private boolean snapTabsVisible;
	private int textTopMargin, buttonTopMargin;

	/** The TextView that provides text info about the post indicator */
	private TextView	text;
	
	/**
	 * The placeholder in the plural string that is swapped for the post count.
	 */
	private static final String[] countTokens = new String[] { "{count}" };

	public NotificationsBarIndicator(Context context) {
		this(context, null);
	}

	public NotificationsBarIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		storyBarHeight = context.getResources().getDimensionPixelSize(R.dimen.story_bar_height);
		liveBarHeight = context.getResources().getDimensionPixelSize(R.dimen.live_story_bar_height);
		snapTabsHeight = context.getResources().getDimensionPixelSize(R.dimen.tiny_snaptabs_height);
		this.inflater = LayoutInflater.from(context);
		
		this.bar = (RelativeLayout)this.inflater.inflate(R.layout.feed_indicator, null);
		this.text = (TextView)this.bar.findViewById(R.id.story_bar_text);
		this.closeButton = (PriberioButton)this.bar.findViewById(R.id.story_bar_close_btn);
		
		this.textTopMargin = getResources().getDimensionPixelSize(R.dimen.story_txtview_btn_top_margin);
		this.buttonTopMargin = getResources().getDimensionPixelSize(R.dimen.story_btn_top_margin);
		
		// The newline puts the invitation message on its own line under the bold caption.
		this.liveCaption = context.getResources().getString(R.string.live_push_notification_caption) + "\n";
		this.captionBuilder = new SpannableStringBuilder();
		
		Typeface regularFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf"); 
		regularSpan = new TypefaceSpan(regularFont);
		Typeface boldFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf"); 
		boldSpan = new TypefaceSpan(boldFont);
		addView(this.bar);
		
	}

	// true if the slide animation is running
	private boolean isAnimating() {
		return slideAnimation != null && !slideAnimation.hasEnded();
	}

	// hide the current indicator after a second, then show the given state a second later
	private void showDelayed(final IndicatorState state) {
		// Both delays count from now. The 300 ms slide-out started at 1 s ends well before the
		// re-show at 2 s.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				// Makes the coming reset keep the invitation that the second runnable shows.
				keepBroadcast = true;
				dismiss(true);
			}
		}, 1000);
		postDelayed(new Runnable() {

			@Override
			public void run() {
				// Setting the state first sends applyState to its direct branch, so it does not
				// schedule another delayed show.
				NotificationsBarIndicator.this.state = state;
				applyState(state, true);
			}
		}, 2000);
		
	}

	/**
	 * Shows the indicator for new posts, unless a live broadcast notification
	 * is being shown.
	 */
	public final synchronized void showNewItems(boolean animate) {
		applyState(IndicatorState.NEW_ITEMS, animate);
	}

	public final synchronized void showLiveBroadcast(Invitation liveBroadcast, boolean animate) {

		if (liveBroadcast != null) {
			this.liveBroadcast = liveBroadcast;
			applyState(IndicatorState.NEW_LIVE_BROADCAST, animate);
		}
	}

	public final Invitation getLiveBroadcast() {
		return liveBroadcast;
	}

	private void applyState(final IndicatorState state, boolean animate) {
		// don't set state where there is an update in progress
		if (isAnimating() && state != IndicatorState.NEW_LIVE_BROADCAST)
			return;

		// if currently a LiveBroadcast in action, "New items" must wait...
		if (this.state == IndicatorState.NEW_LIVE_BROADCAST && state == IndicatorState.NEW_ITEMS) {
			// New items are dropped here, not queued, while a live broadcast is showing.
			return;
		}

		// if animation is in progress, wait
		if (isAnimating()) {
			if (state == IndicatorState.NEW_LIVE_BROADCAST) {
				showDelayed(state);
			}
		}
		// a live broadcast replaces the new items indicator once it was dismissed
		else if (state == IndicatorState.NEW_LIVE_BROADCAST && this.state == IndicatorState.NEW_ITEMS) {
			showDelayed(state);
		}
		// safe to apply state without further dependencies
		else {
			// Tells onAnimationEnd to position the bar rather than reset it.
			this.animateIn = true;
			this.state = state;
			int newHeight;
			if (state == IndicatorState.NEW_ITEMS) {
				newHeight = storyBarHeight;
				findViewById(R.id.go_live_image).setVisibility(GONE);
				text.setPadding(0, textTopMargin, 0, 0);
				((RelativeLayout.LayoutParams)closeButton.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
				((RelativeLayout.LayoutParams)closeButton.getLayoutParams()).topMargin = buttonTopMargin; 
			} else {
				newHeight = liveBarHeight;
				findViewById(R.id.go_live_image).setVisibility(VISIBLE);
				text.setPadding(0, 0, 0, 0);
				((RelativeLayout.LayoutParams)closeButton.getLayoutParams()).topMargin = 0;
				((RelativeLayout.LayoutParams)closeButton.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
			}
			
			// The snap tabs push the bar further down. A 50 px bar with 30 px tabs needs 80 px.
			if (snapTabsVisible) {
				newHeight += this.snapTabsHeight;
			}
			// reset the top margin
			((LayoutParams) getLayoutParams()).topMargin = 0;

			// A bar that is already shown does not slide again; only its layout and state change.
			if (!shown && animate) {
				shown = true;
				if(state == IndicatorState.NEW_LIVE_BROADCAST){
					setLiveBroadcastText(liveBroadcast);
				}

				// slide the bar in; the margin is set once the animation ends
				slideAnimation = new TranslateAnimation(0, 0, 0, newHeight);
				slideAnimation.setDuration(300);
				// The view snaps back when the slide ends, and positionBar then moves it for real
				// through the top margin.
				slideAnimation.setFillAfter(false);
				startAnimation(slideAnimation);
			} else if (!animate) {
				// set the height directly without animation
				positionBar();
			}
		}
	}

	/**
	 * Makes the slide permanent: the top margin equals the height of the current state's bar plus
	 * the tabs when they are visible.
	 */
	private void positionBar() {
		int newHeight;
		if (state == IndicatorState.NEW_ITEMS) {
			newHeight = storyBarHeight;
		} else {
			newHeight = liveBarHeight;
		}

		if (snapTabsVisible) {
			newHeight += this.snapTabsHeight;
		}
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
		layoutParams.topMargin = newHeight;
		setLayoutParams(layoutParams);

		((FrameLayout) getParent()).invalidate();
		shown = true;
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();

		// This runs after both slides; animateIn tells slide-in from slide-out.
		if (this.animateIn) {
			positionBar();
		} else {
			resetBar();
		}
	}

	/**
	 * The parent's padding is cleared only while the snap tabs are hidden.
	 */
	private void resetBar() {
		if(!snapTabsVisible)
			((FrameLayout) getParent()).setPadding(0, 0, 0, 0);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
		layoutParams.topMargin = 0;
		setLayoutParams(layoutParams);

		((FrameLayout) getParent()).invalidate();

		shown = false;
		state = IndicatorState.NONE;
		if (!keepBroadcast) {
			liveBroadcast = null;
		}
		// keepBroadcast lasts for one reset only.
		keepBroadcast = false;
	}

	public final void dismiss(boolean animate) {
		// don't set state where there is an update in progress
		if (isAnimating())
			return;
		
		this.animateIn = false;
		
		// calculate the correct amount of pixels to dismiss
		int dismissHeight = (this.state != null && this.state != IndicatorState.NEW_ITEMS) ? liveBarHeight : storyBarHeight;
		if (snapTabsVisible) {
			dismissHeight += this.snapTabsHeight;
		}
		
		// If the bar is not shown and animate is true, nothing moves.
		if (shown && animate) {
			shown = false;
			// slide the bar out; the margin is reset once the animation ends
			slideAnimation = new TranslateAnimation(0, 0, 0, -dismissHeight);
			slideAnimation.setDuration(300);
			slideAnimation.setFillAfter(false);
			this.startAnimation(slideAnimation);
		} else if (!animate) {
			resetBar();
		}
	}

	public final synchronized void setLiveBroadcastText(Invitation invite) {
		if (invite != null) {
			// Clearing first keeps repeated calls from piling up text and spans.
			captionBuilder.clear();
			
			captionBuilder.append(liveCaption);
			captionBuilder.setSpan(boldSpan, 0, liveCaption.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			captionBuilder.append(invite.message);
			// The regular span covers exactly the message, which must not be null.
			captionBuilder.setSpan(regularSpan, this.liveCaption.length(), this.liveCaption.length() + invite.message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			this.text.setText(captionBuilder);
		}
	}

	public final synchronized void setNewPostCount(int newPostCount) {
		// While a live broadcast is showing, count updates do not overwrite its text.
		if (this.state == IndicatorState.NEW_LIVE_BROADCAST) return;
		CharSequence message = getResources().getQuantityText(R.plurals.num_new_posts, newPostCount);
		CharSequence[] countParam = new CharSequence[] { String.valueOf(newPostCount) };
		CharSequence result = TextUtils.replace(message, countTokens, countParam);
		this.text.setText(result);	
	}

	/** Notify the indicator that the SnapTabs are currently (un)visible */
	public final void setSnapTabsVisible(boolean visible) {
		this.snapTabsVisible = visible;
	}

	public final IndicatorState getState() {
		return state;
	}

	public final boolean isBarShown() {
		return shown;
	}

}
