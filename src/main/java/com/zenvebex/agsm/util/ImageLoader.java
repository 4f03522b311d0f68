package com.zenvebex.agsm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import g.v.c.l_2;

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
    l_2.e(context, "context");
    File cacheDir = d.e.a.c.e_2.a(context);

    // Built from the same builder as defaultDisplayOptions, so the global defaults match per-call
    // options.
    d.e.a.b.c_2 defaultOptions = newDisplayOptionsBuilder().t();
    d.e.a.b.e_2.b_2 config = new d.e.a.b.e_2.b_2(context);
    config.v(new d.e.a.a.a.b.b_2(cacheDir));
    config.u(defaultOptions);

    d.e.a.b.d_2.i().j(config.t());
  }

  /**
   * Display Image.
   *  @param image_url - Image URL
   *  @param image_view - Image View
   */
  public static void displayImage(String image_url, ImageView image_view) {
    l_2.e(image_url, "uri");
    l_2.e(image_view, "imageView");
    d.e.a.b.d_2.i().c(image_url, image_view, defaultDisplayOptions());
  }

  /**
   * Display Image with Loader.
   *  @param image_url - Image URL
   *  @param image_view - Image View
   *  @param loader_view - Loader View
   */
  public static void displayImageWithLoader(String image_url, ImageView image_view, View loader_view) {
    l_2.e(image_url, "uri");
    l_2.e(image_view, "imageView");
    l_2.e(loader_view, "loaderView");

    d.e.a.b.d_2.i().d(image_url,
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
  public static void displayImageWithDelay(androidx.appcompat.app.e_2 activity, String image_url, ImageView image_view, View placeholder_view) {
    l_2.e(activity, "activity");
    l_2.e(image_url, "image");
    l_2.e(image_view, "imageView");

    DelayedImageListener listener = new DelayedImageListener(activity, image_url, image_view, placeholder_view);
    listener.start();
  }

  // Private
  
  private static d.e.a.b.c_2 defaultDisplayOptions() {
    // Builds a fresh options object on every call.
    d.e.a.b.c_2 options = newDisplayOptionsBuilder().t();
    l_2.d(options, "newDefaultDisplayImageOptionsBuilder().build()");
    return options;
  }

  private static d.e.a.b.c_2.b_2 newDisplayOptionsBuilder() {
    d.e.a.b.c_2.b_2 builder = new d.e.a.b.c_2.b_2();
    builder.w(new d.e.a.b.l.b_2(300,
        true,
        true,
        true));
    builder.u(true);

    return builder;
  }

  // Inner Types

  /** Loading and Error Behaviour of Loader View. */
  public static final class LoaderVisibilityListener implements d.e.a.b.o.a_2 {
    private final ImageView imageView;
    private final View loaderView;

    public LoaderVisibilityListener(ImageView mImageView, View mLoaderView) {
      super();
      imageView = mImageView;
      loaderView = mLoaderView;
      // Hidden at construction; only callback b shows it.
      mLoaderView.setVisibility(View.GONE);
    }

    public void d(String imageUri, View view) {
      imageView.setVisibility(View.VISIBLE);
      loaderView.setVisibility(View.GONE);
    }

    public void b(String imageUri, View view) {
      // INVISIBLE, not GONE, so the image keeps its layout space while the loader shows.
      imageView.setVisibility(View.INVISIBLE);
      loaderView.setVisibility(View.VISIBLE);
    }

    public void c(String imageUri, View view, d.e.a.b.j.b_2 failReason) {
      imageView.setVisibility(View.VISIBLE);
      loaderView.setVisibility(View.GONE);
    }

    public void a(String imageUri, View view, Bitmap loadedImage) {
      imageView.setVisibility(View.VISIBLE);
      loaderView.setVisibility(View.GONE);
    }
  }

  /**
   * Calls activity.c0() before loading and activity.d0() when the load ends, or after one second
   * if callback a has not come by then.
   */
  public static final class DelayedImageListener implements d.e.a.b.o.a_2 {
    // Companion

    public static final class Companion {
      private Companion() { }
    }

    public static final Companion COMPANION = new Companion();

    // Fields

    private final androidx.appcompat.app.e_2 activity;
    private final String imageUri;
    private final ImageView imageView;
    private final View placeholderView;
    private final Handler handler;
    /**
     * Set only by the timeout; once true, later callbacks skip activity.d0().
     */
    private boolean timedOut;
    /**
     * Set only by callback a, so after callbacks d or c the timeout still calls activity.d0().
     */
    private boolean loaded;

    // Init

    public DelayedImageListener(androidx.appcompat.app.e_2 activity, String imageUri, ImageView imageView, View placeholderView) {
      super();
      this.activity = activity;
      this.imageUri = imageUri;
      this.imageView = imageView;
      this.placeholderView = placeholderView;
      this.loaded = false;
      // Main-looper handler, so the timeout runs on the main thread.
      this.handler = new Handler(Looper.getMainLooper());
    }

    // Overrides

    public void d(String imageUri, View view) {
      this.imageView.setVisibility(View.VISIBLE);
      // placeholderView may be null; every branch checks before touching it.
      if (this.placeholderView != null) {
        this.placeholderView.setVisibility(View.GONE);
      }

      if (!this.timedOut) {
        this.activity.d0();
      }
    }

    public void b(String imageUri, View view) {
      this.imageView.setVisibility(View.INVISIBLE);
      if (this.placeholderView != null) {
        this.placeholderView.setVisibility(View.VISIBLE);
      }
    }

    public void c(String imageUri, View view, d.e.a.b.j.b_2 failReason) {
      this.imageView.setVisibility(View.VISIBLE);
      if (this.placeholderView != null) {
        this.placeholderView.setVisibility(View.GONE);
      }

      if (!this.timedOut) {
        this.activity.d0();
      }
    }

    public void a(String imageUri, View view, Bitmap loadedImage) {
      this.imageView.setVisibility(View.VISIBLE);
      if (this.placeholderView != null) {
        this.placeholderView.setVisibility(View.GONE);
      }
      this.loaded = true;

      if (!this.timedOut) {
        this.activity.d0();
      }
    }

    // Public
    
    public final void start() {
      // An empty URL loads nothing and calls neither c0 nor d0; the image view is just shown.
      boolean imageExists = this.imageUri.length() > 0;
      if (imageExists) {
        this.activity.c0();
        // Scheduled before loading starts, so the one-second window includes the load request.
        this.scheduleTimeout();
        d.e.a.b.d_2.i().f(this.imageUri, this.imageView, this);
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
      // postDelayed takes milliseconds: 1000L is one second.
      handler.postDelayed(() -> onTimeout(listener), 1000L);
    }

    /** Resumes the activity if the image has not loaded within the timeout. */
    private static void onTimeout(DelayedImageListener listener) {
      l_2.e(listener, "listener");
      if (!listener.loaded) {
        listener.timedOut = true;
        listener.activity.d0();
      }
    }
  }
}
