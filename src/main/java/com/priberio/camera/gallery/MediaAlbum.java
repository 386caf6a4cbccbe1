/*
 * Album that keeps loaded media items in three lists, all items plus images and videos split by
 * type, and pages more in from a MediaSource on demand. The index getters first set the source's
 * media type, then read its count and ask it to load from an offset when an index lies past what
 * is loaded; whether that call fills these lists is up to the source. addItem puts new media at
 * the front and counts it apart, so the all-images and all-videos totals add it to the source's
 * counts. Identity, equality and hashing rest on the id alone.
 */
package com.priberio.camera.gallery;

import java.util.ArrayList;
import java.util.Date;

/**
 * Represents diffrent folder with media files
 * Example: Camera Folder
 * 
 */
public final class MediaAlbum extends AlbumBase
{
    protected final ArrayList<MediaItem> videos;
    protected final ArrayList<MediaItem> images;
    protected final ArrayList<MediaItem> allItems;

    private final String name;
    private final long id;
    private Date date;
    /**
     * Starts at -1; addItem raises it by one so it stays on the same item after the insert at the
     * front.
     */
    private int selectedIndex = -1;
    private MediaSource source;
    /**
     * Only items passed to addItem are counted here, not those from addItems.
     */
    private int imageCount = 0;
    private int videoCount = 0;

    public MediaAlbum(String name, Date date, long id, MediaSource source)
    {
        this.name = name;
        videos = new ArrayList<MediaItem>();
        images = new ArrayList<MediaItem>();
        allItems = new ArrayList<MediaItem>();
        this.date = date;
        this.id = id;
        this.source = source;
    }

    @Override
    public final String getName()
    {
        return name;
    }

    public final void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final MediaItem getItem(int index)
    {
        // Sets the source to all media so getCurrentCount matches allItems.
        source.setMediaType(MediaSelection.IMAGE_AND_VIDEO);
        if (allItems.size() > index && index >= 0)
        {
            return allItems.get(index);
        }
        else if (source.getCurrentCount() > index && index >= 0)
        {
            // Example: with 20 items loaded, a source count of 100 and index 25, the offset is 5;
            // null is returned if the load leaves allItems at 25 items or fewer.
            int offset = index - allItems.size();
            source.loadMediaItems(offset);
            if (allItems.size() > index)
            {
                return allItems.get(index);
            }
        }
        return null;
    }

    /***
     * Return an item by index according to the {@link MediaType}
     * 
     * @param index
     *            Index in the list
     * @param mediaType
     *            The media type
     * @return The {@link MediaItem}
     */
    @Override
    public final MediaItem getItemOfType(int index, MediaType mediaType)
    {
        // Any type other than IMAGE is served from the video list.
        if (mediaType == MediaType.IMAGE)
        {
        	source.setMediaType(MediaSelection.IMAGE);
            if (images.size() > index && index >= 0)
            {
                return images.get(index);
            }
            else if (source.getCurrentCount() > index && index >= 0)
            {
                int offset = index - images.size();
                source
						.loadMediaItems(offset);
                if (images.size() > index)
                {
                    return images.get(index);
                }
            }
        }
        else
        {
        	source.setMediaType(MediaSelection.VIDEO);
        	if (videos.size() > index && index >= 0)
            {
                return videos.get(index);
            }
            else if (source.getCurrentCount() > index && index >= 0)
            {
                int offset = index - videos.size();
                source.loadMediaItems(offset);
                if (videos.size() > index)
                {
                    return videos.get(index);
                }
            }
        }
        return null;
    }

    /***
     * Add new items to the album
     * 
     * @param mediaItems
     *            List of {@link MediaItem} to add
     */
    public final void addItems(ArrayList<MediaItem> mediaItems)
    {
        allItems.addAll(mediaItems);
        // separate to different media types
        for (MediaItem item : mediaItems)
        {
            // Anything not IMAGE is filed as a video; each list keeps the input order.
            if (item.getMediaType() == MediaType.IMAGE)
            {
                images.add(item);
            }
            else
            {
                videos.add(item);
            }
        }
    }

    /***
     * Add a new item to the album
     * 
     * @param mediaItem
     *            A {@link MediaItem} to add
     */
    public final void addItem(MediaItem mediaItem)
    {
        allItems.add(0, mediaItem);
        // separate to different media types
        if (mediaItem.getMediaType() == MediaType.IMAGE)
        {
            images.add(0, mediaItem);
            ++imageCount;
        }
        else
        {
            videos.add(0, mediaItem);
            ++videoCount;
        }
        ++selectedIndex;
    }

    @Override
    public final long getId()
    {
        return id;
    }

    @Override
    public final Date getDate()
    {
        return date;
    }

    public final int getImageCount()
    {
        return images.size();
    }

    public final int getVideoCount()
    {
        return videos.size();
    }

    public final int getTotalCount()
    {
        return allItems.size();
    }

    @Override
    public final int getAllVideosCount()
    {
    	source.setMediaType(MediaSelection.VIDEO);
		return source.getCurrentCount() + videoCount;
    }

    @Override
    public final int getAllImagesCount()
    {
    	source.setMediaType(MediaSelection.IMAGE);
		return source.getCurrentCount() + imageCount;
    }

    @Override
    public final int getAllMediaCount()
    {
        int result = 0;
        // A selectedIndex above zero is returned as the count; 0 and the initial -1 fall back to
        // the source's count for all media.
        if (selectedIndex > 0)
        {
            // selected index was initialized
            result = selectedIndex;
        }
        else
        {
        	source.setMediaType(MediaSelection.IMAGE_AND_VIDEO);
        	result = source.getCurrentCount();
        }
        return result;
    }

	@Override
	public final boolean isSameAlbum(AlbumBase other)
	{
		// Albums with the same id match even if their names or dates differ.
		return other != null && id == other.getId();
	}

	@Override
	public final boolean equals(Object other)
	{
		// Equal as isSameAlbum judges, so reloading the albums skips those already listed.
		return other instanceof AlbumBase && isSameAlbum((AlbumBase) other);
	}

	@Override
	public final int hashCode()
	{
		// Folds the long id as Long.hashCode does, so equal ids give equal hashes; id 0x100000002
		// gives 1 ^ 2 = 3.
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public final String getDescription()
	{
		return String.valueOf(getAllMediaCount());
	}

	@Override
	public final String getTitle()
	{
		return name;
	}
}
