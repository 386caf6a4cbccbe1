/*
 * Exercises the DataManager's database through its DAOs, the sync classes and DaoQueries. open
 * takes the singleton and clears its cache, while close closes the database and clears
 * DataManager.instance so the next test builds a new manager. Many tests clear the session before
 * reading, so values come from the stored rows and not from entities still held in memory. The
 * cases cover partial updates, a second sync answer holding zeros, empty text or negative numbers,
 * a join table, the thread a feed callback runs on, and the size-based cleaner.
 */
package com.priberio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.priberio.base.BaseEntity2;
import com.priberio.camera.CameraTest;

import com.priberio.config.ConfigurationManager;
import com.priberio.global.GlobalContext;
import com.priberio.scheme.NotificationJoinUser;
import com.priberio.scheme.PriberioCity;
import com.priberio.scheme.PriberioHashtagCampaign;
import com.priberio.scheme.PriberioMe;
import com.priberio.scheme.PriberioNotification;
import com.priberio.scheme.PriberioPlace;
import com.priberio.scheme.PriberioPost;
import com.priberio.scheme.PriberioUser;
import com.priberio.sync.CitySync;
import com.priberio.sync.NotificationUserSync;
import com.priberio.sync.PostSync;
import com.priberio.sync.ReactionSync;
import com.priberio.sync.SettingSync;
import com.priberio.sync.UserSync;
import com.priberio.ui.binding.FeedType;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The local database file priberio_core_data, through the app's DAOs and syncs. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    private DataManager data;

    @Before
    public void open() {
        data = DataManager.getInstance();
        data.clearCache();
    }

    @After
    public void close() {
        data.getDatabase().close();
        // Without this reset, the next test would get the manager whose database was just closed.
        DataManager.instance = null;
    }

    private static PriberioUser user(long id, String username) {
        PriberioUser user = new PriberioUser(id);
        user.setUsername(username);
        return user;
    }

    @Test
    public void partialUpdateKeepsTheColumnsItDidNotChange() {
        PriberioUser full = user(7L, "ada");
        full.setAbout("mathematician");
        full.setPostsCount(3L);
        data.getUserDao().insertOrReplace(full);

        PriberioUser partial = new PriberioUser(7L);
        partial.setFirstname("Ada");
        // The update carries only the id and first name; the stored username, about text and post
        // count must survive it.
        data.getUserDao().update(partial);

        PriberioUser stored = DaoQueries.getUser(7L);
        assertEquals("Ada", stored.getFirstname());
        assertEquals("ada", stored.getUsername());
        assertEquals("mathematician", stored.getAbout());
        assertEquals(3L, (long) stored.getPostsCount());
    }

    @Test
    public void unreadCountThatDropsToZeroIsStored() {
        PriberioMe me = new PriberioMe(4L);
        me.setUnreadNotificationsCount(3);
        data.getSession().getPriberioMeDao().insertOrReplace(me);

        // Zero must be written as a real value, not skipped as if it were unset.
        me.setUnreadNotificationsCount(0);
        data.getSession().getPriberioMeDao().update(me);

        // Clearing the session drops the cached entity, so load reads the row back from the
        // database.
        data.getSession().clear();
        assertEquals(0, (int) data.getSession().getPriberioMeDao().load(4L).getUnreadNotificationsCount());
    }

    @Test
    public void syncMergesASecondPartialAnswerIntoTheStoredRow() {
        PriberioPost first = new PriberioPost(5L);
        first.setTitle("sunset");
        first.setLovesCount(2L);
        first.setPriberioUserOneToOneRelId(9L);
        new PostSync().insertOne(first, "first answer");

        PriberioPost second = new PriberioPost(5L);
        second.setLovesCount(4L);
        // The second answer sets only the loves count; the title and the user id come from the
        // first answer, and the count becomes 4.
        new PostSync().insertOne(second, "second answer");

        PriberioPost stored = DaoQueries.getPost(5L);
        assertEquals("sunset", stored.getTitle());
        assertEquals(4L, (long) stored.getLovesCount());
        assertEquals(9L, stored.getPriberioUserOneToOneRelId());
    }

    @Test
    public void campaignAnswerWithANewOpaqueColourStoresIt() {
        PriberioHashtagCampaign campaign = new PriberioHashtagCampaign(6L);
        campaign.setAggregationColor(0xFF0000FF);
        new SettingSync().insertOne(campaign, "first answer");

        campaign = new PriberioHashtagCampaign(6L);
        // The new colour is also fully opaque (alpha byte 0xFF), so as a signed int it is negative
        // (0xFFFF0000 is -65536) and must still replace the first one.
        campaign.setAggregationColor(0xFFFF0000);
        new SettingSync().insertOne(campaign, "second answer");

        data.getSession().clear();
        assertEquals(0xFFFF0000, (int) DaoQueries.getHashtagCampaigns(Arrays.asList(6L)).get(0).getAggregationColor());
    }

    @Test
    public void placeAndCityAnswersWithSouthernAndWesternCoordinatesStoreThem() {
        PriberioPlace place = new PriberioPlace(8L);
        place.setName("Harbour");
        new ReactionSync().insertOne(place, "first answer");
        PriberioCity city = new PriberioCity(9L);
        city.setName("Santiago");
        new CitySync().insertOne(city, "first answer");

        place = new PriberioPlace(8L);
        // Southern and western coordinates are negative; they must replace the unset values from
        // the first answer.
        place.setLatitude(-33.45);
        place.setLongtitude(-70.66);
        new ReactionSync().insertOne(place, "second answer");
        city = new PriberioCity(9L);
        city.setLatitude(-33.45);
        city.setLongtitude(-70.66);
        new CitySync().insertOne(city, "second answer");

        data.getSession().clear();
        assertEquals(-33.45, DaoQueries.getPlace(8L).getLatitude(), 0);
        assertEquals(-70.66, DaoQueries.getPlace(8L).getLongtitude(), 0);
        assertEquals(-33.45, DaoQueries.getCity(9L).getLatitude(), 0);
        assertEquals(-70.66, DaoQueries.getCity(9L).getLongtitude(), 0);
    }

    @Test
    public void postAnswerWithCountsFallenToZeroAndNoCaptionStoresThem() {
        PriberioPost first = new PriberioPost(12L);
        first.setTitle("sunset");
        first.setCommentsCountInternal(2L);
        first.setLovesCount(1L);
        first.setRepostersCount(1);
        new PostSync().insertOne(first, "first answer");

        PriberioPost second = new PriberioPost(12L);
        // An empty title and counts of zero must overwrite "sunset" and the earlier non-zero
        // counts.
        second.setTitle("");
        second.setCommentsCountInternal(0L);
        second.setLovesCount(0L);
        second.setRepostersCount(0);
        new PostSync().insertOne(second, "second answer");

        data.getSession().clear();
        PriberioPost stored = DaoQueries.getPost(12L);
        assertEquals("", stored.getTitle());
        assertEquals(0L, (long) stored.getCommentsCount());
        assertEquals(0L, (long) stored.getLovesCount());
        assertEquals(0, (int) stored.getRepostersCount());
    }

    @Test
    public void notificationReadsBackItsUsersThroughTheJoinTable() {
        new UserSync().insertAll(Arrays.asList(user(1L, "ann"), user(2L, "bob")), "users");
        data.getNotificationDao().insertOrReplace(new PriberioNotification(10L));
        // Two join rows link notification 10 to users 1 and 2; the third belongs to notification
        // 11 and must not appear.
        new NotificationUserSync().insertAll(Arrays.asList(new NotificationJoinUser(10000L, 10L, 1L),
                new NotificationJoinUser(10001L, 10L, 2L), new NotificationJoinUser(11000L, 11L, 2L)), "actors");

        data.getSession().clear();
        List<PriberioUser> actors = data.getNotificationDao().load(10L).getActors();
        assertEquals(2, actors.size());
        // The actors come back in join-row order: user 1 first, then user 2.
        assertEquals("ann", actors.get(0).getUsername());
        assertEquals("bob", actors.get(1).getUsername());
    }

    @Test
    public void cachedFeedEntityIsHandedOverOnTheMainThread() throws Exception {
        PriberioCity city = new PriberioCity(3L);
        city.setName("Lima");
        new CitySync().insertOne(city, "city");

        final AtomicReference<Thread> loadedOn = new AtomicReference<Thread>();
        // The city is already stored, so the feed can answer from the database; the listener
        // records the thread it is called on.
        FeedLoader.loadFeed(new FeedRequest(FeedType.CITY_FEED, 3L, false), new FeedListener() {
            @Override public void onLoaded(BaseEntity2 result) { loadedOn.set(Thread.currentThread()); }
            @Override public void onLoadedWithPost(BaseEntity2 result, PriberioPost post) {}
            @Override public void onResult(BaseEntity2 result) {}
        }, Robolectric.setupActivity(Activity.class));
        CameraTest.await(() -> loadedOn.get() != null);
        assertEquals(Looper.getMainLooper().getThread(), loadedOn.get());
    }

    /** Sets the limit the cleaner reads, once the app's start-up config load has ended. */
    private static void setMaxDatabaseSizeKb(String kb) throws Exception {
        // Waits up to 200 x 50 ms = 10 seconds while start-up is still running, so the config load
        // cannot overwrite the value set below.
        for (int i = 0; i < 200 && GlobalContext.getInstance().getStarted(); i++) {
            Thread.sleep(50);
        }
        // The configuration's preferences are reached through its private prefs field, and the
        // limit is written under the key the cleaner reads.
        Field prefs = ConfigurationManager.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(ConfigurationManager.getInstance())).edit()
                .putString("Misc.MaxDatabaseSizeInKB", kb).commit();
    }

    @Test
    public void cleanerWipesPastTheSizeLimitAndLeavesTheFileUnderIt() throws Exception {
        setMaxDatabaseSizeKb("256");
        char[] text = new char[1000];
        Arrays.fill(text, 'x');
        // 100 users with 1000-character usernames push the file past the 256 KB limit.
        for (long id = 1; id <= 100; id++) {
            data.getUserDao().insertOrReplace(user(id, new String(text)));
        }

        assertTrue(DatabaseCleaner.getInstance().cleanIfOversized());
        assertEquals(0, data.getUserDao().loadAll().size());
        // After the wipe, the file must be smaller than 256 * 1024 = 262144 bytes.
        assertTrue(new File(data.getDatabase().getPath()).length() < 256 * 1024);
        // A second check right after the wipe finds the file under the limit and reports that
        // nothing was cleaned.
        assertFalse(DatabaseCleaner.getInstance().cleanIfOversized());
    }
}
