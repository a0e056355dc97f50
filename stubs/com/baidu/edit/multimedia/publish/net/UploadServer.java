package com.baidu.edit.multimedia.publish.net;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the upload server behind UploadService, which can't be had here. It listens on 127.0.0.1 only.
 * /v1/video/getUploadParam gives a new video id with the bucket and object key for the posted file_id;
 * /v1/video/uploadFinish records the posted report of a finished upload. Both answer "message": "OK", or the
 * missing field. Run: main [port] (default 8480).
 */
public class UploadServer {
    private static final String BUCKET = "ugc-video";

    private final HttpServer mServer;
    private final List<JsonObject> mFinished = new ArrayList<>();
    private int mNextVideoId = 1;

    private UploadServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/v1/video/getUploadParam", ex -> answer(ex, uploadParam(read(ex))));
        mServer.createContext("/v1/video/uploadFinish", ex -> answer(ex, uploadFinish(read(ex))));
        mServer.start();
    }

    public static UploadServer start(int port) throws IOException {
        return new UploadServer(port);
    }

    public static void main(String[] args) throws IOException {
        UploadServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
        System.out.println("upload server on http://127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The reports of finished uploads, in the order they came. */
    public synchronized List<JsonObject> getFinishedUploads() {
        return new ArrayList<>(mFinished);
    }

    private synchronized JsonObject uploadParam(JsonObject body) {
        JsonObject reply = reply(body, "file_id");
        if (reply.has("result")) {
            JsonObject result = reply.getAsJsonObject("result");
            result.addProperty("video_id", String.valueOf(mNextVideoId++));
            result.addProperty("bucket", BUCKET);
            result.addProperty("boskey", "video/" + result.get("video_id").getAsString() + "/" + body.get("file_id").getAsString());
        }
        return reply;
    }

    private synchronized JsonObject uploadFinish(JsonObject body) {
        JsonObject reply = reply(body, "file_id", "video_id");
        if (reply.has("result")) {
            mFinished.add(body);
            System.out.println("upload finished: " + body);
        }
        return reply;
    }

    /** "OK" with an empty result when the body has all the fields, else the first missing field. */
    private static JsonObject reply(JsonObject body, String... fields) {
        JsonObject reply = new JsonObject();
        for (String field : fields) {
            if (body == null || !body.has(field)) {
                reply.addProperty("message", "missing " + field);
                return reply;
            }
        }
        reply.addProperty("message", "OK");
        reply.add("result", new JsonObject());
        return reply;
    }

    private static JsonObject read(HttpExchange ex) {
        try {
            return JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void answer(HttpExchange ex, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
