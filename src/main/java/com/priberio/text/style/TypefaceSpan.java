/*
 * Draws spanned text in a given Typeface while keeping the bold and italic style already on the
 * paint. The draw and measure hooks both replace the superclass's fixed family with the stored
 * typeface. When the typeface cannot supply a style, applyStyle fakes it.
 */
package com.priberio.text.style;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

public class TypefaceSpan extends android.text.style.TypefaceSpan {
	private Typeface typeface;

	public TypefaceSpan(Typeface typeface) {
		super("sans-serif");
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		applyStyle(paint, typeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyStyle(paint, typeface);
	}

	private static void applyStyle(Paint paint, Typeface tf) {
		int oldStyle;

		Typeface old = paint.getTypeface();
		if (old == null) {
			oldStyle = 0;
		} else {
			oldStyle = old.getStyle();
		}

		Typeface styled = Typeface.create(tf, oldStyle);
		// Style bits requested but missing from the new typeface. For example, old style 3
		// (BOLD_ITALIC) with a styled typeface of 1 (BOLD) gives 3 & ~1 = 2, so only italic is
		// faked, with a -0.25 skew.
		int fake = oldStyle & ~styled.getStyle();

		if ((fake & Typeface.BOLD) != 0) {
			paint.setFakeBoldText(true);
		}

		if ((fake & Typeface.ITALIC) != 0) {
			paint.setTextSkewX(-0.25f);
		}

		paint.setTypeface(styled);
	}
}
