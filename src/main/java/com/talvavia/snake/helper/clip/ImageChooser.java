/*
 * Gets an avatar image from the camera or the gallery, optionally crops it, and uploads it through
 * QiniuUpload. Callers start one of the two pickers, then pass every activity result to onResult.
 * That method either launches the system crop activity (and returns later with REQUEST_CROP) or
 * copies the picked image into the crop file, and finally uploads that file. Camera and crop
 * output go to fixed names in the external cache directory, so each new pick overwrites the last
 * one.
 */
package com.talvavia.snake.helper.clip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.talvavia.snake.helper.upload.QiniuUpload;
import com.talvavia.snake.module.game.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从相机或相册取图，裁剪后上传到七牛
 */
public class ImageChooser {
    /**
     * These request codes let onResult tell which step a result belongs to; callers must pass them
     * through unchanged.
     */
    public static final int REQUEST_CAMERA = 100;
    public static final int REQUEST_ALBUM = 101;
    public static final int REQUEST_CROP = 102;

    public static void fromCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full image to camera.jpg, and onResult reads it back from that
        // same path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getFile(activity, "camera.jpg")));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void fromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 相机、相册返回后先裁剪(needCrop)再上传；裁剪返回后上传裁剪结果
     */
    public static void onResult(Activity activity, boolean needCrop, int requestCode, int resultCode, Intent data,
                                final ImageChooserCallback callback) {
        // A cancelled or failed step ends the whole flow without any callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Every path ends with crop.jpg: the crop activity writes it, or the copy loop below fills
        // it.
        File cropFile = getFile(activity, "crop.jpg");
        if (requestCode != REQUEST_CROP) {
            // The camera result is read from the file given at launch. A gallery result carries
            // its content Uri in data.
            Uri uri = requestCode == REQUEST_CAMERA ? Uri.fromFile(getFile(activity, "camera.jpg")) : data.getData();
            if (needCrop) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                // Asks for a square 1:1 crop scaled to 200 by 200 pixels, written to cropFile. The
                // upload then waits for the REQUEST_CROP result.
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
                activity.startActivityForResult(intent, REQUEST_CROP);
                return;
            }
            // Without cropping, the picked image is copied byte for byte into crop.jpg, so the
            // upload below always reads the same file.
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(cropFile)) {
                byte[] buf = new byte[8192];
                // read returns -1 at end of stream, which stops the loop. Each pass writes only
                // the n bytes actually read.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                ToastUtil.show("图片读取失败");
                return;
            }
        }
        // Uploads under the "avatar" prefix, with the file name as key. Only the resulting URL
        // reaches the caller; a failure shows a toast instead.
        QiniuUpload.getInstance().upload("avatar", cropFile.getName(), cropFile.getAbsolutePath(), new QiniuUpload.Callback() {
            @Override
            public void onSuccess(String key, String url) {
                callback.onImageUploaded(url);
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    private static File getFile(Context context, String name) {
        return new File(context.getExternalCacheDir(), name);
    }

    public interface ImageChooserCallback {
        void onImageUploaded(String url);
    }
}
