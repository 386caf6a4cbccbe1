/*
 * Chooses bundled font files from a text style and a weight value and applies them to text views,
 * caching each loaded Typeface by its asset path for the whole process. Widgets call applyFont,
 * applyStyle or applyTypeface, which map the style bits and weight to a Roboto file through
 * chooseRobotoFile and load it through loadFontFile. applyFallbackFonts works on the text itself:
 * it drops the code points in variationSelectorRanges, looks up each remaining code point in
 * fontRanges to pick a file, merges neighbours that share a file, and covers each run with one
 * TypefaceSpan.
 */
package com.priberio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberio.StyleableIds;
import com.priberio.log.ErrorLogger;
import com.priberio.text.style.TypefaceSpan;

import java.util.Hashtable;
import java.util.Map;

public final class FontManager {
    /**
     * Static cache keyed by "fonts/" plus the file name; Hashtable synchronizes each access, so
     * calls from several threads see one map.
     */
    private static final Map<String, Typeface> fontCache = new Hashtable<>();
    /**
     * Flat table read three ints at a time; applyFallbackFonts scans it from the start and the
     * first triple holding the code point wins.
     */
    private static final int[] fontRanges;
    /**
     * Holds only android:textStyle, so index 0 of the resulting TypedArray is that attribute.
     */
    private static final int[] textStyleAttrs = new int[]{android.R.attr.textStyle};
    /**
     * Two inclusive code-point ranges read as pairs; applyFallbackFonts deletes any code point
     * inside them from the text.
     */
    private static final int[] variationSelectorRanges = new int[]{65024, 65039, 917760, 917999};

    // (first code point, last code point, script) triples
    static {
        // 126 slots hold 42 triples; a new range means growing the array and setting all three
        // slots.
        int[] ranges = new int[126];
        ranges[0] = 0;
        ranges[1] = 127;
        ranges[2] = 0;
        ranges[3] = 128;
        ranges[4] = 255;
        ranges[5] = 0;
        ranges[6] = 256;
        ranges[7] = 383;
        ranges[8] = 0;
        ranges[9] = 880;
        ranges[10] = 1023;
        ranges[11] = 0;
        ranges[12] = 1024;
        ranges[13] = 1279;
        ranges[14] = 0;
        ranges[15] = 1280;
        ranges[16] = 1299;
        ranges[17] = 0;
        ranges[18] = 1536;
        ranges[19] = 1791;
        ranges[20] = 1536;
        ranges[21] = 1872;
        ranges[22] = 1919;
        ranges[23] = 1536;
        ranges[24] = 2944;
        ranges[25] = 3071;
        ranges[26] = 2944;
        ranges[27] = 3584;
        ranges[28] = 3711;
        ranges[29] = 3584;
        ranges[30] = 4256;
        ranges[31] = 4351;
        ranges[32] = 4256;
        ranges[33] = 4608;
        ranges[34] = 4991;
        ranges[35] = 4608;
        ranges[36] = 4992;
        ranges[37] = 5023;
        ranges[38] = 4608;
        ranges[39] = 7680;
        ranges[40] = 7929;
        ranges[41] = 0;
        ranges[42] = 8013;
        ranges[43] = 8013;
        ranges[44] = 0;
        ranges[45] = 8986;
        ranges[46] = 8987;
        ranges[47] = 128512;
        ranges[48] = 9193;
        ranges[49] = 9203;
        ranges[50] = 128512;
        ranges[51] = 9728;
        ranges[52] = 9729;
        ranges[53] = 128512;
        ranges[54] = 9800;
        ranges[55] = 9832;
        ranges[56] = 128512;
        ranges[57] = 9851;
        ranges[58] = 9983;
        ranges[59] = 128512;
        ranges[60] = 9984;
        ranges[61] = 10036;
        ranges[62] = 128512;
        ranges[63] = 10052;
        ranges[64] = 10175;
        ranges[65] = 128512;
        ranges[66] = 10496;
        ranges[67] = 10623;
        ranges[68] = 128512;
        ranges[69] = 11008;
        ranges[70] = 11263;
        ranges[71] = 128512;
        ranges[72] = 11520;
        ranges[73] = 11567;
        ranges[74] = 4256;
        ranges[75] = 11648;
        ranges[76] = 11743;
        ranges[77] = 4608;
        ranges[78] = 12336;
        ranges[79] = 12351;
        ranges[80] = 128512;
        ranges[81] = 12352;
        ranges[82] = 12447;
        ranges[83] = 12352;
        ranges[84] = 12448;
        ranges[85] = 12543;
        ranges[86] = 12352;
        ranges[87] = 12951;
        ranges[88] = 12953;
        ranges[89] = 128512;
        ranges[90] = 19968;
        ranges[91] = 40911;
        ranges[92] = 12352;
        ranges[93] = 43776;
        ranges[94] = 43823;
        ranges[95] = 4608;
        ranges[96] = 57379;
        ranges[97] = 57401;
        ranges[98] = 128512;
        ranges[99] = 64336;
        ranges[100] = 65023;
        ranges[101] = 1536;
        ranges[102] = 65136;
        ranges[103] = 65279;
        ranges[104] = 1536;
        ranges[105] = 65381;
        ranges[106] = 65439;
        ranges[107] = 12352;
        ranges[108] = 126976;
        ranges[109] = 127023;
        ranges[110] = 128512;
        ranges[111] = 127344;
        ranges[112] = 127487;
        ranges[113] = 128512;
        ranges[114] = 127489;
        ranges[115] = 127743;
        ranges[116] = 128512;
        ranges[117] = 127744;
        ranges[118] = 128511;
        ranges[119] = 128512;
        ranges[120] = 128512;
        ranges[121] = 128591;
        ranges[122] = 128512;
        ranges[123] = 128640;
        ranges[124] = 128704;
        ranges[125] = 128512;
        fontRanges = ranges;
    }

