/*
 * Turns an image URI into a bitmap. For http and https it downloads the image into an "http" cache
 * folder and hands the local file to ImageResizer's decoding, so sizing and rotation options
 * apply. For asset URIs it reads the bytes through Utils.readFromAsset and decodes them at full
 * size without those options. processBitmap is synchronized, so one instance decodes one image at
 * a time.
 */
package com.pelvavik.fanscat.bitmaputils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvavik.fanscat.utils.Utils;

import java.io.File;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * ImageFetcher
 * <p/>
 * 下载网络请求的图片
 */
public class ImageFetcher extends ImageResizer {
    private DefaultHttpClient httpClient;

    public ImageFetcher(Context context) {
        super(context);
        HttpParams params = new BasicHttpParams();
        // Both the connection and socket timeouts are 10000 milliseconds, so a stalled download
        // fails after about ten seconds.
        params.setIntParameter("http.connection.timeout", 10000);
        params.setIntParameter("http.socket.timeout", 10000);
        httpClient = new DefaultHttpClient(params);
    }

    @Override
    protected synchronized Bitmap processBitmap(String uri, BitmapLoader.LoadOptions options) {
        Bitmap result = null;
        String scheme = getScheme(uri);
        String path = getPath(uri);
        // A URI with no scheme falls through and yields null.
        if (!TextUtils.isEmpty(scheme)) {
            if (("http".equals(scheme) || "https".equals(scheme))
                    && !TextUtils.isEmpty(path)) {
                // The file is decoded through a file URI, so the parent's "file" branch handles
                // it.
                File f = downloadFile(context, uri);
                if (f != null) {
                    result = super.processBitmap(
                            Uri.fromFile(f).toString(), options);
                }
            } else if (isAssetUri(uri)) {
                Uri data = Uri.parse(uri);
                byte[] content = Utils.readFromAsset(context,
                        data.getSchemeSpecificPart());
                if (null != content)
                    result = BitmapFactory.decodeByteArray(content, 0, content.length);
            }
        }

        return result;
    }

    protected boolean isAssetUri(String imageUri) {
        boolean isAssetUri = false;

        if (!TextUtils.isEmpty(imageUri)) {
            Uri data = Uri.parse(imageUri);

            if ("asset"
                    .equalsIgnoreCase(data.getScheme())) {
                isAssetUri = true;
            }
        }

        return isAssetUri;
    }

    /**
     * @param context     上下文
     * @param url         下载的url
     * @return 文件
     */
    public File downloadFile(Context context, String url) {
        File result = null;
        File httpCacheDir = DiskCache.getDiskCacheDir(context, "http");
        // A new handle is opened for each download with a 10MB limit; when the folder is
        // unwritable or short of space the result is null and nothing is fetched.
        DiskCache httpCache = DiskCache.open(context, httpCacheDir, 10 * 1024 * 1024L);
        if (httpCache == null) {
            result = null;
        } else {

            File cacheFile = new File(httpCache.getFilePath(url));
            // The file name comes from the URL's hash, so an earlier download of the same URL is
            // reused without a request.
            if (httpCache.contains(url)) {
                result = cacheFile;
            } else {
                // On failure result stays null and processBitmap returns no bitmap.
                if (ImageDownloader.downloadToFile(context, httpClient, url, cacheFile)) {
                    result = cacheFile;
                }
            }
        }
        return result;
    }

}
