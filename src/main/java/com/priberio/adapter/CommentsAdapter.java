/*
 * Shows comments in a list, each row with the author's thumbnail, name and comment text. getView
 * binds rows from the comment list, builds the thumbnail URL from the author's id and hands the
 * thumb wrapper to a UserThumbsImageLoader. Tapping the thumb or the name passes the author's id
 * to ScreenStack with the calling activity. recycle releases the loader and drops the activity,
 * list and inflater once the list is no longer needed.
 */
package com.priberio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.Comment;
import com.priberio.data.ScreenStack;
import com.priberio.imageloader.ImageLoader;
import com.priberio.imageloader.UserThumbsImageLoader;
import com.priberio.request.APIConstants;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {
    private Activity activity;
    List<Comment> listOfComments;
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader = null;

    public CommentsAdapter(Activity activity, List<Comment> listOfComments) {
        this.activity = activity;
        this.listOfComments = listOfComments;
        this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        // The thumb and progress bar ids given here are the same ones hideThumbAndShowProgressBar
        // toggles, so the loader and the reset act on the same two views inside each wrapper.
        this.imageLoader = new UserThumbsImageLoader(activity.getApplicationContext(), R.id.user_thumb, R.id.user_thumb_progress_bar);
    }

    /**
     * After this the list and inflater are null, so getCount and getView must not be called on
     * this adapter again.
     */
    public void recycle() {
        this.imageLoader.recycle();
        this.activity = null;
        this.listOfComments = null;
        this.inflater = null;
    }

    @Override
    public int getCount() {
        return this.listOfComments.size();
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder2;
        if (convertView == null) {
            vi = this.inflater.inflate(R.layout.comment_item, (ViewGroup) null);
            holder2 = new ViewHolder();
            holder2.description = (TextView) vi.findViewById(R.id.text);
            holder2.authorName = (TextView) vi.findViewById(R.id.author_name);
            holder2.creationTime = (TextView) vi.findViewById(R.id.creation_time);
            holder2.comments = (TextView) vi.findViewById(R.id.comments);
            holder2.imageWrapper = vi.findViewById(R.id.thumb_wrapper);
            holder2.channels = (LinearLayout) vi.findViewById(R.id.channels_horizontal_scrollview);
            vi.setTag(holder2);
        } else {
            holder2 = (ViewHolder) vi.getTag();
            // A recycled row still shows the previous author's thumb, so it is hidden and the
            // spinner shown until the loader delivers the new image.
            hideThumbAndShowProgressBar(holder2.imageWrapper);
        }
        String imageThumbURL = APIConstants.getUserThumbURL(this.listOfComments.get(position).getUser().getID());
        holder2.description.setText(this.listOfComments.get(position).getText());
        holder2.authorName.setText(this.listOfComments.get(position).getUser().getUsername());
        // The wrapper's tag records the URL this row now wants, and the same wrapper is the one
        // displayImage receives below.
        holder2.imageWrapper.setTag(imageThumbURL);
        // Tapping the thumb or the author name opens the author's profile
        View.OnClickListener userOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment is looked up by the captured position when tapped, not at bind time.
                long userId = CommentsAdapter.this.listOfComments.get(position).getUser().getID();
                ScreenStack.getInstance().showNewScreen(CommentsAdapter.this.activity, 1, userId);
            }
        };
        holder2.imageWrapper.setOnClickListener(userOnClickListener);
        holder2.authorName.setOnClickListener(userOnClickListener);
        this.imageLoader.displayImage(imageThumbURL, holder2.imageWrapper);
        return vi;
    }

    private void hideThumbAndShowProgressBar(View imageWrapper) {
        ImageView imageView = (ImageView) imageWrapper.findViewById(R.id.user_thumb);
        // 4 is View.INVISIBLE, which keeps the thumb's space in the layout; the 0 below is
        // View.VISIBLE.
        imageView.setVisibility(4);
        ProgressBar progressBar = (ProgressBar) imageWrapper.findViewById(R.id.user_thumb_progress_bar);
        progressBar.setVisibility(0);
    }

    public static class ViewHolder {
        public TextView authorName;
        public LinearLayout channels;
        public TextView comments;
        public TextView creationTime;
        public TextView description;
        public View imageWrapper;
    }
}