    // Loads a font from assets/fonts, falling back to Roboto-Regular and then to sans serif
    private static Typeface loadFontFile(Context context, String fileName) {
        // Each pass tries one name: a cache hit returns at once, a failed load switches to
        // Roboto-Regular.ttf, and a failed Roboto-Regular load gives Typeface.SANS_SERIF; a null
        // name ends in the exception below.
        while (fileName != null) {
            String path = "fonts/" + fileName;
            Typeface typeface = fontCache.get(path);
            if (typeface != null) {
                return typeface;
            }
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                // Only successful loads are cached, so a missing file is retried and logged on
                // every call, and the SANS_SERIF fallback is never stored.
                fontCache.put(path, typeface);
            } catch (Throwable e) {
                ErrorLogger.logError("FontManager", path + " font not found : " + e.getMessage(), e);
                // Checking the name ends the retries: once Roboto-Regular itself fails there is
                // nothing left to fall back to.
                if (!"Roboto-Regular.ttf".equals(fileName)) {
                    fileName = "Roboto-Regular.ttf";
                    continue;
                }
                typeface = Typeface.SANS_SERIF;
            }
            return typeface;
        }
        throw new IllegalArgumentException("font file required");
    }

    /**
     * Style 0 means neither bold nor italic, so weight 0 yields Roboto-Regular.ttf and weight -1
     * yields Roboto-Light.ttf.
     */
    public static Typeface getTypeface(Context context, int glyphsWeight) {
        return resolveTypeface(context, 0, glyphsWeight);
    }

    private static Typeface resolveTypeface(Context context, int textStyle, int glyphsWeight) {
        return loadFontFile(context, chooseRobotoFile(textStyle, glyphsWeight));
    }

    public static void applyFont(TextView textView, AttributeSet attrs) {
        // The default style comes from the typeface the view already has, and the custom weight
        // from the PriberioTextView attribute.
        applyStyle(textView, readTextStyle(textView.getContext(), attrs));
    }

    /**
     * Keeps the bold and italic bits of the view's current typeface and adds the given weight; a
     * view with no typeface counts as style 0.
     */
    public static void applyStyle(TextView textView, int customTextStyle) {
        setTypefaceStyle(textView, getStyleOf(textView.getTypeface()), customTextStyle);
    }

    public static void applyTypeface(TextView textView, int textStyle, int customTextStyle) {
        setTypefaceStyle(textView, textStyle, customTextStyle);
    }

    /**
     * Views that are neither TextView nor ViewGroup are left unchanged. Both branches pass no
     * attributes, so the weight is 0 and each view's own typeface style chooses among Roboto
     * Regular, Bold, Italic and BoldItalic.
     */
    public static void applyFontToView(View view) {
        if (view instanceof TextView) {
            applyFont((TextView) view, null);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            applyStyleToChildren(vg, readTextStyle(vg.getContext(), null));
        }
    }

    /**
     * Depth-first walk: every TextView below vg, at any depth, gets the same weight, and nested
     * groups are descended into rather than styled.
     */
    private static void applyStyleToChildren(ViewGroup vg, int customTextStyle) {
        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = vg.getChildAt(i);
            if (child instanceof TextView) {
                applyStyle((TextView) child, customTextStyle);
            } else if (child instanceof ViewGroup) {
                applyStyleToChildren((ViewGroup) child, customTextStyle);
            }
        }
    }

    private static void setTypefaceStyle(TextView tv, int defaultTextStyle, int customTextStyle) {
        // Weights other than 0 ignore the bold bit in chooseRobotoFile, e.g. style 1 with weight
        // -1 gives Roboto-Light.ttf; passing the style here as well lets TextView synthesize bold
        // or slant the file lacks.
        tv.setTypeface(resolveTypeface(tv.getContext(), defaultTextStyle, customTextStyle), defaultTextStyle);
    }

    public static int readTextStyle(Context context, AttributeSet attrs) {
        int ts = 0;
        if (attrs != null) {
            // Reads the first attribute of StyleableIds.PriberioTextView. It is 0 when absent or when
            // attrs is null.
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.PriberioTextView);
            ts = array.getInt(0, 0);
            array.recycle();
        }
        return ts;
    }

    public static int getStyleOf(Typeface tf) {
        // getStyle returns the BOLD (1) and ITALIC (2) bits, the same bits chooseRobotoFile and
        // chooseFreeSansFile test.
        return tf == null ? 0 : tf.getStyle();
    }

    public static int readDefaultTextStyle(Context context, AttributeSet attrs) {
        int ts;
        // Without attributes the value comes from the theme; with them it comes from attrs,
        // falling back to their styles and the theme; it is 0 when unset.
        if (attrs == null) {
            TypedArray array = context.obtainStyledAttributes(textStyleAttrs);
            ts = array.getInt(0, 0);
            array.recycle();
        } else {
            TypedArray array = context.obtainStyledAttributes(attrs, textStyleAttrs);
            ts = array.getInt(0, 0);
            array.recycle();
        }
        return ts;
    }

    public static CharSequence applyFonts(Context context, CharSequence mess) {
        // Style 0 and weight 0, so ranges tagged 0 get Roboto-Regular.ttf and unmatched code
        // points get FreeSans.ttf.
        return applyFallbackFonts(context, mess, 0, 0);
    }

    public static CharSequence applyFallbackFonts(Context context, CharSequence mess, int defaultTextStyle, int customTextStyle) {
        if (!TextUtils.isEmpty(mess)) {
            // valueOf copies mess unless it already is a SpannableStringBuilder; in that case the
            // caller's own builder is edited and returned.
            SpannableStringBuilder spn = SpannableStringBuilder.valueOf(mess);
            int length = spn.length();
            // Arrays are sized per code point, not per char, so a surrogate pair uses one slot;
            // spanLength drops by one for each deleted selector.
            int spanLength = Character.codePointCount(spn, 0, length);
            int[] spanLengths = new int[spanLength];
            String[] fileNames = new String[spanLength];
            int pos = 0;
            int srcRun = 0;
            while (pos < length) {
                // pos advances only past kept code points; after a deletion the next code point
                // has moved into pos.
                int codePoint = Character.codePointAt(spn, pos);
                int charLen = Character.charCount(codePoint);
                boolean isVariationSelector = false;
                for (int i = 0; i < variationSelectorRanges.length; i += 2) {
                    if (variationSelectorRanges[i] <= codePoint && codePoint <= variationSelectorRanges[i + 1]) {
                        isVariationSelector = true;
                        break;
                    }
                }
                if (isVariationSelector) {
                    // variation selectors are removed from the text
                    spn.delete(pos, pos + charLen);
                    spanLength--;
                    length -= charLen;
                } else {
                    // srcRun counts kept code points only, so spanLengths and fileNames stay
                    // packed with no gaps for deleted selectors.
                    spanLengths[srcRun] = charLen;
                    pos += charLen;
                    int range = -1;
                    // Linear scan; range stays -1 when no triple matches, which selects the
                    // default branch. E.g. code point 9800 matches the triple (9800, 9832, 128512)
                    // and gets AndroidEmoji.ttf.
                    for (int i = 0; i < fontRanges.length; i += 3) {
                        if (fontRanges[i] <= codePoint && codePoint <= fontRanges[i + 1]) {
                            range = fontRanges[i + 2];
                            break;
                        }
                    }
                    switch (range) {
                        case 0:
                            fileNames[srcRun] = chooseRobotoFile(defaultTextStyle, customTextStyle);
                            break;
                        case 384:
                            fileNames[srcRun] = chooseFreeSansFile(defaultTextStyle, customTextStyle);
                            break;
                        case 1536:
                            fileNames[srcRun] = "DroidKufi-Regular.ttf";
                            break;
                        case 2944:
                            boolean bold = true;
                            // Only weights 1 to 3 choose the bold file; the style bits are not
                            // consulted here.
                            switch (customTextStyle) {
                                case -2:
                                    bold = false;
                                    break;
                                case -1:
                                    bold = false;
                                    break;
                                case 0:
                                    bold = false;
                                    break;
                                case 1:
                                    break;
                                case 2:
                                    break;
                                case 3:
                                    break;
                                default:
                                    bold = false;
                                    break;
                            }
                            if (!bold) {
                                fileNames[srcRun] = "DroidSansTamil-Regular.ttf";
                                break;
                            }
                            fileNames[srcRun] = "DroidSansTamil-Bold.ttf";
                            break;
                        case 3584:
                            fileNames[srcRun] = "DroidSansThai.ttf";
                            break;
                        case 4256:
                            fileNames[srcRun] = "DroidSansGeorgian.ttf";
                            break;
                        case 4608:
                            fileNames[srcRun] = "DroidSansEthiopic-Regular.ttf";
                            break;
                        case 12352:
                            fileNames[srcRun] = "DroidSansJapanese.ttf";
                            break;
                        case 128512:
                            fileNames[srcRun] = "AndroidEmoji.ttf";
                            break;
                        default:
                            fileNames[srcRun] = chooseFreeSansFile(defaultTextStyle, customTextStyle);
                            break;
                    }
                    srcRun++;
                }
            }
            // neighbouring code points that use the same font file share one span
            if (spanLength >= 2) {
                int i = spanLength - 2;
                String fno = fileNames[i + 1];
                // Walking from the end lets lengths build up leftwards: names A, A, B with lengths
                // 1, 1, 2 become lengths 2, 0, 2, giving two spans instead of three.
                while (i >= 0) {
                    String fn = fileNames[i];
                    // Reference comparison works because every name is a string literal, and equal
                    // literals are one interned object.
                    if (fn == fno) {
                        spanLengths[i] = spanLengths[i] + spanLengths[i + 1];
                        spanLengths[i + 1] = 0;
                    }
                    i--;
                    fno = fn;
                }
            }
            int strippedLength = spn.length();
            pos = 0;
            int run = 0;
            while (pos < strippedLength) {
                // A zero length marks a code point merged into the run before it, so it is skipped
                // without moving pos; run counts every slot, which keeps it aligned with
                // fileNames.
                int len = spanLengths[run];
                if (len != 0) {
                    // Inclusive at both ends, so text inserted at either edge of a span takes its
                    // font.
                    spn.setSpan(new TypefaceSpan(loadFontFile(context, fileNames[run])), pos, pos + len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    pos += len;
                }
                run++;
            }
            return spn;
        }
        // Null or empty text comes back unchanged.
        return mess;
    }

    /**
     * Bit 1 is bold and bit 2 italic. Only weight 0 uses the bold bit: style 3 with weight 0 gives
     * Roboto-BoldItalic.ttf, while style 3 with weight 1 gives Roboto-MediumItalic.ttf. Weights 2
     * and 3 give the same files, and unknown weights ignore both bits.
     */
    private static final String chooseRobotoFile(int textStyle, int glyphsWeight) {
        String fileName;
        boolean bold = (textStyle & 1) != 0;
        boolean italic = (textStyle & 2) != 0;
        switch (glyphsWeight) {
            case -2:
                fileName = italic ? "Roboto-ThinItalic.ttf" : "Roboto-Thin.ttf";
                break;
            case -1:
                fileName = italic ? "Roboto-LightItalic.ttf" : "Roboto-Light.ttf";
                break;
            case 0:
                fileName = bold ? italic ? "Roboto-BoldItalic.ttf" : "Roboto-Bold.ttf" : italic ? "Roboto-Italic.ttf" : "Roboto-Regular.ttf";
                break;
            case 1:
                fileName = italic ? "Roboto-MediumItalic.ttf" : "Roboto-Medium.ttf";
                break;
            case 2:
                fileName = italic ? "Roboto-BoldItalic.ttf" : "Roboto-Bold.ttf";
                break;
            case 3:
                fileName = italic ? "Roboto-BoldItalic.ttf" : "Roboto-Bold.ttf";
                break;
            default:
                fileName = "Roboto-Regular.ttf";
                break;
        }
        return fileName;
    }

    /**
     * Same inputs as chooseRobotoFile but without thin or light files: weights -2 to 0 follow both
     * style bits, weights 1 to 3 are bold and follow only the italic bit, and any other weight
     * gives FreeSans.ttf.
     */
    private static final String chooseFreeSansFile(int textStyle, int glyphsWeight) {
        String fileName;
        boolean bold = (textStyle & 1) != 0;
        boolean italic = (textStyle & 2) != 0;
        switch (glyphsWeight) {
            case -2:
                fileName = bold ? italic ? "FreeSansBoldOblique.ttf" : "FreeSansBold.ttf" : italic ? "FreeSansOblique.ttf" : "FreeSans.ttf";
                break;
            case -1:
                fileName = bold ? italic ? "FreeSansBoldOblique.ttf" : "FreeSansBold.ttf" : italic ? "FreeSansOblique.ttf" : "FreeSans.ttf";
                break;
            case 0:
                fileName = bold ? italic ? "FreeSansBoldOblique.ttf" : "FreeSansBold.ttf" : italic ? "FreeSansOblique.ttf" : "FreeSans.ttf";
                break;
            case 1:
                fileName = italic ? "FreeSansBoldOblique.ttf" : "FreeSansBold.ttf";
                break;
            case 2:
                fileName = italic ? "FreeSansBoldOblique.ttf" : "FreeSansBold.ttf";
                break;
            case 3:
                fileName = italic ? "FreeSansBoldOblique.ttf" : "FreeSansBold.ttf";
                break;
            default:
                fileName = "FreeSans.ttf";
                break;
        }
        return fileName;
    }
}
