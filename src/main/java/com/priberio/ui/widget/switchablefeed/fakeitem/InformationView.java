/*
 * A full-size text view placed in a feed list or grid to show a status message instead of content.
 * setState maps a FeedState to a string resource and applies it on the UI thread, while the state
 * itself is stored immediately for getState. setEmptyTextRes replaces the text used for an empty
 * feed.
 */
package com.priberio.ui.widget.switchablefeed.fakeitem;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;

import com.priberio.R;
import com.priberio.ui.SafeRunnable;
import com.priberio.ui.widget.switchablefeed.FeedState;
import com.priberio.widget.FontManager;
import com.priberio.widget.PriberioTextView;

/**
 * This class is used as a fake listFeedItem to fill list/grid with the a linear item (under other list items) with a "message"
 * inside.<br>
 * For example a message can be "Loading", "There is no items" and so on.
 */
public class InformationView extends PriberioTextView {

	public InformationView(Context context) {
		super(context);
		initView();
	}

	public InformationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public InformationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		FontManager.applyStyle(this, -2);
		Resources res = getResources();
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// The top padding reserves one info-item height above the text, which bottom gravity holds
		// at the lower edge.
		setPadding(0, getResources().getDimensionPixelSize(R.dimen.common_info_item_height), 0, 0);
		setBackgroundColor(getResources().getColor(R.color.priberio_common_bckg_color));
		setTextColor(res.getColor(R.color.priberio_dark_40));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.font_size_list_common_info_item));
		// Runs during construction, so the context must already be an Activity; each instance
		// starts out showing the loading text.
		setState(FeedState.LOADING);

	}

	private FeedState state;

	public final void setState(final FeedState state) {
		((Activity)getContext()).runOnUiThread(new SafeRunnable() {
					@Override
					public void safeRun() {
						if (state == FeedState.NO_PENDING_REQUEST) {
							setText(R.string.no_pending_requests);
						} else if (state == FeedState.NO_ITEMS) {
							// emptyTextRes is read when the runnable runs, so a value set before
							// then is used.
							setText(emptyTextRes);
	
						} else if (state == FeedState.TRY_AGAIN) {
							setText(R.string.network_error_feed_msg);
						} else if (state == FeedState.PRIVATE_FEED) {
							setText(R.string.private_user_screen_title);
						} else if (state == FeedState.LOADING) {
							setText(R.string.loading);
						}else if(state==FeedState.GENERATING_YOUR_FEED) {
							setText(R.string.generating_your_feed_text);
						}
						setVisibility(View.VISIBLE);
						
					}
				});
		
		// Stored before the posted runnable may have run, so getState can return a state whose
		// text is not shown yet.
		this.state = state;
	}

	public final FeedState getState() {
		return state;
	}
	
	int emptyTextRes = R.string.no_items_text;
	public final void setEmptyTextRes(int resId) {
		this.emptyTextRes = resId;
	}
}
