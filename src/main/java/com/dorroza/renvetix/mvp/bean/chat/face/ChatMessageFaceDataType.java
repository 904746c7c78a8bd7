/*
 * Face panel data source codes chained by +1: manager 1, face shop 2, fixed 3, collected 4,
 * downloaded 5. Inserting a constant into the chain shifts every later value.
 */
package com.dorroza.renvetix.mvp.bean.chat.face;

public final class ChatMessageFaceDataType {
    public static final int CMFDT_Manager = 1;
    public static final int CMFDT_FaceShop = CMFDT_Manager + 1;
    public static final int CMFDT_FixedFace = CMFDT_FaceShop + 1;
    public static final int CMFDT_CollectFace = CMFDT_FixedFace + 1;
    public static final int CMFDT_DownFace = CMFDT_CollectFace + 1;
}
