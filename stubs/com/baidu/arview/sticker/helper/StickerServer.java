package com.baidu.arview.sticker.helper;

import android.content.Context;

import com.baidu.arview.sticker.bean.DuStickerItem;
import com.baidu.arview.utils.AssetFileUtils;
import com.baidu.arview.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;

/**
 * Stand-in for the sticker catalogue server: the list comes from the assets file
 * stickers/sticker_list.json ({"getPropRecList":{"status":"0","data":{"sign", "list":[{name, tip, file}]}}})
 * and a sticker's resource is "downloaded" by copying assets/stickers/&lt;file&gt; to its local path.
 * Both calls block, so callers run them off the main thread.
 */
public class StickerServer {
    private static final String DIR = "stickers";

    /**
     * The server's answer to a list request: the list JSON with each sticker's local resource path as
     * res_path, or an empty list when the caller's sign is the current one; null when it can't be read.
     */
    public static String requestList(Context context, String source, String sign) {
        String json = read(context, DIR + "/sticker_list.json");
        if (json == null) {
            return null;
        }
        try {
            JSONObject answer = new JSONObject(json);
            JSONObject data = answer.getJSONObject("getPropRecList").getJSONObject("data");
            JSONArray list = data.getJSONArray("list");
            if (data.optString("sign").equals(sign)) {
                data.put("list", new JSONArray());
            }
            File localDir = new File(context.getFilesDir(), DIR);
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                obj.put("res_path", new File(localDir, obj.optString("file")).getAbsolutePath());
            }
            return answer.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Fetches the sticker's resource to its local path; true when it is there. */
    public static boolean download(Context context, DuStickerItem item) {
        if (item.isResLoaded()) {
            return true;
        }
        File dest = new File(item.resPath);
        try {
            InputStream in = AssetFileUtils.getFileAsStream(context, DIR + "/" + dest.getName());
            return FileUtils.copyFile(in, dest.getAbsolutePath(), null);
        } catch (Exception e) {
            return false;
        }
    }

    private static String read(Context context, String asset) {
        try (InputStream in = AssetFileUtils.getFileAsStream(context, asset)) {
            if (in == null) {
                return null;
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
