/*
 * Compound button inflated from a layout that holds a background image button, an icon and a text
 * view. The constructor reads six styled attributes by index: the background color, the pressed
 * color, an optional icon, optional text, an all-caps flag and a text size. Clicks are routed to
 * the inner button, whose drawable shows the pressed color only while it is pressed.
 */
package com.priberio.ui.widget.btnwithiconandtext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberio.R;
import com.priberio.StyleableIds;
import com.priberio.util2.CommonUtils;

public class BtnWithIconAndText extends RelativeLayout
{
	protected final boolean allCaps;
	
	public BtnWithIconAndText(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.btn_with_icon_and_text_layout, this);

		setGravity(Gravity.CENTER);

		// Attributes are mandatory because the icon, text and colors come only from them; a null
		// set throws after the layout is already inflated.
		if (null == attrs)
			throw new IllegalArgumentException("Attributes required to instantiate a " + 
					BtnWithIconAndText.class.getSimpleName() + " instance.");
		
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.BtnWithIconAndText);

		int btnBckgRsrc;
		int btnBckgPressedRsrc;
		int iconRsrc;
		int textRsrc;
		int textSizeRsrc;

		btnBckgRsrc = a.getResourceId(0, R.color.grey_btn_common_bckg);
		btnBckgPressedRsrc = a.getResourceId(1, R.color.grey_btn_common_bckg);
		// -1 marks an absent icon or text resource; both are checked below before being applied.
		iconRsrc = a.getResourceId(2, -1);
		textRsrc = a.getResourceId(3, -1);
		allCaps = a.getBoolean(4, false);
		textSizeRsrc = a.getResourceId(5, R.dimen.font_size_normal);
		
		// Converted to whole pixels and applied with the pixel unit so the size is not scaled a
		// second time.
		float textSize = getResources().getDimensionPixelOffset(textSizeRsrc);

		a.recycle();
		
		((TextView)findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		ImageButton bckgBtnView = ((ImageButton)findViewById(R.id.bckg_btn));
		setBackgroundResource(btnBckgRsrc);
		
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] {android.R.attr.state_pressed}, 
				new ColorDrawable(getResources().getColor(btnBckgPressedRsrc)));
		// The empty state set matches every state, so it must follow the pressed entry; a
		// StateListDrawable uses the first entry that matches.
		sld.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));

		CommonUtils.setViewBackground(bckgBtnView, sld);

		if (textRsrc != -1)
			setTextFromResource(textRsrc);

		if (iconRsrc != -1)
			((ImageView)findViewById(R.id.icon)).setImageResource(iconRsrc); 
	}

	@Override
	public void setOnClickListener(OnClickListener onClick)
	{
		// click listener is set on the main button view
		findViewById(R.id.bckg_btn).setOnClickListener(onClick);
	}

	protected final void setTextFromResource(int textRsrc)
	{
		final String txt = getResources().getString(textRsrc);
		((TextView)findViewById(R.id.text)).setText(allCaps ? txt.toUpperCase(getResources().getConfiguration().locale) : txt);
	}

}
