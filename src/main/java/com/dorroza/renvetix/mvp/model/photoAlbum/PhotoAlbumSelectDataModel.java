/*
 * Builds the album picker list from MediaStore: an optional summary entry at index 0, one entry
 * per image folder, and one entry holding every MP4 video. Each file found either creates its
 * group's entry or raises that entry's count, with folderIndexMap giving the entry's position in
 * mList. Because the queries sort by date modified, newest first, the first file seen in a group
 * supplies its thumbnail and time. getList then sets the summary's count and thumbnail from all
 * later entries, so it should run after both load methods.
 */
package com.dorroza.renvetix.mvp.model.photoAlbum;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumDataType;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumSelectData;
import com.dorroza.renvetix.mvp.bean.photoAlbum.PhotoAlbumType;
import com.dorroza.renvetix.tools.MyString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoAlbumSelectDataModel {
    private Activity mActivity = null;

    private List<PhotoAlbumSelectData> mList = new ArrayList<PhotoAlbumSelectData>();

    private int curPhotoAlbumType=0;

    /**
     * Only the image and all types get a summary entry; the video type starts with an empty list.
     */
    public PhotoAlbumSelectDataModel(Activity activity,int type) {
        mActivity = activity;
        this.curPhotoAlbumType =type;

        // 类型 1、3 在列表首位放一个汇总项
        PhotoAlbumSelectData all= new PhotoAlbumSelectData();
        if(curPhotoAlbumType==PhotoAlbumType.PAT_Image)
        {
            all.setName("所有图片");
            // Records the summary at index 0 in folderIndexMap under its own key; folder entries
            // are appended after it and never take that slot.
            folderIndexMap.put("全部图片",0);
            all.setType(PhotoAlbumDataType.PADT_All_Image);
            all.setCount(0);
            all.setThumbnailImage(null);
            mList.add(all);

        }else if(curPhotoAlbumType==PhotoAlbumType.PAT_All){

            all.setName("图片和视频");
            folderIndexMap.put("全部图片和视频",0);
            all.setType(PhotoAlbumDataType.PADT_All);
            all.setCount(0);
            all.setThumbnailImage(null);
            mList.add(all);

        }
    }

    public void getPhotoAlbumImageInfo() {

        // Only the video-only type skips images.
        if(this.curPhotoAlbumType==PhotoAlbumType.PAT_Video ){

            return;

        }


        // DATE_MODIFIED is read so each folder entry can record the time of its newest image,
        // which getList compares.
        String[] projImage = {MediaStore.Images.Media.DATA,MediaStore.Images.Media.DATE_MODIFIED};
        Cursor mCursor = mActivity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projImage,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[] { "image/jpeg", "image/png","image/gif"},
                MediaStore.Images.Media.DATE_MODIFIED+" desc");
        if (mCursor == null) {
            return;
        }
        while (mCursor.moveToNext()) {

            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

            String imageFolder = MyString.getImageFolder(path);
            int dataIndex = findDataByFolder(imageFolder);

            // For the first file of a folder, the descending sort makes it the newest, so its path
            // and time become the entry's thumbnail and time.
            if(dataIndex==-1)
            {
                PhotoAlbumSelectData rtn=new PhotoAlbumSelectData();

                rtn.setName(imageFolder);
                rtn.setType(PhotoAlbumDataType.PADT_Image);
                rtn.setCount(1);
                rtn.setThumbnailImage(path);

                rtn.setTime(mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)));


                mList.add(rtn);
                // The entry was just appended, so its index is the last position.
                folderIndexMap.put(imageFolder,mList.size()-1);

            }else{


                // This is the same index as dataIndex. Only the count grows; the thumbnail and
                // time stay those of the newest file.
                PhotoAlbumSelectData photoAlbumSelectData = mList.get(findDataByFolder(imageFolder));

                photoAlbumSelectData.setCount( photoAlbumSelectData.getCount()+1);


            }


        }
        mCursor.close();
    }

    /**
     * Only the image-only type skips videos. All MP4 files, whatever their folder, go into one
     * entry under a fixed name.
     */
    public void getPhotoAlbumVideoInfo() {

        if(this.curPhotoAlbumType==PhotoAlbumType.PAT_Image ){

            return;

        }


        Uri videUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] proj = new String[] { MediaStore.Video.Media.DATA,MediaStore.Video.Media.DATE_MODIFIED};
        Cursor mCursor = mActivity.getContentResolver().query(videUri, proj,
                MediaStore.Video.Media.MIME_TYPE + "=?",
                new String[] { "video/mp4" },
                MediaStore.Video.Media.DATE_MODIFIED+" desc");
        if (mCursor == null) {

            return;
        }


        while (mCursor.moveToNext()) {

            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));





            String imageFolder ="所有视频";
            int dataIndex = findDataByFolder(imageFolder);

            if(dataIndex==-1)
            {
                PhotoAlbumSelectData rtn=new PhotoAlbumSelectData();

                rtn.setName(imageFolder);
                rtn.setType(PhotoAlbumDataType.PADT_Video);
                rtn.setCount(1);
                rtn.setThumbnailImage(path);

                rtn.setTime(mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)));


                mList.add(rtn);
                folderIndexMap.put(imageFolder,mList.size()-1);

            }else{


                PhotoAlbumSelectData photoAlbumSelectData = mList.get(findDataByFolder(imageFolder));

                photoAlbumSelectData.setCount( photoAlbumSelectData.getCount()+1);


            }



        }
        mCursor.close();
    }

    /**
     * Uses a map lookup instead of scanning mList, and returns -1 for a group not yet seen.
     */
    private int findDataByFolder(String imageFolder)
    {
        if(folderIndexMap.containsKey(imageFolder))
        {
            return folderIndexMap.get(imageFolder);
        }


        return -1;
    }

    /**
     * Values are positions in mList. Entries are only appended, never removed, so stored positions
     * stay valid.
     */
    private HashMap<String,Integer> folderIndexMap = new HashMap<String,Integer>();

    /**
     * Skipped for the video type, which has no summary, and the loop starts at 1 to leave out the
     * summary itself. Example: folders with count 3 at time 1700 and count 2 at time 1800, plus a
     * video entry with count 4 at time 1600, give a total of 9 and the thumbnail of the time-1800
     * folder.
     */
    public List<PhotoAlbumSelectData> getList()
    {
        // 汇总项的数量为其余各项之和，缩略图取最近修改的一项
        if(curPhotoAlbumType!=PhotoAlbumType.PAT_Video){

            int totalCount=0;
            String thumbnailImage=null;
            long time=0;

            int len = mList.size();
            for (int i = 1; i < len; i++){


                PhotoAlbumSelectData selectData = mList.get(i);

                totalCount+=selectData.getCount();

                // The strict comparison keeps the earlier entry on a tie; if every time is 0, the
                // thumbnail stays null.
                if(selectData.getTime()>time)
                {
                    time=selectData.getTime();
                    thumbnailImage=selectData.getThumbnailImage();

                }

            }

            // Relies on the constructor having placed the summary at index 0; it is recomputed and
            // overwritten on each call.
            PhotoAlbumSelectData first = mList.get(0);

            first.setCount(totalCount);

            first.setThumbnailImage(thumbnailImage);




        }


       // Returns the live list, not a copy.
       return mList;
    }
}
