/*
 * Shows a place channel with two tabs: its media feed and a list of places around it. The
 * activeTab field, switched by the tab buttons, decides in the loading, caching, adapter and
 * next-page code whether data comes from the Data channel cache or from GetAroundHerePlaces
 * requests, and which adapter is attached. A thumbnail built from the channel's coordinates is
 * loaded at creation. The places adapter and the thumbnail loader are recycled in onDestroy.
 */
package com.priberio.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.priberio.R;
import com.priberio.adapter.ListOfPlacesAdapter;
import com.priberio.data.Channel;
import com.priberio.data.Data;
import com.priberio.data.Place;
import com.priberio.data.ScreenStack;
import com.priberio.exception.NetworkException;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.RoundedCornersLargeImagesLoader;
import com.priberio.request.APIConstants;
import com.priberio.request.GetAroundHerePlaces;
import com.priberio.screen.switchablelist.SwitchableFeed;

import java.util.List;

public class PlaceScreen extends WatchableChannelScreen {
    private Button feedTabButton;
    private Button aroundMeTabButton;
    /**
     * Filled only in the around-here tab; further pages are appended to it instead of replacing
     * it.
     */
    private List<Place> listOfPlaces;
    /**
     * Rebuilt on each around-here initFeedControl, after the previous one is recycled.
     */
    private ListOfPlacesAdapter placesAdapter;
    private ImageLoader placeThumbLoader;
    private FrameLayout placeThumbWrapper;

    /**
     * Set on the UI thread by the tab clicks and read by the loading methods, so a tab switch
     * changes where the next load gets its data.
     */
    private ActiveTab activeTab;

