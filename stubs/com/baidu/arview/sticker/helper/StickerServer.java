package com.baidu.arview.sticker.helper;

import android.content.Context;

import com.baidu.arview.sticker.bean.DuStickerItem;
import com.baidu.arview.utils.AssetFileUtils;
import com.baidu.arview.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sticker catalogue server: the list comes from the assets file
 * stickers/sticker_list.json ({"getPropRecList":{"status":"0","data":{"list":[{name, tip, file}]}}})
 * and a sticker's resource is "downloaded" by copying assets/stickers/&lt;file&gt; to its local path.
 * Both calls block, so callers run them off the main thread.
 */
public class StickerServer {
    private static final String DIR = "stickers";

    /** The sticker list, each with the local path its resource goes to; null when it can't be read. */
    public static List<DuStickerItem> requestList(Context context) {
        String json = read(context, DIR + "/sticker_list.json");
        if (json == null) {
            return null;
        }
        try {
            JSONArray list = new JSONObject(json).getJSONObject("getPropRecList")
                    .getJSONObject("data").getJSONArray("list");
            List<DuStickerItem> items = new ArrayList<>();
            File localDir = new File(context.getFilesDir(), DIR);
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                obj.put("res_path", new File(localDir, obj.optString("file")).getAbsolutePath());
                DuStickerItem item = new DuStickerItem();
                item.parse(obj);
                items.add(item);
            }
            return items;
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
        dest.getParentFile().mkdirs();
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
