package com.priberio.socialnetwork.twitter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tweet text rules: text and link fit 140, the link counted at Twitter's 26 characters. */
@RunWith(RobolectricTestRunner.class)
public class SocialUtilsTest {
    private static final String LINK = "http://priberio.example/p/1";

    @Test
    public void shortTextKeepsTextAndLink() {
        assertEquals("nice day " + LINK, SocialUtils.buildTweetText("nice day", LINK, null));
    }

    @Test
    public void longTextIsCutWithAnEllipsisSoTheLinkFits() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 130; i++) {
            text.append('a');
        }
        String tweet = SocialUtils.buildTweetText(text.toString(), LINK, null);
        // 112 characters + ellipsis + space + 26 counted for the link = 140
        assertEquals(text.substring(0, 112) + "\u2026 " + LINK, tweet);
    }

    @Test
    public void longTextThatFitsWithoutItsHashtagKeepsTextAndLink() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 110; i++) {
            text.append('a');
        }
        // 110 + " #holiday" is 119, over the 113 left beside the link; without the hashtag it fits.
        assertEquals(text + " " + LINK, SocialUtils.buildTweetText(text + " #holiday", LINK, null));
    }
}
