/*
 * Reads a localization XML document through SAX and appends one LocaleEntry to the caller's list
 * for each Language element. The three handler methods share a ParseState, the entry being built
 * and the key of the open Parameter. startElement moves down from Localization to Languages,
 * Language and Parameter, and endElement moves back up; characters acts only inside a Parameter. A
 * root other than Localization, or any element nested in a Parameter, stops the parse with a
 * SAXException.
 */
package com.priberio.localization3;

import android.text.TextUtils;

import com.priberio.localization2.LocaleEntry;
import com.priberio.util.LocaleHelper;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public final class LocalizationParser extends DefaultHandler2 {
    /**
     * Entry under construction between a Language start tag and its end tag; null outside that
     * span.
     */
    private LocaleEntry currentLanguage;
    /**
     * Caller-owned output list; this class only appends to it, in document order.
     */
    private final List<LocaleEntry> languages;
    /**
     * Value of the key attribute of the open Parameter, cleared on its end tag; null when the
     * attribute is absent.
     */
    private String paramKey;
    private ParseState state = ParseState.START;

    public LocalizationParser(List<LocaleEntry> languages) {
        this.languages = languages;
    }

    @Override
    public final void startElement(String namespaceUri, String localName, String qName, Attributes atts) throws SAXException {
        super.startElement(namespaceUri, localName, qName, atts);
        // When the parser reports no local name, as happens with namespace processing off, the
        // qualified name is matched instead.
        if (TextUtils.isEmpty(localName)) {
            localName = qName;
        }
        switch (state) {
            case START:
                if (!"Localization".equals(localName)) {
                    throw new SAXException("Unexpected root element " + localName);
                }
                state = ParseState.ROOT;
                return;
            case ROOT:
                if ("Misc".equals(localName)) {
                    state = ParseState.MISC;
                    return;
                } else if ("Languages".equals(localName)) {
                    state = ParseState.LANGUAGES;
                    return;
                } else {
                    return;
                }
            case MISC:
                if ("LocalizationChangeAllowed".equals(localName)) {
                    state = ParseState.MISC;
                    return;
                }
                return;
            case LANGUAGES:
                if ("Language".equals(localName)) {
                    state = ParseState.LANGUAGE;
                    // A fresh entry per Language, so parameters never carry over from the previous
                    // one.
                    this.currentLanguage = new LocaleEntry();
                    this.currentLanguage.setDate(0L);
                    return;
                }
                return;
            case LANGUAGE:
                if ("Parameter".equals(localName)) {
                    state = ParseState.LANGUAGE_PARAM;
                    // The key decides, in characters, which field of the entry the text goes to.
                    this.paramKey = atts.getValue("key");
                    return;
                }
                return;
            case LANGUAGE_PARAM:
                // A Parameter holds text only, so any nested element aborts the parse.
                throw new SAXException("Unexpected child element " + localName + " in " + "Parameter");
            default:
                return;
        }
    }

    @Override
    public final void endElement(String namespaceUri, String localName, String qName) throws SAXException {
        super.endElement(namespaceUri, localName, qName);
        if (TextUtils.isEmpty(localName)) {
            localName = qName;
        }
        switch (state) {
            case ROOT:
                if ("Localization".equals(localName)) {
                    // After FINISH every later event falls to the default branches, which ignore
                    // it.
                    state = ParseState.FINISH;
                    return;
                }
                return;
            case MISC:
                if ("Misc".equals(localName)) {
                    state = ParseState.ROOT;
                    return;
                }
                return;
            case LANGUAGES:
                if ("Languages".equals(localName)) {
                    state = ParseState.ROOT;
                    return;
                }
                return;
            case LANGUAGE:
                if ("Language".equals(localName)) {
                    // The entry is added only on its end tag, so a Language without a Code
                    // parameter is still added, with no locale, while one left open at the end of
                    // input is not.
                    if (this.currentLanguage != null) {
                        this.languages.add(this.currentLanguage);
                    }
                    this.currentLanguage = null;
                    state = ParseState.LANGUAGES;
                    return;
                }
                return;
            case LANGUAGE_PARAM:
                if ("Parameter".equals(localName)) {
                    this.paramKey = null;
                    state = ParseState.LANGUAGE;
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void characters(char[] chars, int start, int length) throws SAXException {
        super.characters(chars, start, length);
        // Text outside a Parameter, or text that is only whitespace, is ignored; each chunk is
        // trimmed before use.
        if (length != 0) {
            String valueStr = new String(chars, start, length).trim();
            if (valueStr.length() != 0) {
                switch (state) {
                    case LANGUAGE_PARAM:
                        if (this.currentLanguage != null) {
                            if ("Code".equals(this.paramKey)) {
                                this.currentLanguage.setLocale(LocaleHelper.parseLocale(valueStr));
                                return;
                            } else if ("Language".equals(this.paramKey)) {
                                return;
                            } else {
                                if ("Link".equals(this.paramKey)) {
                                    // SAX may split one text node over several characters calls,
                                    // so Link chunks are appended to the URL gathered so far, e.g.
                                    // chunks "ab" then "cd" give "abcd".
                                    String url = this.currentLanguage.getUrl();
                                    if (url != null) {
                                        valueStr = url + valueStr;
                                    }
                                    this.currentLanguage.setUrl(valueStr);
                                    return;
                                }
                                return;
                            }
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
