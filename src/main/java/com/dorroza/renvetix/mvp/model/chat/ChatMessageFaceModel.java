/*
 * Builds the rows of the chat face panel in memory and keeps them in one list, which selectList
 * hands out. initAndLoad appends rows in a fixed order: manager, face shop, a fixed emoji set, the
 * collected faces, then one row per downloaded face folder. The last two kinds come from a single
 * selectAll read of the image face table, where isTitle 5 marks a folder's title image and isTitle
 * 7 marks a collected face under "facecollect". reloadCollectImageFace rebuilds only the collected
 * list and leaves mList untouched.
 */
package com.dorroza.renvetix.mvp.model.chat;

import com.dorroza.renvetix.SQliteDB.bean.ImageFaceDB;
import com.dorroza.renvetix.SQliteDB.processor.ImageFaceDBProcessor;
import com.dorroza.renvetix.mvp.bean.chat.face.ChatMessageFaceData;
import com.dorroza.renvetix.mvp.bean.chat.face.ChatMessageFaceDataType;
import com.dorroza.renvetix.tools.AndroidLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天面板的功能Model
 */
public class ChatMessageFaceModel {

    /**
     * Row list that is filled by initAndLoad, emptied by clear and returned as the same instance
     * by selectList.
     */
    private List<ChatMessageFaceData> mList = new ArrayList<>();

    /**
     * Nothing is cleared here, so calling this twice without clear() in between appends every row
     * again.
     */
    public void initAndLoad(){
        ChatMessageFaceData data = new ChatMessageFaceData();
        data.setType(ChatMessageFaceDataType.CMFDT_Manager);
        data.setFaceName("chat_message_face_view_face_manager.png");
        // Manager and shop rows carry no detail list, only a type and an icon name.
        data.setDetailFace(null);
        mList.add(data);

        ChatMessageFaceData data2 = new ChatMessageFaceData();
        data2.setType(ChatMessageFaceDataType.CMFDT_FaceShop);
        data2.setFaceName("chat_message_face_view_face_shop.png");
        data2.setDetailFace(null);
        mList.add(data2);

        // 添加emoji表情
        ChatMessageFaceData emojiData = new ChatMessageFaceData();
        emojiData.setType(ChatMessageFaceDataType.CMFDT_FixedFace);
        emojiData.setFaceName("chat_message_face_view_face_fixed.png");
        emojiData.setDetailFace(initEmoji());
        mList.add(emojiData);

        // One table read feeds both the collected row and the downloaded rows, so both reflect the
        // same snapshot.
        List<ImageFaceDB> dbResult = ImageFaceDBProcessor.getInstance().selectAll();

        // 添加收藏的表情
        ChatMessageFaceData collect = new ChatMessageFaceData();
        collect.setType(ChatMessageFaceDataType.CMFDT_CollectFace);
        collect.setFaceName("chat_message_face_view_face_collect.png");
        collect.setDetailFace(initFaceCollect(dbResult));
        // 设置这个表情包的顶级目录名
        collect.setFaceDir("facecollect");
        mList.add(collect);

        // 拆分下载的表情包, 每个都独立出来一行来显示
        List<String> otherFace = splitOtherFace(dbResult);
        // Example: rows (A, 5, a/t.png), (A, 0, a/1.png), (facecollect, 7, c/1.png) give otherFace
        // ["A"], so a single A row is added here with faceName a/t.png.
        int otherFaceLen = otherFace.size();
        int dbListLen = dbResult.size();
        for(int i=0; i < otherFaceLen; i++){
            String target = otherFace.get(i);
            ChatMessageFaceData downFace = new ChatMessageFaceData();
            downFace.setType(ChatMessageFaceDataType.CMFDT_DownFace);  // 代表是非emoji, 也非收藏表情
            downFace.setFaceDir(target);
            List<String> faceImage = new ArrayList<>();
            // The first detail entry is whatever faceName holds before the scan below, because the
            // title path is only set inside the scan.
            faceImage.add(downFace.getFaceName()); // 表情分类的头像

            // Each folder rescans the whole table, so the cost is folders times rows.
            for(int jj=0; jj<dbListLen; jj++){
                ImageFaceDB check = dbResult.get(jj);
                if(target.equals(check.getFolder())){
                    // For a folder's title record, the path becomes the row icon instead of a
                    // detail entry. Every other record in the folder, whatever its isTitle, is
                    // added below.
                    if(check.getIsTitle() == 5){
                        // 是标题的, isTitle这种方式是区分这个图片是不是标题头像
                        downFace.setFaceName(check.getFilePath());
                    }else{
                        faceImage.add(check.getFilePath());
                    }
                }
            }
            downFace.setDetailFace(faceImage);
            mList.add(downFace);
        }
    }

    /**
     * 获取所有的数据
     */
    public List<ChatMessageFaceData> selectList(){
        // Returns the live list, so callers see later clear() or initAndLoad changes.
        return mList;
    }

    /**
     * 清除所有记录
     */
    public void clear(){
        mList.clear();
    }

    /**
     * 重新装载一下数据
     */
    public List<String> reloadCollectImageFace(){
        // Queries the table again but does not replace the collected row's detail in mList; the
        // caller gets a fresh list to apply.
        List<ImageFaceDB> dbResult = ImageFaceDBProcessor.getInstance().selectAll();
        return initFaceCollect(dbResult);
    }

