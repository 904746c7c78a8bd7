/*
 * Holds one tab of the face panel: its type, the icon file for the tab, the top directory of the
 * pack and the list of faces. getDetailFace returns the stored list itself, so changes made
 * through it show up in this object.
 */
package com.dorroza.renvetix.mvp.bean.chat.face;

import java.util.List;

/**
 * 表情面板的一组表情
 * type 取值见 ChatMessageFaceDataType: 1 管理, 2 商店, 3 emoji, 4 收藏, 5 下载的表情包
 */
public class ChatMessageFaceData {

    //类型
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    //表情分类的头像文件名
    private String faceName;

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    //具体的表情, 第0项是标题
    private List<String> detailFace;

    /**
     * Because item 0 is the title, the faces start at index 1, and a list of size 1 holds no
     * faces.
     */
    public List<String> getDetailFace() {
        return detailFace;
    }

    public void setDetailFace(List<String> detailFace) {
        this.detailFace = detailFace;
    }

    //表情包的顶级目录名
    private String faceDir;

    public String getFaceDir() {
        return faceDir;
    }

    public void setFaceDir(String faceDir) {
        this.faceDir = faceDir;
    }
}
