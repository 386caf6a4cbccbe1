/*
 * Lays out media thumbnails as a grid of square cells about a third of the screen wide. Each cell
 * shows the square thumbnail through a RoundedCornersThumbsLoader, plus video and repost badges
 * chosen from the media's type. A tap records the cell's position in the current screen's extras
 * and opens the media screen for the same list type, object id and position. Paging state comes
 * from HasMediaListAdapter; the overrides here only store values, and the load-more state hook
 * does nothing.
 */
package com.priberio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.priberio.R;
import com.priberio.data.Media;
import com.priberio.data.ScreenStack;
import com.priberio.imageloader.RoundedCornersThumbsLoader;
import com.priberio.request.APIConstants;

import java.util.List;

public class GridOfItemsAdapter extends HasMediaListAdapter {
    /**
     * Side length in pixels of each square cell, fixed at construction from the display width.
     */
    private int mediaThumbWidth;

    public GridOfItemsAdapter(Activity activity, List<Media> listOfItems, int totalMediasCount, int currentPage, int mediaListType, long objectId) {
        super(activity, listOfItems, totalMediasCount, currentPage, mediaListType, objectId);
        this.imageLoader = new RoundedCornersThumbsLoader(activity.getApplicationContext(), R.id.media_thumb, R.id.thumb_progress_bar);
        int displayWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Dividing by 3.2 makes three cells narrower than the full width: on a 1080-pixel display
        // each cell is 337 pixels and three take 1011.
        this.mediaThumbWidth = (int) (displayWidth / 3.2d);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so a grid built before data arrives shows no cells.
        return this.listOfMedia == null ? 0 : this.listOfMedia.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is exposed here; the click handler works from the position
        // directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    protected void setLoadMoreLoadingState(boolean isLoading) {
    }

    @Override
    public void setGetNewPageRunnable(Runnable getNewPageRunnable) {
        this.getNewPageRunnable = getNewPageRunnable;
    }

    @Override
    public void setup(List<Media> listOfItems, int maxNumberOfMedia, int mediaListType, long objectId) {
        this.objectId = objectId;
        this.mediaListType = mediaListType;
        this.totalMediasCount = maxNumberOfMedia;
        this.listOfMedia = listOfItems;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ViewGroup view;
        if (convertView == null) {
            view = (ViewGroup) this.inflater.inflate(R.layout.grid_view_media_item, (ViewGroup) null);
            // Width and height are set to the same value, which makes each cell square.
            view.setLayoutParams(new AbsListView.LayoutParams(this.mediaThumbWidth, this.mediaThumbWidth));
            holder = new ViewHolder();
            holder.thumbWrapper = (ViewGroup) view.findViewById(R.id.thumb_wrapper);
            holder.mediaThumb = (ImageView) view.findViewById(R.id.media_thumb);
            holder.loadMoreIcon = (ImageView) view.findViewById(R.id.load_more_icon);
            holder.videoIcon = (ImageView) view.findViewById(R.id.video_icon);
            holder.repostIcon = (ImageView) view.findViewById(R.id.repost_icon);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.thumb_progress_bar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = (ViewGroup) convertView;
        }
        final int itemPosition = position;
        view.setClickable(true);
        // All visibility is reset on every bind because convertView may come from a cell that
        // showed other media.
        holder.mediaThumb.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        // The load-more icon is always hidden in this grid.
        holder.loadMoreIcon.setVisibility(View.INVISIBLE);
        if (this.listOfMedia.get(position).getMediaType() == Media.PriberioMediaType.Video) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE, so non-video cells reserve no space for the icon.
            holder.videoIcon.setVisibility(View.GONE);
        }
        if (this.listOfMedia.get(position).getPostType() == Media.PriberioPostType.Repost) {
            holder.repostIcon.setVisibility(View.VISIBLE);
        } else {
            holder.repostIcon.setVisibility(View.GONE);
        }
        long imageId = this.listOfMedia.get(position).getMediaToDisplayId();
        String imageURL = APIConstants.getImageThumbSquareURL(imageId);
        // The tag and the loader receive the same wrapper, so the URL stored here is the one
        // requested for this cell.
        holder.thumbWrapper.setTag(imageURL);
        this.imageLoader.displayImage(imageURL, holder.thumbWrapper);
        // Remember the tapped position and open the media screen for this list
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is saved on the current screen under "item_position" before the new
                // screen is shown on top of it.
                ScreenStack.getInstance().getScreenStack().getCurrentScreen().extras.putInt("item_position", itemPosition);
                ScreenStack.getInstance().showNewScreen(GridOfItemsAdapter.this.activity, ScreenStack.SCREEN_MEDIA_SCREEN, GridOfItemsAdapter.this.mediaListType, GridOfItemsAdapter.this.objectId, itemPosition);
            }
        });
        return view;
    }

    /**
     * Replaces the list without notifying the grid, unlike setListOfMedia in the base class, so
     * callers must call notifyDataSetChanged for the change to show.
     */
    public void setMediaList(List<Media> listOfMedia) {
        this.listOfMedia = listOfMedia;
    }

    public List<Media> getMediaList() {
        return this.listOfMedia;
    }

    @Override
    public void setTotalMediasCount(int totalMediasCount) {
        this.totalMediasCount = totalMediasCount;
    }

    @Override
    public int getTotalMediasCount() {
        return this.totalMediasCount;
    }

    @Override
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public int getCurrentPage() {
        return this.currentPage;
    }

    private static class ViewHolder {
        public ImageView loadMoreIcon;
        public ImageView mediaThumb;
        public ProgressBar progressBar;
        public ImageView repostIcon;
        public ViewGroup thumbWrapper;
        public ImageView videoIcon;

        private ViewHolder() {
        }
    }
}
