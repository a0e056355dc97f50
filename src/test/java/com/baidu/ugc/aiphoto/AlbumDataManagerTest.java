/*
 * Drives AlbumDataManager over a fake MediaStore: the nested Gallery provider serves rows from the
 * static IMAGES and VIDEOS lists, which the test fills with real JPEG files it writes. setUp
 * registers the provider, clears both lists, resets the manager's singleton by reflection and
 * installs a listener that records the album tags sent to the UI and the order of face-detect
 * callbacks. Each test sets a config, calls load and polls the scan task until it is FINISHED
 * while idling the main looper, then checks album names, covers, selections and the rescan that
 * follows a gallery change.
 */
package com.baidu.ugc.aiphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;

import com.baidu.edit.multimedia.local.LocalAlbumListInfo;
import com.baidu.ugc.bean.AlbumConfigEntity;
import com.baidu.ugc.bean.AlbumEntity;
import com.baidu.ugc.bean.LocalAlbumInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The smart-album library, called as an album picker calls it, over a gallery of real photo files the test provides. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumDataManagerTest {
    /**
     * Every row fills these columns in this order; the test puts the taken time in milliseconds
     * and date_added in seconds.
     */
    private static final String[] COLUMNS = {"_data", "_size", "width", "height", "latitude", "longitude",
            "datetaken", "_id", "duration", "date_added"};
    /**
     * Static because Robolectric builds Gallery itself, so its data can only be shared through
     * these lists, which setUp clears before each test.
     */
    static final List<Object[]> IMAGES = new ArrayList<>();
    static final List<Object[]> VIDEOS = new ArrayList<>();

    /** The gallery: MediaStore's images and videos. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            // A URI containing "video" gets the video rows and any other URI the image rows;
            // projection, selection and sort order are ignored, so rows come back in the order
            // they were added.
            for (Object[] row : uri.toString().contains("video") ? VIDEOS : IMAGES) cursor.addRow(row);
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The listener may be called back off the test thread, so the face list is copy-on-write and
     * shown is volatile.
     */
    private final List<String> faces = new CopyOnWriteArrayList<>();
    private volatile List<String> shown;
    private AlbumDataManager manager;

    @Before
    public void setUp() throws Exception {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4)); // as AppStart does
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        IMAGES.clear();
        VIDEOS.clear();
        // Nulling mInstance gives each test a fresh manager, instead of the scan and listener left
        // by the test before.
        Field instance = AlbumDataManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = AlbumDataManager.getInstance();
        manager.setLoadListener(new AlbumDataManager.OnLoadResultListener() {
            public void notifyUI(List<String> tag) { shown = tag; }
            public void faceDetectSuccess(String type, LocalAlbumInfo info) { faces.add(type); }
        });
    }

    private AlbumConfigEntity config() {
        AlbumConfigEntity config = new AlbumConfigEntity();
        config.mTitleSuffix.add("快乐");
        // With these limits the test expects a two-photo sub album to select one photo and the
        // 2020 album to hand back three.
        config.minPhotoNum = 2;
        config.maxPhontoNum = 3;
        config.selectPhotoNum = 1;
        config.mainTitle = "2020";
        config.mainStart = "2020-01-01";
        config.mainEnd = "2020-12-31";
        AlbumEntity summer = new AlbumEntity();
        summer.title = "夏天";
        summer.subTitle = "七月";
        summer.start = "2020-07-01";
        summer.end = "2020-07-31";
        config.subAlbumList.add(summer);
        config.maxTimePhotoLimit = "60";
        config.minTimePhotoLimit = "1";
        config.videoMixSwitch = 1;
        return config;
    }

    /**
     * Writes a real 8x8 JPEG so the file exists on disk; the row's width and height are the given
     * values, not the file's, and datetaken and date_added come from the same parsed time.
     */
    private String photo(int id, String taken, int width, int height) throws Exception {
        File file = new File(app.getFilesDir(), id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        long ms = AlbumDataManager.getStringToDate(taken, "yyyy-MM-dd HH:mm");
        IMAGES.add(new Object[]{file.getPath(), file.length(), width, height, 0, 0, ms, id, 0, ms / 1000});
        return file.getPath();
    }

    private void loadAndWait() throws Exception {
        manager.load(AlbumDataManager.NORMAL_ALBUM);
        // Polls up to 500 times at 10 ms, about 5 s, idling the main looper each round so results
        // posted to it get delivered; on timeout it returns quietly and leaves the asserts to
        // fail.
        for (int i = 0; i < 500 && manager.mAlbumLoadTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void scanGroupsTheGalleryIntoOrderedAlbumsAndScoresThem() throws Exception {
        photo(1, "2020-08-01 00:30", 400, 300);
        photo(2, "2020-07-31 22:00", 300, 400);
        photo(3, "2020-07-31 10:00", 300, 400);
        photo(4, "2020-07-31 09:00", 1000, 2900); // too tall: left out
        photo(5, "2020-07-31 08:00", 1000, 900);  // landscape squarer than 4:3: left out
        String clip = new File(app.getFilesDir(), "6.mp4").getPath();
        new File(clip).createNewFile();
        long added = AlbumDataManager.getStringToDate("2020-08-01 09:00", "yyyy-MM-dd HH:mm") / 1000;
        // Its datetaken is 0, yet the test expects it in the 2020.8.01 album and as that album's
        // cover, so date_added places it.
        VIDEOS.add(new Object[]{clip, 1L, 720, 1280, 0, 0, 0, 9, 5000, added});
        manager.configEntity(app, config());
        loadAndWait();

        // Expected order: the main album, each sub album as title;subTitle, then day albums newest
        // first, e.g. 2020.8.01 for August 1, which holds photo 1 and the video.
        assertEquals(Arrays.asList("2020", "夏天;七月", "2020.8.01", "2020.7.31"), shown);
        // Face detection reports the same tags in the same order.
        assertEquals(Arrays.asList("2020", "夏天;七月", "2020.8.01", "2020.7.31"), faces);
        assertEquals(clip, manager.getThumbnail("2020.8.01").path);
        // Six counts every row, five photos and one video, including the two photos left out by
        // shape.
        assertEquals(6, manager.getAllPhotoNum());
        ArrayList<LocalAlbumInfo> summer = manager.getSelectedList("夏天;七月");
        // Photos 2 and 3 fall in July and 4 and 5 are dropped, leaving two, of which exactly one
        // is selected, hence the XOR.
        assertEquals(2, summer.size());
        assertTrue(summer.get(0).isSelected ^ summer.get(1).isSelected);
        // Repeated calls hand back the same list object, so the picker's changes to it persist.
        assertSame(summer, manager.getSelectedList("夏天;七月"));
        assertEquals(3, manager.getSelectedList("2020").size());
        // The manager hands out copies, not the scan task's own objects, so selection changes made
        // by the picker don't touch the task's data.
        assertNotSame(summer.get(0), manager.mAlbumLoadTask.getSelectedPhotos("夏天;七月").get(0));

        // The picker's own choice replaces the album's selection.
        ArrayList<LocalAlbumInfo> mine = new ArrayList<>(summer.subList(0, 1));
        manager.setSelectedList("夏天;七月", mine);
        assertEquals(1, manager.getSelectedList("夏天;七月").size());

        // The same day and no gallery change: load keeps the scan; a change makes the next load rescan.
        AiPhotoScanTask first = manager.mAlbumLoadTask;
        // Adding a row alone doesn't rescan: without a change notification, a load on the same day
        // keeps the finished task.
        photo(7, "2020-07-31 07:00", 300, 400);
        manager.load(AlbumDataManager.NORMAL_ALBUM);
        assertSame(first, manager.mAlbumLoadTask);
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // Idling delivers the notification before load runs.
        shadowOf(Looper.getMainLooper()).idle();
        loadAndWait();
        assertNotSame(first, manager.mAlbumLoadTask);
        // The rescan sees photo 7, so the July 31 album now holds photos 2, 3 and 7.
        assertEquals(3, manager.getSelectedList("2020.7.31").size());
    }

    @Test
    public void aiSearchAlbumsJoinTheSmartAlbumList() throws Exception {
        String newest = photo(2, "2021-03-02 10:00", 300, 400);
        photo(1, "2021-03-01 10:00", 300, 400);
        AlbumConfigEntity config = config();
        config.aiSwitch = 1;
        // Each entity is a JSON string; the expected list shows that index orders the smart
        // albums, pet at 1 before people at 2.
        config.aiEntityList.add("{\"type\":\"people\",\"title\":\"人物\",\"subTitle\":\"合集\",\"index\":2}");
        config.aiEntityList.add("{\"type\":\"pet\",\"title\":\"宠物\",\"index\":1}");
        manager.configEntity(app, config);
        manager.configAIModelPath("model", app);
        loadAndWait();
        // The AI albums come after the scan task finishes, so this waits again, up to about 5 s,
        // for both of them.
        for (int i = 0; i < 500 && manager.getSmartAlbumListSize() < 2; i++) Thread.sleep(10);

        // An entity without a subTitle gives a name ending in ";".
        assertEquals(Arrays.asList("宠物;", "人物;合集"), manager.getmSmartAlbumList());
        assertEquals(newest, manager.getThumbnail("人物;合集").path);
        ArrayList<LocalAlbumInfo> people = manager.getSelectedList("人物;合集");
        assertEquals(2, people.size());
        // Only the first, newest photo is selected, matching selectPhotoNum 1.
        assertTrue(people.get(0).isSelected && !people.get(1).isSelected);
        assertEquals(newest, LocalAlbumListInfo.generateMultiMediaDataList(people).get(0).path);

        // A search for one type leaves the configured entities whole for the searches after it.
        new AlbumSearchRunnable(manager.mAlbumLoadTask, "pet", AlbumDataManager.AI_MODEL).run();
        assertEquals(2, config.aiEntityList.size());
    }
}
