package com.baidu.feedcv.aiphoto.api;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the on-device AI photo-album SDK. It has no model, so every gallery photo matches
 * every entity: each entity gets an album of all the images in MediaStore, newest first, titled by
 * the entity's "title" and "subTitle" (the title defaults to its "type"). The query is not used.
 */
public class AiPhotoSdkManager implements AiPhoto {
    private static final AiPhotoSdkManager INSTANCE = new AiPhotoSdkManager();
    private static Context sContext;

    public static void config(String modelPath, Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getVersion() {
        return "1.0";
    }

    public static AiPhotoSdkManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void searchAlbums(List<String> entityJsons, String query, AiAlbumCallback callback) {
        for (int i = 0; i < entityJsons.size(); i++) {
            String entity = entityJsons.get(i);
            if (sContext == null) {
                callback.onFail(entity, new AiPhotoException("not configured"));
                continue;
            }
            try {
                JSONObject json = new JSONObject(entity);
                String type = json.optString("type");
                AiAlbumBean bean = new AiAlbumBean(type, json.optString("title", type),
                        json.optString("subTitle"), queryImages());
                callback.onGenerateAlbum(bean, entity, i == entityJsons.size() - 1);
            } catch (JSONException e) {
                callback.onFail(entity, new AiPhotoException(e.getMessage()));
            }
        }
    }

    @Override
    public CoverSelectInfo chooseCover(ArrayList<CoverSelectInfo> infos, String type) {
        return infos == null || infos.isEmpty() ? null : infos.get(0);
    }

    private List<AlbumResource> queryImages() {
        List<AlbumResource> list = new ArrayList<>();
        Cursor cursor = sContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(new AlbumResource(cursor.getString(0)));
            }
            cursor.close();
        }
        return list;
    }
}
