/*
 * Builds a PriberioTextView from an attribute set with textWeight 2 and checks both the typeface
 * it picks and the TypefaceSpan it puts on the text.
 */
package com.priberio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;

import com.priberio.R;
import com.priberio.text.style.TypefaceSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PriberioTextViewTest {
    @Test
    public void textWeightPicksBundledBoldRoboto() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.textWeight, "2").build();
        PriberioTextView view = new PriberioTextView(context, attrs);
        view.setText("Hi");
        // Weight 2 is Roboto-Bold.ttf whatever the style; weight 0 with no bold bit is Regular.
        assertSame(FontManager.getTypeface(context, 2), view.getTypeface());
        // Fails if the weight is ignored and the regular face is used instead.
        assertNotSame(FontManager.getTypeface(context, 0), view.getTypeface());
        Spanned text = (Spanned) view.getText();
        TypefaceSpan[] spans = text.getSpans(0, text.length(), TypefaceSpan.class);
        assertEquals(1, spans.length);
        // One span that ends at 2, the length of "Hi", so it covers the whole text.
        assertEquals(2, text.getSpanEnd(spans[0]));
    }
}
