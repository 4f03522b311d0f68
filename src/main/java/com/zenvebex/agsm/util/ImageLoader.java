/*
 * Wraps the Universal Image Loader singleton. initImageLoader installs a configuration with an
 * unlimited disk cache in the app cache directory; the display methods then pass URLs to that
 * singleton, which needs this configuration first. Every load uses the same fade-in, disk-cached
 * options from newDisplayOptionsBuilder. Two listeners react to the library's load callbacks.
 * LoaderVisibilityListener swaps the image view with a loading view. DelayedImageListener also
 * holds an activity's enter transition until the load ends or a one-second timeout passes.
 */
package com.zenvebex.agsm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/** Image Loader. */
public final class ImageLoader {
  private ImageLoader() { }

  public static final ImageLoader INSTANCE = new ImageLoader();

  /**
   * Initialize Image Loader.
   *  @param context - Any Context
   */
  public static void initImageLoader(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    // StorageUtils chooses the app's cache directory; the disk cache placed there has no size
    // limit.
    File cacheDir = StorageUtils.getCacheDirectory(context);

    // These are the same options each display call builds, and they become the configuration's
    // defaults.
    DisplayImageOptions defaultOptions = newDisplayOptionsBuilder().build();
    ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
    config.diskCache(new UnlimitedDiskCache(cacheDir));
    config.defaultDisplayImageOptions(defaultOptions);

    com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.build());
  }

  /**
   * Display Image.
   *  @param image_url - Image URL
   *  @param image_view - Image View
   */
  public static void displayImage(String image_url, ImageView image_view) {
    Intrinsics.checkNotNullParameter(image_url, "uri");
    Intrinsics.checkNotNullParameter(image_view, "imageView");
    // The options are rebuilt on every call rather than kept and shared between calls.
    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(image_url, image_view, defaultDisplayOptions());
  }

  /**
   * Display Image with Loader.
   *  @param image_url - Image URL
   *  @param image_view - Image View
   *  @param loader_view - Loader View
   */
  public static void displayImageWithLoader(String image_url, ImageView image_view, View loader_view) {
    Intrinsics.checkNotNullParameter(image_url, "uri");
    Intrinsics.checkNotNullParameter(image_view, "imageView");
    Intrinsics.checkNotNullParameter(loader_view, "loaderView");

    // The listener hides loader_view at once in its constructor, then toggles it and the image
    // view as the load callbacks arrive.
    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(image_url,
        image_view,
        defaultDisplayOptions(),
        new LoaderVisibilityListener(image_view, loader_view));
  }

  /**
   * Display Image delayedly.
   *  @param activity - Any Activity
   *  @param image_url - Image URL
   *  @param image_view - Image View
   *  @param placeholder_view - Placeholder View
   */
  public static void displayImageWithDelay(AppCompatActivity activity, String image_url, ImageView image_view, View placeholder_view) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    Intrinsics.checkNotNullParameter(image_url, "image");
    Intrinsics.checkNotNullParameter(image_view, "imageView");

    // placeholder_view is not null-checked and may be null; the listener then skips it. start()
    // postpones the transition and begins the load.
    DelayedImageListener listener = new DelayedImageListener(activity, image_url, image_view, placeholder_view);
    listener.start();
  }

  // Private
  
  private static DisplayImageOptions defaultDisplayOptions() {
    DisplayImageOptions options = newDisplayOptionsBuilder().build();
    Intrinsics.checkNotNullExpressionValue(options, "newDefaultDisplayImageOptionsBuilder().build()");
    return options;
  }

  private static DisplayImageOptions.Builder newDisplayOptionsBuilder() {
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    // A 300 ms fade; the three flags make the displayer animate images that come from the network,
    // from disk and from memory.
    builder.displayer(new FadeInBitmapDisplayer(300,
        true,
        true,
        true));
    // Downloaded images are written to the disk cache set up in initImageLoader.
    builder.cacheOnDisk(true);

    return builder;
  }

  // Inner Types

  /** Loading and Error Behaviour of Loader View. */
  public static final class LoaderVisibilityListener implements ImageLoadingListener {
    private final ImageView imageView;
    private final View loaderView;

    public LoaderVisibilityListener(ImageView mImageView, View mLoaderView) {
      super();
      imageView = mImageView;
      loaderView = mLoaderView;
      // Hidden at construction; only onLoadingStarted shows it.
      mLoaderView.setVisibility(View.GONE);
    }

    /**
     * Cancel, failure and completion all restore the same state: image shown, loader hidden.
     */
    public void onLoadingCancelled(String imageUri, View view) {
      imageView.setVisibility(View.VISIBLE);
      loaderView.setVisibility(View.GONE);
    }

    public void onLoadingStarted(String imageUri, View view) {
      // INVISIBLE rather than GONE keeps the image view's layout space while the loader is shown.
      imageView.setVisibility(View.INVISIBLE);
      loaderView.setVisibility(View.VISIBLE);
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
      imageView.setVisibility(View.VISIBLE);
      loaderView.setVisibility(View.GONE);
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      imageView.setVisibility(View.VISIBLE);
      loaderView.setVisibility(View.GONE);
    }
  }

  /**
   * Calls activity.supportPostponeEnterTransition() before loading and activity.supportStartPostponedEnterTransition() when the load ends, or after one second
   * if onLoadingComplete has not come by then.
   */
  public static final class DelayedImageListener implements ImageLoadingListener {
    // Companion

    public static final class Companion {
      private Companion() { }
    }

    public static final Companion COMPANION = new Companion();

    // Fields

    private final AppCompatActivity activity;
    private final String imageUri;
    private final ImageView imageView;
    private final View placeholderView;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread together with the activity's
     * transition calls.
     */
    private final Handler handler;
    /**
     * Set only by the timeout; once true, later callbacks skip activity.supportStartPostponedEnterTransition().
     */
    private boolean timedOut;
    /**
     * Set only by onLoadingComplete, so after a cancel or failure the timeout still resumes.
     */
    private boolean loaded;

    // Init

    public DelayedImageListener(AppCompatActivity activity, String imageUri, ImageView imageView, View placeholderView) {
      super();
      this.activity = activity;
      this.imageUri = imageUri;
      this.imageView = imageView;
      this.placeholderView = placeholderView;
      this.loaded = false;
      this.handler = new Handler(Looper.getMainLooper());
    }

    // Overrides

    public void onLoadingCancelled(String imageUri, View view) {
      this.imageView.setVisibility(View.VISIBLE);
      if (this.placeholderView != null) {
        this.placeholderView.setVisibility(View.GONE);
      }

      // Once the timeout has already resumed the transition, this call is skipped.
      if (!this.timedOut) {
        this.activity.supportStartPostponedEnterTransition();
      }
    }

    public void onLoadingStarted(String imageUri, View view) {
      // INVISIBLE keeps the image's space in the layout while the placeholder shows.
      this.imageView.setVisibility(View.INVISIBLE);
      if (this.placeholderView != null) {
        this.placeholderView.setVisibility(View.VISIBLE);
      }
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
      this.imageView.setVisibility(View.VISIBLE);
      if (this.placeholderView != null) {
        this.placeholderView.setVisibility(View.GONE);
      }

      if (!this.timedOut) {
        this.activity.supportStartPostponedEnterTransition();
      }
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      this.imageView.setVisibility(View.VISIBLE);
      if (this.placeholderView != null) {
        this.placeholderView.setVisibility(View.GONE);
      }
      // Set before resuming, so a timeout that fires later finds the image loaded and does
      // nothing.
      this.loaded = true;

      if (!this.timedOut) {
        this.activity.supportStartPostponedEnterTransition();
      }
    }

    // Public
    
    public final void start() {
      // An empty URL loads nothing and postpones and resumes nothing; the image view is just shown.
      boolean imageExists = this.imageUri.length() > 0;
      if (imageExists) {
        // Postponing before the load starts ensures that no callback can resume the transition
        // before it has been postponed.
        this.activity.supportPostponeEnterTransition();
        // Armed before the load begins, so the one second counts from the postpone.
        this.scheduleTimeout();
        // No display options are passed, so the library applies the configured defaults from
        // initImageLoader.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(this.imageUri, this.imageView, this);
      } else {
        this.imageView.setVisibility(View.VISIBLE);
        if (this.placeholderView != null) {
          this.placeholderView.setVisibility(View.GONE);
        }
      }
    }

    // Private

    private void scheduleTimeout() {
      final DelayedImageListener listener = this;
      // Posted once and never removed, so it fires even after a completed load, where the loaded
      // flag turns it into a no-op.
      handler.postDelayed(() -> onTimeout(listener), 1000L);
    }

    /** Resumes the activity if the image has not loaded within the timeout. */
    private static void onTimeout(DelayedImageListener listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      if (!listener.loaded) {
        // timedOut is set before resuming, so any callback that arrives afterwards does not resume
        // again.
        listener.timedOut = true;
        listener.activity.supportStartPostponedEnterTransition();
      }
    }
  }
}
