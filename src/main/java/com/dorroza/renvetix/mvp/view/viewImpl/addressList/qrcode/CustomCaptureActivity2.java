/*
 * Adds two buttons to the library capture screen that scan a still image: a camera photo decoded
 * here, or an album image whose Uri goes back to the caller. The camera path runs
 * checkCameraPermission, openCamera and onActivityResult, which share one field,
 * cameraPictureTmpFilePath: openCamera sets it and onActivityResult clears it. Because the field
 * is saved in the instance state, a screen recreated while the camera app is in front still finds
 * the photo. The album path keeps no state and asks for no permission.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.addressList.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.ToastUtil;
import com.xuexiang.xqrcode.XQRCode;
import com.xuexiang.xqrcode.ui.CaptureActivity;
import com.xuexiang.xqrcode.util.QRCodeAnalyzeUtils;

import java.io.File;

/**
 * 扫一扫
 * Two ways to a result, both read by the callers' onActivityResult (request code of start):
 * - "拍照扫描": the system camera takes a photo, it is decoded here and the screen ends with
 *   RESULT_OK and extras result_type (1 ok / 2 failed) and result_data (QRcodeSearch.handleScanResult).
 * - "从相册选择": the picked image's Uri is returned with result code 12 in Intent.getData(); the
 *   caller decodes it (QRcodeSearch.getAnalyzeQRCodeResult).
 * Back or "取消" gives RESULT_CANCELED.
 */
public class CustomCaptureActivity2 extends CaptureActivity {

    /** Result code of an album pick; the Uri is in getData(). */
    public static final int RESULT_ALBUM = 12;

    /**
     * These request codes belong to the calls this screen starts itself and are matched in
     * onActivityResult and onRequestPermissionsResult. The caller never sees them, only the code
     * it passed to start.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CAMERA_PERMISSION = 3;
    /**
     * Bundle key that carries the pending photo path across a recreate.
     */
    private static final String KEY_PICTURE_PATH = "cameraPictureTmpFilePath";

    // Photo being taken by the camera app; kept across a restart of this screen.
    private String cameraPictureTmpFilePath = null;

    /**
     * Opens the scan screen; the result arrives in fragment.onActivityResult.
     * @param fragment    caller
     * @param requestCode passed back to onActivityResult
     * @param theme       style applied to the screen
     */
    public static void start(Fragment fragment, int requestCode, int theme) {
        // requireContext throws when the fragment is not attached, so this must be called while it
        // is attached.
        fragment.startActivityForResult(newIntent(fragment.requireContext(), theme), requestCode);
    }

    /**
     * Opens the scan screen; the result arrives in activity.onActivityResult.
     * @param activity    caller
     * @param requestCode passed back to onActivityResult
     * @param theme       style applied to the screen
     */
    public static void start(Activity activity, int requestCode, int theme) {
        activity.startActivityForResult(newIntent(activity, theme), requestCode);
    }

    private static Intent newIntent(Context context, int theme) {
        Intent intent = new Intent(context, CustomCaptureActivity2.class);
        // The theme travels under the base class's own key. The caller's request code is not put
        // in the intent; startActivityForResult keeps it.
        intent.putExtra(CaptureActivity.KEY_CAPTURE_THEME, theme);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start has no Bundle and keeps the path null. A recreate restores the path, so
        // the camera result that follows can still find the file.
        if (savedInstanceState != null) {
            cameraPictureTmpFilePath = savedInstanceState.getString(KEY_PICTURE_PATH);
        }
        setHint("拍下二维码，或从相册选择二维码图片");
        addAction("拍照扫描", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCameraPermission();
            }
        });
        addAction("从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PICTURE_PATH, cameraPictureTmpFilePath);
    }

    // 相机权限：CAMERA is declared in the manifest, so the camera app may only be started once granted
    private void checkCameraPermission() {
        // When the permission is already granted the camera opens at once; otherwise the answer
        // arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        // An empty grantResults, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ToastUtil.makeText(this, "拒绝了权限");
        }
    }

    // 调用系统相机拍照，照片写到缓存目录（FileProvider Uri, as MyHeadView does）
    private void openCamera() {
        // External cache is preferred, and internal storage is used when external storage is not
        // available.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getFilesDir();
        File picture = new File(dir, "qrcode_" + System.currentTimeMillis() + ".jpg");
        Uri imageUri = AndroidTools.getUri(this, picture);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The camera app writes the photo through this Uri, so it needs the write grant as well as
        // the read grant.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
            // The path is recorded only after the start succeeded, so a device without a camera
            // app leaves no pending path.
            cameraPictureTmpFilePath = picture.getAbsolutePath();
        } catch (ActivityNotFoundException e) {
            ToastUtil.makeText(this, "没有可用的相机");
        }
    }

    // 从相册选择图片
    private void openAlbum() {
        // ACTION_PICK on the image collection is tried first, then ACTION_GET_CONTENT for any
        // openable image. A toast appears only when neither has a handler.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            Intent content = new Intent(Intent.ACTION_GET_CONTENT);
            content.setType("image/*");
            content.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(content, REQUEST_ALBUM);
            } catch (ActivityNotFoundException e2) {
                ToastUtil.makeText(this, "没有可用的相册");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // The path is read and cleared first, so a photo is handled once, and a second result
            // for this request finds null and stops.
            String path = cameraPictureTmpFilePath;
            cameraPictureTmpFilePath = null;
            // A cancelled photo leaves the scan screen open.
            if (resultCode != RESULT_OK || path == null) {
                // A cancelled capture can still leave a file at the path, so it is removed.
                if (path != null) {
                    new File(path).delete();
                }
                return;
            }
            // The outcome goes to this screen's inherited onAnalyzeSuccess or onAnalyzeFailed.
            XQRCode.analyzeQRCode(path, new QRCodeAnalyzeUtils.AnalyzeCallback() {
                @Override
                public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                    CustomCaptureActivity2.this.onAnalyzeSuccess(mBitmap, result);
                }

                @Override
                public void onAnalyzeFailed() {
                    CustomCaptureActivity2.this.onAnalyzeFailed();
                }
            });
            // The file is deleted as soon as analyzeQRCode returns, so decoding has to read it
            // within that call.
            new File(path).delete();
        } else if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The caller decodes the picked image; passing the read grant on lets it open the Uri.
            Intent result = new Intent();
            result.setData(data.getData());
            result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Any other album outcome, such as a cancel or a result without a Uri, sets no result
            // and leaves the screen open.
            setResult(RESULT_ALBUM, result);
            finish();
        }
    }
}
