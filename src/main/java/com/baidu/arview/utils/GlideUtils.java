/*
 * Loads an image from a URL into an ImageView through Glide, either as it is or cut to a circle.
 */
package com.baidu.arview.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/** Image loading through Glide. */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView view, int placeholderRes) {
        // The placeholder shows until the image arrives; Glide.with ties the request to the given
        // context's lifecycle.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholderRes)).into(view);
    }

    /** Loads the image cut to a circle. */
    public static void loadImageCircle(Context context, String url, int placeholderRes, int errorRes, ImageView view) {
        // The circle crop is applied to the loaded image; the error image replaces it when the
        // load fails.
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholderRes).error(errorRes))
                .into(view);
    }
}
