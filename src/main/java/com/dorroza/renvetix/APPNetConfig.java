package com.dorroza.renvetix;

/**
 * The URL fields may refer to TomcatPort and ServerContext declared below them because both are
 * constants fixed at compile time, but IP is computed at class initialization and must stay
 * declared above the URLs, or they would read it as null.
 */
public final class APPNetConfig {
    // IP: the system property "renvetix.host" points the app at another server (tests: 127.0.0.1)
    public final static String IP = System.getProperty("renvetix.host", "203.0.113.10");
    // 更新文件地址
    public final static String CheckUpdateURL 	        = "http://" + APPNetConfig.IP + ":"+APPNetConfig.TomcatPort + APPNetConfig.ServerContext + "/UpdateAPKServlet";
    // 用户协议文件地址
    public final static String UserAgreementURL 	    = "http://" + APPNetConfig.IP + ":"+APPNetConfig.TomcatPort + APPNetConfig.ServerContext + "/html/agreement_cn.html";
    // 用户隐私文件地址
    public final static String UserPrivacyURL 	        = "http://" + APPNetConfig.IP + ":"+APPNetConfig.TomcatPort + APPNetConfig.ServerContext + "/html/privacy_cn.html";
    // 个人头像存储位置
    public final static String PersonalHeadURL          = "http://" + APPNetConfig.IP + ":"+APPNetConfig.TomcatPort + APPNetConfig.ServerContext + "/testupload/headportrait/personal/";
    // 工会头像存储位置
    public final static String GroupHeadURL             = "http://" + APPNetConfig.IP + ":"+APPNetConfig.TomcatPort + APPNetConfig.ServerContext + "/testupload/headportrait/group/";
    // 聊天文件存储位置: <文件MD5>.<后缀>
    public final static String ChatFileURL              = "http://" + APPNetConfig.IP + ":"+APPNetConfig.TomcatPort + APPNetConfig.ServerContext + "/testupload/chatfile/";
    // 游戏服务器地址
    public final static String GameURL          		= "http://" + APPNetConfig.IP + ":"+APPNetConfig.TomcatPort + APPNetConfig.ServerContext + "/mygame/game.html";
    // 游戏通信端口
    public final static int Port 					= 55660;
    // 这是针Tomcat的端口号
    public final static int TomcatPort              = 8085;
    // 访问地址面向项目的名
    public final static String ServerContext        = "/server3";
}
