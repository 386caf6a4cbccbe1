// Stand-in for the RTSP streaming library's preview SurfaceView: a(rotation) sets the preview
// rotation, a(width, height) the video size, whose aspect ratio the view keeps.
package net.ixvaza.streaming.gl;

import android.content.Context;
import android.util.AttributeSet;

public class SurfaceView extends android.view.SurfaceView {
	private int rotation;
	private int videoWidth;
	private int videoHeight;

	public SurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void a(int rotation) {
		this.rotation = rotation;
	}

	public void a(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			boolean sideways = rotation == 90 || rotation == 270;
			int width = getMeasuredWidth();
			setMeasuredDimension(width, sideways ? width * videoWidth / videoHeight : width * videoHeight / videoWidth);
		}
	}
}
