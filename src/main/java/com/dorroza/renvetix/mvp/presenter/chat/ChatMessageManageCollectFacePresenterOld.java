/*
 * Singleton presenter for managing collected images, backed by ImageFaceDBProcessor and a model
 * that is loaded when the instance is built. Reordering and deletion write to the database first,
 * then reload the model and push the full list to the view. The database changes happen whether or
 * not a view is attached; only the view update waits for isValid. add skips duplicates by the MD5
 * of the file's content: a known file only has its time refreshed, while a new one is copied into
 * the facecollect folder under a timestamped name and inserted as a new row.
 */
package com.dorroza.renvetix.mvp.presenter.chat;

import android.graphics.Bitmap;

import com.dorroza.renvetix.SQliteDB.bean.ImageFaceDB;
import com.dorroza.renvetix.SQliteDB.processor.ImageFaceDBProcessor;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumDataType;
import com.dorroza.renvetix.mvp.model.chat.ChatMessageManageCollectFaceModel;
import com.dorroza.renvetix.mvp.view.viewInterface.chat.IChatMessageManageCollectFaceView;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.MD5;

import java.io.File;
import java.util.List;

public class ChatMessageManageCollectFacePresenterOld extends OldBasePresenter<IChatMessageManageCollectFaceView> {
    public final static String flag = ChatMessageManageCollectFacePresenterOld.class.getName();

    private ChatMessageManageCollectFaceModel model;

    private ChatMessageManageCollectFacePresenterOld() {
        model = new ChatMessageManageCollectFaceModel();
        model.initAndLoad();
    }

    private static class CreateService {
        private final static ChatMessageManageCollectFacePresenterOld service = new ChatMessageManageCollectFacePresenterOld();
    }

    public static ChatMessageManageCollectFacePresenterOld getInstance() {
        return CreateService.service;
    }

    /**
     * Uses the list from construction or from the last reload; it does not reload the model
     * itself.
     */
    public void initData(){
        if(isValid()) {
            getView().initData(model.selectList());
        }
    }

    public void refresh(){
        if(isValid()){
            model.initAndLoad();
            getView().refresh(model.selectList());
        }
    }

    public void moveToFirst(List<String> list){
        if(list == null || list.size() == 0){
            return;

        }

        int len = list.size();
        // Walks the list backwards, so its first entry is updated last; for [a, b, c] the calls
        // run c, then b, then a.
        for(int i = len-1; i >= 0; i--){
            ImageFaceDBProcessor.getInstance().updateTimeByFilePath(list.get(i));
        }

        if(isValid()){
            model.initAndLoad();
            getView().refresh(model.selectList());
        }
    }

    public void deleteList(List<String> list){
        if(list == null || list.size() == 0){
            return;

        }
        // Rows are removed by the paths as given, and the model is then reloaded rather than
        // edited in place.
        ImageFaceDBProcessor.getInstance().deleteList(list);

        if(isValid()){
            model.initAndLoad();
            getView().refresh(model.selectList());
        }
    }

    public void add(String facePath){
        File checkFile = new File(facePath);
        // The hash covers the file content, so the same image stored under another path is still
        // caught as already saved.
        String md5 = MD5.get(checkFile);

        boolean isHaved = ImageFaceDBProcessor.getInstance().isHaveByMd5(md5);
        if(isHaved){
            // 已保存过, 更新入库时间
            ImageFaceDBProcessor.getInstance().updateTimeByMD5(md5);
            return;
        }

        // Destination folder with a trailing slash; the row stores only the file name, and the
        // folder goes in a separate field.
        StringBuilder buff = new StringBuilder();
        buff.append(AndroidTools.getExternalImageDirPath());
        buff.append("/");
        buff.append("facecollect");
        buff.append("/");

        StringBuilder newImageName = new StringBuilder();
        newImageName.append("collectface");
        newImageName.append(System.currentTimeMillis());

        /*
         * 保存到数据库
         */
        ImageFaceDB addData = new ImageFaceDB();
        addData.setMd5(md5);
        addData.setTitleName("\u6536\u85cf");
        addData.setIsTitle(7);
        addData.setFolder("facecollect");
        int imageType = PhotoAlbumDataType.getType(facePath);
        if (imageType == PhotoAlbumDataType.PADT_Image){
            // Still images are decoded and re-encoded as JPG, while GIFs are passed to saveGIF by
            // their source path instead of being decoded to a bitmap.
            Bitmap curBitmap = AndroidTools.loadLocalBitmap(facePath);
            newImageName.append(".jpg");
            String fileName = newImageName.toString();
            AndroidTools.saveToJPG(curBitmap, buff.toString(), fileName);
            addData.setFilePath(fileName);
        }else if(imageType == PhotoAlbumDataType.PADT_Gif){
            newImageName.append(".gif");
            String fileName = newImageName.toString();
            AndroidTools.saveGIF(facePath, buff.toString(), fileName);
            addData.setFilePath(fileName);
        }

        addData.setTime(ImageFaceDBProcessor.nextCtime());
        ImageFaceDBProcessor.getInstance().addOne(addData);
    }
}
