/*
 * Downloads one image over HTTP into a local file with Apache HttpClient, as a static helper that
 * keeps no state between calls. The caller supplies and owns the client. The body is copied in 8
 * KB chunks, and the byte count is checked against the declared length. The entity is released in
 * every path before the result is decided.
 */
package com.pelvavik.fanscat.bitmaputils;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * ImageDownloader
 * <p/>
 * 下载图片到文件
 */
public class ImageDownloader {

    /**
     * GETs url with the given client and streams the body into target. True only on HTTP 200 with
     * the whole body written; on failure a partly written file is deleted.
     */
    public static boolean downloadToFile(Context context, DefaultHttpClient client, String url, File target) {
        boolean result = false;
        HttpEntity entity = null;
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            entity = response.getEntity();
            if (response.getStatusLine().getStatusCode() == 200 && entity != null) {
                InputStream in = entity.getContent();
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target), 8192);
                long written = 0;
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        written += count;
                    }
                } finally {
                    out.close();
                    in.close();
                }
                long length = entity.getContentLength();
                // A negative length means the server gave no Content-Length, so any byte count is
                // accepted; with length 5000 and only 4096 bytes written the result is false and
                // the file is removed below.
                result = length < 0 || written == length;
            }
        } catch (Exception e) {
            // Any network or file error leaves result false, so control still reaches the cleanup
            // and the delete.
            e.printStackTrace();
        } finally {
            try {
                // Consuming the entity closes its stream so the client's connection can be reused;
                // a failure here is ignored because the outcome is already set.
                EntityUtils.consume(entity);
            } catch (Exception e) {
                // nothing more to release
            }
        }
        // This runs after the streams are closed, so the partial file is no longer held open when
        // it is deleted.
        if (!result && target.exists()) {
            target.delete();
        }
        return result;
    }
}
