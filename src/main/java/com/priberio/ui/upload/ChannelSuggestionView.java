/*
 * Shows one channel as a rounded, colored button with an on/off icon, built from an inflated item
 * layout. The button's background is a state list made from the channel color, so the pressed and
 * selected states change only the alpha. A click does not toggle by itself: it asks the
 * ChannelSelectionListener with the new state, and only a true answer flips the selection and
 * swaps the icon. setSelected goes the same way through a simulated click, so the listener can
 * refuse changes made in code too.
 */
package com.priberio.ui.upload;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.priberio.R;

public class ChannelSuggestionView extends FrameLayout {
	protected Button button;
	protected String channelName;
	final long channelId;
    ChannelSelectionListener listener;
    protected android.widget.ImageView icon;
	/**
	 * The listener is called on every click without a null check, so callers must pass one. The
	 * name and channelId are reported back unchanged.
	 */
	public ChannelSuggestionView(Context context, long channelId, String name, int color, ChannelSelectionListener chl) {
		super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View cv = inflater.inflate(R.layout.upload_screen_channel_sugg_item,null);
        android.widget.FrameLayout.LayoutParams fllp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
        super.addView(cv,fllp);
        channelName = name;
        this.channelId = channelId;
        listener = chl;
        button = (Button)findViewById(R.id.button);
        icon = (ImageView)findViewById(R.id.icon);
        Button selectionButton = button;
		int cornerRadius = getContext().getResources().getDimensionPixelSize(R.dimen.channel_item_common_round_corners_radius);
		
		// Alpha per state: selected keeps the color as given, selected and pressed uses 128,
		// unselected uses 0x99 (153) and unselected and pressed uses 0x38 (56). For red
		// 0xFFFF0000, the unselected fill is 0x99FF0000.
		PaintDrawable selectedGen = new PaintDrawable(color);
		selectedGen.setCornerRadius(cornerRadius);
		PaintDrawable selectedSel = new PaintDrawable(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
		selectedSel.setCornerRadius(cornerRadius);
		
		PaintDrawable notSelectedGen = new PaintDrawable(
									Color.argb(0x99, Color.red(color), Color.green(color), Color.blue(color)));

		notSelectedGen.setCornerRadius(cornerRadius);
		PaintDrawable notSelectedSel = new PaintDrawable(
				Color.argb(0x38, Color.red(color), Color.green(color), Color.blue(color)));

		notSelectedSel.setCornerRadius(cornerRadius);
		StateListDrawable stld = new StateListDrawable();

		//order of selectors might be important!
		stld.addState(new int[]{-android.R.attr.state_pressed,android.R.attr.state_selected},selectedGen);
		// Every entry fixes both pressed and selected, so each of the four combinations matches
		// exactly one drawable.
		stld.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_selected},selectedSel);
		
		stld.addState(new int[]{-android.R.attr.state_pressed,-android.R.attr.state_selected},notSelectedGen);
		stld.addState(new int[]{android.R.attr.state_pressed,-android.R.attr.state_selected},notSelectedSel);
		
		selectionButton.setBackgroundDrawable(stld);

		Resources res = getResources();
		int innerPaddingLeft = res.getDimensionPixelSize(R.dimen.media_upload_screen_channel_item_inner_padding_left_with_icon);
		int innerPaddingRight = res.getDimensionPixelSize(R.dimen.media_upload_screen_item_inner_padding_right);
		
		selectionButton.setPadding(innerPaddingLeft, 0, innerPaddingRight, 0);
		selectionButton.setText(name);
		selectionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener.onChannelSelected(channelName, ChannelSuggestionView.this.channelId, !button.isSelected()))
				{
					button.setSelected(!button.isSelected());
                    icon.setImageResource(button.isSelected() ? R.drawable.upload_chl_on : R.drawable.upload_chl_off);
				}
			}
		});
		
		// Sets the starting state on the button directly, so the listener is not asked and the
		// icon is not touched.
		selectionButton.setSelected(false);
	}

    /**
     * Compares against the button's state, not this view's. It toggles through performClick so the
     * listener decides, and a refused change leaves the button as it was.
     */
    @Override
    public void setSelected(boolean selected) {
        if(button.isSelected()!=selected)
        button.performClick();
    }
}
