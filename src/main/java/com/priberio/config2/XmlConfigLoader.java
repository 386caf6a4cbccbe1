package com.priberio.config2;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Class for configuration XML parsing. Handles XML file reading and parsing.
 */
public abstract class XmlConfigLoader{

	private Matcher matcher;
	protected final String tag = null;
	
	String nonEmptyRegex = ".*\\w.*";
	Pattern nonEmptyPattern = Pattern.compile(nonEmptyRegex);
		
	/**
	 * Performs XML file reading and parsing
	 */
	public final void loadConfig() {
		try {
			// Any failure while opening or parsing is swallowed, so loadConfig returns quietly and
			// parseRoot may not run at all.
			FileInputStream is = new FileInputStream(getConfigFile());
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				parser.setInput(is, null);
				// Moves to the root start tag so parseRoot always starts on a START_TAG.
				parser.nextTag();
				parseRoot(parser);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Returns the file from which the configuration is loaded.
	 * @return file with configuration
	 */
	public abstract File getConfigFile();
	
	/**
	 * Parses root of XML file
	 * @param parser XML parser
	 */
	protected abstract void parseRoot(XmlPullParser parser);
	
	/**
	 * Reads text from a node
	 * @param parser XML parser
	 * @return read data
	 */
	public final String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		String result = null;
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
		}

		if (result == null){
			result = "";
		}else{
			// An absent text event gives "", whitespace-only text such as indentation before a
			// child gives null, and anything with a word character is returned untrimmed.
			matcher = nonEmptyPattern.matcher(result);
			if (!matcher.find()){
				result = null;	
			}
		}
		return result;
	}
}
