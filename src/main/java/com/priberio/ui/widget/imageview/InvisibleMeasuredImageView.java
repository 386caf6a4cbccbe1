package com.priberio.ui.widget.imageview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.priberio.StyleableIds;
import com.priberio.log.ErrorLogger;

/*
 * An image view that reports its size from its layout, falling back to
 * dimensions given as attributes while it has no measured size.
 */



public class InvisibleMeasuredImageView extends ImageView {

        /**
         * Pixel sizes taken from the attributes and used while layout reports 0. They stay 0 if
         * parsing fails.
         */
        private int fallbackWidth;
        private int fallbackHeight;
        
        public InvisibleMeasuredImageView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                readAttributes(attrs);
        }

        public InvisibleMeasuredImageView(Context context, AttributeSet attrs) {
                super(context, attrs);
                readAttributes(attrs);
        }

        private void readAttributes(AttributeSet attrs) {
                TypedArray array = getContext().obtainStyledAttributes(attrs, StyleableIds.MeasuredImageView);
                
                try {
                        // Height is parsed first, so a bad height leaves the width unread at 0.
                        fallbackHeight = parseDimension(array.getString(1));
                        fallbackWidth = parseDimension(array.getString(0));

                } catch (Exception e) {
                        // Any failure is logged and swallowed, for example a missing attribute or
                        // a value that is not a whole number of dips. The view still constructs.
                        ErrorLogger.logError("InvisibleMeasuredImageView", "Exception occurred while fetching view's attributes");
                }
                
                // Recycled after the try, so the array is returned even when parsing fails.
                array.recycle();
        }

        
        /**
         * Parses a dimension scaling it to fit the user's display for the appropriate resolution.
         * Currently, the parse routine only discards '.0dip'.
         * 
         * @param value         The dimension value
         * @return                      The actual pixel value
         */
        private int parseDimension(String value) {
                // "48.0dip" becomes "48", which Integer.valueOf accepts. Other units or fractions
                // such as "48.5dip" throw and reach the catch. Example: 48 dip at density 1.5
                // gives 72 px.
                value = value.replace(".0dip", "");                     
                Resources r = getResources();
                float px =
                                TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                       Integer.valueOf(value),
                                       r.getDisplayMetrics());
                // The cast truncates: 45 dip at density 1.5 is 67.5, which becomes 67.
                return (int)px;
        }
        
        public final int resolvedWidth() {
                // A width of 0 means the view has not been laid out yet.
                return getWidth() != 0 ? getWidth() : fallbackWidth;
        }
        
        public final int resolvedHeight() {
                return getHeight() != 0 ? getHeight() : fallbackHeight;
        }
        
}
