package com.priberio.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.priberio.R;

public class RecordingTimer extends RotateLayout {

	/**
	 * The timer text view.
	 */
	private BlockingTextView timerText;

	/**
	 * Instantiates a new recording timer.
	 * 
	 * @param context
	 *            The context.
	 * @param attrs
	 *            The attributes.
	 */
	public RecordingTimer(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflates into this layout before the text view is looked up.
		LayoutInflater.from(getContext()).inflate(
				R.layout.camera_recording_timer, this);
		timerText = (BlockingTextView) findViewById(R.id.recording_timer_text_view);
	}

	/**
	 * Sets the text in the timer.
	 * 
	 * @param timeText
	 *            The time string.
	 */
	public final void setTimerText(String timeText) {
		timerText.setText(timeText);
	}

	public final void setTextWithoutLayout(String timeText) {
		// Skips the layout pass when the length is unchanged, e.g. on each timer tick of the same
		// width.
		timerText.setTextWithoutLayout(timeText);
	}

	public final void setTimerTextColor(int color) {
		timerText.setTextColor(color);
	}

	/**
	 * Sets the display rotation, which affects the top margin of the timer.
	 * 
	 * @param rotation
	 *            The rotation.
	 */
	@Override
	public final void setDisplayRotation(int rotation) {
		super.setDisplayRotation(rotation);
		// The parent must be a RelativeLayout for this cast.
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		// Only portrait rotations 0 and 180 get the top margin. 90 and 270 get 0.
		params.topMargin = (rotation == 0 || rotation == 180) ? getContext().getResources()
				.getDimensionPixelSize(
						R.dimen.camera_recording_timer_top_margin_portrait)
				: 0;
		setLayoutParams(params);
	}
}
