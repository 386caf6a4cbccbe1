package com.priberio.ui.fragmenttabs.mediapage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.URLUtil;

import com.priberio.R;
import com.priberio.analytics.FeedScreen;
import com.priberio.base.BaseEntity;
import com.priberio.log.ErrorLogger;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioUser;
import com.priberio.ui.Navigation;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helper that turns a post title into styled text with clickable channel, user and URL
 * spans.
 */
public final class TextLinkifier {

    /**
     * Adds spans that display clickable text: channels and users open their inner screen and URLs open the browser.
     *
     * @param context Cannot be null and used to create links and access resources
     * @param entity We use the title as we are interested only in text
     * @param channels Can be null, The channels to check if they exist inside the text
     * @param users Can be null, Users to look for in the text for highlight
     * @param screen Indicates the current feed/screen, passed on to the navigation for tracking.
     * @return null, if text empty
     */
    public static Spannable linkify(final Context context, final BaseEntity entity, final List<PriberioChannel> channels, final List<PriberioUser> users, final FeedScreen screen) {

        SpannableStringBuilder spannableSB =  null;

        // The title must not be null. Leading and trailing whitespace is trimmed, and an empty
        // result makes the method return null.
        CharSequence text = entity.getTitle().trim();
        if (!TextUtils.isEmpty(text)) {
            spannableSB = SpannableStringBuilder.valueOf(text);

            // Check if we need to add markers for the channels in this text (only for public users)
            PriberioUser postOwner = entity.getOwner();
            // Channels are linked only when the owner is known and not private. Each link kind has
            // its own try block, so a failure stops that kind only. A channel or user name that is
            // not in the text gets appended to it.
            if (channels != null && postOwner != null) {
                try {
                    if (!postOwner.isPrivate()) {
                        for (PriberioChannel priberioChannel : channels) {
                            addLinkSpan(context, priberioChannel.getName(), priberioChannel.getId(), LinkType.CHANNEL_TYPE, spannableSB, screen);
                        }
                    }
                } catch (Exception ex) {
                }
            }

            // Check if we need to add markers for the users in this text
            try {
                if (users != null && !users.isEmpty()) {
                    for (PriberioUser priberioUser : users) {
                        addLinkSpan(context, priberioUser.getUsername(), priberioUser.getId(), LinkType.USER_TYPE, spannableSB, screen);
                    }
                }
            } catch (Exception ex) {
            }

            // Check if we need to add markers for urls in this text
            try {
                // Search for those suckers
                String txt = text.toString();
                List<String> resultsUrl = new ArrayList<String>();
                // Splits on single whitespace characters, so consecutive spaces produce empty
                // words.
                String[] words = txt.split("\\s|\\r|\\n");
                for (int wordIndex = 0; wordIndex < words.length; wordIndex++) {

                    // We allow words that starts with www. to be URL even if they are not valid as URLUtil checks
                    boolean isUrl = URLUtil.isValidUrl(words[wordIndex]) || words[wordIndex].startsWith("www.");

                    if (isUrl) {
                        resultsUrl.add(words[wordIndex]);
                    }
                }

                if (!resultsUrl.isEmpty()) {
                    for (String url : resultsUrl) {
                        // URLs carry id 0. A URL repeated in the text is added once per
                        // occurrence, and each pass marks every occurrence.
                        addLinkSpan(context, url, 0, LinkType.URL_TYPE, spannableSB, screen);
                    }
                }
            } catch (Exception ex) {
            }
        }

        return spannableSB;
    }

    /**
     * Marks every case-insensitive occurrence of the seek string with link spans. If it is not found at all,
     * it is appended to the text and marked there.
     * @param context Cant be null
     * @param seek The string to seek for in the text
     * @param attachedId An ID of some object. For instance could be 0 if not applied / relevant
     * @param linkType The type of link this span should hold
     * @param spannableSB The string builder that has the original text
     * @param screen Indicates attribute for tracking means
     */
    private static void addLinkSpan(final Context context, final String seek, final long attachedId, final LinkType linkType, final SpannableStringBuilder spannableSB, final FeedScreen screen) {
        int indexOfSpan = 0;

        String fullTxt = spannableSB.toString();

        // The actual seek text
        String seekText = seek;

        // Users are referenced with an '@' prefix
        if (linkType == LinkType.USER_TYPE) {
            seekText = '@' + seekText;
        }

        boolean matchFound = false;

        // fullTxt is taken before any append. For example, "hi @bob and @Bob" with seek "@bob"
        // marks 3–7 and 12–16, then the search from 16 fails and the loop ends. A one-character
        // text never enters the loop, so nothing is marked or appended.
        while (indexOfSpan < fullTxt.length() - 1) {

            int lastIndex = indexOfSpan;

            // case-insensitive search from the current index on
            indexOfSpan = fullTxt.substring(indexOfSpan).toLowerCase().indexOf(seekText.toLowerCase());
            if (indexOfSpan != -1) {
                // We add back the index as we want to have the absolute index instead of relative
                indexOfSpan += lastIndex;
            }

            // After at least one match, a failed search ends the loop. With no match at all, " " +
            // seek is appended and marked. fullTxt.length() + 1 is its start, so "hello" becomes
            // "hello @bob" with a span from 6 to 10, and the index then passes the loop bound.
            if (indexOfSpan == -1) {
                if (matchFound) break;

                // Not in the text at all: append it after a space so it can still be marked
                spannableSB.append(' ').append(seekText);
                indexOfSpan = fullTxt.length() + 1;
            }

            int spanStart = indexOfSpan;

            // move the index beyond the found term
            indexOfSpan += seekText.length();

            List<CharacterStyle> spanToAdd = new ArrayList<CharacterStyle>();

            // The span receives seekText, including the '@' for users, and parses it into a Uri.
            // Only URL clicks use that Uri.
            spanToAdd.add(new LinkSpan(attachedId, linkType, seekText) {
                @Override
                public void onLinkClicked(View widget,
                                          long attachedId,
                                          LinkType linkType,
                                          Uri theUri) {
                   if (linkType == LinkType.CHANNEL_TYPE) {
                        // Open the channel page
                        Navigation.openChannel(((RootTabActivity) widget.getContext()), attachedId, screen);
                    } else if (linkType == LinkType.USER_TYPE) {
                        // Open the user page of this guy :)
                        Navigation.openUserPage(((RootTabActivity) widget.getContext()), attachedId, screen);
                   } else if (linkType == LinkType.URL_TYPE)
                    {
                        try
                        {
                            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                                    theUri);
                            ((Activity)context).startActivity(webIntent);

                        }
                        catch (Exception ex)
                        {
                            ErrorLogger.logError("ClickableTextSetupper", "error while opening URL with msg: " + ex.getMessage(), ex);
                        }
                    }
                }
            });

            // Style 0 is the normal typeface.
            spanToAdd.add(new StyleSpan(0));

            spanToAdd.add(new ForegroundColorSpan(context.getResources().getColor(R.color.linkable_text_color)));

            for (CharacterStyle characterStyle : spanToAdd) {
                // Text inserted at a span's start extends the span; text inserted at its end does
                // not.
                spannableSB.setSpan(characterStyle, spanStart, indexOfSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            matchFound = true;
        }
    }

}
