package com.priberio.socialnetwork.queue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.priberio.global.GlobalContext;
import com.priberio.log.ErrorLogger;
import com.priberio.network.NetworkUtils;
import com.priberio.network.request.MediaType;
import com.priberio.socialnetwork.ShareTarget;
import com.priberio.socialnetwork.SharingController;
import com.priberio.ui.SmartActivity;
import com.priberio.ui.fragmenttabs.MainTabActivity;
import com.priberio.ui.fragmenttabs.roottabactivity.RootTabActivity;
import com.priberio.ui.widget.textbox.EntityType;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Queue of shares that could not be sent at once, persisted in a private file so they survive
 * restarts.
 */
public class SocialNetworkShareManager {

	private static String tag = SocialNetworkShareManager.class.getName();

	private static final Object lock = new Object();
	private static volatile SocialNetworkShareManager instance;
	private ArrayList<SocialNetworkShareItem> items;

	public static SocialNetworkShareManager getInstance() {

		// Double-checked creation under the lock. The local copy keeps to a single read of the
		// field on the fast path.
		SocialNetworkShareManager instance = SocialNetworkShareManager.instance;
		if (instance == null) {
			synchronized (lock) {
				instance = SocialNetworkShareManager.instance;
				if (instance == null) {
					instance = new SocialNetworkShareManager(GlobalContext.getInstance());
					SocialNetworkShareManager.instance = instance;
				}
				lock.notifyAll();
			}
		}

		return instance;
	}

	private SocialNetworkShareManager(Context context) {

		// A missing or unreadable cache file gives an empty queue.
		items = loadItems(context);
		if (items == null) {
			items = new ArrayList<SocialNetworkShareItem>();
		}

	}

	@SuppressWarnings("unused")
	public final void enqueue(long entityId, String message, String longMessage, String shortMessage, String filePath, MediaType contentType,
			ArrayList<SocialNetwork> networks) {

		/* validate the input prior to queue it */
		SocialNetworkShareItem item = null;
		try {
			
			// Invalid input is logged and dropped, never queued.
			item = new SocialNetworkShareItem(entityId, message, longMessage, shortMessage, filePath, contentType, networks);
			
		} catch (IllegalArgumentException e) {
			String errorMsg = "Bad input params for socialNetworkEntityItem: " + e.getMessage();
			ErrorLogger.logError(tag, errorMsg);
			return;
		}

		/* check if should share the media item right now */
		boolean shouldShareRightNow = false;
		// Shares at once only with network, a ready app and a current root tab activity; otherwise
		// the item is queued and the file rewritten. The current tab activity is cast to
		// RootTabActivity.
		if (NetworkUtils.isNetworkAvailable() && GlobalContext.getReady()) {
			MainTabActivity mainTabActivity = GlobalContext.getCurrentTabActivity();
			if (mainTabActivity != null) {
				RootTabActivity rootTabActivity = (RootTabActivity) mainTabActivity.getLocalActivityManager().getCurrentActivity();
				if (rootTabActivity != null) {
					shareItem(item, rootTabActivity);
					shouldShareRightNow = true;
				}
			}
		}

		/* if no need to share, save in cache */
		if (!shouldShareRightNow) {
			items.add(item);
			saveItemsInCache(GlobalContext.getInstance(), items);
		}

	}

	/**
	 * shares all items in the cache.
	 * 
	 * @param activity
	 *            the activity that wants to share the items.
	 */
	public final void shareAllPending(SmartActivity activity) {
		// Every item is tried once, then the whole queue and file are cleared whatever the
		// results. Callbacks are null, so failures are not retried.
		boolean shouldShare = (items != null && items.size() > 0);
		if (shouldShare && NetworkUtils.isNetworkAvailable()) {
			for (SocialNetworkShareItem item : items) {
				if (item != null) {
					shareItem(item, activity);
				}
			}
			clear(activity);
		}
	}

