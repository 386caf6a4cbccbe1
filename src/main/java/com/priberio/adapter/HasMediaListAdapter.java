/*
 * Base for adapters that page through a list of Media. It holds the list, the page counter, the
 * total number of media expected, the list type and object id, and a runnable that fetches the
 * next page. loadNextPage runs that runnable on a new thread; the fetched list comes back through
 * setListOfMedia, which bumps or resets the page counter and swaps the list on the UI thread
 * before asking the subclass to clear its loading state.
 */
package com.priberio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.priberio.data.Media;
import com.priberio.imageloader.ImageLoader;

import java.util.List;

public abstract class HasMediaListAdapter extends BaseAdapter {
    protected Activity activity;
    protected ImageLoader imageLoader;
    protected LayoutInflater inflater = null;
    protected List<Media> listOfMedia;
    protected Runnable getNewPageRunnable = null;
    /**
     * Pages are numbered from 1, which is also the value a reset restores.
     */
    protected int currentPage = 1;
    protected int totalMediasCount = 0;
    protected int mediaListType = 0;
    protected long objectId = 0;

    protected abstract void setLoadMoreLoadingState(boolean isLoading);

    public HasMediaListAdapter(Activity activity, List<Media> listOfItems, int totalMediasCount, int currentPage, int mediaListType, long objectId) {
        this.objectId = objectId;
        this.mediaListType = mediaListType;
        this.totalMediasCount = totalMediasCount;
        this.activity = activity;
        this.listOfMedia = listOfItems;
        this.currentPage = currentPage;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void recycle() {
        this.imageLoader.recycle();
        this.activity = null;
        this.inflater = null;
        this.getNewPageRunnable = null;
    }

    public void loadNextPage() {
        // A new thread is started on each call; if no runnable was set, or recycle cleared it, the
        // thread has no target and ends without doing anything.
        new Thread(this.getNewPageRunnable).start();
    }

    public long getNewestMediaId() {
        if (this.listOfMedia == null || this.listOfMedia.isEmpty()) {
            // -1 stands for a missing or empty list; otherwise the first item's instance id is
            // returned as the newest.
            return -1L;
        }
        return this.listOfMedia.get(0).getInstanceId();
    }

    public void setListOfMedia(List<Media> listOfMedia) {
        // A one-argument call is treated as a loaded next page, so the page counter goes up.
        setListOfMedia(listOfMedia, true);
    }

    public void setListOfMedia(List<Media> listOfMedia, final boolean isNextPageOfMediasLoaded) {
        final List<Media> newListOfMedia = listOfMedia;
        // A loaded next page advances the page counter; otherwise paging restarts
        if (isNextPageOfMediasLoaded) {
            this.currentPage++;
        } else {
            this.currentPage = 1;
        }
        // After recycle the list is still swapped, but no refresh is posted. The swap and the
        // refresh go to the UI thread because callers may be off it.
        if (this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HasMediaListAdapter.this.listOfMedia = newListOfMedia;
                    HasMediaListAdapter.this.notifyDataSetChanged();
                    if (isNextPageOfMediasLoaded) {
                        // Only a next-page load clears the subclass's loading state; a reset list
                        // leaves it as it is.
                        HasMediaListAdapter.this.setLoadMoreLoadingState(false);
                    }
                }
            });
        } else {
            this.listOfMedia = newListOfMedia;
        }
    }

    public List<Media> getListOfMedia() {
        return this.listOfMedia;
    }

    public void setTotalMediasCount(int totalMediasCount) {
        this.totalMediasCount = totalMediasCount;
    }

    public int getTotalMediasCount() {
        return this.totalMediasCount;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setup(List<Media> listOfItems, int totalMediasCount, int mediaListType, long objectId) {
        this.objectId = objectId;
        this.mediaListType = mediaListType;
        this.totalMediasCount = totalMediasCount;
        this.listOfMedia = listOfItems;
    }

    public void setGetNewPageRunnable(Runnable getNewPageRunnable) {
        this.getNewPageRunnable = getNewPageRunnable;
    }

    protected boolean hasMorePages() {
        // True while fewer items are held than the total: with 20 of 45 loaded more pages remain,
        // while with 45 of 45 it is false.
        return this.listOfMedia.size() < this.totalMediasCount;
    }
}
