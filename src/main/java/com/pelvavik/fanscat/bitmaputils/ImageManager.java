/*
 * Gives the app one shared image loader. The single instance is built eagerly, and init must run
 * first to create an ImageCache named "Images" and an ImageFetcher linked to it with a default
 * loading image. The display methods center the image and then hand the URI to the fetcher. They
 * do nothing if init has not run.
 */
package com.pelvavik.fanscat.bitmaputils;

import android.content.Context;
import android.widget.ImageView;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.stats.FileUtils;

import java.io.File;

public class ImageManager {
	private static ImageManager instance = new ImageManager();
	private ImageCache imageCache;
	private ImageFetcher imageFetcher;
	

	private ImageManager(){
		
	}
	
	public static ImageManager getInstance(){
		return instance;
	}
	
	/**
	 * Empties the "http" download directory on every call, so downloads are not reused across
	 * inits. Failures there are printed and ignored. display and displayWithPlaceholder do nothing until
	 * this has run.
	 */
	public void init(Context context){
		try{
			File cacheFile = DiskCache.getDiskCacheDir(context,"http");
			FileUtils.deleteFile(context, cacheFile);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		imageCache = new ImageCache(context,"Images");
		imageFetcher = new ImageFetcher(context);
		imageFetcher.setImageCache(imageCache);
		imageFetcher.setLoadingImage(R.drawable.default_app_icon);
	}

	public void display(String uri, ImageView imageView){
		if (imageFetcher != null) {
			// Scale type and drawing cache are set before loading, so the loading image is
			// centered too.
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setWillNotCacheDrawing(false);
			imageFetcher.loadImage(uri, imageView);
		}
	}

	public void displayWithPlaceholder(String uri, ImageView imageView, int placeholderResId){
		if (imageFetcher != null) {

			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setWillNotCacheDrawing(false);
			// Only the placeholder is set; the other options keep their defaults.
			BitmapLoader.LoadOptions options = new BitmapLoader.LoadOptions();
			options.placeholderResId = placeholderResId;
			imageFetcher.loadImage(uri, imageView,options);
		}
	}
}
