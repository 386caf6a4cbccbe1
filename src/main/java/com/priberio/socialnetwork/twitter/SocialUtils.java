/*
 * Twitter helpers. extractUserId takes the part of a session key before the first dash.
 * parseUrlParams turns a redirect URL's query and fragment into a Bundle for AuthWebViewClient.
 * buildTweetText fits text and a link into 140 code points, charging the link a fixed configured
 * length. It strips trailing hashtags, truncates with an ellipsis and re-adds the tags that fit.
 * It may then append a configured shared-via line, depending on ConfigurationManager flags and the
 * current UserSession user.
 */
package com.priberio.socialnetwork.twitter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.priberio.R;
import com.priberio.config.ConfigurationManager;
import com.priberio.session.UserSession;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public final class SocialUtils {


    /**
     * Extracts the user id out of the session key
     *
     * @return the user id, or "unknown_id" if it cannot be extracted
     */
    public static String extractUserId(String sessionKey) {
        // Example: "123-abc" gives "123". With no dash, indexOf returns -1, substring throws, and
        // the catch falls through to "unknown_id".
        try {
            int index = TextUtils.indexOf(sessionKey, "-", 0);
            return sessionKey.substring(0, index);
        } catch (Exception e) {
        }

        return "unknown_id";
    }

    /**
     * Parse a URL query or fragment string into a key-value bundle.
     *
     * @param url the query or fragment string to parse
     * @return a dictionary bundle of keys and values
     */
    private static Bundle parseParams(String url) {
        Bundle params = new Bundle();
        if (url != null) {
            String[] array = url.split("&");
            for (String parameter : array) {
                // Only exact key=value pairs are kept; "flag" or "a=b=c" are dropped. Keys and
                // values are URL-decoded, and a repeated key keeps its last value.
                String v[] = parameter.split("=");
                if (v.length == 2) {
                    params.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
                }
            }
        }
        return params;
    }

    public static Bundle parseUrlParams(String scheme, String urlString) {
        // java.net.URL rejects unknown protocols, so the custom scheme is swapped for http before
        // parsing; replace swaps every occurrence of scheme in the string.
        urlString = urlString.replace(scheme, "http");
        try {
            URL url = new URL(urlString);

            Bundle b = parseParams(url.getQuery());
            // Fragment pairs are added after query pairs, so a key present in both takes the
            // fragment value.
            b.putAll(parseParams(url.getRef()));
            return b;
        } catch (MalformedURLException e) {
            // An unparseable URL gives an empty Bundle rather than an exception.
            return new Bundle();
        }
    }

    // Collects the single-word hashtags at the end of the text, last one first
    private static List<String> extractHashtagsFromText(String origText) {
        List<String> hashtagsFromEndOfText = new ArrayList<String>();
        String[] textCopy = origText.split("#");
        int copyIndex = textCopy.length-1;
        // Walks back from the last #-segment while it is at most one word; segment 0, the text
        // before the first '#', is never taken. Example: "Nice day #sun #fun" splits into ["Nice
        // day ", "sun ", "fun"] and gives ["#fun", "#sun "], trailing space kept; "Nice #sun and
        // more" gives an empty list.
        while (copyIndex>0 && textCopy[copyIndex].split(" ").length<=1) {
            hashtagsFromEndOfText.add("#" + textCopy[copyIndex]);
            copyIndex--;
        }
        return hashtagsFromEndOfText;
    }


    /**
     * Counts Unicode code points, so a surrogate pair such as an emoji counts as one character,
     * not two.
     */
    private static int countCodePoints(CharSequence sequence) {
        return Character.codePointCount(sequence, 0, sequence.length());
    }

    /**
     * True when the current user's id appears in the comma-separated config list. Entries must be
     * plain decimal numbers: Long.parseLong throws on anything else, including a space after a
     * comma, and nothing here catches it.
     */
    private static boolean isExcludedUser () {
        String usersToNotToInject = ConfigurationManager.getInstance().getString("Twitter.PriberioUserIdsToNeverAddShareToTwitterViaPriberioTextTo");
        if (usersToNotToInject != null) {
            String[] userIds = usersToNotToInject.split(",");
            Long priberioUserId = UserSession.getInstance().getMe().getId();
            long listUserId;
            int numberOfUserIds = userIds.length;
            for (int i = 0; i < numberOfUserIds; i++) {
                listUserId = Long.parseLong(userIds[i]);
                if (listUserId == priberioUserId.longValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String buildTweetText(String text, String link, Context context) {
        boolean addSharedViaText = false;
        // Twitter counts every link at this fixed length, 26 unless configured, whatever its real
        // length, so the limit checks below use it instead of linkLength.
        int ConstantUrlLengthInTwitter = ConfigurationManager.getInstance().getInt("Twitter.ConstantUrlLengthInTwitter",26);

        int textLength = countCodePoints(text);
        int linkLength = link.length();
        int withHttpLinkLength = ConstantUrlLengthInTwitter;
        // difference turns a real-length count into Twitter's count: a 40-char link gives 26 - 40
        // = -14.
        int difference = withHttpLinkLength - linkLength;
        String newText = null;

        //Short text and URL
        if ((textLength + 1 + withHttpLinkLength) <= 140) {
            newText = text + " " + link;
        } else {
            //Extract hashtags if exist
            String origTextWithoutHashtags = text;
            // Trailing hashtags come back last-first; each is removed from the text so the body
            // can be measured and cut without them.
            List<String> hashtags = extractHashtagsFromText(text);
            for (int i = 0; i < hashtags.size(); i++) {
                // delete hashtag from original text
                origTextWithoutHashtags = origTextWithoutHashtags.replace(hashtags.get(i), "");
            }

            String shortText = origTextWithoutHashtags.trim();
            textLength = countCodePoints(shortText);
            if ((textLength + withHttpLinkLength + 1) > 140) {
                // The extra 1 reserves room for the ellipsis. Example: a 120-code-point body gives
                // 120 + 1 + 26 - 140 + 1 = 8, so 112 code points stay, and 112 + ellipsis + space
                // + 26 = 140. offsetByCodePoints cuts on a code-point boundary so a surrogate pair
                // is not split.
                int numberOfCharsExceedingLimit = (textLength + 1 + withHttpLinkLength - 140) + 1;
                shortText = shortText.substring(0, shortText.offsetByCodePoints(0, textLength - numberOfCharsExceedingLimit));

                //Verify not left with only hashtag and no longer text
                String[] splittedShortText = shortText.split("#");
                // If the cut leaves a one-word piece after the last '#', that piece and its '#'
                // are removed so the text does not end in a partial tag.
                if (splittedShortText[splittedShortText.length - 1].split(" ").length == 1) {
                    String lastSplittedHashtagPart = splittedShortText[splittedShortText.length - 1];
                    shortText = shortText.replace("#" + lastSplittedHashtagPart, "").trim();
                }
                // shortText now ends in the ellipsis and a space, and newText holds the truncated
                // body plus the link.
                shortText += '\u2026' + " ";
                newText = shortText + link;
            }

            //If appending hashtags won't exceed twitter text limit, add them
            if (hashtags.size() > 1) {
                int endOfHashtagsFirstIndex = hashtags.size() - 1;
                for (int i = endOfHashtagsFirstIndex; (countCodePoints(shortText) + withHttpLinkLength + 1 <= 140) && (i >= 0); i--) {
                    String newHashtag = hashtags.get(i);
                    int newTotalLength = countCodePoints(shortText) + withHttpLinkLength + 1 + countCodePoints(newHashtag);
                    if (newTotalLength <= 140) {
                        // original text should include hashtag
                        shortText = shortText + " " + newHashtag;
                    } else {
                        // The first hashtag that would overflow ends the loop, and newText is
                        // rebuilt from the body, the tags added so far and the link.
                        newText = shortText + " " + link;
                        break;
                    }
                }
            }
            // Reached when no earlier step set newText, for example when the body fit after the
            // hashtags were stripped.
            if (newText == null) {
                newText = shortText + " " + link;
            }
        }

        // Without a Context the string resources can't be read, so the text is returned without
        // the shared-via line.
        if (newText == null || context == null) {
            return newText;
        }

        //count the link with Twitter's fixed URL length
        int textWithLinkLength = difference + countCodePoints(newText);

        int maxCount = ConfigurationManager.getInstance().getInt("Misc.MaxTwitterShareCharacters", 140);
        String sharedViaText = context.getString(R.string.share_to_twitter_shared_via_text) + " " + context.getString(R.string.share_to_twitter_shared_via_priberio_twitter_account_username);
        textWithLinkLength++;//extra space
        // Example: 100 code points holding a 40-char link count 100 - 14 + 1 = 87; with a
        // 30-code-point shared-via line that is 117 <= 140, so the line may be appended.
        if (textWithLinkLength + countCodePoints(sharedViaText) <= maxCount) {
            // The general flag and the verified-users flag both default to true; unverified users
            // get the line whenever it fits and the general flag is on.
            boolean enableAppendingSharedViaPriberioMessage = ConfigurationManager.getInstance().getBoolean("Twitter.EnableAddingShareToTwitterViaPriberioText", true);
            if (enableAppendingSharedViaPriberioMessage) {
                addSharedViaText = true;
                UserSession userSession = UserSession.getInstance();
                // verified users only get it when enabled for them and not excluded
                if (userSession.getMe().isVerified()) {
                    addSharedViaText = ConfigurationManager.getInstance().getBoolean("Twitter.EnableAddingShareToTwitterViaPriberioTextForVerifiedUsers", true);

                    if (addSharedViaText) {
                        addSharedViaText = !(isExcludedUser());
                    }
                }
            }
        }

        // A space separates the text from the appended line, matching the extra one counted above.
        return (addSharedViaText) ? (newText + " " + sharedViaText) : newText;
    }
}
