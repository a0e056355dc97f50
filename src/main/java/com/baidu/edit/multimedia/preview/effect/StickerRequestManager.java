/*
 * Loads the sticker list for two request sources, preview and exposed, serving a cached server
 * reply first and then refreshing it from the network. request moves to an IO thread to read that
 * source's cache file. A usable cache is delivered through SafeHandler and followed by an
 * incremental request that uses the stored sign; a missing or unusable cache triggers a full
 * request instead. Each non-empty server reply overwrites the cache file, and parse stores the
 * reply's sign in SpUtils, so each source keeps its cache file and sign together. A callback can
 * therefore be called twice, once from cache and once from the network.
 */
package com.baidu.edit.multimedia.preview.effect;

import android.text.TextUtils;

import com.baidu.arview.sticker.bean.DuStickerItem;
import com.baidu.arview.sticker.bean.PreviewStickerInfo;
import com.baidu.arview.sticker.helper.StickerServer;
import com.baidu.minivideo.arface.utils.ThreadPool;
import com.baidu.processor.UgcFileManager;
import com.baidu.processor.VideoSdkManager;
import com.baidu.processor.util.SpUtils;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.SafeHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerRequestManager {

    /**
     * Plain int constants; with SOURCE retention nothing at runtime limits callers to these two
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface REQUEST_SOURCE {
        int PREVIEW = 0;
        int EXPOSED = 1;
    }

    /**
     * Raw JSON of the last non-empty preview reply; the sign under PREVIEW_STICKER_SIGN goes with
     * it.
     */
    private static File mCacheFile = new File(UgcFileManager.getPrivateCaptureRootChildDir("network"),
            "preview_sticker_cache");
    private static String PREVIEW_STICKER_SIGN = "preview_sticker_sign";

    private static final File EXPOSED_STICKER_CACHE_FILE = new File(UgcFileManager.getPrivateCaptureRootChildDir("network"),
            "capture_exposed_sticker_cache");
    private static String EXPOSED_STICKER_SIGN = "capture_exposed_sticker_sign";

    public static void request(final RequestCallback callback,
                               final @REQUEST_SOURCE int requestSource) {
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                readCache(callback, requestSource);
            }
        });
    }

    /**
     * Runs on the IO thread, and every branch posts its follow-up through SafeHandler. When a
     * cached list exists, it is delivered before the network refresh starts.
     */
    private static void readCache(final RequestCallback callback, final int requestSource) {
        String json = null;
        if (isPreview(requestSource)) {
            json = FileUtils.readText(mCacheFile);
        } else if (isExposed(requestSource)) {
            json = FileUtils.readText(EXPOSED_STICKER_CACHE_FILE);
        }

        if (!TextUtils.isEmpty(json)) {
            final List<DuStickerItem> stickerList = parse(json, requestSource);
            if (stickerList == null || ListUtils.isEmpty(stickerList)) {
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        executeNetwork(false, callback, requestSource);
                    }
                });
            } else {
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        invokeCallbackSuccess(callback, requestSource, stickerList);
                        // Passing true asks only for changes since the cached sign; if nothing new
                        // comes back, the cached list stands and onFail is not called.
                        executeNetwork(true, callback, requestSource);
                    }
                });
            }
        } else {
            SafeHandler.getInst().post(new Runnable() {
                @Override
                public void run() {
                    executeNetwork(false, callback, requestSource);
                }
            });
        }
    }

    /**
     * Asks the sticker server for the list newer than the stored sign, or for the whole list when
     * no cached list was read. A new list is cached and delivered; without a cached list, no new
     * list calls onFail.
     */
    private static void executeNetwork(boolean useCache, RequestCallback callback, int requestSource) {
        // An empty sign requests the full list.
        final String sign = useCache ? getSign(requestSource) : "";
        final String source = getRequestSource(requestSource);
        ThreadPool.io().execute(new Runnable() {
            @Override
            public void run() {
                String json = StickerServer.requestList(VideoSdkManager.getAppContext(), source, sign);
                // A non-empty parse has already stored this reply's sign; the reply is then
                // written to the cache so later incremental requests start from it.
                final List<DuStickerItem> stickers = parse(json, requestSource);
                if (!ListUtils.isEmpty(stickers)) {
                    // Any source other than PREVIEW writes the exposed cache file.
                    File cache = isPreview(requestSource) ? mCacheFile : EXPOSED_STICKER_CACHE_FILE;
                    try {
                        FileUtils.copyFile(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)),
                                cache.getAbsolutePath(), null);
                    } catch (IOException e) {
                        BdLog.e(e);
                    }
                }
                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!ListUtils.isEmpty(stickers)) {
                            invokeCallbackSuccess(callback, requestSource, stickers);
                        } else if (!useCache && callback != null) {
                            callback.onFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * Expects {getPropRecList:{status:"0", data:{sign, list:[...]}}}. Returns null for empty text,
     * a status other than "0", a missing data object or an empty list, and skips list entries that
     * are not objects. Any JSON error is swallowed and also gives null.
     */
    private static List<DuStickerItem> parse(String json, int requestSource) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!isSuccess(jsonObject)) {
                return null;
            }


            // getPropRecList is non-null here because isSuccess already required it.
            JSONObject dataObj = jsonObject.optJSONObject("getPropRecList").optJSONObject("data");
            if (dataObj == null) {
                return null;
            }
            JSONArray listArr = dataObj.optJSONArray("list");
            if (listArr == null || listArr.length() == 0) {
                return null;
            }

            List<DuStickerItem> stickers = new ArrayList<>();
            for (int i = 0; i < listArr.length(); i++) {
                JSONObject item = listArr.optJSONObject(i);
                if (item != null) {
                    DuStickerItem stickerItem = new DuStickerItem();
                    stickerItem.parse(item);
                    stickers.add(stickerItem);
                }
            }
            // Also runs when readCache parses the cache file, so the stored sign is rewritten with
            // the one inside the cached reply.
            if (!ListUtils.isEmpty(stickers)) {
                setSign(dataObj.optString("sign"), requestSource);
            }
            return stickers;
        } catch (Exception e) {

        }

        return null;
    }

    private static boolean isSuccess(JSONObject obj) {
        if (obj == null) {
            return false;
        }

        JSONObject statusObj = obj.optJSONObject("getPropRecList");
        if (statusObj == null) {
            return false;
        }

        // Only the exact string "0" counts as success; a missing status reads as "" and fails.
        String status = statusObj.optString("status");
        return !TextUtils.isEmpty(status) && "0".equals(status);
    }

    /**
     * A stored sign is returned only while its cache file exists. If the file was deleted, "" is
     * returned, so executeNetwork asks for the full list.
     */
    private static String getSign(int requestSource) {
        String sign = null;
        File file = null;
        if (isPreview(requestSource)) {
            sign = SpUtils.getString(PREVIEW_STICKER_SIGN);
            file = mCacheFile;
        } else if (isExposed(requestSource)) {
            sign = SpUtils.getString(EXPOSED_STICKER_SIGN);
            file = EXPOSED_STICKER_CACHE_FILE;
        }

        if (!TextUtils.isEmpty(sign) && file != null && file.exists()) {
            return sign;
        }

        return "";
    }

    private static boolean isPreview(int requestSource) {
        return requestSource == REQUEST_SOURCE.PREVIEW;
    }

    private static boolean isExposed(int requestSource) {
        return requestSource == REQUEST_SOURCE.EXPOSED;
    }

    /**
     * Server-side name of each source; an unknown source sends an empty string.
     */
    private static String getRequestSource(int requestSource) {
        if (isPreview(requestSource)) {
            return "reprocess";
        } else if (isExposed(requestSource)) {
            return "camera";
        }

        return "";
    }

    private static void setSign(String sign, int requestSource) {
        if (isPreview(requestSource)) {
            SpUtils.putString(PREVIEW_STICKER_SIGN, sign);
        } else if (isExposed(requestSource)) {
            SpUtils.putString(EXPOSED_STICKER_SIGN, sign);
        }
    }


    /**
     * Preview callers receive PreviewStickerInfo items and exposed callers receive raw
     * DuStickerItem, so the callback's type parameter must match its source. Any other source gets
     * nothing.
     */
    private static void invokeCallbackSuccess(RequestCallback callback, int requestSource,
                                              List<DuStickerItem> stickers) {
        if (callback == null) {
            return;
        }
        if (isPreview(requestSource)) {
            callback.onSuccess(transformStickers(stickers));
        } else if (isExposed(requestSource)) {
            callback.onSuccess(stickers);
        }
    }

    /**
     * Returns null on an empty list; the only caller passes non-empty lists.
     */
    private static List<PreviewStickerInfo> transformStickers(List<DuStickerItem> stickers) {
        if (ListUtils.isEmpty(stickers)) {
            return null;
        }

        List<PreviewStickerInfo> result = new ArrayList<>();
        for (DuStickerItem item : stickers) {
            result.add(PreviewStickerInfo.from(item));
        }

        return result;
    }

    /**
     * onSuccess may run twice for one request, first from cache and then from the network. onFail
     * runs only when no cached list was used and the network returned none.
     */
    public interface RequestCallback<T> {

        void onSuccess(List<T> list);

        void onFail();
    }

}