    /**
     * 初始化表情收藏
     * @param dbList 数据库中的数据
     */
    private List<String> initFaceCollect(List<ImageFaceDB> dbList){
        // The two leading entries are a label and a "+" placeholder, so real faces start at index
        // 2. The example table yields ["添加单个表情", "+", "c/1.png"].
        List<String> rtn = new ArrayList<>();
        rtn.add("添加单个表情");
        rtn.add("+");
        int len = dbList.size();
        for(int i=0; i<len; i++){
            ImageFaceDB check = dbList.get(i);
            // The folder match ignores case, and only records with isTitle 7 count as collected
            // faces.
            if("facecollect".equalsIgnoreCase(check.getFolder()) && check.getIsTitle() == 7){
                rtn.add(check.getFilePath());
            }
        }

        return rtn;
    }

    /**
     * 把下载的表情拆开来分成独立的list
     */
    private List<String> splitOtherFace(List<ImageFaceDB> dbList){
        List<String> otherFace = new ArrayList<>();
        int len = dbList.size();
        for(int i=0 ;i<len; i++){
            ImageFaceDB check = dbList.get(i);
            // Adds one folder name per title record, so a folder with two title records would
            // produce two rows.
            if(check.getIsTitle() == 5){
                if(!check.getFolder().equals("facecollect")){
                    otherFace.add(check.getFolder());
                }
            }
        }
        return otherFace;
    }

    /**
     * 初始化emoji表情
     */
    private List<String> initEmoji(){
        // Index 0 is a category label. Each later entry is a Java literal with a doubled
        // backslash, so it is held as escape text rather than as decoded characters.
        List<String> rtn = new ArrayList<>();
        rtn.add("所有表情");
        rtn.add("\\ud83d\\ude00");
        rtn.add("\\ud83d\\ude01");
        rtn.add("\\ud83d\\ude02");
        rtn.add("\\ud83d\\ude03");
        rtn.add("\\ud83d\\ude04");
        rtn.add("\\ud83d\\ude05");
        rtn.add("\\ud83d\\ude06");
        rtn.add("\\ud83d\\ude07");
        rtn.add("\\ud83d\\ude08");
        rtn.add("\\ud83d\\ude09");
        rtn.add("\\ud83d\\ude0a");
        rtn.add("\\ud83d\\ude0b");
        rtn.add("\\ud83d\\ude0c");
        rtn.add("\\ud83d\\ude0d");
        rtn.add("\\ud83d\\ude0e");
        rtn.add("\\ud83d\\ude0f");
        rtn.add("\\ud83d\\ude10");
        rtn.add("\\ud83d\\ude11");
        rtn.add("\\ud83d\\ude12");
        rtn.add("\\ud83d\\ude13");
        rtn.add("\\ud83d\\ude14");
        rtn.add("\\ud83d\\ude15");
        rtn.add("\\ud83d\\ude16");
        rtn.add("\\ud83d\\ude17");
        rtn.add("\\ud83d\\ude18");
        rtn.add("\\ud83d\\ude19");
        rtn.add("\\ud83d\\ude1a");
        rtn.add("\\ud83d\\ude1b");
        rtn.add("\\ud83d\\ude1c");
        rtn.add("\\ud83d\\ude1d");
        rtn.add("\\ud83d\\ude1e");
        rtn.add("\\ud83d\\ude1f");
        rtn.add("\\ud83d\\ude20");
        rtn.add("\\ud83d\\ude21");
        rtn.add("\\ud83d\\ude22");
        rtn.add("\\ud83d\\ude23");
        rtn.add("\\ud83d\\ude24");
        rtn.add("\\ud83d\\ude25");
        rtn.add("\\ud83d\\ude26");
        rtn.add("\\ud83d\\ude27");
        rtn.add("\\ud83d\\ude28");
        rtn.add("\\ud83d\\ude29");
        rtn.add("\\ud83d\\ude2a");
        rtn.add("\\ud83d\\ude2b");
        rtn.add("\\ud83d\\ude2c");
        rtn.add("\\ud83d\\ude2d");
        rtn.add("\\ud83d\\ude2e");
        rtn.add("\\ud83d\\ude2f");
        rtn.add("\\ud83d\\ude30");
        rtn.add("\\ud83d\\ude31");
        rtn.add("\\ud83d\\ude32");
        rtn.add("\\ud83d\\ude33");
        rtn.add("\\ud83d\\ude34");
        rtn.add("\\ud83d\\ude35");
        rtn.add("\\ud83d\\ude36");
        rtn.add("\\ud83d\\ude37");
        rtn.add("\\ud83d\\ude38");
        rtn.add("\\ud83d\\ude39");
        rtn.add("\\ud83d\\ude3a");
        rtn.add("\\ud83d\\ude3b");
        rtn.add("\\ud83d\\ude3c");
        rtn.add("\\ud83d\\ude3d");
        rtn.add("\\ud83d\\ude3e");
        rtn.add("\\ud83d\\ude3f");
        rtn.add("\\ud83d\\ude40");
        rtn.add("\\ud83d\\ude41");
        rtn.add("\\ud83d\\ude42");
        rtn.add("\\ud83d\\ude43");
        rtn.add("\\ud83d\\ude44");
        rtn.add("\\ud83d\\ude45");
        rtn.add("\\ud83d\\ude46");
        rtn.add("\\ud83d\\ude47");
        rtn.add("\\ud83d\\ude48");
        rtn.add("\\ud83d\\ude49");
        rtn.add("\\ud83d\\ude4a");
        rtn.add("\\ud83d\\ude4b");
        rtn.add("\\ud83d\\ude4c");
        rtn.add("\\ud83d\\ude4d");
        rtn.add("\\ud83d\\ude4e");
        rtn.add("\\ud83d\\ude4f");

        // Subtracts one for the label at index 0.
        AndroidLog.info(String.format("初始化emoji表情 %d 个", rtn.size()-1));
        return rtn;
    }
}
