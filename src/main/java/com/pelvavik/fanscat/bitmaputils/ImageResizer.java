package com.pelvavik.fanscat.bitmaputils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.io.File;

/**
 * ImageResizer
 * <p/>
 * 这里可以对图片进行加工处理。
 */
public class ImageResizer extends BitmapLoader {

    public ImageResizer(Context context){
        super(context);
    }

    /**
     * Only "file" URIs are decoded; other schemes give null. With no options the image is decoded
     * at full size and never rotated. Exceptions are printed and give null.
     */
    @Override
    protected Bitmap processBitmap(String uri, LoadOptions options) {
        Bitmap bitmap = null;
        // 0: 不限制尺寸
        int sizeType = 0;
        if (!TextUtils.isEmpty(uri)) {
            String scheme = getScheme(uri);
            try {

                if ("file".equals(scheme)) {
                    String path = getPath(uri);
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        int width = options == null ? 0 : options.displayWidth;
                        int height = options == null ? 0 : options.displayHeight;
                        // sizeType picks the sampling: 0 means full size, and 1 and 2 cap the
                        // size as in calculateInSampleSize.
                        int type = options == null ? sizeType : options.sizeType;
                        Bitmap decoded = decodeSampledBitmap(file.getAbsolutePath(),type);
                        // These flags decide rotation: rotatePortrait rotates portrait bitmaps,
                        // rotateLandscape rotates landscape ones, and rotateAlways rotates any.
                        // rotateBitmap still turns the bitmap only when its orientation differs
                        // from the display box.
                        if(options!=null && options.rotatePortrait){
                            if(decoded!=null&&decoded.getWidth()<decoded.getHeight()){
                                bitmap = rotateBitmap(decoded, width, height);
                            }else{
                                bitmap = decoded;
                            }
                        }else if(options!=null && options.rotateLandscape){
                            if(decoded!=null&&decoded.getWidth()>decoded.getHeight()){
                                bitmap = rotateBitmap(decoded, width, height);
                            }else{
                                bitmap = decoded;
                            }
                        }else if(decoded!=null&&options!=null&&options.rotateAlways){
                            bitmap = rotateBitmap(decoded, width, height);
                        }else{
                            bitmap = decoded;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * 根据显示宽和高判断是否需要旋转图片
     * @param bitmap 待旋转的图像
     * @param width 显示区域宽
     * @param height 显示区域高
     * @return 旋转后的图像
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int width, int height) {
        // Without a positive display width and height the bitmap is returned unchanged.
        if (width > 0 && height > 0) {
            // The product is negative only when box and bitmap differ in orientation, and then the
            // bitmap is turned 90 degrees. A square side gives 0, so there is no rotation.
            int isSameRotate = (width - height) * (bitmap.getWidth() - bitmap.getHeight()) >= 0 ? 1 : 0;
            if (isSameRotate == 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                Bitmap distBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                // createBitmap may hand back the source itself. Recycling only a replaced source
                // means the returned bitmap is never recycled.
                if (distBitmap != bitmap) {
                    bitmap.recycle();
                }
                bitmap = distBitmap;
            }
        }
        return bitmap;
    }


    /**
     * 按照目标尺寸decode图片
     * @param path 图片路径
     * @param sizeType 目标尺寸
     * @return 压缩过的图片
     */
    protected Bitmap decodeSampledBitmap(String path, int sizeType){
        // Two passes: the first reads bounds only, the second decodes with the computed sample
        // size. OutOfMemoryError gives null.
        Bitmap bitmap = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, sizeType);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 计算Bitmap的采样率
     * @param options Bitmap的信息，在此处只用到了宽和高
     * @param sizeType 目标尺寸（0 不限制，1 小尺寸，2 大尺寸）
     * @return BitmapFactory.Options#inSampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int sizeType) {
        int height = 0;
        int width = 0;
        int reqHeight = 0;
        int reqWidth = 0;
        int halfHeight = 0;
        int halfWidth = 0;
        int inSampleSize = 2;
        if(sizeType == 0){
            inSampleSize = 1;
        }else {
            height = options.outHeight;
            width = options.outWidth;
            if (sizeType == 2) {
                reqWidth = 720;
                reqHeight = 1024;
            } else if (sizeType == 1) {
                reqWidth = 480;
                reqHeight = 800;
            }
            if (height <= reqHeight && width <= reqWidth) {
                inSampleSize = 1;
            } else {
                halfHeight = height / 2;
                halfWidth = width / 2;
                // Double inSampleSize while both halved dimensions divided by it
                // stay larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
        }

        return inSampleSize;
    }




}
