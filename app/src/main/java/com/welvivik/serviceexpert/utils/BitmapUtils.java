/*
 * Compresses and scales bitmaps toward about 200 KB. The path-based methods decode a file with a
 * sample size and pass the bitmap to compressImageToByte, which lowers JPEG quality step by step;
 * other methods return a recompressed or rescaled Bitmap instead of bytes. Size checks use whole
 * kilobytes by integer division, so output up to 205,823 bytes counts as 200 KB and passes.
 */
package com.welvivik.serviceexpert.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.welvivik.foundation.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    private final static String TAG = "BitmapUtils";

    /**
     * 图片压缩
     *
     * @param image
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 90;
        boolean flag = false;
        // The first pass uses quality 50; while the output stays over 200 KB and the last compress
        // succeeded, retries run at 90, 80 and down to 10, each after a reset so only the newest
        // encoding remains.
        flag = image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
        while (baos.toByteArray().length / 1024 > 200 && options > 0 && flag) { //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            flag = image.compress(Bitmap.CompressFormat.JPEG, options, baos);//如果图片还是大于200kb，则压缩options%，把压缩后的数据存放到baos中

            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中

        // Decoding the JPEG gives a new bitmap carrying the compression loss but with the same
        // pixel dimensions as the input.
        image = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return image;
    }

    /**
     * 图片压缩
     *
     */
    public static ByteArrayOutputStream compressImageToByte(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A null bitmap, as from a failed decode, gives an empty stream.
        if (image == null) {
            LogUtil.e(TAG, "压缩图片失败");
            return baos;
        }
        int options = 100;
        boolean flag = image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        if (!flag) {
            LogUtil.e(TAG, "压缩图片失败");
        }
        LogUtil.e(TAG, "压缩Bitmap前文件大小:" + baos.size() / 1024 + "kb");
        // Retries start at quality 100 again and step down by 10, ending once the output is 200 KB
        // or less, a compress fails, or quality 10 has been used; after any retry the logged
        // quality is 10 below the last one used.
        while (baos.toByteArray().length / 1024 > 200) {
            if (options > 0 && flag) {//循环判断如果压缩后图片是否大于指定kb,大于继续压缩
                baos.reset();//重置baos即让下一次的写入覆盖之前的内容
                flag = image.compress(Bitmap.CompressFormat.JPEG, options, baos);//如果图片还是大于，则压缩options%，把压缩后的数据存放到baos中
                options -= 10;// 每次降低10的压缩质量
            } else {
                if (!flag) {
                    LogUtil.e(TAG, "压缩图片失败");
                }
                break;
            }
        }
        LogUtil.e(TAG, "压缩质量级别quality:" + options);
        LogUtil.e(TAG, "压缩Bitmap后文件大小:" + baos.size() / 1024 + "kb");
        return baos;
    }


    /**
     * 图片压缩
     *
     */
    public static ByteArrayOutputStream compressImageToByteO(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Starting at 110 makes the first pass use 100; passes end once the output is 200 KB or
        // less, a compress fails, or quality 20 has been used.
        int options = 110;

        boolean flag;
        do {
            baos.reset();
            options = options - 10;
            LogUtil.e(TAG, "压缩质量级别quality:" + options);
            flag = image.compress(Bitmap.CompressFormat.JPEG, options, baos); // 压缩方式、保存压缩图片的容器
            if (!(baos.size() / 1024 > 200 && options > 20 && flag)) {
                break;
            }
        }
        while (true);

        if (!flag) {
            options = options + 10;// 压缩失败时回退到上一个质量级别再试
            if (options >= 0 && options <= 100) {
                baos.reset();
                LogUtil.e(TAG, "压缩质量级别quality:" + options);
                flag = image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
        }

        // If the retry also fails, the stream is emptied, so callers get either a whole JPEG or
        // zero bytes.
        if (!flag) {
            baos.reset();
            LogUtil.e(TAG, "压缩图片失败");
        }
        LogUtil.e(TAG, "压缩Bitmap后文件大小:" + baos.size() / 1024 + "kb");
        return baos;
    }



    /**
     * 图片压缩到200Kb以下
     *
     * @param image
     */
    public static Bitmap imageZoom(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        LogUtil.e("xxxxxxxxxx", "baos1 : " + baos.toByteArray().length);
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        LogUtil.e("xxxxxxxxxx", "baos2 : " + baos.toByteArray().length);
        // The decision uses the in-memory pixel size, not the JPEG size. For example a 1000x1000
        // ARGB_8888 bitmap is 4,000,000 bytes, 3906 KB; 3906 / 200 = 19.53, whose root 4.42
        // divides each side to about 226 px, about 200 KB of pixels.
        double mb = image.getByteCount() / 1024;
        if (mb > 200) {
            double i = mb / 200;
            double sqrt = Math.sqrt(i);
            double w = image.getWidth() / sqrt;
            double h = image.getHeight() / sqrt;
            return zoomImage(image, w, h);
        }
        return image;
    }
    /**
     * 根据宽和高压缩图片
     *
     * @param bgimage   需要压缩的图片
     * @param newWidth  宽
     * @param newHeight 高
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        // The scale factors map the current size to the requested one; createBitmap applies them
        // with filtering to a new bitmap.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap =Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
        return bitmap;
    }

    /**
     * 获取圖片 並壓縮
     *
     * @param path
     * @return 壓縮後的圖片
     */
    public static ByteArrayOutputStream  getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = null;

        // 获取这个图片的宽和高，注意此处的bitmap为null
        BitmapFactory.decodeFile(path,
                options); // 此时返回bm为空
        options.inJustDecodeBounds = false;
        int inSampleSize=1;

        int w = options.outWidth;
        int h = options.outHeight;
        // 自行設置圖片解析度
        float hh = 1080f;
        float ww = 720f;
        // 計算縮放比
        if (w > h && w > ww) {
            inSampleSize=options.outWidth / ((int) ww);
        } else if (w <= h && h > hh) {
            inSampleSize=options.outHeight / ((int) hh);
        }
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;
        LogUtil.e(TAG, "取样inSampleSize:" + inSampleSize);

        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return compressImageToByte(bitmap);
    }


    /**
     * 获取圖片 並壓縮
     *
     * @param path
     * @param inSampleSize
     * @return 壓縮後的圖片
     */
    public static ByteArrayOutputStream subSampleImage(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = null;
        // The caller's value is used as is; the decoder treats values of 1 or less as 1.
        options.inSampleSize = inSampleSize;
        LogUtil.e(TAG, "使用inSampleSize值：" + inSampleSize + "取样图片");
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            LogUtil.e(TAG, "取样后宽：" + bitmap.getWidth());
            LogUtil.e(TAG, "取样后高：" + bitmap.getHeight());
        }
        return compressImageToByte(bitmap);
    }
}
