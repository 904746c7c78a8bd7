/*
 * Builds the item list for one album view from MediaStore: JPEG, PNG and GIF images, and MP4
 * videos with their duration, each query sorted newest-modified first. The data type passed to the
 * constructor decides which of the two load methods does any work and whether images are limited
 * to curFolder. Both methods append to the same list, so the final order follows the order in
 * which they are called. Each item carries the file path as its thumbnail and the shared
 * check-mark flag.
 */
package com.dorroza.renvetix.mvp.model.photoAlbum;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumDataType;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumDetailedData;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.MyString;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumDetailedDataModel {
    private Activity mActivity = null;

    private List<PhotoAlbumDetailedData> mList = new ArrayList<PhotoAlbumDetailedData>();

    /**
     * One of the PhotoAlbumDataType values; both load methods read it to decide whether to skip
     * their query or filter by folder.
     */
    private int curphotoAlbumDataType=0;

    public PhotoAlbumDetailedDataModel(Activity activity,int type,String folder,boolean useCheckMark) {
        mActivity = activity;
        this.curphotoAlbumDataType =type;

        this.curFolder=folder;

        this.curUseCheckMark=useCheckMark;
    }

    /**
     * Compared ignoring case with MyString.getImageFolder of each image path; it is not used for
     * the all-images types or for videos.
     */
    private String curFolder=null;

    private boolean curUseCheckMark=false;

    public void getPhotoAlbumImageInfo() {

        // 类型 3、7 不需要图片数据
        if(this.curphotoAlbumDataType==PhotoAlbumDataType.PADT_Video || this.curphotoAlbumDataType==PhotoAlbumDataType.PADT_All_Video ){

            return;

        }


        // Only the file path column is read.
        String[] projImage = {MediaStore.Images.Media.DATA};
        Cursor mCursor = mActivity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projImage,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[] { "image/jpeg", "image/png","image/gif"},
                MediaStore.Images.Media.DATE_MODIFIED+" desc");
        // A null cursor leaves the list as it was.
        if (mCursor == null) {
            return;
        }
        while (mCursor.moveToNext()) {

            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

            // 类型 5、6 取全部图片，其余只取当前文件夹内的图片
            if(this.curphotoAlbumDataType==PhotoAlbumDataType.PADT_All || this.curphotoAlbumDataType==PhotoAlbumDataType.PADT_All_Image ){

                PhotoAlbumDetailedData rtn=new PhotoAlbumDetailedData();

                rtn.setUseCheckMark(curUseCheckMark);
                rtn.setThumbnailImage(path);
                // The type is worked out from the path, while videos are given PADT_Video
                // directly.
                rtn.setDataType(PhotoAlbumDataType.getType(path));
                mList.add(rtn);

            }else {

                String imageFolder = MyString.getImageFolder(path);

                if(imageFolder.equalsIgnoreCase(curFolder)){
                    PhotoAlbumDetailedData rtn=new PhotoAlbumDetailedData();

                    rtn.setUseCheckMark(curUseCheckMark);
                    rtn.setThumbnailImage(path);
                    rtn.setDataType(PhotoAlbumDataType.getType(path));
                    mList.add(rtn);

                }





            }

        }
        mCursor.close();
    }

    /**
     * Videos are not filtered by curFolder: for every type except the two image-only ones, all MP4
     * files are added.
     */
    public void getPhotoAlbumVideoInfo() {

        // 类型 1、6 不需要视频数据
        if(this.curphotoAlbumDataType==PhotoAlbumDataType.PADT_Image || this.curphotoAlbumDataType==PhotoAlbumDataType.PADT_All_Image ){

            return;

        }


        Uri videUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // DURATION is read so each item can show its length.
        String[] proj = new String[] { MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION};
        Cursor mCursor = mActivity.getContentResolver().query(videUri, proj,
                MediaStore.Video.Media.MIME_TYPE + "=?",
                new String[] { "video/mp4" },
                MediaStore.Video.Media.DATE_MODIFIED+" desc");
        if (mCursor == null) {

            return;
        }


        while (mCursor.moveToNext()) {

            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));


            PhotoAlbumDetailedData rtn=new PhotoAlbumDetailedData();
            rtn.setUseCheckMark(curUseCheckMark);
            rtn.setThumbnailImage(path);
            rtn.setDataType(PhotoAlbumDataType.PADT_Video);

            // The cast applies to the long before dividing, and MediaStore durations are in
            // milliseconds, so 125400 becomes 125 seconds; fractions are dropped, not rounded.
            int duration = (int) mCursor.getLong(mCursor
                    .getColumnIndex(MediaStore.Video.Media.DURATION)) / 1000;

            rtn.setVideoTime(AndroidTools.durationFormatToString(duration));




            mList.add(rtn);

        }
        mCursor.close();

    }

    /**
     * Returns the live list that both load methods append to.
     */
    public List<PhotoAlbumDetailedData> getList()
    {
       return mList;
    }
}
