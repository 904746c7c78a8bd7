/*
 * Describes one queued upload chunk as a plain bean. Nothing here checks curChunk against the
 * file's chunk count, and every field is 0 or null until it is set.
 */
package sdk.uploadFile;

/**
 * One chunk waiting in UploadFileQueue: which chunk (counted from 1) of which file, and the
 * account that uploads it.
 */
public class UploadFileQueueData {

    private int curChunk;

    private String account;

    private String filePath;

    /**
     * Ties the chunk to the file's upload request, which carries the same MD5 string.
     */
    private String fileMD5;

    public UploadFileQueueData() {
    }

    public int getCurChunk() {
        return curChunk;
    }

    public void setCurChunk(int curChunk) {
        this.curChunk = curChunk;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

}
