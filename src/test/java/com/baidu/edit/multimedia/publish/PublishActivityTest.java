package com.baidu.edit.multimedia.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.edit.multimedia.publish.net.UploadServer;
import com.baidu.edit.multimedia.publish.net.UploadService;
import com.baidu.processor.publish.model.STSInfo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The publish screen's jobs: mux, close, save, upload, cloud storage and the upload server. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    private static final String URL_PROPERTY = "cloudvideo.upload.url";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File bos;
    private UploadServer server;

    @Before
    public void setUp() throws Exception {
        bos = tmp.newFolder("bos");
        System.setProperty("cloudvideo.bos.dir", bos.getPath());
        // The setting is read once per run: pick a free port for it first, then serve on the port it names.
        if (System.getProperty(URL_PROPERTY) == null) {
            try (ServerSocket s = new ServerSocket(0)) {
                System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + s.getLocalPort());
            }
        }
        server = UploadServer.start(URI.create(UploadService.BASE_URL).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("cloudvideo.bos.dir");
    }

    @Test
    public void innerUploadStoresTheFileUnderBucketAndKey() throws Exception {
        File audio = tmp.newFile("a.aac");
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        STSInfo sts = STSInfo.buildDefaultInfo();
        sts.bucket = "subtitle";
        sts.boskey = "audio/a.aac";
        assertTrue(new ResourceUtil(sts).innerUpload(audio));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(bos, "subtitle/audio/a.aac").toPath()));
    }

    @Test
    public void uploadServiceReachesTheUploadServer() throws Exception {
        UploadService service = new Retrofit.Builder().baseUrl(UploadService.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build().create(UploadService.class);
        JsonObject body = new JsonObject();
        body.addProperty("file_id", "out.mp4");
        JsonObject reply = service.getUploadParam(body).execute().body();
        assertEquals("OK", reply.get("message").getAsString());
        assertTrue(reply.getAsJsonObject("result").get("boskey").getAsString().endsWith("/out.mp4"));
    }
}
