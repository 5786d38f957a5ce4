/*
 * Starts the camera or the gallery for a photo, can pass the result through the system crop
 * activity, and reports the final file to PhotoSelectListener. Results only arrive if the host
 * activity forwards every onActivityResult to attachToActivityForResult; the request code then
 * picks the step. The photo and crop files live in fields between the launch and the result, so
 * one instance serves one selection at a time.
 */
package com.example.bookadmin.tools.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.example.bookadmin.Contants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选图（可选裁剪），结果由 attachToActivityForResult 交给 PhotoSelectListener
 */
public class LQRPhotoSelectUtils {

    /**
     * The host activity's own request codes must differ from these three.
     */
    public static final int REQ_TAKE_PHOTO = 10001;
    public static final int REQ_SELECT_PHOTO = 10002;
    public static final int REQ_ZOOM_PHOTO = 10003;

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    private Activity mActivity;
    private PhotoSelectListener mListener;
    private boolean mShouldCrop;
    private File mPhotoFile;//拍照的输出文件
    private File mCropFile;//裁剪的输出文件

    public LQRPhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean crop) {
        mActivity = activity;
        mListener = listener;
        mShouldCrop = crop;
    }

    public void takePhoto() {
        mPhotoFile = newFile("photo");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFor(mPhotoFile));
        // The grants let the camera app write through a FileProvider content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQ_SELECT_PHOTO);
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed step calls nothing, so the listener gets no notice.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_TAKE_PHOTO:
                finishOrCrop(mPhotoFile);
                break;
            case REQ_SELECT_PHOTO:
                //相册里的原图不动，复制一份再用
                File file = newFile("select");
                // No data, no Uri or a failed copy also ends without a callback.
                if (data != null && copy(data.getData(), file)) {
                    finishOrCrop(file);
                }
                break;
            case REQ_ZOOM_PHOTO:
                // The crop activity writes to mCropFile directly, as set in finishOrCrop.
                mListener.onFinish(mCropFile, Uri.fromFile(mCropFile));
                break;
            default:
                break;
        }
    }

    private void finishOrCrop(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (!mShouldCrop) {
            mListener.onFinish(file, Uri.fromFile(file));
            return;
        }
        mCropFile = newFile("crop");
        // Asks for a square 500 by 500 JPEG written to mCropFile; return-data false keeps the
        // image out of the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriFor(file), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropFile));
        intent.putExtra("return-data", false);
        mActivity.startActivityForResult(intent, REQ_ZOOM_PHOTO);
    }

    private File newFile(String type) {
        // The path is the SD card root, then Contants.getAppPtah, then a "photo" folder; files are
        // named like "crop_<millis>.jpg".
        File dir = new File(SDCardUtils.getSDCardPath() + Contants.getAppPtah(mActivity) + File.separator + "photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, type + "_" + System.currentTimeMillis() + ".jpg");
    }

    private Uri uriFor(File file) {
        // On API 24 and up, a file Uri passed to another app throws FileUriExposedException, so
        // newer versions share a content Uri.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(mActivity, FileProviderUtils.getFileProviderName(mActivity), file);
    }

    private boolean copy(Uri uri, File to) {
        if (uri == null) {
            return false;
        }
        try {
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            LogUtils.i("读取相册图片失败" + e.toString());
            return false;
        }
    }
}
