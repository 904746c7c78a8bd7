/*
 * Column name strings for face image rows; time maps to ctime, while titleName and filePath keep
 * camel case.
 */
package com.dorroza.renvetix.SQliteDB.bean.column;

/**
 * Description: 表情图片的数据列
 *
 */
public final class ImageFaceDBColumn {
    public final static String md5 = "md5"; //作为主键
    public final static String time = "ctime"; //时间
    public final static String title = "title"; //表情标题
    public final static String titleName = "titleName";  //表情简称
    public final static String folder = "folder";  //文件所在目录
    public final static String filePath = "filePath";  //文件路径
}
