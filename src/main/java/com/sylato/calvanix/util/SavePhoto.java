/*
 * Writes camera snapshots and mail pictures as JPEG files on external storage, and manages those
 * files. A snapshot is stored under calvaNixDir plus the device UID with a name precise to one
 * second. It is then handed to the media scanner, and the caller's handler gets a SAVEPHOTOSCUESS
 * message. A failed write or a card that is not mounted is reported as a short toast. The static
 * helpers write and clear mail pictures in emailDir, tint a view's image and scale bitmaps.
 */
package com.sylato.calvanix.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.CalvaNixApplication;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Saves snapshots of one device as JPEG files under calvaNixDir plus the device UID. Success is
 * reported to the handler as a SAVEPHOTOSCUESS message.
 */
public class SavePhoto {
    /**
     * Value put in msg.what for the success message sent by savePhoto and savePhotoToSystem.
     */
    public static final int SAVEPHOTOSCUESS = 98;
    /**
     * Bitmap to write. savePhoto skips it only when null; savePhotoToSystem also skips it when
     * recycled.
     */
    private Bitmap saveimg;
    private DeviceInfo device;
    private Context mycontext;
    /**
     * Must not be null, since both save paths call obtainMessage on it without a check.
     */
    private Handler handler;

    public SavePhoto(Bitmap saveimg,DeviceInfo device,Context context,Handler handler) {
        this.saveimg=saveimg;
        this.device=device;
        this.mycontext=context;
        this.handler=handler;
    }

