package com.priberio.ui.widget.rounduserpic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.priberio.R;
import com.priberio.StyleableIds;

/**
 * A simple view displaying a {@link RoundUserpic} on a round colored background, which acts as a border around it.
 */
public class UserBadge extends FrameLayout {

	/**
	 * 0 is fully transparent ARGB, so the badge shows no ring until a color is set.
	 */
	int badgeColor = 0;

	private Shape circleShape;
	private ShapeDrawable backgroundDrawable;
	private RoundUserpic userpicView;

	/**
	 * No attributes are read, so the badge stays transparent and unpadded.
	 */
	public UserBadge(Context context) {
		super(context);
		this.initView(context);
	}

	public UserBadge(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserBadge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);

		if (attrs != null) {

			// Setting bckg color and internal padding.
			TypedArray atts = context.obtainStyledAttributes(attrs, StyleableIds.MediapageUserpicContainer);
			// Indices 0 and 2 follow the MediapageUserpicContainer styleable array. An absent
			// color defaults to transparent and an absent dimension to no padding.
			int bckgColor = atts.getColor(2, 0);
			int padding = (int) atts.getDimension(0, 0);
			atts.recycle();

			this.setBadgeColor(bckgColor);
			// Equal padding on all sides keeps the userpic centered. The ring left around it is as
			// wide as the padding.
			this.setPadding(padding, padding, padding, padding);
		}
	}

	/**
	 * Properly sets the background color of the circular container for the userpic, which also acts as a border
	 * once the user's avatar and the container have different background colors.
	 */
	public final void setBadgeColor(int backgroundColor) {
		// The shape reads this field on every draw, so invalidating is enough to repaint.
		this.badgeColor = backgroundColor;
		this.invalidate();
	}

	public final RoundUserpic getUserpic() {
		return userpicView;
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.mediapage_userpic_container, this);
		userpicView = (RoundUserpic) findViewById(R.id.userpic);
		circleShape = new OvalShape() {
			@Override
			public final void draw(Canvas canvas, Paint paint) {
				// Reading badgeColor at draw time lets setBadgeColor skip rebuilding the drawable.
				paint.setColor(badgeColor);
				super.draw(canvas, paint);
			}
		};
		backgroundDrawable = new ShapeDrawable(circleShape);
		this.setBackgroundDrawable(backgroundDrawable);
	}
}
