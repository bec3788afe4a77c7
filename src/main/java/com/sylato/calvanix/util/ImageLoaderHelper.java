/*
 * Wraps the Universal Image Loader singleton. ImageLoaderHelper itself holds no state: every call
 * goes through getLoader, which configures the shared ImageLoader once. Each call then either
 * queues an asynchronous display into a view or fetches a bitmap synchronously.
 */
package com.sylato.calvanix.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.CalvaNixApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Album covers and other web images, loaded and cached by the Universal Image Loader.
 */
public class ImageLoaderHelper {
	private static ImageLoaderHelper mImageLoaderHelper = null;

	private ImageLoaderHelper() {
	}

	public static ImageLoaderHelper getInstance() {
		// Created lazily under the class lock, so concurrent first calls still share one instance.
		synchronized (ImageLoaderHelper.class) {
			if (mImageLoaderHelper == null) {
				mImageLoaderHelper = new ImageLoaderHelper();
			}
		}
		return mImageLoaderHelper;
	}

	// The loader is set up on first use with the application as its context.
	private ImageLoader getLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(CalvaNixApplication.getInstance()));
		}
		return loader;
	}

	/** Shows url in imageView, with defaultDrawable while loading and when it fails. */
	public void displayImage(String url, ImageView imageView, Drawable defaultDrawable) {
		// Options are built on each call because the placeholder differs per caller. The same
		// drawable stands in while loading, for a null or empty url, and after a failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultDrawable)
				.showImageForEmptyUri(defaultDrawable)
				.showImageOnFail(defaultDrawable)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		getLoader().displayImage(url, imageView, options);
	}

	/** The image at url, loaded on the calling (background) thread; null when it cannot be had. */
	public Drawable loadImageFromNetwork(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Bitmap bitmap = getLoader().loadImageSync(url);
		if (bitmap == null) {
			return null;
		}
		// Passing the resources lets the drawable scale the bitmap for the screen density.
		return new BitmapDrawable(CalvaNixApplication.getInstance().getResources(), bitmap);
	}
}
