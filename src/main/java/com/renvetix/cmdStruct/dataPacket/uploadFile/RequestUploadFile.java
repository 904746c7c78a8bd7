/*
 * Announces a file upload before any chunk is sent: the file's MD5, its name and chunk count, the
 * kind of upload, a description and the receiving account. All of these are plain fields with
 * getters and setters, and none of them is checked here.
 */
package com.renvetix.cmdStruct.dataPacket.uploadFile;

/**
 * 文件上传请求. The chunk size itself is not sent, only the chunk count.
 */
public class RequestUploadFile {

    /**
     * Total number of chunks of the file.
     */
    private int chunk;

    /**
     * Identifies the upload; in Peer.upload the chunk that follows carries the same MD5 string,
     * and so does the receive flag of this request.
     */
    private String fileMD5;

    private String name;

    /**
     * 1 personal icon, 2 group icon, 5 friend chat, 6 group chat (Const.UploadFileType_*).
     */
    private int requestType;

    private String describe;

    /**
     * The account the file is addressed to; it stays null unless it is set.
     */
    private String receiveAccount;

    public RequestUploadFile() {
    }

    public int getChunk() {
        return chunk;
    }

    public void setChunk(int chunk) {
        this.chunk = chunk;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getReceiveAccount() {
        return receiveAccount;
    }

    public void setReceiveAccount(String receiveAccount) {
        this.receiveAccount = receiveAccount;
    }

}
