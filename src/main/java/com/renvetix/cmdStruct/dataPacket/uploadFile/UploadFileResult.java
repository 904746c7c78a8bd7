/*
 * Reports how an upload ended, as a success flag, the MD5 of the file it concerns and a
 * description. The MD5 lets a client with several uploads tell which one the result belongs to.
 */
package com.renvetix.cmdStruct.dataPacket.uploadFile;

/**
 * Pushed by the server once a file upload ends, successfully or not.
 */
public class UploadFileResult {

    private boolean result;

    private String fileMD5;

    private String describe;

    public UploadFileResult() {
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

}
