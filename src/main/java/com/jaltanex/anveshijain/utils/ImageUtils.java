/*
 * Loads remote pictures into ImageViews with Glide and keeps an optional progress view and a dim
 * overlay in step with them. Every public loader ends in load, which shows the progress view,
 * starts the Glide request and hides the view once the image arrives or fails. The plain loaders
 * clear the color filter first and the locked ones set the dim afterwards, so a view that showed a
 * locked item is undimmed when it next shows an open one. Video thumbnails first pick their URL
 * through thumbnailUrl.
 */
package com.jaltanex.anveshijain.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Image loading for the feeds and comments, through Glide.
 */
public class ImageUtils {

    /**
     * Black at alpha 150 of 255, drawn with SRC_ATOP so only the picture's own pixels darken, by
     * about 59 percent.
     */
    private static final int LOCKED_DIM = Color.argb(150, 0, 0, 0);

    public static void loadImage(ImageView view, String url) {
        loadImage(view, url, null);
    }

    /** Loads the image and hides the progress view once it has come, or failed. */
    public static void loadImage(ImageView view, String url, @Nullable View progress) {
        // Clearing first undoes a dim that loadLockedImage left on the same view.
        view.clearColorFilter();
        load(view, url, progress);
    }

    /** A locked item shows dimmed until it is bought. */
    public static void loadLockedImage(ImageView view, String url, @Nullable View progress) {
        load(view, url, progress);
        // Set after the request starts: the filter belongs to the view, so it covers whichever
        // drawable Glide later puts in it.
        view.setColorFilter(LOCKED_DIM, PorterDuff.Mode.SRC_ATOP);
    }

    public static void loadThumbnail(ImageView view, String playerType, String videoCover, String embedCode, @Nullable View progress) {
        loadImage(view, thumbnailUrl(playerType, videoCover, embedCode), progress);
    }

    public static void loadThumbnail(ImageView view, String playerType, String videoCover, String embedCode) {
        loadThumbnail(view, playerType, videoCover, embedCode, null);
    }

    public static void loadLockedThumbnail(ImageView view, String playerType, String videoCover, String embedCode, @Nullable View progress) {
        loadLockedImage(view, thumbnailUrl(playerType, videoCover, embedCode), progress);
    }

    /** A YouTube video without its own cover shows YouTube's picture of it. */
    static String thumbnailUrl(String playerType, String videoCover, String embedCode) {
        // All three strings must be non-null. Example: cover "", player "YouTube" and embed code
        // "abc" give the img.youtube.com URL for abc; cover "" with player "internal" returns ""
        // unchanged.
        if (videoCover.isEmpty() && "youtube".equalsIgnoreCase(playerType) && !embedCode.isEmpty()) {
            return "https://img.youtube.com/vi/" + embedCode + "/hqdefault.jpg";
        }
        return videoCover;
    }

    public static void setImageResource(ImageView view, int drawableRes) {
        view.clearColorFilter();
        view.setImageResource(drawableRes);
    }

    /** A short bounce on a tapped icon. */
    public static void animateIcon(View view) {
        // Grows to 130 percent over 120 ms, then the end action shrinks it back to full size over
        // another 120 ms.
        view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(120)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(120).start())
                .start();
    }

    private static void load(ImageView view, String url, @Nullable View progress) {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        Glide.with(view.getContext()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                hide(progress);
                // Returning false lets Glide carry on with its own handling, so the failure still
                // reaches the view; the listener only hides the progress view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // False here too, so Glide still sets the drawable into the view itself.
                hide(progress);
                return false;
            }
        }).into(view);
    }

    private static void hide(@Nullable View progress) {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
