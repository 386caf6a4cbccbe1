/*
 * Lists channels for the upload screen, one row per ChannelItemInUploadScreen, each showing a
 * rounded color box, the channel name and a tick mark. Rows are recycled through a ViewHolder kept
 * in the view's tag. A tap flips the item's chosen flag in the list passed in and swaps the tick
 * image, so the caller reads the selection back from the same item objects.
 */
package com.priberio.adapter;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.data.ChannelItemInUploadScreen;

import java.util.List;

public class ChannelsListAdapter extends BaseAdapter {
    private static final float CHANNELS_BOX_NOT_ROUNDED_CORNERS_RADIUS = 0.0f;
    /**
     * Corner radius in pixels for the rounded color box drawn behind each channel name.
     */
    private static final float CHANNELS_BOX_ROUNDED_CORNERS_RADIUS = 5.0f;
    private Context context;
    /**
     * The caller's list; selection changes are written into its items rather than kept in the
     * adapter.
     */
    List<ChannelItemInUploadScreen> listOfChannels;
    private LayoutInflater inflater = null;

    public ChannelsListAdapter(Context context, List<ChannelItemInUploadScreen> listOfChannels) {
        this.context = context;
        this.listOfChannels = listOfChannels;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.listOfChannels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the channel item; callers wanting the item must
        // index the list.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so a fresh row is inflated and
        // its child views are looked up once and cached in the tag.
        if (convertView == null) {
            vi = this.inflater.inflate(R.layout.channel_item_upload_screen, (ViewGroup) null);
            holder = new ViewHolder();
            holder.channelColor = (ImageView) vi.findViewById(R.id.channel_color);
            holder.choosenLogo = (ImageView) vi.findViewById(R.id.choosen_image);
            holder.channelName = (TextView) vi.findViewById(R.id.channel_name);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        final int itemPosition = position;
        // A new drawable is built on each bind because a recycled row may have shown a different
        // channel's color.
        PaintDrawable paintDrawable = new PaintDrawable(this.listOfChannels.get(position).getBackgroundColor());
        paintDrawable.setCornerRadius(CHANNELS_BOX_ROUNDED_CORNERS_RADIUS);
        holder.channelColor.setBackgroundDrawable(paintDrawable);
        holder.channelName.setText(this.listOfChannels.get(position).getName());
        // Every bind sets the tick image explicitly, since a recycled row still carries the
        // previous item's tick.
        if (this.listOfChannels.get(position).isChoosen()) {
            holder.choosenLogo.setImageResource(R.drawable.common_tick_on);
        } else {
            holder.choosenLogo.setImageResource(R.drawable.common_tick_off);
        }
        // Tapping a row toggles the channel's selection
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time rather than at bind time, so repeated taps
                // alternate: chosen, then unchosen, then chosen again.
                if (ChannelsListAdapter.this.listOfChannels.get(itemPosition).isChoosen()) {
                    holder.choosenLogo.setImageResource(R.drawable.common_tick_off);
                    ChannelsListAdapter.this.listOfChannels.get(itemPosition).setChoosen(false);
                    return;
                }
                holder.choosenLogo.setImageResource(R.drawable.common_tick_on);
                ChannelsListAdapter.this.listOfChannels.get(itemPosition).setChoosen(true);
            }
        });
        return vi;
    }

    public static class ViewHolder {
        public ImageView channelColor;
        public TextView channelName;
        public ImageView choosenLogo;
    }
}
