package com.priberio.config2;

import android.content.SharedPreferences;

import com.priberio.config.ConfigurationManager;
import com.priberio.config.DataSourceFetcher;
import com.priberio.config.FeedLoader;
import com.priberio.config.FeedLoaderRegistry;
import com.priberio.conversation.controller.FetchingManager;
import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.network.feeds.FeedLoaderBase;
import com.priberio.ui.binding.FeedType;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the client configuration XML file
 * and saves read data to SharedPreferences.
 */
public final class ConfigurationLoader extends XmlConfigLoader {
	
	/**
	 * Fixed size of fullPath: index 0 holds the root name, 1 the top-level section, 2 the data
	 * source name. Deeper nesting throws, and the catch blocks turn that into a stopped parse.
	 */
	private static int maxPathDepth = 10;
	private static ConfigurationLoader instance;
	private static int sourceIndex = 1;
	private static int dataSourceNameIndex = 2;

	private final SharedPreferences mPref;
	private SharedPreferences.Editor editor;
	private String path;
	private boolean resetFlag;
	private Map<String, String> elementAttributes;
	private Set<FeedType> reqSources;
	private ConfigurationManager settings;
	private String attributeValue, secondAttribute, textValue, elementName;
	private boolean keepParsing, carrierBrandingParsed;
	private ConfigListener listener = new ConfigListener() {
		
		@Override
		public final void onConfigLoaded() {
			FetchingManager.getInstance().startCounters();
			DataSourceFetcher.getInstance().startTimer();
		}
	};
	
	public static ConfigurationLoader getInstance()
	{
		if(instance == null) instance = new ConfigurationLoader();

		return instance;
	}
	
	private ConfigurationLoader(){
		settings = ConfigurationManager.getInstance();
		mPref = GlobalContext.getSharedPreferences("configuration_file");
		elementAttributes = new HashMap<String, String>();
		editor = mPref.edit();
	}

	@Override
	protected final void parseRoot(final XmlPullParser parser) {
		// Old CarrierBranding keys are removed first so that MCC/MNC entries missing from the new
		// file do not persist.
		carrierBrandingParsed = false;
		resetFlag = false;
		/**
		 * remove any CarrierBranding XML attributes from previous config
		 * identifiable by prefix "CarrierBranding"
		 */
		for(String key : mPref.getAll().keySet()){
			if(key.startsWith("CarrierBranding")){
				editor.remove(key);
			}
		}
		// The removals are committed before parsing puts new values through the same editor.
		editor.apply();
		
		reqSources = new HashSet<FeedType>();
		parseNode(parser, new String[maxPathDepth], 0);
		// Values are committed before data sources are read back through settings.
		editor.apply();
		registerDataSources(reqSources);
		
		try {
			// Listener exceptions are discarded here.
			listener.onConfigLoaded();
		} catch (Exception e) {}

	}
	
	public final ConfigListener getListener() {
		return listener;
	}

	public final void registerDataSources(final Set<FeedType> feedTypes){

		for (final FeedType t : feedTypes){
			final FeedLoaderRegistry registry = FeedLoaderRegistry.getInstance();
			final int len = FeedLoaderBase.CONTENT_FEED_TYPES.length;

			// Keys look like "DataSource.MY_FEED.Prefetched". Missing ints default to 0.
			final boolean prefetched = this.settings.getBoolean("DataSource." + t.toString() + ".Prefetched", false);
			final int refreshIntervalFocused = this.settings.getInt("DataSource." + t.toString() + ".RefreshIntervalFocusedSec", 0);
			final int refreshIntervalUnfocused = this.settings.getInt("DataSource." + t.toString() + ".RefreshIntervalUnfocusedSec", 0);
			final int maxResultsPerPage = this.settings.getInt("DataSource." + t.toString() + ".MaxResultsPerPage", 0);

			int i = 0;
			for (; i < len; ++i) {
				// MY_FEED becomes the main loader and takes over the previous main loader's data
				// source and adapter. Other content feeds become secondary loaders.
				if (FeedLoaderBase.CONTENT_FEED_TYPES[i] == t) {

					if (t==FeedType.MY_FEED) {
						final FeedLoader l = new FeedLoader(t, prefetched, refreshIntervalFocused, refreshIntervalUnfocused, maxResultsPerPage);
						try {
							if (registry.getMainLoader()!=null) {
								l.setDataSource(registry.getMainLoader().getDataSource());
								l.setAdapter(registry.getMainLoader().getTabState());
							}
							registry.setMainLoader(l);
						} catch (Exception e) {}
					}
					else {
						new StringBuilder("Building dataSource: ").append(t.name());
						final FeedLoader l = new FeedLoader(t, prefetched, refreshIntervalFocused, refreshIntervalUnfocused, maxResultsPerPage);
						registry.getSecondaryFeedLoaders().put(t, l);
					}
					break;
				}
			}
			// This is reached only when the loop found no match and did not break.
			if (i == len) {
				//this feed is not one of the content feeds
				final FeedLoader l = new FeedLoader(t, prefetched, refreshIntervalFocused, refreshIntervalUnfocused, maxResultsPerPage);

				registry.getFeedLoaders().put(t, l);
			}
		}
	}
	
