/*
 * Downloads images into a fixed QR directory on external storage, decodes QR codes from image
 * files with ZXing, and starts background threads for this work. downloadImageAsync,
 * downloadQrAsync and decodeQrAsync each start a new thread running DownloadTask, QrScanTask or
 * QrDecodeTask respectively. Those tasks call back into downloadBitmap, decodeQrCode and
 * toMqqScheme, and report their results through DataManager. Each saved file is also announced to
 * the media scanner.
 */
package com.pelvavik.fanscat.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.pelvavik.fanscat.MyApplication;
import com.pelvavik.fanscat.grayscale.GrayscaleSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class QrCodeUtils {
    /**
     * Worked out once, when the class loads. If external storage is not mounted at that moment, a
     * fixed path is used instead.
     */
    private static final String storageRoot = Environment.getExternalStorageState().equalsIgnoreCase("mounted")
            ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
    public static final String qrCodeDir = (storageRoot + "/fanscat/images/qrcode/");

    public static void downloadImageAsync(String url, String fileName, int srcType, int cardType) {
        new Thread(new DownloadTask(url, fileName, srcType, cardType)).start();
    }

    public static void downloadQrAsync(String url, String fileName, int mark) {
        new Thread(new QrScanTask(url, fileName, mark)).start();
    }

    /**
     * chan is the kind of code QrResultPoster accepts: 1 for WeChat, 2 for QQ.
     */
    public static void decodeQrAsync(Activity activity, int chan, String path, int flag) {
        new Thread(new QrDecodeTask(path, activity, chan, flag)).start();
    }

    // Turns a QQ group QR link into the mobile QQ open-SDK scheme URL.
    static String toMqqScheme(String result) {
        String schemeUrl = null;
        if (!TextUtils.isEmpty(result) && result.contains("qm.qq") && result.contains("qr?k=")) {
            int index = result.indexOf("qr?k=");
            if (index > 0) {
                // Everything after "qr?k=" is copied unchanged, including any further query
                // parameters.
                String groupKey = result.substring(index + "qr?k=".length());
                schemeUrl = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + groupKey;
            }
        }
        return schemeUrl;
    }

    /**
     * Writes the bitmap as an 80-quality JPEG to qrCodeDir/key, overwriting any existing file, and
     * returns its absolute path. Any exception returns null, including a null bitmap, which is how
     * an undecodable download turns into a null path.
     */
    public static String saveBitmap(Bitmap bitmap, String key) {
        String filePath = null;
        try {
            String dir = qrCodeDir;
            File tmp = new File(dir);
            if (!tmp.exists()) {
                tmp.mkdirs();
            }
            File fFile = new File(dir, key);
            if (!fFile.exists()) {
                fFile.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
            // Both broadcasts go through the application context, so the new file shows up in the
            // gallery.
            QrCodeUtils.scanMediaDir(dir);
            QrCodeUtils.scanMediaFile(fFile);
            filePath = fFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Makes two decode passes over the same downsampled bitmap. The second pass uses QRCodeReader
     * with a UTF-8 hint and replaces the first pass's result when it succeeds. When the second
     * pass fails, the first result stays. The result is null for an empty path, an unreadable
     * image, or when both passes fail.
     */
    public static String decodeQrCode(String path) {
        String qrCode = null;
        if (!TextUtils.isEmpty(path)) {
            Hashtable hints = new Hashtable();
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            // The image is downsampled to roughly 200 px tall; images under 200 px keep their size.
            int ratio = (int) (options.outHeight / 200.0f);
            if (ratio <= 0) {
                ratio = 1;
            }
            options.inSampleSize = ratio;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // A file that is not a decodable image gives no bitmap and so no code.
            if (bitmap == null) {
                return null;
            }
            // PlanarYUVLuminanceSource only reads the first width*height bytes as luminance, which
            // is why toYuv420 only needs to fill the Y plane.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(QrCodeUtils.toYuv420(bitmap), bitmap.getWidth(), bitmap.getHeight(), 0, 0, bitmap.getWidth(), bitmap.getHeight(), false)));
            MultiFormatReader reader = new MultiFormatReader();
            try {
                qrCode = reader.decode(binaryBitmap).getText();
            } catch (Exception e) {
                e.printStackTrace();
                qrCode = null;
            }
            GrayscaleSource source = new GrayscaleSource(bitmap);
            BinaryBitmap bmp = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader qrReader = new QRCodeReader();
            try {
                qrCode = qrReader.decode(bmp, hints).getText();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return qrCode;
    }

    /**
     * Performs a blocking HTTP GET, so it must run off the main thread, as it does in the task
     * classes. Only a 200 response is decoded and saved. Other statuses, protocol errors and IO
     * errors return null. An invalid URL makes HttpGet throw before the try block, so that
     * exception reaches the caller.
     */
    public static String downloadBitmap(String url, String fileName) {
        String filePath = null;
        HttpGet httpRequest = new HttpGet(url);
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse response = httpclient.execute(httpRequest);
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream inputStream = response.getEntity().getContent();
                System.out.println(inputStream.available());
                System.out.println("Get, Yes!");
                Bitmap bm = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                filePath = QrCodeUtils.saveBitmap(bm, fileName);
            }
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return filePath;
    }

    private static void scanMediaDir(String dirPath) {
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_DIR");
        scanIntent.setData(Uri.fromFile(new File(dirPath)));
        MyApplication.appContext.sendBroadcast(scanIntent);
    }

    private static void scanMediaFile(File file) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        MyApplication.appContext.sendBroadcast(scanIntent);
    }

    // Only the luminance plane is written; the chroma values are computed but not stored.
    private static byte[] toYuv420(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] argb = new int[(width * height)];
        bmp.getPixels(argb, 0, width, 0, 0, width, height);
        // The buffer is sized for full 4:2:0, but only its first width*height bytes are written.
        byte[] yuv = new byte[(((width * height) * 3) / 2)];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // The mask drops alpha, so transparency has no effect on brightness.
                int pixel = argb[(j * width) + i] & 16777215;
                int r = (pixel >> 16) & 255;
                int g = (pixel >> 8) & 255;
                int b = pixel & 255;
                // These are integer BT.601 weights. White (255,255,255) gives 56228 >> 8 = 219,
                // plus 16 = 235. Black gives 16.
                int y = (((((r * 66) + (g * 129)) + (b * 25)) + 128) >> 8) + 16;
                int u = ((((((-38) * r) - (74 * g)) + (b * 112)) + 128) >> 8) + 128;
                int v = (((((r * 112) - (g * 94)) - (18 * b)) + 128) >> 8) + 128;
                if (y < 16) {
                    y = 16;
                } else if (y > 255) {
                    y = 255;
                }
                yuv[(j * width) + i] = (byte) y;
            }
        }
        return yuv;
    }
}
