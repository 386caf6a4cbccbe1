/*
 * Presence stanza that also carries a media_id attribute taken from the constructor.
 */
package com.priberio.livebroadcast.xmpp;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class PriberioPresence extends Presence {

    private final long mediaId;

    public PriberioPresence(Type type, long mediaId) {
        super(type);
        this.mediaId = mediaId;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = super.toXML();
        XmlStringBuilder xmlGood = new XmlStringBuilder();
        // Copies the parent's XML minus a fixed tail (two right-angle-bracket lengths plus 10
        // characters), then adds media_id, closes the start tag and closes the element, so it
        // relies on the parent's output ending in exactly that tail.
        xmlGood.append(xml, 0, xml.length() - XmlStringBuilder.RIGHT_ANGEL_BRACKET.length() - 10 - XmlStringBuilder.RIGHT_ANGEL_BRACKET.length());
        xmlGood.attribute("media_id", Long.toString(mediaId));
        xmlGood.rightAngelBracket();
        xmlGood.closeElement("presence");
        return xmlGood;
    }
}
