/*
 * Abstract search bar that inflates the search layout, routes the IME search key and the search
 * button to performSearch, and clicks the input shortly after construction. performSearch notifies
 * the optional start listener, sends a request with the current text and hides the keyboard. When
 * the response arrives, it is passed to the result callback either as a loading change or as
 * result lists.
 */
package com.priberio.ui.widget.topbar;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.network.parser.response.SearchResponse;
import com.priberio.network.request.Callback;
import com.priberio.network.request.ParsedResponse;
import com.priberio.network.request.SearchRequest;
import com.priberio.ui.widget.FrameLayoutThatInterceptcAllTouchEvents;

public abstract class TopBarSearch extends FrameLayoutThatInterceptcAllTouchEvents {

	protected EditText searchInput;
	protected ImageButton searchButton;
	protected SearchStartListener searchStartListener;
	protected Context context;
	
	protected TopBarSearchCallback listener;

	protected View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			performSearch();
		}
	};

	public final void setListener(TopBarSearchCallback listener) {
		this.listener = listener;
	}

	public final void setSearchStartListener(final SearchStartListener searchStartListener) {
		this.searchStartListener = searchStartListener;
	}

	public TopBarSearch(final Context context) {
		super(context);

		this.context = context;

		LayoutInflater li = LayoutInflater.from(context);
		// Inflating with a null root ignores the XML root's layout_ attributes, so the added view
		// takes this container's default layout params.
		View searchBar = li.inflate(R.layout.top_bar_search_screen, null);
		addView(searchBar);

		searchInput = (EditText) findViewById(R.id.search_input);

		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initializers; searchInput must already be assigned.
		setUpEditorAction();

		searchButton = (ImageButton) findViewById(R.id.perform_search_btn);
		searchButton.setOnClickListener(searchClickListener);

		final EditText input = searchInput;
		// The 50 ms delay lets construction finish before the click; new Handler() binds to the
		// current thread's Looper, so construction must happen on a Looper thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				input.performClick();

			}
		}, 50L);
	}
	
	protected void setUpEditorAction(){
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
				}
				// Returning true consumes every editor action, not only search.
				return true;
			}
		});
	}

	protected void onSearchShown() {
		// intent for extra action as defined by the TopBarSearch
	}

	protected abstract void onSearchCancelled();

	protected void performSearch() {

		if (searchStartListener != null) {
			searchStartListener.onSearchStarted();
		}

		new SearchRequest(new Callback() {
			@Override
			public void onDone(final ParsedResponse response) {

				SearchResponse searchResults = (SearchResponse) response;

				if ((searchResults != null) && (listener != null)) {

					if ((searchResults.getItems() == null) || searchResults.getItems().isEmpty()) {
						// With no items, the inverse of refreshed is passed: refreshed false
						// reports loading true, and refreshed true reports loading false.
						listener.onLoadingChanged(!searchResults.refreshed);
					} else {
						listener.onSearchResults(searchResults.getTabs(), searchResults.getUsers(), searchResults.getChannels(), searchResults.getPlaces(), searchResults.getCities());
					}
				}

			}
		}, searchInput.getText().toString());

		hideKeyboard();
	}

	protected final void hideKeyboard() {
		Activity topActivity = (Activity) getContext();
		InputMethodManager imm = (InputMethodManager) topActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Requires the activity to have a focused view, whose window token is read here.
		imm.hideSoftInputFromWindow(topActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
