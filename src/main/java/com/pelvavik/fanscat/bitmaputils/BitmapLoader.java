/*
 * Loads images into ImageViews by one of three routes: an installed application's icon for
 * package: URLs, an in-memory cache hit, or a background task that tries the disk cache and then
 * the subclass's processBitmap. While a background load is pending, the view shows an
 * AsyncDrawable that wraps a placeholder and holds a weak link to its task. That link is how
 * cancelPotentialWork and getAttachedImageView tell whether the view still wants a given result.
 * Optional LoadOptions can set target sizes, which rewrite the view's layout params while keeping
 * the bitmap's aspect ratio, a placeholder resource, and a callback run after loading.
 */
package com.pelvavik.fanscat.bitmaputils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class BitmapLoader {
  /**
   * Optional; while null, loadImage skips the memory lookup and the task skips both the disk
   * lookup and the store.
   */
  private ImageCache imageCache;
  /**
   * Default placeholder for pending loads, used unless LoadOptions names a placeholderResId; it
   * stays null until setLoadingImage is called.
   */
  private Bitmap loadingBitmap;
  private PackageManager packageManager;
  /**
   * When true, background results fade in from transparent over 500 ms; memory-cache hits in
   * loadImage are set directly with no fade.
   */
  private boolean fadeIn = true;
  /**
   * Checked by tasks before each lookup and again before applying; when true, results are dropped,
   * but onComplete still runs.
   */
  private boolean exitTasksEarly = false;
  /**
   * Scale type used whenever a real bitmap is shown, as opposed to a placeholder, which is
   * centred, or a package icon, which is fit-centred.
   */
  private ImageView.ScaleType imageScaleType = ImageView.ScaleType.FIT_XY;
  /**
   * Decoded placeholder resources keyed by resource id, so each placeholder is decoded once per
   * loader; entries are never removed.
   */
  private HashMap<Integer, Bitmap> resourceBitmapCache =
          new HashMap<Integer, Bitmap>();
  protected Context context;

  /**
   * Keeps the context for resources and system services and caches its PackageManager for
   * package-icon lookups.
   */
  protected BitmapLoader(Context context) {
    super();
    this.context = context;
    this.packageManager = context.getPackageManager();
  }

  /**
   * Same as the three-argument form with no options: no resizing, the default placeholder and no
   * callback.
   */
  public void loadImage(String url, ImageView imageView) {
    loadImage(url, imageView, null);
  }

  /**
   * Picks one of three paths: a package icon, a synchronous memory-cache hit, or a new background
   * task with a placeholder. Nothing happens when the view already has a pending task for the same
   * url.
   */
  @SuppressLint("NewApi")
  public void loadImage(String url, ImageView imageView, LoadOptions options) {
    // A url without a scheme, such as a bare file path, returns without touching the view.
    final String proto = getScheme(url);
    if (TextUtils.isEmpty(proto))
      return;
    if ("package".equals(proto)) {
      try {
        // Everything after the first colon is taken as the package name.
        String packageName = url.substring(url.indexOf(":") + 1);
        Drawable drawable = packageManager.getApplicationIcon(packageName);
        // On success the icon is shown fit-centred, with no caching, no placeholder and no
        // onComplete callback; any failure falls through to the normal image path.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageDrawable(drawable);
        return;
      } catch (Exception exception) {
        /*
         * no icon for this package. fall through and load it like any other
         * image.
         */
      }
    }
    Bitmap bitmap = null;
    if (imageCache != null) {
      // Only the memory level is checked on the calling thread; the disk level is left to the
      // background task.
      bitmap = imageCache.getFromMemory(String.valueOf(url));
    }
    if (bitmap != null) {
      // user target width & height
      if (options != null && options.resizeHeight > 0 && options.resizeWidth > 0) {
        // Both sizes given: the view is fitted inside the target box, keeping the bitmap's aspect
        // ratio.
        float bitmapAspect = (float) bitmap.getWidth() / bitmap.getHeight();
        float targetAspect = (float) options.resizeWidth / options.resizeHeight;

        // Example: a 400x200 bitmap (aspect 2.0) into a 300x300 target (aspect 1.0) is relatively
        // wider, so width becomes 300 and height 200*300/400 = 150.
        if (bitmapAspect > targetAspect) {
          int windowWidth = options.resizeWidth;
          int windowHeight = bitmap.getHeight() * windowWidth / bitmap.getWidth();

          /* Set ImageView size. */
          ViewGroup.LayoutParams params = imageView.getLayoutParams();
          // The layout params are edited in place, so the view must already have non-null layout
          // params.
          params.width = windowWidth;
          params.height = windowHeight;
        } else {
          // Height is pinned instead: a 200x400 bitmap into 300x300 gives height 300 and width
          // 200*300/400 = 150, with integer division truncating.
          int windowHeight = options.resizeHeight;
          int windowWidth = bitmap.getWidth() * windowHeight / bitmap.getHeight();

          /* Set ImageView size. */
          ViewGroup.LayoutParams params = imageView.getLayoutParams();
          params.width = windowWidth;
          params.height = windowHeight;
        }
      } else if (options != null && options.resizeHeight > 0) {
        // Only height given: width follows the aspect ratio, e.g. a 400x200 bitmap at height 100
        // gets width 200.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = options.resizeHeight;
        params.width = bitmap.getWidth() * options.resizeHeight / bitmap.getHeight();
      } else if (options != null && options.resizeWidth > 0) {
        // Only width given: a 400x200 bitmap at width 100 gets height 50.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = options.resizeWidth;
        params.height = bitmap.getHeight() * options.resizeWidth / bitmap.getWidth();
      }
      imageView.setScaleType(imageScaleType);
      imageView.setImageBitmap(bitmap);
      // On a cache hit the callback runs synchronously, before loadImage returns.
      if (options != null) {
        if (options.onComplete != null)
          options.onComplete.run();
      }
    } else if (cancelPotentialWork(url, imageView)) {
      // Reached only on a memory miss when cancelPotentialWork allows a new load.
      final BitmapTask task = new BitmapTask(imageView, options);
      // Stored so that a later request for the same view and url is recognised as a duplicate.
      task.data = url;
      Bitmap placeholder = loadingBitmap;
      // A placeholderResId other than -1 overrides the loader-wide loading bitmap.
      if (options != null && options.placeholderResId != -1) {
        if (resourceBitmapCache.containsKey(options.placeholderResId))
          placeholder = resourceBitmapCache.get(options.placeholderResId);
        else {
          placeholder =
                  BitmapFactory.decodeResource(context.getResources(),
                          options.placeholderResId);
          resourceBitmapCache.put(options.placeholderResId, placeholder);
        }
      }
      // The AsyncDrawable is what ties the view to this task. With skipPlaceholder no link is
      // made, so the task runs only because isSkipLoading is true. Its result is then cached but
      // not set on the view, and only onComplete runs.
      if (options == null || !options.skipPlaceholder) {
        final AsyncDrawable asyncDrawable =
                new AsyncDrawable(context.getResources(), placeholder, task);
        // The placeholder is centred without scaling; imageScaleType is applied again when the
        // bitmap arrives.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setWillNotCacheDrawing(false);
        imageView.setImageDrawable(asyncDrawable);
      }
      // The task's parameters always get a non-null instance, which the worker fills with display
      // sizes. The task's own options field keeps the caller's value, which may be null, so
      // onComplete comes only from caller-supplied options.
      if (options == null)
        options = new LoadOptions();
      // From Honeycomb on, the serial executor runs loads one at a time in submission order.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, url, options);
      else
        task.execute(url, options);
    }

  }

  /**
   * Decodes on the calling thread; it affects only loads started afterwards.
   */
  public void setLoadingImage(int imageResId) {
    loadingBitmap = BitmapFactory.decodeResource(context.getResources(), imageResId);
  }

  public void setImageCache(ImageCache cache) {
    imageCache = cache;
  }

  /**
   * Fades from a transparent layer to the bitmap over 500 ms; the scale type is set after the
   * drawable in both cases.
   */
  private void setBitmapWithFade(ImageView imageView, Bitmap bitmap) {
    if (fadeIn) {
      Drawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
      Drawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
      TransitionDrawable td =
              new TransitionDrawable(new Drawable[] {
                      colorDrawable, bitmapDrawable
              });

      imageView.setImageDrawable(td);
      td.startTransition(500);
    } else {
      imageView.setImageBitmap(bitmap);
    }
    imageView.setScaleType(imageScaleType);
  }

  /**
   * Returns null for null or empty input and for URLs without a scheme, which loadImage treats as
   * nothing to load.
   */
  protected String getScheme(String url) {
    if (TextUtils.isEmpty(url))
      return null;
    Uri uri = Uri.parse(url);
    String scheme = uri.getScheme();
    return scheme;
  }

  /**
   * Path part of the url, or null for empty input, for subclasses to use in processBitmap.
   */
  protected String getPath(String url) {
    if (TextUtils.isEmpty(url))
      return null;
    Uri uri = Uri.parse(url);
    String path = uri.getPath();
    return path;
  }

  /**
   * Runs on the background thread after a disk miss; returning null leaves the placeholder in
   * place and skips caching. When called from loadImage, options are non-null and hold positive
   * display sizes.
   */
  protected abstract Bitmap processBitmap(String data, LoadOptions options);

  /**
   * Returns true when a new load should start: the view has no pending task, or its pending task
   * was for a different url and has just been cancelled with interruption. Returns false only for
   * a repeat of the same url, compared with equals.
   */
  public static boolean cancelPotentialWork(Object url, ImageView imageView) {
    final BitmapTask bitmapTask = getBitmapTask(imageView);

    if (bitmapTask != null) {
      Object bitmapData = bitmapTask.data;
      if (bitmapData == null || !bitmapData.equals(url)) {
        bitmapTask.cancel(true);
      } else {
        return false;
      }
    }
    return true;
  }

  /**
   * Finds the task through the view's current drawable; returns null when the view is null, shows
   * any other kind of drawable, or the weakly held task is gone.
   */
  private static BitmapTask getBitmapTask(ImageView imageView) {
    if (imageView != null) {
      final Drawable drawable = imageView.getDrawable();
      if (drawable instanceof AsyncDrawable) {
        final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
        return asyncDrawable.getBitmapTask();
      }
    }
    return null;
  }

  /**
   * One background load; doInBackground and onPostExecute only forward to decodeInBackground and
   * applyBitmap.
   */
  private class BitmapTask extends AsyncTask<Object, Void, Bitmap> {

    @Override
    protected Bitmap doInBackground(Object[] params) {
      return decodeInBackground(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
      applyBitmap(result);
    }

    /**
     * Copied from options on the worker thread and read by applyBitmap on the UI thread once the
     * task finishes.
     */
    private int targetHeight = 0;
    private int targetWidth = 0;

    /**
     * Held weakly so that a pending load does not keep a discarded view alive.
     */
    private final WeakReference<ImageView> imageViewReference;
    // Compared against new requests in cancelPotentialWork()
    private Object data;
    private LoadOptions options;

    public BitmapTask(ImageView imageView, LoadOptions options) {
      imageViewReference = new WeakReference<ImageView>(imageView);
      this.options = options;
    }

    /**
     * params[0] is the url string and params[1] the LoadOptions passed by loadImage.
     */
    protected Bitmap decodeInBackground(Object... params) {
      android.os.Process.setThreadPriority(1);
      Bitmap bitmap = null;
      String data = (String) params[0];
      LoadOptions options = (LoadOptions) params[1];

      if (options != null && options.resizeHeight > 0) {
        targetHeight = options.resizeHeight;
      }

      if (options != null && options.resizeWidth > 0) {
        targetWidth = options.resizeWidth;
      }

      // A caller-supplied display size takes precedence; otherwise the view's current size is
      // used, which is 0 before layout. Because the values are written into options, an instance
      // reused across calls keeps the first computed size.
      if (options != null && (options.displayWidth > 0 || options.displayHeight > 0)) {
      } else {
        // initialize width & height info
        ImageView imageView = imageViewReference.get();
        if (imageView != null) {
          options.displayWidth = imageView.getWidth();
          options.displayHeight = imageView.getHeight();
        }
      }
      // If either dimension is still 0 or less, both switch to the default display's pixel size.
      if (options.displayWidth <= 0 || options.displayHeight <= 0) {
        // not initialized yet, fall back to the screen size
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        options.displayWidth = dm.widthPixels;
        options.displayHeight = dm.heightPixels;
      }
      // sizeType is passed only to the disk lookup; the store below is keyed by the url alone.
      int sizeType = (options == null ? 0 : options.sizeType);
      boolean isSkipLoading = (options == null ? false : options.skipPlaceholder);
      try {
        // Each stage rechecks cancellation and exitTasksEarly, and checks that the view still
        // points at this task, so a superseded load stops before doing work. skipPlaceholder loads
        // bypass the view check.
        if (imageCache != null && !isCancelled() && (getAttachedImageView() != null || isSkipLoading)
                && !exitTasksEarly) {
          bitmap = imageCache.getFromDisk(data, sizeType);
        }

        // if the bitmap was not found in the cache, let the subclass produce it
        if (bitmap == null && !isCancelled()
                && (getAttachedImageView() != null || isSkipLoading) && !exitTasksEarly) {
          bitmap = processBitmap(data, options);
        }

        // A bitmap from either the disk cache or processBitmap is handed back to the cache under
        // its url.
        if (bitmap != null && imageCache != null) {
          imageCache.addBitmap(data, bitmap);
        }
      } catch (Exception exception) {
        // The exception is only printed; the task returns whatever bitmap it had obtained before
        // the failure, possibly null.
        exception.printStackTrace();
      }
      return bitmap;
    }

    /**
     * Once the image is processed, associates it to the imageView
     */
    protected void applyBitmap(Bitmap value) {

      // A cancelled task or exitTasksEarly turns the result into null, so only the onComplete
      // callback runs.
      if (isCancelled() || exitTasksEarly) {
        value = null;
      }
      LoadOptions options = this.options;
      // Null when the view has been collected or has since moved on to a newer task or image, so a
      // late result never overwrites a newer one.
      final ImageView imageView = getAttachedImageView();
      // Same sizing rules as the cache-hit branch in loadImage, also requiring positive bitmap
      // dimensions so that no division by zero occurs.
      if (imageView != null && value != null && targetHeight > 0 && targetWidth > 0
              && value.getHeight() > 0 && value.getWidth() > 0) {
        float bitmapAspect = (float) value.getWidth() / value.getHeight();
        float targetAspect = (float) targetWidth / targetHeight;

        if (bitmapAspect > targetAspect) {
          int windowWidth = targetWidth;
          int windowHeight = value.getHeight() * windowWidth / value.getWidth();

          /* Set ImageView size. */
          ViewGroup.LayoutParams params = imageView.getLayoutParams();
          params.width = windowWidth;
          params.height = windowHeight;
        } else {
          int windowHeight = targetHeight;
          int windowWidth = value.getWidth() * windowHeight / value.getHeight();

          /* Set ImageView size. */
          ViewGroup.LayoutParams params = imageView.getLayoutParams();
          params.width = windowWidth;
          params.height = windowHeight;
        }
      } else if (imageView != null && value != null && targetHeight > 0 && value.getHeight() > 0
              && value.getWidth() > 0) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = targetHeight;
        int windowWidth = value.getWidth() * targetHeight / value.getHeight();
        params.width = windowWidth;
      } else if (imageView != null && value != null && targetWidth > 0 && value.getHeight() > 0
              && value.getWidth() > 0) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = targetWidth;
        int windowHeight = value.getHeight() * targetWidth / value.getWidth();
        params.height = windowHeight;
      }
      if (value != null && imageView != null) {
        imageView.setScaleType(imageScaleType);
        setBitmapWithFade(imageView, value);
      }

      // Runs whether or not a bitmap was applied, but only when the caller passed options.
      if (options != null) {
        if (options.onComplete != null)
          options.onComplete.run();
      }

    }

    /**
     * Returns the ImageView associated with this task as long as the ImageView's task still points
     * to this task as well. Returns null otherwise.
     */
    private ImageView getAttachedImageView() {
      final ImageView imageView = imageViewReference.get();
      final BitmapTask bitmapTask = getBitmapTask(imageView);
      // Identity check: the view's placeholder must reference this exact task instance.
      if (this == bitmapTask) {
        return imageView;
      }

      return null;
    }
  }

  /**
   * Placeholder drawable that carries a weak link to its task, so the view can be asked which load
   * it awaits without keeping the task alive.
   */
  private static class AsyncDrawable extends BitmapDrawable {
    private final WeakReference<BitmapTask> taskReference;

    public AsyncDrawable(Resources res, Bitmap bitmap, BitmapTask bitmapTask) {
      super(res, bitmap);
      taskReference = new WeakReference<BitmapTask>(bitmapTask);
    }

    public BitmapTask getBitmapTask() {
      return taskReference.get();
    }
  }

  /**
   * Per-call settings. The three rotate flags and sizeType are not used for sizing here, and
   * resize values of 0 or less mean no constraint on that dimension.
   */
  public static class LoadOptions {
    /**
     * -1 means the loader-wide loading bitmap is used.
     */
    public int placeholderResId = -1;
    public boolean rotatePortrait;
    public boolean skipPlaceholder;
    public Runnable onComplete;
    public int resizeHeight = 0;
    public int resizeWidth = 0;
    public int sizeType = 0;
    public int displayWidth;
    public int displayHeight;
    public boolean rotateLandscape;
    public boolean rotateAlways;
  }
}
