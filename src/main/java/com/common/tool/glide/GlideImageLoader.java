package com.common.tool.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.smart.edge_screen_song.R;

/** Loads images into ImageViews with Glide, with a placeholder until the image is there. */
public class GlideImageLoader {
    /**
     * One shared loader for the app; it keeps no state besides the request options.
     */
    private static final GlideImageLoader instance = new GlideImageLoader();

    /**
     * The same drawable serves as placeholder and error, so a failed load keeps the loading image.
     */
    private final RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.image_loading).error(R.drawable.image_loading);

    public static GlideImageLoader getInstance() {
        return instance;
    }

    public void load(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }

    /** Loads path from the first of the servers that has it, trying them in order. */
    public void load(String[] servers, String path, ImageView imageView) {
        RequestBuilder<android.graphics.drawable.Drawable> request = null;
        // Built from the last server back, so each server's request falls back to the chain of
        // later ones. For example, {a, b, c} tries a, then b on error, then c.
        for (int i = servers.length - 1; i >= 0; i--) {
            RequestBuilder<android.graphics.drawable.Drawable> attempt =
                    Glide.with(imageView.getContext()).load(servers[i] + path).apply(options);
            request = request == null ? attempt : attempt.error(request);
        }
        // An empty servers array builds no request and leaves the view as it is.
        if (request != null) request.into(imageView);
    }
}
