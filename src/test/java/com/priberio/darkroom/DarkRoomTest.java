package com.priberio.darkroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.priberio.R;
import com.priberio.camera.ImageManager;
import com.priberio.database.MeDataManager;
import com.priberio.scheme.PriberioMe;
import com.priberio.session.UserSession;
import com.priberio.ui.upload.MediaUploadScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The editor opened on a photo shared from another app exports it as a JPEG in the capture folder,
 * registers it with the media store and hands it to the upload screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DarkRoomTest {

    /** The media store of a device the app was made for: it takes the file path of a new image. */
    public static final class DeviceMediaStore extends ContentProvider {
        static ContentValues inserted;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void logOut() {
        MeDataManager.getInstance().getMeDao().deleteAll();
        UserSession.getInstance().clearSession();
    }

    @Before
    public void logIn() throws Exception {
        // The start path's one stand-in server for the run.
        Method server = Class.forName("com.priberio.ui.StartPath").getDeclaredMethod("server");
        server.setAccessible(true);
        server.invoke(null);
        MeDataManager.getInstance().initMeDao();
        PriberioMe me = new PriberioMe(7L);
        me.setUsername("rita");
        MeDataManager.getInstance().getMeDao().insert(me);
        UserSession.getInstance().loadMe();
    }

    private static Uri photo(int width, int height) throws Exception {
        File photo = new File(ImageManager.imageDirectory, "shared.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return Uri.fromFile(photo);
    }

    @Test
    public void sharedStreamWithoutTypeClosesEditor() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, photo(8, 8));
        assertTrue(Robolectric.buildActivity(DarkRoom.class, share).create().get().isFinishing());
    }

    @Test
    public void sharedPhotoIsExportedToUploadScreen() throws Exception {
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo(2048, 1536));

        DarkRoom darkRoom = Robolectric.buildActivity(DarkRoom.class, share).setup().get();
        for (long end = System.currentTimeMillis() + 10000; darkRoom.imageEditor == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("photo loaded", darkRoom.imageEditor);
        // Loaded within the editor's 1024 x 768 bound.
        assertEquals(1024, darkRoom.originalBitmap.getWidth());
        assertEquals(768, darkRoom.originalBitmap.getHeight());
        darkRoom.findViewById(R.id.use_btn).performClick();
        Intent upload = null;
        for (long end = System.currentTimeMillis() + 10000; upload == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            upload = shadowOf(darkRoom).getNextStartedActivity();
        }

        assertNotNull("upload screen opened", upload);
        assertEquals(MediaUploadScreen.class.getName(), upload.getComponent().getClassName());
        assertEquals("external_app", upload.getStringExtra("flurry_statistic_image_source"));
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), upload.getData());
        File export = new File(DeviceMediaStore.inserted.getAsString(MediaStore.Images.ImageColumns.DATA));
        assertEquals(new File(ImageManager.imageDirectory).getAbsolutePath(), export.getParent());
        // Exported at the size the editor shows the photo.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(export.getPath(), bounds);
        assertEquals(darkRoom.imageEditor.width, bounds.outWidth);
        assertEquals(darkRoom.imageEditor.height, bounds.outHeight);
    }
}