	/**
	 * Shares an item to each of its selected networks.
	 * 
	 * @param item
	 *            the item to share.
	 * @param activity
	 *            the activity that wants to share the items.
	 */
	@SuppressWarnings("deprecation")
	private static void shareItem(SocialNetworkShareItem item, SmartActivity activity) {

		/* share to user's networks */
		
		String shortMessageToShare = item.shortMessage != null ? item.shortMessage : item.longMessage;
		// Every queued item is shared as a media post with its entityId.
		ShareTarget target = new ShareTarget(EntityType.MEDIA, item.entityId);

		/* facebook */
		if (isNetworkSelected(item, SocialNetwork.FACEBOOK)) {
			// Facebook prefers the long message and the other networks the short one; each falls
			// back to the other.
			String descriptionTextToShare = item.longMessage != null ? item.longMessage : item.shortMessage;
			// Each network decodes its own bitmap. Videos give null, so Facebook posts a link.
			Bitmap media = decodeBitmap(item.fileType, item.filePath);
			SharingController.shareToFacebook(descriptionTextToShare, item.message, target, null, media, activity, true);
		}
		/* twitter */
		if (isNetworkSelected(item, SocialNetwork.TWITTER)) {
			SharingController.shareToTwitter(shortMessageToShare, item.message, target, null, null, activity, true);
		}
		/* vkontakte */
		if (isNetworkSelected(item, SocialNetwork.VKONTAKTE)) {
			Bitmap mediaBitmap = decodeBitmap(item.fileType, item.filePath);
			SharingController.shareToVkontakte(shortMessageToShare, item.message, target, null, mediaBitmap, true);
		}
		/* odnoklassniki */
		if (isNetworkSelected(item, SocialNetwork.ODNOKLASSNIKI)) {
			Bitmap media = decodeBitmap(item.fileType, item.filePath);
			SharingController.shareToOdnoklassniki(shortMessageToShare, item.message, target, null, media, activity, true);
		}
		/* gplus */
		if (isNetworkSelected(item, SocialNetwork.GOOGLE_PLUS)) {
			// Videos pass no file path, so Google+ takes the link route instead of the local file.
			if (item.isVideo()) {
				// should share in video flow
				SharingController.shareToGooglePlus(activity, target, item.isVideo(), shortMessageToShare, item.message, null, true);
			} else {
				SharingController.shareToGooglePlus(activity, target, item.isVideo(), shortMessageToShare, item.message, item.filePath, true);
			}
		}
	}

	private static boolean isNetworkSelected(SocialNetworkShareItem item, SocialNetwork network) {
		return (item == null) ? false : item.supportsNetwork(network);
	}

	/**
	 * saves all media items in the cache file.
	 * 
	 * @param context
	 *            the application's context.
	 * @param items
	 *            the array of the items to save.
	 */
	@SuppressWarnings("deprecation")
	private void saveItemsInCache(Context context, ArrayList<SocialNetworkShareItem> items) {
		// An empty queue deletes the file rather than writing an empty list.
		if (items == null || items.size() == 0) {
			clear(context);
			return;
		}

		try {
			// The whole list is serialized in memory and written in one go, replacing the file.
			// Errors are only logged and the in-memory queue is kept.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutput out = new ObjectOutputStream(bos);
			out.writeObject(items);
			out.close();
			byte[] buffer = bos.toByteArray();
			FileOutputStream fos = context.openFileOutput("social_network_share_items_cache_file", Context.MODE_PRIVATE);
			try {
				fos.write(buffer);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			String error = "error while saving items with error msg: " + e.getMessage();
			ErrorLogger.logError("SocialNetworkEntityShareManager", error);
		}
	}

	/**
	 * loads the cached items from the app's file system.
	 * 
	 * @param context
	 *            the application's context.
	 * 
	 * @return the array of cached media items.
	 */
	@SuppressWarnings("unchecked")
	private static ArrayList<SocialNetworkShareItem> loadItems(Context context) {

		ArrayList<SocialNetworkShareItem> items = null;
		try {

			// Any failure, including a missing file, yields null.
			ObjectInputStream ois = new ObjectInputStream(context.openFileInput("social_network_share_items_cache_file"));
			try {
				items = (ArrayList<SocialNetworkShareItem>) ois.readObject();
			} finally {
				ois.close();
			}

		} catch (Exception e) {
			items = null;
		}

		return items;

	}

	/** clears all items from the cache. */
	@SuppressWarnings("deprecation")
	public final void clear(Context context) {
		// Empties the queue in memory and deletes its file together.
		items.clear();
		context.deleteFile("social_network_share_items_cache_file");
	}

	/**
	 * decode bitmap from a file path according to the Content Type
	 */
	private static Bitmap decodeBitmap(MediaType contentType, String filePath) {

		Bitmap bitmap = null;
		// Only photos are decoded. Other types, or a file that cannot be decoded, give null.
		if (contentType == MediaType.PHOTO) {
			bitmap = BitmapFactory.decodeFile(filePath);
		}
		
		return bitmap;
		
	}
}
