/*
 * Plain holder of a last loaded page number, a total count and a media list, with no accessors.
 */
package com.priberio.data.collectionofmedias;

import com.priberio.data.Media;

import java.util.List;

public class CollectionOfMedias {
	private int lastPageLoaded;
	private int totalMediasCount;
	private List<Media> listOfMedias;
}
