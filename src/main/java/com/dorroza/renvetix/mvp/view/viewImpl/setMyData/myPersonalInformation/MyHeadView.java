/*
 * Shows and replaces the user's avatar. initView loads the current image with Glide and registers
 * for EventBus; the title's right button opens a drop-down whose buttons close it, start the
 * camera, or open the in-app photo album. The camera path goes through two activity results:
 * request 5 returns the captured file, which startUCrop crops to a square saved as <account>.jpg
 * and returns under request 110. That result redisplays the image, posts a sticky "refreshData"
 * event and updates SQLite; eventBusCallback handles the event by reloading the account,
 * redisplaying, compressing the image with Luban and uploading it through ChatSDK.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.setMyData.myPersonalInformation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.dorroza.renvetix.App;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.SQliteDB.bean.MyAccountDB;
import com.dorroza.renvetix.SQliteDB.processor.MyAccountDBProcessor;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton2;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.IServerInteractionCallback;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.mvp.bean.photoAlbum.EnterPhotoAlbumParam;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumType;
import com.dorroza.renvetix.mvp.bean.requestCode.MessageEventOld;
import com.dorroza.renvetix.mvp.view.viewImpl.photoAlbum.PhotoAlbumSelectDataView;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.MD5;
import com.dorroza.renvetix.tools.MyString;
import com.dorroza.renvetix.tools.downPopUpWindows.DownPopUpWindows;
import com.dorroza.renvetix.tools.downPopUpWindows.IDownPopUpWindowsCallback;
import com.yalantis.ucrop.UCrop;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sdk.ChatSDK;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

public class MyHeadView extends OldBaseActivity {
    /**
     * TAG is passed to the photo album screen inside EnterPhotoAlbumParam.
     */
    public static final String TAG = MyHeadView.class.getName();
    /**
     * Static reference to the running instance, set in initView and handed to startUCrop as the
     * Activity that starts the crop.
     */
    private static MyHeadView self = null;
    private PluginTitleLeftTextRightImageButton2 title = null;
    private DownPopUpWindows mDownPopUpWindows = null;
    private ImageView myHeadImage = null;
    private MyAccountDB myAccountDB = null;

    /**
     * Set only when the permissions are granted and cleared on denial; onActivityResult ignores a
     * camera result while it is null.
     */
    private String cameraPictureTmpFilePath = null; // 相机拍照照片路径

    @Override
    public OldBasePresenter createPresenter() {
        myAccountDB = App.getInstance().getMyAccountDB();
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_set_my_my_personal_information_my_head_view;
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    /**
     * 退回逻辑(界面)
     */
    private void backLogic() {
        finish();
    }

    @Override
    public void initView() {
        self = this;
        initTitle();
        myHeadImage = findViewById(R.id.viewSetMyMyPersonalInformationMyHeadViewHead);
        initImage();
        mDownPopUpWindows = new DownPopUpWindows(this);

        // This registration is paired with the unconditional unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initTitle() {
        title = findViewById(R.id.viewSetMyMyPersonalInformationMyHeadViewTitle2);
        title.setTitle("我的头像");
        title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backLogic();
            }
        });
        // The popup's button handlers are attached in popUpWindowsLogic, which the popup calls
        // back through IDownPopUpWindowsCallback.
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出更改头像下拉框
                mDownPopUpWindows.popUpWindows(v, R.layout.view_my_head_image_down_pop_up_windows, new IDownPopUpWindowsCallback() {
                    @Override
                    public void callback() {
                        popUpWindowsLogic();
                    }
                });
            }
        });
    }

    private void initImage() {
        // 加载头像
        if (myAccountDB != null) {
            // Memory and disk caches are both skipped, so reloading a path whose file was just
            // overwritten (the crop output always reuses the <account>.jpg name) shows the new
            // content instead of a cached bitmap.
            Glide.with(mContext)
                    .load(myAccountDB.getHeadImage())
                    .error(R.mipmap.default_head2) //占位符 也就是加载失败的图片
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .fitCenter()
                    .into(myHeadImage);
        }
    }

    // 订阅普通事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusCallback(MessageEventOld event) {
        // Only the "refreshData" message, such as the one posted after a successful crop, triggers
        // the reload and upload; other MessageEventOld data is ignored.
        if ("refreshData".equals(event.getData())) {
            myAccountDB = App.getInstance().getMyAccountDB();
            initImage();

            serverInteractionNoLoading(new IServerInteractionCallback() {
                @Override
                public void serverCallback() {
                    // 本地压缩并上传服务器
                    final File srcFile = new File(myAccountDB.getHeadImage());
                    // The compressed copy is written into the same directory as the stored head
                    // image.
                    String dirName = MyString.getDIR(myAccountDB.getHeadImage());
                    Luban.with(mContext)
                            .load(myAccountDB.getHeadImage())
                            .ignoreBy(50)
                            .setRenameListener(new OnRenameListener() {
                                @Override
                                public String rename(String filePath) {
                                    // The output name is the account plus ".jpg", so account
                                    // "1001" gives "1001.jpg".
                                    return myAccountDB.getAccount() + ".jpg";
                                }
                            })
                            .setTargetDir(dirName)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File sendFile) {
                                    // The MD5 is computed on the compressed output, not on the
                                    // source image, and is sent along with that file's path.
                                    String filemd5 = MD5.get(sendFile);
                                    ChatSDK.getInstance()
                                            .uploadFile(myAccountDB.getAccount(), "-1234567", 1,
                                                    sendFile.getPath(), filemd5, "头像上传", null);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            }).launch();
                }
            });
        }
    }

    private void popUpWindowsLogic() {
        // 关闭
        mDownPopUpWindows.setButtonLogic(R.id.viewMyHeadImageDownPopUpWindowsButtonClose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownPopUpWindows.closeWindows();
            }
        });

        // 拍照
        mDownPopUpWindows.setButtonLogic(R.id.viewMyHeadImageDownPopUpWindowsButtonTakePicture, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownPopUpWindows.closeWindows();

                // 调用系统相机拍照
                // 检查权限
                openSystemCamera();
            }
        });

        // 从手机相册选择
        mDownPopUpWindows.setButtonLogic(R.id.viewMyHeadImageDownPopUpWindowsButtonPhotoAlbum, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownPopUpWindows.closeWindows();

                // The album screen receives an EnterPhotoAlbumParam under
                // EnterPhotoAlbumParam.Flag, carrying this class's TAG and the PAT_Image type.
                Bundle bundle = new Bundle();
                EnterPhotoAlbumParam enterPhotoAlbumParam = new EnterPhotoAlbumParam();
                enterPhotoAlbumParam.setTag(TAG);
                enterPhotoAlbumParam.setPhotoAlbumType(PhotoAlbumType.PAT_Image);
                bundle.putSerializable(EnterPhotoAlbumParam.Flag, enterPhotoAlbumParam);
                startToActivity(PhotoAlbumSelectDataView.class, bundle, false);
            }
        });
    }

    /**
     * 打开系统相机
     */
    private void openSystemCamera() {
        // 检查权限
        AndPermission.with(this)
                .runtime()
                .permission(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                cameraPictureTmpFilePath = null;
                // Each capture gets a fresh file in the external cache directory, named from the
                // current time in milliseconds.
                cameraPictureTmpFilePath = mContext.getExternalCacheDir().getPath() + "/" + System.currentTimeMillis() + ".jpg";
                Uri imageUri = AndroidTools.getUri(getApplicationContext(), new File(cameraPictureTmpFilePath));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The grant flags let the camera app write the picture to the URI passed as
                // EXTRA_OUTPUT, and read it.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // onActivityResult matches request code 5 to start cropping.
                startActivityForResult(intent, 5);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // Clearing the path makes a later camera result with request 5 return early.
                cameraPictureTmpFilePath = null;
                Toast.makeText(mContext, "拒绝了权限", Toast.LENGTH_SHORT).show();
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or any other result code, falls through both branches and does
        // nothing.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            if (cameraPictureTmpFilePath == null) {
                return;
            }
            // 透传进来裁剪图片的URI
            startUCrop(self, AndroidTools.getUri(mContext, new File(cameraPictureTmpFilePath)),
                    myAccountDB.getAccount() + ".jpg");
        } else if (requestCode == 110 && resultCode == RESULT_OK) {
            // 裁剪图片后重新显示图片，用于立即显示
            initImage();

            MessageEventOld messageEventOld = new MessageEventOld();
            messageEventOld.setData("refreshData");
            // eventBusCallback uses ThreadMode.MAIN and this runs on the main thread, so
            // postSticky delivers to it at once, before the SQLite update below; the sticky copy
            // also stays for subscribers that register later.
            EventBus.getDefault().postSticky(messageEventOld);

            // 更改SQLite
            MyAccountDBProcessor.getInstance().update(myAccountDB);
        }
    }

    /**
     * set the cropping style of title bar, status bar and so on
     *
     */
    public static final String startUCrop(Activity activity, Uri srcUri, String fileName) {
        // 裁剪后图片保存在磁盘的路径
        String savePath = AndroidTools.getExternalImageDirPath();
        // The myheadimage folder under the external image directory is created before the
        // destination file is built in it; the crop is written to <that folder>/<fileName>, and
        // this method returns that absolute path.
        AndroidTools.createFolder(savePath, "myheadimage");
        File file = new File(savePath + File.separator + "myheadimage");
        File myCaptureFile = new File(file, fileName);
        String cameraScalePath = myCaptureFile.getAbsolutePath();
        // UCrop writes to a file URI built directly from the destination file.
        Uri destinationUri = Uri.fromFile(myCaptureFile);

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setAllowedGestures(1, 2, 3);
        options.setHideBottomControls(true);// 隐藏底部控制栏
        options.setStatusBarColor(Color.parseColor("#D3D3D3"));
        options.setToolbarWidgetColor(Color.parseColor("#4e94ff")); // toolbar上的颜色 返回 和 ok图标
        options.setToolbarColor(ActivityCompat.getColor(activity, R.color.colorBG));// toolbar颜色
        options.setToolbarTitle("图片裁剪"); //toolbar 上的文字
        options.setFreeStyleCropEnabled(false); //是否可以修改裁剪框
        options.setDimmedLayerColor(Color.parseColor("#66000000")); //裁剪框外阴影的颜色

        // The crop is locked to 1:1 with free-style resizing off and capped at 300×300 pixels.
        // Starting it with request code 110 sends the result to the second branch of
        // onActivityResult.
        UCrop uCrop = UCrop.of(srcUri, destinationUri);
        uCrop.withOptions(options);
        //启动Ucrop 并指定宽高比(正方形)
        uCrop.withAspectRatio(1, 1);
        uCrop.withMaxResultSize(300, 300);
        uCrop.start(activity, 110);
        return cameraScalePath;
    }
}
