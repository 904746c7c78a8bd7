/*
 * Holds the HTTP URL and the TCP host and port that SDK sends with. SDK reads the empty-string
 * defaults as not configured, so sends fail until setHTTP or setTCP is called.
 */
package com.renvetix.sdk.config;

/**
 * 配置
 */
public class Config {

    public Config() {
    }
    private String httpURL="";
    private String tcpHost="";
    private int tcpPort=0;

    public void setHTTP(String url){
        this.httpURL=url;
    }
    public void setTCP(String host,int port){
        this.tcpHost=host;
        this.tcpPort=port;
    }


    public String getHttpURL() {
        return httpURL;
    }
    public String getTcpHost() {
        return tcpHost;
    }
    public int getTcpPort() {
        return tcpPort;
    }

}
