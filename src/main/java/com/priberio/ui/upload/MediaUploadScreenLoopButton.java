/*
 * Compound button that inflates its icon and label from a layout and flips a looping flag on each
 * click, swapping icon and text colour to match.
 */
package com.priberio.ui.upload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priberio.R;
import com.priberio.widget.PriberioTextView;

public class MediaUploadScreenLoopButton extends RelativeLayout implements View.OnClickListener {

	private boolean looping;
	private UploadCallback listener;
	private ImageView iconView;
	private PriberioTextView labelView;
	
	public void setListener(UploadCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Reports the looping flag instead of the view's own selected state.
	 */
	@Override
	public boolean isSelected() {
		return looping;
	}
	
	public MediaUploadScreenLoopButton(Context context) {
		super(context);
		init();
	}

	public MediaUploadScreenLoopButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MediaUploadScreenLoopButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// All three constructors funnel here; the layout must be inflated into this view before
		// its children can be found.
		LayoutInflater.from(getContext()).inflate(R.layout.media_upload_screen_loop_button, this);
        setOnClickListener(this);
        iconView = (ImageView) findViewById(R.id.media_upload_screen_loop_btn_img);
        labelView = (PriberioTextView) findViewById(R.id.media_upload_screen_loop_btn_text_view);
	}

	@Override
	public void onClick(View v) {
        // Without a listener clicks change nothing, so the flag and visuals stay put until
        // setListener is called.
        if (listener != null) {
            looping = !looping;
            // The new flag picks the pair: on drawable and colour when looping, the off pair
            // otherwise.
            if (looping) {
            	iconView.setImageResource(R.drawable.loop_on_upload);
            	labelView.setTextColor(getResources().getColor(R.color.upload_screen_loop_btn_color_on));
            }
            else {
            	iconView.setImageResource(R.drawable.loop_off_upload);
            	labelView.setTextColor(getResources().getColor(R.color.upload_screen_loop_btn_color_off));
            }
        }
	}

}