    public static enum ActiveTab {
        FEED, AROUND_HERE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activeTab and the content view are set before super.onCreate. channel is read right
        // after super.onCreate; when it is null, that call has finished the screen, and nothing
        // more is set up.
        activeTab = ActiveTab.FEED;
        setContentView(R.layout.place_screen);
        super.onCreate(savedInstanceState);
        // Created before the null-channel return so that onDestroy can recycle it even when the
        // screen finishes early.
        placeThumbLoader = new RoundedCornersLargeImagesLoader(getApplicationContext(), R.id.place_thumb);
        if (channel == null) {
            return;
        }
        placeThumbWrapper = (FrameLayout) findViewById(R.id.place_wrapper);
        String placeThumbUrl = APIConstants.getPlaceThumbUrl(channel.getLongitude(), channel.getLatitude());
        placeThumbWrapper.setTag(placeThumbUrl);
        placeThumbLoader.displayImage(placeThumbUrl, placeThumbWrapper);
        feedTabButton = (Button) findViewById(R.id.place_all_button);
        aroundMeTabButton = (Button) findViewById(R.id.place_near_me_button);
        feedTabButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activeTab = ActiveTab.FEED;
                chooseFeedTab();
                // Only the feed tab resets the list type and rebuilds the inherited adapter; the
                // around-here tab's adapter is built in initFeedControl.
                screenWithMediaListType = 2;
                initAdapter();
                // The list is hidden and any running load is stopped before the new load for the
                // chosen tab starts.
                hideListViewAndShowProgressBar();
                stopAlreadyRunningThread();
                startDisplayFeedOfMediaThread();
            }
        });
        aroundMeTabButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activeTab = ActiveTab.AROUND_HERE;
                chooseAroundHereTab();
                hideListViewAndShowProgressBar();
                stopAlreadyRunningThread();
                startDisplayFeedOfMediaThread();
            }
        });
        // Starts with the feed tab selected, matching the activeTab value set before
        // super.onCreate.
        chooseFeedTab();
    }

    @Override
    public void onDestroy() {
        if (placesAdapter != null) {
            placesAdapter.recycle();
        }
        // No null check is needed because the loader is created before any early return in
        // onCreate.
        placeThumbLoader.recycle();
        super.onDestroy();
    }

    /**
     * The feed tab uses the inherited adapter in a list or grid view, depending on the
     * presentation setting, and restores itemPosition. The around-here tab always uses a list view
     * with a new places adapter. Both attach the same next-page Runnable.
     */
    @Override
    protected void initFeedControl() {
        switchableFeed = (SwitchableFeed) findViewById(R.id.switchable_feed);
        switchableFeed.setVisibility(View.VISIBLE);
        setScreenWithMediaListType();
        setObjectId();
        initAdapter();
        if (activeTab == ActiveTab.FEED) {
            if (getMediasPresentation() == ScreenWithListOfMedia.MediasPresentation.LISTVIEW) {
                switchableFeed.setListViewAdapter(adapter);
                switchableFeed.setListViewSelection(itemPosition);
            } else {
                switchableFeed.setGridViewAdapter(adapter);
                switchableFeed.setGridViewSelection(itemPosition);
            }
            adapter.setGetNewPageRunnable(getNextPageOfMediaRunnable());
        } else {
            if (placesAdapter != null) {
                placesAdapter.recycle();
            }
            // In this tab totalMediasCount holds the number of places set by initData.
            placesAdapter = new ListOfPlacesAdapter(
                    this, listOfPlaces, totalMediasCount);
            switchableFeed.setListViewAdapter(placesAdapter);
            placesAdapter.setGetNewPageRunnable(getNextPageOfMediaRunnable());
        }
    }

    /**
     * The chosen tab's button is disabled so that tapping it again does nothing, and the other
     * button is enabled.
     */
    private void chooseAroundHereTab() {
        feedTabButton.setSelected(false);
        aroundMeTabButton.setSelected(true);
        feedTabButton.setEnabled(true);
        aroundMeTabButton.setEnabled(false);
        feedTabButton.setTextAppearance(getApplicationContext(),
                R.style.CommonTabUnselectedFont);
        aroundMeTabButton.setTextAppearance(getApplicationContext(),
                R.style.CommonTabSelectedFont);
    }

    private void chooseFeedTab() {
        aroundMeTabButton.setSelected(false);
        feedTabButton.setSelected(true);
        aroundMeTabButton.setEnabled(true);
        feedTabButton.setEnabled(false);
        aroundMeTabButton.setTextAppearance(getApplicationContext(),
                R.style.CommonTabUnselectedFont);
        feedTabButton.setTextAppearance(getApplicationContext(),
                R.style.CommonTabSelectedFont);
    }

    @Override
    protected void initData(boolean toRefresh) throws NetworkException {
        // The feed tab replaces the channel field itself with the loaded channel and takes its
        // media list and total.
        if (activeTab == ActiveTab.FEED) {
            channel = Data.getInstance(getApplicationContext())
                    .getChannelWithMedia(objectId, toRefresh);
            listOfMedia = channel.getListOfMedia();
            totalMediasCount = channel.getMaxNumberOfMedia();
            // The count view is updated only when the total exceeds the channel's post number: a
            // total of 40 against 35 posts shows 40, while 30 against 35 leaves the view
            // unchanged. The update is posted to the UI thread because it touches a view.
            if (totalMediasCount > channel.getPostsNum()) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mediaNumberView != null) {
                            mediaNumberView.setText(String
                                    .valueOf(totalMediasCount));
                        }
                    }
                });
            }
        } else {
            GetAroundHerePlaces getAroundHerePlaces = new GetAroundHerePlaces(
                    getApplicationContext(), objectId);
            listOfPlaces = getAroundHerePlaces.getListOfPlaces();
            totalMediasCount = getAroundHerePlaces.getMaxNumberOfPlaces();
        }
    }

    private Runnable getNextPageRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (activeTab == ActiveTab.FEED) {
                    // With the adapter on page 2 this loads page 3; the returned page replaces
                    // listOfMedia and is handed to the adapter.
                    int pageNum = adapter.getCurrentPage() + 1;
                    channel = Data.getInstance(getApplicationContext())
                            .getChannelWithMedia(objectId, pageNum);
                    listOfMedia = channel.getListOfMedia();
                    adapter.setListOfMedia(listOfMedia);
                } else {
                    int pageNum = placesAdapter.getCurrentPageNumber() + 1;
                    GetAroundHerePlaces getAroundHerePlaces = new GetAroundHerePlaces(
                            getApplicationContext(), objectId, pageNum);
                    List<Place> newPageOfPlaces = getAroundHerePlaces
                            .getListOfPlaces();
                    // Place pages accumulate: with 20 places shown and a next page of 20, the
                    // adapter receives all 40.
                    listOfPlaces.addAll(newPageOfPlaces);
                    placesAdapter.setListOfPlaces(listOfPlaces);
                }
            } catch (NetworkException e) {
                // A network failure shows a toast, and the lists stay as they were.
                ScreenStack.getInstance().showNetworkErrorToastMessage(handler,
                        PlaceScreen.this);
            }
        }
    };

    @Override
    protected Runnable getNextPageOfMediaRunnable() {
        return getNextPageRunnable;
    }

    @Override
    protected void setScreenWithMediaListType() {
        screenWithMediaListType = 2;
    }

    @Override
    protected boolean isThereCachedListOfMedia(long ID)
            throws NetworkException {
        // Around-here places are never treated as cached, so they are always fetched.
        if (activeTab == ActiveTab.AROUND_HERE) {
            return false;
        } else {
            // Checks the given ID rather than objectId, without forcing a refresh.
            return Data.getInstance(getApplicationContext())
                    .getChannelWithMedia(ID, false) != null;
        }
    }

    @Override
    protected void getFreshScreenContents() throws NetworkException {
        // Forces a refresh of the channel but updates only listOfMedia, not the channel field or
        // the total.
        if (activeTab == ActiveTab.FEED) {
            listOfMedia = Data.getInstance(getApplicationContext())
                    .getChannelWithMedia(objectId, true).getListOfMedia();
        } else {
            // Fetches the first page again, replacing any pages appended so far.
            GetAroundHerePlaces getAroundHerePlaces = new GetAroundHerePlaces(
                    getApplicationContext(), objectId);
            listOfPlaces = getAroundHerePlaces.getListOfPlaces();
        }
    }

    /**
     * This and the following hooks supply the place layout's view ids and the PLACE channel type
     * to the inherited channel screen.
     */
    @Override
    protected int getWatchButtonResId() {
        return R.id.place_watch_button;
    }

    @Override
    protected int getChannelNameResId() {
        return R.id.place_name;
    }

    @Override
    protected int getWatchersButtonResId() {
        return R.id.place_watchers_number_button;
    }

    @Override
    protected Channel.Type getChannelType() {
        return Channel.Type.PLACE;
    }

    @Override
    protected int getMediaNumberResId() {
        return R.id.place_media_number;
    }

}