	/**
	 * This method registers the loader of the user's feed (MY_FEED) as the main loader,
	 * using the stored DataSource.MY_FEED settings.
	 */
	public final void registerMyFeedSource(){

		final boolean prefetched = this.settings.getBoolean("DataSource.MY_FEED.Prefetched", false);
		final int refreshIntervalFocused = this.settings.getInt("DataSource.MY_FEED.RefreshIntervalFocusedSec", 0);
		final int refreshIntervalUnfocused = this.settings.getInt("DataSource.MY_FEED.RefreshIntervalUnfocusedSec", 0);
		final int maxResultsPerPage = this.settings.getInt("DataSource.MY_FEED.MaxResultsPerPage", 0);
		
		final FeedLoader l = new FeedLoader(FeedType.MY_FEED, prefetched, refreshIntervalFocused, refreshIntervalUnfocused, maxResultsPerPage);
		FeedLoaderRegistry.getInstance().setMainLoader(l);
	}
	
	/**
	 * Stores read data to SharedPreferences. Called only when reached an end of some property
	 * in the XML file.
	 * @param fullPath current property path
	 * @param elementDepth tells which of entries of the fullPath array contain current path
	 */
	private void storeValue(String[] fullPath, int elementDepth) {
		int i;
		path = "";
		// For {"Config","DataSource","my_feed","Prefetched","true"} with elementDepth 3, the name
		// becomes "MY_FEED" in place, is queued for registration, and
		// "DataSource.MY_FEED.Prefetched" = "true" is stored. Names that are not FeedType
		// constants are still stored, just not registered.
		if (fullPath[sourceIndex].equals("DataSource")) {
			fullPath[dataSourceNameIndex] = fullPath[dataSourceNameIndex].toUpperCase();
			FeedType feedType = null;
			try {
				feedType = FeedType.valueOf(fullPath[dataSourceNameIndex]);
			} catch (Exception e) {}
			if (feedType != null) {
				reqSources.add(feedType);
			}
		}
		// Index 0 (the root) is never part of a key, and the value always sits at elementDepth +
		// 1.
		for (i = 1; i < elementDepth + 1; i++)
			path  = path + fullPath[i] + ((i != elementDepth) ? "." : "");
		editor.putString(path, fullPath[elementDepth + 1]);
	}
	
	/**
	 * Stores the current element's name, attribute values and text in fullPath array.
	 * @param parser XML parser path
	 * @param fullPath current full property path
	 * @param elementDepth tells at which index of the fullPath array current element should be stored
	 * @param dataSourceOnly 
	 * <br>
	 * <li>useful when reading data sources
	 * <li>if true, "DataSource" and "SharingServices" elements are parsed as nested sections
	 * <li>else, every element is read as a plain element
	 * @return the new depth, or -1 when parsing of the current level has ended
	 */
	private int parseElement(XmlPullParser parser, String[] fullPath, int elementDepth,
													final boolean dataSourceOnly) {
		try {
			int attributeCount = 0;
			elementName = parser.getName();
			if (dataSourceOnly && elementName != null
					&& ("DataSource".equals(elementName) || "SharingServices".equals(elementName))) {
				// DataSource and SharingServices open a nested section. The name goes one slot up,
				// the first attribute takes this slot, and -1 ends the caller's loop after the
				// recursive parse.
				fullPath[elementDepth - 1] = elementName;
				try {
					attributeValue = parser.getAttributeValue(0);
					if (attributeValue != null)
						fullPath[elementDepth] = attributeValue;
					parser.nextTag();
					elementDepth++;
					parseNode(parser, fullPath, elementDepth);
					elementDepth = -1;
				} catch (Exception e) {
					attributeValue = null;
				}
			} else {
				readAttributes(parser);
				fullPath[elementDepth] = elementName;
				int valueIndex = elementDepth + 1;
				if (attributeValue != null) {
					fullPath[valueIndex] = attributeValue;
					attributeCount = 1;
				}
				if (secondAttribute != null) {
					// A second attribute overwrites the first in the same slot, but both are still
					// counted in the depth.
					fullPath[valueIndex] = secondAttribute;
					attributeCount++;
				}
				final String val = readText(parser);
				if (val != null) {
					fullPath[valueIndex] = val.trim();
					storeValue(fullPath, valueIndex - 1);
				}
				parser.nextTag();
				// Depth skips the value slot plus any attribute slots. For example, depth 3 with
				// one attribute gives 5, and one less if the element closed right away.
				elementDepth = attributeCount + valueIndex;
				if (parser.getEventType() == XmlPullParser.END_TAG){
					parser.nextTag();
					elementDepth--;
				}
			}
		} catch (Exception e) {
			elementDepth = -1;
		}
		return elementDepth;
	}
	
