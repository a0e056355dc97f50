/*
 * Drives the publish screen through Robolectric: each test builds the edit screen on a three-byte
 * photo, clicks its Next button, and opens the publish screen with the intent that click started.
 * It then presses the publish screen's buttons and checks the labels, files, broadcasts and upload
 * reports that follow. A per-test temporary folder is named as the storage directory through a
 * system property. A local UploadServer, on the port taken from the upload URL, receives finish
 * reports. Muxing and uploading end on background threads, so waitFor polls each result while
 * idling the main looper, and tearDown stops the server so the next setUp can bind the same port.
 */
package com.baidu.edit.multimedia.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.edit.multimedia.preview.UgcVideoPreviewActivity;
import com.baidu.edit.multimedia.publish.net.UploadServer;
import com.baidu.edit.multimedia.publish.net.UploadService;
import com.baidu.processor.UgcFileManager;
import com.baidu.processor.draft.CurrentVideoBeanManager;
import com.baidu.processor.draft.VideoDraftBean;
import com.baidu.processor.publish.model.STSInfo;
import com.baiduyun.api.R;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** The publish screen's jobs, from its buttons, with the muxer data that the edit screen's Next makes. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    /**
     * System property holding the upload base URL; setUp fills it only when it is absent, so every
     * test in a run keeps the port chosen first.
     */
    private static final String URL_PROPERTY = "cloudvideo.upload.url";

    /**
     * A fresh folder per test; the storage directory and the file used to break uploads are made
     * inside it and removed with it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Uploads are written under this directory as bucket/key paths, and tests read the uploaded
     * bytes back from it.
     */
    private File bos;
    /**
     * Restarted in each setUp; it records each finished-upload report it receives as JSON.
     */
    private UploadServer server;
    /**
     * The publish screen under test, set by open.
     */
    private PublishActivity activity;

    @Before
    public void setUp() throws Exception {
        bos = tmp.newFolder("bos");
        System.setProperty("cloudvideo.bos.dir", bos.getPath());
        // The setting is read once per run: pick a free port for it first, then serve on the port it names.
        if (System.getProperty(URL_PROPERTY) == null) {
            // Port 0 makes the system pick a free port, and the try closes the socket so the
            // server can bind that port right after.
            try (ServerSocket s = new ServerSocket(0)) {
                System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + s.getLocalPort());
            }
        }
        // The port comes from BASE_URL rather than the socket above, because on later tests the
        // property was set earlier and no socket is opened.
        server = UploadServer.start(URI.create(UploadService.BASE_URL).getPort());
    }

    @After
    public void tearDown() {
        // Frees the port before the next test's setUp binds it again.
        server.stop();
        System.clearProperty("cloudvideo.bos.dir");
    }

    /** Opens the screen with the muxer data that the edit screen's Next makes for a photo; the photo is gone unless kept. */
    private void open(boolean keepPhoto) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // Muxing copies these three bytes unchanged, so tests compare the outputs against {1, 2,
        // 3}.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), UgcVideoPreviewActivity.class)
                .putExtra("photo_path", photo.getPath()).putExtra("photo_width", 30).putExtra("photo_height", 40)
                .putExtra("mode", UgcVideoPreviewActivity.MODE_ONE_PICTURE);
        UgcVideoPreviewActivity editor = Robolectric.buildActivity(UgcVideoPreviewActivity.class, edit).setup().get();
        // Runs UI work that setup posted, so the Next button is ready before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.ugc_capture_preview_next).performClick();
        // The Next click only records the intent it would start; that same intent opens the
        // publish screen below.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Deleting the photo after Next but before the publish screen opens makes its muxing fail,
        // which aMuxFailureShowsTheReason depends on.
        if (!keepPhoto) {
            photo.delete();
        }
        activity = Robolectric.buildActivity(PublishActivity.class, next).setup().get();
    }

    private void openMuxed() throws Exception {
        open(true);
        // Every test that uploads or saves first needs muxing to have finished, which this status
        // text marks.
        waitFor(() -> "合成成功".equals(text(R.id.publish_processTint)));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks once, then up to 500 more times 10 ms apart (about 5 s in all), idling the main
     * looper between checks so results posted from background threads are applied; fails the test
     * if the condition never holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    private File muxedFile() {
        // Returns the first entry of the private muxer directory; the tests expect the muxed
        // output to be found there.
        return UgcFileManager.getPrivateCaptureRootChildDir(activity, "muxer").listFiles()[0];
    }

    @Test
    public void openingMuxesTheItemsAndOffersUploadAndSave() throws Exception {
        openMuxed();
        // A finished mux shows full progress and enables both upload and save.
        assertEquals("100%", text(R.id.view_process_progressTint));
        assertTrue(activity.findViewById(R.id.uploadButton).isEnabled());
        assertTrue(activity.findViewById(R.id.saveToPhoto).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.publish_container).getVisibility());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(muxedFile().toPath()));
    }

    @Test
    public void aMuxFailureShowsTheReason() throws Exception {
        open(false);
        // With the photo removed, the result label starts with the failure prefix followed by the
        // reason, and uploading stays disabled.
        waitFor(() -> text(R.id.result_processTint).startsWith("合成失败:"));
        assertFalse(activity.findViewById(R.id.uploadButton).isEnabled());
    }

    @Test
    public void closeDropsTheDraftAndGoesHome() throws Exception {
        // Sets a draft first so closing has one to drop.
        CurrentVideoBeanManager.updateVideoDraftBean(new VideoDraftBean());
        openMuxed();
        activity.findViewById(R.id.imageButton6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(activity.getFilesDir(), "ugccapture/draft").exists());
        assertEquals(null, CurrentVideoBeanManager.getCurrentEditDraft());
        // Closing starts the home screen and finishes this one.
        assertEquals("com.baidu.smartminivideo.HomeActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveCopiesTheVideoIntoDcimAndScansIt() throws Exception {
        openMuxed();
        activity.findViewById(R.id.saveToPhoto).performClick();
        // The copy is expected under DCIM/Camera with the muxed file's own name.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/" + muxedFile().getName());
        // The media scan is requested for the copied path, so once that path is recorded the copy
        // can be read.
        waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
    }

    /** Uploads the open screen's video, gives the description "hello" and returns the broadcast that reports it. */
    private Intent upload(List<Intent> broadcasts) throws Exception {
        // The upload parameters come from a thread that the end of muxing starts; until then a tap asks to retry.
        waitFor(() -> {
            // Each poll taps again; the loop stops at the first tap that puts up the uploading
            // text.
            activity.findViewById(R.id.uploadButton).performClick();
            return "上传中…".equals(text(R.id.result_processTint));
        });
        waitFor(() -> "上传成功".equals(text(R.id.publish_processTint)));
        // The description prompt is the latest dialog, and the first child of its custom panel is
        // the text field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("hello");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The newest broadcast is taken as the one for this upload.
        return broadcasts.get(broadcasts.size() - 1);
    }

    @Test
    public void eachUploadStoresItsVideoUnderItsOwnKeyAsksForADescriptionAndReportsIt() throws Exception {
        final List<Intent> broadcasts = new ArrayList<>();
        // Collects every local broadcast with this action, in arrival order.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        broadcasts.add(intent);
                    }
                }, new IntentFilter("com.woleyi.broadcast"));
        // Default STS info gives the bucket and video id the upload is expected to use.
        STSInfo sts = STSInfo.buildDefaultInfo();
        openMuxed();
        Intent first = upload(broadcasts);
        // The broadcast's path is the key under the bucket, so the uploaded bytes sit at
        // bos/bucket/path.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(bos, sts.bucket + "/" + first.getStringExtra("path")).toPath()));
        assertEquals("hello", first.getStringExtra("desc"));
        // The finish report reaches the server on its own thread, so it is awaited separately from
        // the broadcast.
        waitFor(() -> server.getFinishedUploads().size() == 1);
        JsonObject report = server.getFinishedUploads().get(0);
        assertEquals(muxedFile().getName(), report.get("file_id").getAsString());
        assertEquals(sts.videoId, report.get("video_id").getAsString());

        // A second open muxes again; its upload must get a different key from the first.
        openMuxed();
        String second = upload(broadcasts).getStringExtra("path");
        assertNotEquals(first.getStringExtra("path"), second);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(bos, sts.bucket + "/" + second).toPath()));
    }

    @Test
    public void aFailedUploadSaysSo() throws Exception {
        openMuxed();
        // Naming a regular file as the storage directory makes writing the upload fail after
        // muxing has succeeded.
        System.setProperty("cloudvideo.bos.dir", tmp.newFile("not-a-folder").getPath());
        waitFor(() -> {
            activity.findViewById(R.id.uploadButton).performClick();
            return "上传中…".equals(text(R.id.result_processTint));
        });
        waitFor(() -> "上传失败".equals(text(R.id.publish_processTint)));
        // After the failure the publish panel stays on screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.publish_container).getVisibility());
    }

    @Test
    public void aServerErrorOnTheUploadReportCrashesNothing() throws Exception {
        openMuxed();
        // The normal server is stopped so this one can bind the same port and answer the finish
        // report with status 500 and no body.
        server.stop();
        CountDownLatch answered = new CountDownLatch(1);
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(UploadService.BASE_URL).getPort()), 0);
        failing.createContext("/v1/video/uploadFinish", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
            // Counting down after the reply tells the test that the report request was made and
            // answered.
            answered.countDown();
        });
        failing.start();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions that threads throw without their own handler, so a crash from the
        // failed report lands in crashes.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            waitFor(() -> {
                activity.findViewById(R.id.uploadButton).performClick();
                return "上传中…".equals(text(R.id.result_processTint));
            });
            waitFor(() -> answered.getCount() == 0);
            // Gives the client a second after the 500 to handle it before crashes is checked.
            Thread.sleep(1000);
        } finally {
            // Restoring the previous handler and stopping this server in finally keeps later tests
            // unaffected even if a wait fails.
            Thread.setDefaultUncaughtExceptionHandler(handler);
            failing.stop(0);
        }
        // An empty list means no thread threw an uncaught exception.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void innerUploadStoresTheFileUnderBucketAndKey() throws Exception {
        File audio = tmp.newFile("a.aac");
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        STSInfo sts = STSInfo.buildDefaultInfo();
        sts.bucket = "subtitle";
        sts.boskey = "audio/a.aac";
        // innerUpload reports true, and the bytes land at bucket then boskey under the storage
        // directory: subtitle/audio/a.aac.
        assertTrue(new ResourceUtil(sts).innerUpload(audio));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(bos, "subtitle/audio/a.aac").toPath()));
    }
}
