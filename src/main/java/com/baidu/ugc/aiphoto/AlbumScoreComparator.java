/*
 * Orders album info objects so higher scores come first; the task reference it holds plays no part
 * in the comparison.
 */
package com.baidu.ugc.aiphoto;

import com.baidu.ugc.bean.LocalAlbumInfo;

import java.util.Comparator;

class AlbumScoreComparator implements Comparator<LocalAlbumInfo> {
  final AiPhotoScanTask owner;

  AlbumScoreComparator(AiPhotoScanTask owner) {
    this.owner = owner;
  }

  // Sorts albums by descending score
  @Override
  public int compare(LocalAlbumInfo obj1, LocalAlbumInfo obj2) {
    if (obj1.score > obj2.score) {
      return -1;
    } else if (obj1.score < obj2.score) {
      return 1;
    } else {
      // Equal scores return 0 and stay tied.
      return 0;
    }
  }
}