	/**
	 * Method that reads attribute values by parser.
	 * @param parser XML parser
	 */
	private void readAttributes(XmlPullParser parser) {
		// An out-of-range attribute index throws, so missing attributes become null.
		// elementAttributes maps the element name to its first attribute for the later extra depth
		// pop.
		try {
			attributeValue = parser.getAttributeValue(0);
			if (attributeValue != null)
				elementAttributes.put(parser.getName(), attributeValue);
		} catch (Exception e) {
			attributeValue = null;
		}
		try {
			secondAttribute = parser.getAttributeValue(1);
		} catch (Exception e) {
			secondAttribute = null;
		}
	}
	
	private void parseNode(final XmlPullParser parser, final String[] fullPath, int elementDepth) {
		
		// CarrierBranding is read once per parse. The file is parsed again with DOM only to count
		// the MCC children that bound the loop below.
		if("CarrierBranding".equals(parser.getName())){
			/**
			 * special treatment of carrier branding node.
			 * we're using javax.xml.parsers instead of android.util.Xml to disconnect from the main parsing.
			 * this is executed once per parsing instance.
			 */
			if(!carrierBrandingParsed){
				carrierBrandingParsed = true;
				try {
					FileInputStream configStream = new FileInputStream(getConfigFile());
					Document doc;
					try {
						doc = DocumentBuilderFactory.newInstance()
								.newDocumentBuilder().parse(configStream);
					} finally {
						configStream.close();
					}
					
					Node carrierBrandingNode = doc.getElementsByTagName("CarrierBranding").item(0);
					NodeList children = carrierBrandingNode.getChildNodes();
					
					int mccNodesCount = 0;
					for(int i=0; i<children.getLength(); i++){
						if("MCC".equals(children.item(i).getNodeName())){
							mccNodesCount++;
						}
					}
					
					// one double next() to skip carrier_branding start tag
					parser.next();
					parser.next();
					String key = parser.getName();
					String value = readText(parser);
					editor.putString("CarrierBranding" +"."+ key, value);
					
					// one triple next() to move on to the first MCC start tag
					parser.next();
					parser.next();
					parser.next();
					
					for(int i=0; i<mccNodesCount; i++){
						String cbKeyPrefix = "CarrierBranding" +"."+ "MCC";
						if("MCC".equals(parser.getName())){
							if(parser.getAttributeCount() > 0){
								cbKeyPrefix += ("." + parser.getAttributeValue(0) + ".");
							}
							parser.next();
							// skip parser to next startTag(MNC)
							parser.next();
							if(parser.getAttributeCount() > 0){
								cbKeyPrefix += ("MNC" + "." + parser.getAttributeValue(0) + ".");
							}
							while(!"MCC".equals(parser.getName())){
								parser.next();
								if("MCC".equals(parser.getName())){
									// double next() to get off mcc endtag
									parser.next();
									parser.next();
									break;
								}
								parser.next();
								String tag = parser.getName();
								if(tag == null){
									break;
								}
								parser.next();
								
								while(!tag.equals(parser.getName()) && !"MNC".equals(tag)){
									String curKey = cbKeyPrefix + tag;
									parser.next();
									if(tag.equals(parser.getName())){
										// an empty node
										break;
									}
									curKey += ("." + parser.getName());
									parser.next();
									value = parser.getText();
									editor.putString(curKey, value);
									// going to the next startTag
									parser.next();
									// and two nexts to pass the endTag
									parser.next();
								}
							}
						}
					}
				} catch (Exception e) {
					new StringBuilder("Exception while parsing CarrierBranding node with error msg: ").append(e.getMessage());
				}
			}

			return;
		}
		
		attributeValue = null;
		secondAttribute = null;
		textValue = null;
		elementName = null;
		keepParsing = true;
		
		try {
			// Closing the root ends the walk. Closing a top-level section resets the depth to
			// sourceIndex.
			if (parser.getEventType() == XmlPullParser.END_TAG) {
				// the root element has ended
				if (parser.getName().equals(fullPath[0]))
					return;
				storeValue(fullPath, elementDepth);					
				if (parser.getName().equals(fullPath[sourceIndex])) {
					parser.nextTag();
  					parseNode(parser, fullPath, sourceIndex);
				} else {
					keepParsing = nextTagSafely(parser);
					if (!keepParsing)
						return;
					
					//this should continue parsing the elements until the next END_TAG
					while (parser.getEventType() != XmlPullParser.END_TAG) {
						

						final int elementNewDepth = parseElement(parser, fullPath, elementDepth, true);
						if (elementNewDepth == -1) {
							return;
						}
						elementDepth = elementNewDepth;
					}
					
					String attrKey = null;
					// Each end tag pops one level. An element that had an attribute used an extra
					// slot, so its end tag pops once more. Under DataSource the attribute replaced
					// the name slot, so no extra pop happens there.
					while (parser.getEventType() != XmlPullParser.START_TAG) {
						if (!"DataSource".equals(fullPath[1])) {
							Iterator<String> it = elementAttributes.keySet().iterator();
							while (it.hasNext()) {
								String k = it.next();
								if (k.equals(parser.getName())) {
									attrKey = k;
									elementDepth--;
								}
							}
						}
						if (attrKey!=null) elementAttributes.remove(attrKey);
						
						keepParsing = nextTagSafely(parser);
						if (!keepParsing)
							return;
						
						elementDepth--;
					}
					
					parseNode(parser, fullPath, elementDepth);
				}
			}
			else if (parser.getEventType() == XmlPullParser.START_TAG) {
				readAttributes(parser);
				// Two attributes are stored as a key/value pair. For example, <Item name="a"
				// value="b"/> stores "...a" = "b".
				if ((attributeValue != null) && (secondAttribute != null)) {
					while (parser.getEventType() != XmlPullParser.END_TAG) {
						readAttributes(parser);
						fullPath[elementDepth] = attributeValue;
						fullPath[elementDepth + 1] = secondAttribute;
						parser.nextTag();
						storeValue(fullPath, elementDepth);
					}
				}
				else if (attributeValue != null) {
					// Under DataSource the attribute replaces the element name in its slot.
					// Elsewhere it is added after the name.
					if (fullPath[1].equals("DataSource")) {
						fullPath[elementDepth] = attributeValue;
					} else {
						fullPath[elementDepth] = parser.getName();
						fullPath[elementDepth + 1] = attributeValue;
						elementDepth++;
					}
					
					textValue = readText(parser);
					// Null text means the element has child elements rather than a value.
					if (textValue == null) {
						parser.nextTag();
						/**
						 * This branch created in order to store attribute values.
						 * Until it reaches an end of its sub elements it shouldn't
						 * store any leaf elements values 
						 */
						elementDepth++;
						while (parser.getEventType() != XmlPullParser.END_TAG) {
							final int elementNewDepth = parseElement(parser, fullPath, elementDepth, false);
							if (elementNewDepth == -1) {
								return;
							}
							elementDepth = elementNewDepth;
						}
						
						String attrKey = null;
						while (parser.getEventType() != XmlPullParser.START_TAG) {
							if (!"DataSource".equals(fullPath[1])) {
								Iterator<String> it = elementAttributes.keySet().iterator();
								while (it.hasNext()) {
									String k = it.next();
									if (k.equals(parser.getName())) {
										attrKey = k;
										elementDepth--;
									}
								}
							}
							if (attrKey!= null) 
								elementAttributes.remove(attrKey);
							
							keepParsing = nextTagSafely(parser);
							if (!keepParsing)
								return;
							
							elementDepth--;
						}
						
						parseNode(parser, fullPath, elementDepth);
						return;
					}
					else {
						fullPath[elementDepth + 1] = textValue;
						parser.nextTag();
					}
				}
				else {
					elementName = parser.getName();
					fullPath[elementDepth] = elementName;
					textValue = readText(parser);
					if (textValue != null) {
						fullPath[elementDepth + 1] = textValue;
					}
					else {
						elementDepth++;
					}
					parser.nextTag();
				}
				//recurrent...
				parseNode(parser, fullPath, elementDepth);
			}
			
		} catch (Exception e) {
			// Any error stops the walk, but values already put are still applied by parseRoot.
			ErrorLogger.logError("config_bug", "crash inside readConfiguration : " + e.getMessage());
		}
	}
	
	/**
	 * This method gives a safe wrapping for parser.nextTag() command, catching
	 * any kind of Exception thrown by it (e.g. IOException, XmlPullParserException).
	 * @param parser XML parser
	 * @return true if procedure was carried successfully
	 */
	private static boolean nextTagSafely(final XmlPullParser parser){
		// Reports failure as false instead of throwing.
		boolean res = false;
		try {
			parser.nextTag();
			res = true;
		} catch(Exception e){}
		return res;
	}
	
	@Override
	public final File getConfigFile(){
		// config.xml is taken from the app's private files directory.
		return GlobalContext.getInstance().getFileStreamPath("config.xml");
	}
}