    public void savePhoto(){
        /** 根据是否有存储卡保存图片 */
        if (this.isSDCardValid()) {
            // The path is built by plain concatenation, so calvaNixDir needs its own trailing
            // separator for the UID to become a subfolder.
            File dir = new File(CalvaNixApplication.calvaNixDir + device.UID+"/");
            Log.i("IOTCamera", "抓图：" + dir.getAbsolutePath());
            if (!dir.exists()) {
                try {
                    // The mkdirs result is not checked. If the folder cannot be made, opening the
                    // output stream throws and the snapshot is reported as failed.
                    dir.mkdirs();
                } catch (SecurityException secE) {}
            }
            File file = dir.getAbsoluteFile();
            String path = file.getAbsoluteFile() + "/" + getFileNameWithTime();
            // saveImage already requests one scan of the file. This second scan carries the
            // listener, so the success message waits until scanning has finished and does not
            // follow the write directly.
            if (saveimg != null && saveImage(path, saveimg)) {
                String[] paths = new String[] { path.toString() };
                String[] mimeTypes = new String[] { "image/*" };
                MediaScannerConnection.OnScanCompletedListener listener = new MediaScannerConnection.OnScanCompletedListener(){
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                        // The message is handled on the handler's own thread, not on the thread
                        // that runs the scan callback.
                        Message msg = handler.obtainMessage();
                        msg.what = SAVEPHOTOSCUESS;
                        handler.sendMessage(msg);
                    }
                };
                MediaScannerConnection.scanFile(mycontext, paths, mimeTypes, listener);
            } else {
                ToastUtils.showShort(mycontext, R.string.tips_snapshot_failed);
            }
        } else {
            ToastUtils.showShort(mycontext, R.string.tips_no_sdcard);
        }
    }
    public void savePhotoToSystem(){
        /** 根据是否有存储卡保存图片 */
        if (this.isSDCardValid()) {
            File dir = new File(CalvaNixApplication.calvaNixDir + device.UID+"/");
            Log.i("IOTCamera", "抓图：" + dir.getAbsolutePath());
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (SecurityException secE) {}
            }
            File file = dir.getAbsoluteFile();
            String path = file.getAbsoluteFile() + "/" + getFileNameWithTime();
            // A null or recycled bitmap returns silently, with no toast and no message.
            if ((saveimg == null) || (saveimg.isRecycled())) {
                return;
            }
            if (saveimg != null) {
                // Unlike savePhoto, success is signalled as soon as the file is written, without
                // waiting for the media scan started inside saveImage.
                if (saveImage(path, saveimg)) {
                    Message msg = handler.obtainMessage();
                    msg.what = SAVEPHOTOSCUESS;
                    handler.sendMessage(msg);
                } else {
                    ToastUtils.showShort(mycontext, R.string.tips_snapshot_failed);
                }
            }
        } else {
            ToastUtils.showShort(mycontext, R.string.tips_no_sdcard);
        }
    }
    /** 判断是否有SDCARD */
    private boolean isSDCardValid() {
        // Only the mounted, writable state counts; a card mounted read-only is treated as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @fn getEmailFileNameWithTime
     * @brief 邮件图片文件名生成（时间加毫秒时间戳）
     * @return string
     **/
    private static String getEmailFileNameWithTime() {
        // Same layout as getFileNameWithTime, but the full System.currentTimeMillis value is
        // appended after the seconds. Two mail pictures saved within the same second therefore
        // still get different names.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = 1 + c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        int millisecond = c.get(Calendar.MILLISECOND);
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("IMG_");
        strbuf.append(year);
        if (month < 10) strbuf.append('0');
        strbuf.append(month);
        if (day < 10) strbuf.append('0');
        strbuf.append(day);
        strbuf.append('_');
        if (hour < 10) strbuf.append('0');
        strbuf.append(hour);
        if (minute < 10) strbuf.append('0');
        strbuf.append(minute);
        if (second < 10) strbuf.append('0');
        strbuf.append(second);
        String millis="" + System.currentTimeMillis();
        strbuf.append(millis);
        strbuf.append(".jpg");
        return strbuf.toString();
    }

    /**
     * Builds IMG_yyyyMMdd_HHmmss.jpg with month, day and time fields zero-padded to two digits, so
     * 9:05:07 gives _090507. Names are only precise to one second. Two snapshots of one device in
     * the same second get the same path, and the later write replaces the earlier file.
     */
    private static String getFileNameWithTime() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = 1 + c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        int millisecond = c.get(Calendar.MILLISECOND);
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("IMG_");
        strbuf.append(year);
        if (month < 10) strbuf.append('0');
        strbuf.append(month);
        if (day < 10) strbuf.append('0');
        strbuf.append(day);
        strbuf.append('_');
        if (hour < 10) strbuf.append('0');
        strbuf.append(hour);
        if (minute < 10) strbuf.append('0');
        strbuf.append(minute);
        if (second < 10) strbuf.append('0');
        strbuf.append(second);
        strbuf.append(".jpg");
        return strbuf.toString();
    }

    /**
     * 保存为JPEG文件并加入图库
     * @param strFileName 文件路径
     * @param bmp 图片
     */
    private boolean saveImage(String strFileName, Bitmap bmp) {
        boolean bSuccess = false;

        // A null or empty path returns false without touching the bitmap.
        if (null != strFileName && strFileName.length() > 0) {
            FileOutputStream outStream = null;
            boolean bError = false;
            try {
                // Opening with append false truncates any existing file of that name.
                outStream = new FileOutputStream(strFileName, false);// true:
                // file added
                // behind
                if (null != outStream) {
                    // JPEG quality 90. Success is decided by the absence of an exception, not by
                    // the boolean returned by compress.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                    outStream.flush();
                    outStream.close();
                }
                bSuccess = true;
            } catch (Exception e) {
                System.out.println("saveImage(.): " + e.getMessage());
                bError = true;
            } finally {
                // After an exception the stream may still be open, so it is closed here and the
                // result is forced to false.
                if (bError) {
                    if (null != outStream) {
                        try {
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    bSuccess = false;
                }
            }
            if (bSuccess) {
                // Only a file written without error is sent to the media scanner.
                addImageGallery(new File(strFileName));
            }
        }

        return bSuccess;
    }

    /**
     * A media scan of the saved JPEG makes the file visible in the gallery (since Android 10 an
     * app may not write the DATA column of a media row).
     */
    private void addImageGallery(File file) {
        MediaScannerConnection.scanFile(mycontext, new String[] { file.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
    }

    /** 删除邮件发送图片的文件夹 */
    public static void clearEmailPhotoFile(){
        // Removes the whole emailDir, the folder included. Nothing happens when the card is not
        // mounted or the folder is absent.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            File dir = new File(CalvaNixApplication.emailDir  +"/");
            if (dir.exists()) {
                Log.i("IOTCamera","删除邮件发送的文件夹 存在删除：保存邮件发送图片："+dir.getAbsolutePath());
                DeleteFile(dir);
            }
        }
    }
    /**
     * Deletes depth first, removing children before their directory because a directory must be
     * empty to be deleted. listFiles returns null on an I/O error, and then only the directory
     * itself is tried. Return values of delete are ignored, so an entry that cannot be removed
     * stays in place without notice.
     */
    public static void DeleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files == null || files.length == 0) {
                    file.delete();
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    DeleteFile(files[i]);
                }
                file.delete();
            }
        }
    }
    public static void saveEmailPhotoToSystem(Bitmap bitmap){
        /** 根据是否有存储卡保存图片 */
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            // The folder is created before the bitmap is checked, so a null or recycled bitmap
            // still leaves an empty emailDir behind.
            File dir = new File(CalvaNixApplication.emailDir  +"/");
            Log.i("IOTCamera","保存邮件发送图片："+dir.getAbsolutePath()+"   path:");
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (SecurityException secE) {
                }
            }

            File file = dir.getAbsoluteFile();
            String path = file.getAbsoluteFile() + "/"
                    + getEmailFileNameWithTime();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }

            if (bitmap != null) {
                if (path != null && path.length() > 0) {
                    FileOutputStream outStream = null;
                    boolean bError = false;
                    try {
                        outStream = new FileOutputStream(path, false);// true:
                        // file added
                        // behind
                        if (null != outStream) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                                    outStream);
                            outStream.flush();
                            outStream.close();
                        }
                    } catch (Exception e) {
                        System.out.println("saveImage(.): " + e.getMessage());
                        bError = true;
                    } finally {
                        if (bError) {
                            if (null != outStream) {
                                try {
                                    outStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // A MediaStore row is inserted only after a write with no exception. It holds
                    // the absolute path in the DATA column and image/jpeg as type, and goes
                    // through the application context rather than a caller's context.
                    if (!bError) {
                        // 更新图库
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, new File(path).getAbsolutePath());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        CalvaNixApplication
                                .getInstance()
                                .getApplicationContext()
                                .getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
            }
        }
    }
    /** IamgeView背景颜色修改 */
    public static void changeBitmapColor(ImageView srcImgView, int orginColor,
                                         int targetAlpha, ImageView targetImg) {
        // Nothing is drawn until the source view has been measured with a positive size. Otherwise
        // only an error is logged and targetImg is left unchanged.
        if (srcImgView == null || targetImg == null
                || srcImgView.getMeasuredWidth() <= 0
                || srcImgView.getMeasuredHeight() <= 0) {
            Log.e("ImageViewChange",
                    "Error: ImageView is null or width and height is not > zero", null);
        } else {
            srcImgView.setDrawingCacheEnabled(true);

            // Side of a square that fits the padded content area. Example: a 200 by 100 view with
            // padding 10 on each side has content 180 by 80, so width is 80. The offsets are
            // 100-40=60 and 50-40=10, giving the square (60,10)-(140,90), centred in the view.
            int width = Math.min(srcImgView.getMeasuredWidth()
                            - srcImgView.getPaddingLeft()
                            - srcImgView.getPaddingRight(), srcImgView.getMeasuredHeight()
                    - srcImgView.getPaddingTop()
                    - srcImgView.getPaddingBottom());
            int widthOffset = srcImgView.getMeasuredWidth() / 2 - width / 2;
            int heightOffset = srcImgView.getMeasuredHeight() / 2 - width / 2;

            Rect rect = new Rect(widthOffset, heightOffset, widthOffset + width,
                    heightOffset + width);
            // 创建图片，设置宽高，颜色模式
            Bitmap _bitmap = Bitmap
                    .createBitmap(srcImgView.getMeasuredWidth(),srcImgView.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(_bitmap); // 生成画布，把它给imageview
            Paint paint = new Paint(); // 生成画笔
            paint.setColor(orginColor); // 颜色和源图像的颜色相同

            paint.setAntiAlias(true);// 防止边缘的锯齿
            paint.setDither(true);// 防抖动
            paint.setAlpha(targetAlpha);// 源图像的透明度，因为要求两幅图像不能同时为透明的
            // The translucent coloured square is drawn first and becomes the destination for the
            // next draw.
            canvas.drawRect(rect, paint);
            // DST_IN keeps the destination only where the source has alpha, scaling the square's
            // alpha by the source's. The view's image drawn into the square thus becomes a flat
            // silhouette in orginColor at targetAlpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); // 设置取源图像目标图像交叉部分
            canvas.drawBitmap(Bitmap.createBitmap(srcImgView.getDrawingCache()), null,
                    rect, paint);
            srcImgView.setDrawingCacheEnabled(false);
            targetImg.setImageBitmap(_bitmap);
        }
    }
    /** 图片缩放 */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;
        // The scale factors map the source exactly to w by h without keeping the aspect ratio: 400
        // by 300 to 200 by 200 gives 0.5 and about 0.667.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is on (last argument) for smoother scaling. The source bitmap is returned to
        // the caller untouched and not recycled.
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height,
                matrix, true);
        return resizedBitmap;
    }
}
