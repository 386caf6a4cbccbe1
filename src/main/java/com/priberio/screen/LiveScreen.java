/*
 * Shows the live media list in a switchable feed. initData loads the first page from the shared
 * Data instance, optionally refreshed, into the inherited listOfMedia and totalMediasCount. The
 * next-page Runnable loads the following page into the adapter and turns a NetworkException into a
 * toast.
 */
package com.priberio.screen;

import android.os.Bundle;

import com.priberio.R;
import com.priberio.data.Data;
import com.priberio.data.LiveList;
import com.priberio.data.ScreenStack;
import com.priberio.exception.NetworkException;

public class LiveScreen extends ScreenWithSwitchableFeed {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_screen);
    }
    
    @Override
    protected void initData(boolean toRefresh) throws NetworkException {
        LiveList liveList = Data.getInstance(getApplicationContext()).getLiveList(toRefresh);
        // A null list leaves the previous media list and total unchanged.
        if (liveList != null) {
            listOfMedia = liveList.getListOfMedia();
            totalMediasCount = liveList.getMaxNumberOfMedia();
        }
    }
    
    private Runnable getNextPageRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // Requests the page after the adapter's current one: with current page 2, page 3
                // is loaded.
                LiveList liveList = Data.getInstance(getApplicationContext()).getLiveList(adapter.getCurrentPage() + 1);
                if (liveList != null) {
                    listOfMedia = liveList.getListOfMedia();
                }
                // When the fetch returns null, the adapter is handed the list it already had.
                if (adapter != null) {
                    adapter.setListOfMedia(listOfMedia);
                }
            } catch (NetworkException e) {
                ScreenStack.getInstance().showNetworkErrorToastMessage(handler, LiveScreen.this);
            }
        }
    };
    
    @Override
    protected Runnable getNextPageOfMediaRunnable() {
        return getNextPageRunnable;
    }

    @Override
    protected void setScreenWithMediaListType() {
        screenWithMediaListType = 5;
    }

    @Override
    protected void setObjectId() {
        //Do nothing here.
    }

    @Override
    protected boolean isThereCachedListOfMedia(long ID) throws NetworkException {
        // The ID is ignored because there is one live list; false asks for it without forcing a
        // refresh.
        return Data.getInstance(getApplicationContext()).getLiveList(false) != null;
    }

    @Override
    protected void getFreshScreenContents() throws NetworkException {
        // Only the media list is replaced here; totalMediasCount keeps its previous value.
        listOfMedia = Data.getInstance(getApplicationContext()).getLiveList().getListOfMedia();
    }
}
