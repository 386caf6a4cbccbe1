package com.priberio.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.priberio.R;
import com.priberio.util2.FormatUtils;
import com.priberio.widget.PriberioTextView;

/**
 * This class implements the live camera info alert.
 * 
 */
public class LiveCameraInfoAlert extends RelativeLayout implements
		View.OnClickListener {
	/**
	 * Instantiates a new live camera info alert.
	 * 
	 * @param context
	 *            The context.
	 */
	public LiveCameraInfoAlert(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Instantiates a new live camera info alert.
	 * 
	 * @param context
	 *            The context.
	 * @param attrs
	 *            The attributes.
	 */
	public LiveCameraInfoAlert(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Instantiates a new live camera info alert.
	 * 
	 * @param context
	 *            The context.
	 * @param attrs
	 *            The attributes.
	 * @param defStyle
	 *            The style.
	 */
	public LiveCameraInfoAlert(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inits the view.
	 * 
	 * @param context
	 *            The context.
	 */
	private void initView(Context context) {

		// Inflates into this view, so findViewById below searches the inflated children.
		LayoutInflater.from(context).inflate(
				R.layout.camera_activity_info_alert, this);

		// Settings background
		setBackgroundColor(getResources().getColor(R.color.transparent));

		// Formatting the text
		if (!isInEditMode()) {
			// Skipped in the layout editor. At runtime the text is upper-cased with the app's
			// locale through FormatUtils.
			PriberioTextView textView = (PriberioTextView) findViewById(R.id.info_alert_text_view);
			textView.setText(FormatUtils.toUpperCase(context,
					textView.getText().toString()));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View view) {
		// A tap dismisses the alert with a fade-out.
		CameraUtils.fadeOut(this);
	}
}
