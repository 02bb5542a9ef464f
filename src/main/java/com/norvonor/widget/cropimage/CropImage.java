/*
 * A fluent builder collects the request, and start stores it in the static sPending and launches
 * PickActivity. PickActivity opens the camera or gallery and, on return, takes the request back
 * from sPending, clears it and finishes. The picture is then decoded, optionally centre-cropped
 * and scaled in save, and written as JPEG at quality 90 to the output file, and the listener is
 * told of completion, cancellation or an error. Because the request travels through a static, a
 * second start before the first returns replaces it.
 */
package com.norvonor.widget.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 拍照或从相册取一张图片，居中裁剪并缩放到输出大小，存为 JPEG 文件，结果交给 CropListener：
 * CropImage.with(activity).source(...).enableCrop().outputSize(w, h).output(file).listener(...).start()。
 * 取图由 PickActivity（在 AndroidManifest.xml 中登记）完成
 */
public class CropImage {

    /** 正在进行的取图（PickActivity 结束时用它） */
    static CropImage sPending;

    private final Activity mActivity;
    /**
     * Gallery unless source(CAMERA) is chosen.
     */
    private ImageSource mSource = ImageSource.GALLERY;
    private boolean mCrop;
    /**
     * Output size is used only after enableCrop was called.
     */
    private int mOutputWidth;
    private int mOutputHeight;
    private File mOutput;
    private CropListener mListener;

    private CropImage(Activity activity) {
        mActivity = activity;
    }

    public static CropImage with(Activity activity) {
        return new CropImage(activity);
    }

    public CropImage source(ImageSource source) {
        mSource = source;
        return this;
    }

    public CropImage enableCrop() {
        mCrop = true;
        return this;
    }

    public CropImage outputSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        return this;
    }

    public CropImage output(File file) {
        mOutput = file;
        return this;
    }

    public CropImage listener(CropListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        sPending = this;
        mActivity.startActivity(new Intent(mActivity, PickActivity.class));
    }

    /** 取到的图片：需要裁剪时居中裁出输出宽高比的部分并缩放到输出大小，写成 JPEG */
    void save(Bitmap picture) throws Exception {
        Bitmap out = picture;
        if (mCrop) {
            // The larger ratio makes the cropped region fill the output in both directions.
            // Example: a 4000×3000 picture into 800×800 gives scale max(0.2, 0.267) = 0.267, a
            // 3000×3000 region starting at x 500, scaled back to 800×800.
            float scale = Math.max(mOutputWidth / (float) picture.getWidth(), mOutputHeight / (float) picture.getHeight());
            int w = Math.round(mOutputWidth / scale);
            int h = Math.round(mOutputHeight / scale);
            Matrix matrix = new Matrix();
            // Scaling by output size over region size makes createBitmap return exactly the output
            // size.
            matrix.setScale(mOutputWidth / (float) w, mOutputHeight / (float) h);
            out = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h,
                    matrix, true);
        }
        // Without enableCrop the picture is written at its decoded size.
        FileOutputStream fos = new FileOutputStream(mOutput);
        out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        fos.close();
    }

    /** 打开相机或相册，拿到图片后保存并通知监听，然后关闭 */
    public static class PickActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated activity already has a request outstanding and must not launch a second
            // one.
            if (savedInstanceState == null) {
                // 相机不指定输出文件时在 data 里返回图片
                startActivityForResult(sPending.mSource == ImageSource.CAMERA
                        ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The request is taken and cleared before any callback, so the listener can start
            // another pick.
            CropImage crop = sPending;
            sPending = null;
            finish();
            // A cancelled picker or missing result data counts as a cancellation.
            if (resultCode != RESULT_OK || data == null) {
                crop.mListener.onCropCancel();
                return;
            }
            try {
                Bitmap picture;
                if (crop.mSource == ImageSource.CAMERA) {
                    picture = (Bitmap) data.getExtras().get("data");
                } else {
                    // Gallery picks come back as a content Uri, read through the content resolver.
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    picture = BitmapFactory.decodeStream(in);
                    in.close();
                }
                crop.save(picture);
                crop.mListener.onCropComplete(Uri.fromFile(crop.mOutput));
            } catch (Exception e) {
                // A failure in reading, decoding or writing is reported to the listener instead of
                // being thrown.
                crop.mListener.onCropError(e);
            }
        }
    }
}
