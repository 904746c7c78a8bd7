/*
 * Binds a chat row for a file message. The constructor looks up the container, name, size and
 * type-icon views once, and the getters expose them to the adapter. setFileData is the usual entry
 * point: it writes the size text, takes the extension through getFileType, maps it to an icon in
 * setFileTypeImg, and shortens the shown name. getRealContentView returns the container layout as
 * the message's content view.
 */
package com.dorroza.renvetix.mvp.adapter.chat.chat.support;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.mvp.adapter.chat.chat.BaseChatMessageRecyclerAdapterHolder;
import com.dorroza.renvetix.tools.MyString;

public class ChatMessageAdapterHolderFile extends BaseChatMessageRecyclerAdapterHolder{
    protected LinearLayout linearLayout = null;

    protected TextView fileName = null;
    protected TextView fileSize = null;
    protected ImageView fileTypeImg = null;

    public ChatMessageAdapterHolderFile(@NonNull View itemView) {
        super(itemView);

        // Looking the views up once here means binding never searches the tree again; findViewById
        // returns null for an id the inflated layout lacks, and the setters below would then
        // throw.
        linearLayout = itemView.findViewById(R.id.viewChatMessageHolderFile);

        fileName = itemView.findViewById(R.id.viewChatMessageHolderFileName);
        fileSize = itemView.findViewById(R.id.viewChatMessageHolderFileSize);
        fileTypeImg = itemView.findViewById(R.id.viewChatMessageHolderFileTypeImg);
    }

    @Override
    public View getRealContentView() {
        return linearLayout;
    }

    public TextView getFileName(){
        return fileName;
    }
    public TextView getFileSize(){
        return fileSize;
    }
    public ImageView getFileTypeImg(){
        return fileTypeImg;
    }

    /**
     * Returns everything after the last dot, so "report.final.PDF" gives "PDF". With no dot,
     * lastIndexOf gives -1 and the whole name comes back, which usually ends in the unknown icon.
     * A null name throws.
     */
    public static final String getFileType(String fileName){
        int index = fileName.lastIndexOf(".");
        return fileName.substring(index + 1, fileName.length());
    }

    public void setFileData(String fileName, String fileSize){
        // The size string is shown as given, with no formatting here.
        getFileSize().setText(fileSize);

        // The extension is taken from the full string before the name is shortened, so truncation
        // cannot cut it off.
        String fileType = getFileType(fileName);
        setFileTypeImg(fileType);

        // Everything after the index that MyString.getLastIndexOf returns is kept as the shown
        // name.
        int nameIndex = MyString.getLastIndexOf(fileName, '/', 0);
        int len = fileName.length();
        String newFileName = fileName.substring(nameIndex + 1, len);
        // Names over 15 characters keep only their last 15, so the extension stays visible; a
        // 20-character name becomes "..." plus characters 5 to 19, 18 characters in all.
        if(newFileName.length() > 15){
            int len2 = newFileName.length();
            newFileName = "..." + newFileName.substring(len2 - 15, len2);
        }
        getFileName().setText(newFileName);
    }

    /**
     * Checks run in order and the first case-insensitive match sets the icon and returns, so
     * "JPEG" and "jpg" share one icon.
     */
    public void setFileTypeImg(String fileType){
        if("apk".equalsIgnoreCase(fileType)){
            getFileTypeImg().setImageResource(R.mipmap.file_type_apk);
            return;
        }

        if("xls".equalsIgnoreCase(fileType) ||
                "xlsx".equalsIgnoreCase(fileType)){
            getFileTypeImg().setImageResource(R.mipmap.file_type_excel);
            return;
        }

        if("gif".equalsIgnoreCase(fileType)){
            getFileTypeImg().setImageResource(R.mipmap.file_type_gif);
            return;
        }

        if("html".equalsIgnoreCase(fileType)){
            getFileTypeImg().setImageResource(R.mipmap.file_type_html);
            return;
        }

        if("jpg".equalsIgnoreCase(fileType) ||
                "jpeg".equalsIgnoreCase(fileType)){
            getFileTypeImg().setImageResource(R.mipmap.file_type_jpg);
            return;
        }

        if("mp4".equalsIgnoreCase(fileType)){
            getFileTypeImg().setImageResource(R.mipmap.file_type_mp4);
            return;
        }

        if("pdf".equalsIgnoreCase(fileType)){
            getFileTypeImg().setImageResource(R.mipmap.file_type_pdf);
            return;
        }

        if("png".equalsIgnoreCase(fileType)){
            getFileTypeImg().setImageResource(R.mipmap.file_type_png);
            return;
        }

        if("ppt".equalsIgnoreCase(fileType) ||
                "pptx".equalsIgnoreCase(fileType)){
            getFileTypeImg().setImageResource(R.mipmap.file_type_ppt);
            return;
        }

        if("rar".equalsIgnoreCase(fileType)){
            getFileTypeImg().setImageResource(R.mipmap.file_type_rar);
            return;
        }

        if("txt".equalsIgnoreCase(fileType)){
            getFileTypeImg().setImageResource(R.mipmap.file_type_txt);
            return;
        }

        if("doc".equalsIgnoreCase(fileType) ||
                "docx".equalsIgnoreCase(fileType)){
            getFileTypeImg().setImageResource(R.mipmap.file_type_word);
            return;
        }

        if("zip".equalsIgnoreCase(fileType)){
            getFileTypeImg().setImageResource(R.mipmap.file_type_zip);
            return;
        }

        // Reached only when no extension above matched, including an empty one.
        getFileTypeImg().setImageResource(R.mipmap.file_type_unknow);
    }
}
