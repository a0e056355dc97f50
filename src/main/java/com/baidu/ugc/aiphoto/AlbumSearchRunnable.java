/*
 * Runs one album search: it stamps the scan task's shared last-run time, chooses which AI entity
 * descriptors to send, and hands them with the query to the AI photo SDK. Results go to a callback
 * handler built around this runnable, and any thrown exception is logged and reported.
 */
package com.baidu.ugc.aiphoto;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.feedcv.aiphoto.api.AiPhoto;
import com.baidu.feedcv.aiphoto.api.AiPhotoSdkManager;
import com.baidu.ugc.MediaProcessorSdk;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class AlbumSearchRunnable implements Runnable {
  final AiPhotoScanTask owner;

  final String type;

  final String query;

  AlbumSearchRunnable(AiPhotoScanTask owner, String type, String query) {
    this.owner = owner;
    this.type = type;
    this.query = query;
  }

  @Override
  public void run() {
    AiPhotoScanTask.lastRunTime = System.currentTimeMillis();
    // Copied so that clearing and refilling the list below leaves the configured entity list
    // unchanged.
    ArrayList<String> list = new ArrayList<>(owner.albumConfig.aiEntityList);

    AiPhoto aiPhoto = AiPhotoSdkManager.getInstance();
    // Narrow the entity list down to the first entry of the requested type
    if (!TextUtils.isEmpty(type)) {
      // If no entry matches, the loop ends without clearing and the whole copied list is sent.
      for (int i = 0; i < list.size(); i++) {
        String entity = list.get(i);
        try {
          // optString gives an empty string when "type" is absent, so such entries never match a
          // non-empty type.
          if (new JSONObject(entity).optString("type").equals(type)) {
            list.clear();
            list.add(entity);
            break;
          }
        } catch (Exception e) {
          // malformed entries are skipped
        }
      }
    }

    try {
      aiPhoto.searchAlbums(list, query, new AlbumCallbackHandler(AlbumSearchRunnable.this));
    } catch (Exception e) {
      Log.w("kestrel", " searchAlbums crash is " + e.toString());
      // The error is only reported when a report callback is registered; otherwise it is just
      // logged.
      if (MediaProcessorSdk.getInstance().getUgcSdkReportCallback() != null) {
        List<Map.Entry<String, String>> extraList = new ArrayList<>();
        Map.Entry<String, String> message = new AbstractMap.SimpleEntry<>("message", e.toString());
        extraList.add(message);
        MediaProcessorSdk.getInstance().getUgcSdkReportCallback()
            .doOtherKeyReport("perf_photomoment_error",
                "2002", "", "", null, "", "",
                "", extraList);
      }
    }

  }
}
