/*
 * Uploads files chunk by chunk over TCP. putData queues one chunk descriptor and submits one Poll
 * task to a shared fixed pool, so each queued item gets its own task. A Poll takes a chunk from
 * the shared queue, reads that slice through loadFileSlice, wraps it in a message to the server
 * and sends it. The send callback updates the per-file counters in UploadProgress, reports
 * progress to the optional listener and ends the task.
 */
package sdk.uploadFile;

import com.google.protobuf.ByteString;
import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB;
import com.renvetix.cmdStruct.dataPacket.uploadFile.FileDataUploadPB;
import com.renvetix.sdk.SDK;
import com.renvetix.sdk.network.tcp.ITcpSendCallback;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.ChatSDK;
import sdk.IUploadProgressCallback;

public class UploadFileQueue {


    public static final ExecutorService executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    /**
     * Optional listener; when it is null, chunks still upload and counters still change, but
     * nothing is reported.
     */
    private IUploadProgressCallback uploadProgressCallback = null;

    public void setUploadProgressCallback(IUploadProgressCallback callback) {
        uploadProgressCallback = callback;
    }


    private final ConcurrentLinkedQueue<UploadFileQueueData> queue = new ConcurrentLinkedQueue<>();

    public synchronized void putData(UploadFileQueueData data) {
        queue.offer(data);
        // One task per offered item, but a task may take any item, not necessarily the one just
        // offered, since all tasks poll the same queue.
        executorService.execute(new Poll());
    }


    class Poll implements Runnable {

        // 1 = ready to send, 2 = waiting for the send result, negative = finished
        volatile int status = 1;

        @Override
        public void run() {
            // After a send, status stays 2 and this pool thread keeps looping until the send
            // callback sets it to -1.
            while(status > 0){

                if (status == 1){

                    // Set before polling so later passes skip this branch and each task sends at
                    // most one chunk.
                    status = 2;
                    synchronized (this){

                        UploadFileQueueData data = queue.poll();
                        if (data != null){
                            byte[] fileBytes = loadFileSlice(data.getCurChunk(), data.getAccount(),data.getFilePath(),data.getFileMD5());
                            // A null slice, from a read error or a chunk past the end of the file,
                            // ends the task without sending.
                            if (fileBytes == null) {
                                status = -1;
                                return;
                            }

                            MessageBodyPB.MessageBody.Builder sendBody = MessageBodyPB.MessageBody.newBuilder();
                            sendBody.setSender(data.getAccount());
                            sendBody.setReceiver(Const.ServerUID);
                            sendBody.setAction(CMD.Action_File);
                            sendBody.setOrder(2);
                            // A fresh random qos tags this message so the callback can tell its
                            // own result apart.
                            sendBody.setQos(UUID.randomUUID().toString());
                            sendBody.setData2(ByteString.copyFrom(fileBytes));

                            String qosVal = sendBody.getQos();
                            String fileMD5ValString = data.getFileMD5();

                            SDK.getInstance().sendByTCP(sendBody.build(), new ITcpSendCallback() {
                                @Override
                                public void sucessCallback(String qos, boolean isSucess) {
                                    if(isSucess && qosVal.equals(qos)){

                                        UploadProgress.add(fileMD5ValString);

                                        int allCount = UploadProgress.getAllCount(fileMD5ValString);
                                        int hadCount = UploadProgress.getHadUploadCount(fileMD5ValString);

                                        // getAllCount returns 0 for files not registered in
                                        // UploadProgress, so nothing is reported for them.
                                        if(uploadProgressCallback != null && allCount >= 1 && hadCount >= 1){
                                            uploadProgressCallback.progress(fileMD5ValString,allCount,hadCount);
                                        }

                                        // Once every chunk is counted, the file's entry is
                                        // dropped, and later lookups return 0.
                                        if(allCount <= hadCount){
                                            UploadProgress.remove(fileMD5ValString);
                                        }
                                    }

                                    // Set on success and on failure alike, so the task ends after
                                    // one send result.
                                    status = -1;
                                }
                            });
                        }
                    }
                }
            }
        }
    }



    /**
     * curChunk is 1-based. With a buffer of 1000 and a 2500-byte file, chunk 2 reads 1000 bytes at
     * offset 1000. Chunk 3 gives 3000 >= 2500, so it reads 2500 - 2000 = 500 bytes at 2000. Chunk
     * 4 gives -500 and returns null. The result is the serialized slice message, or null on any
     * error.
     */
    public final byte[] loadFileSlice(int curChunk, String account, String filePath, String fileMD5) {
        RandomAccessFile readFile = null;
        try {
            readFile = new RandomAccessFile(filePath,"r");

            long len = readFile.length();
            int fileLen = 0;

            if(ChatSDK.uploadFileBuffSize * curChunk >= len){
                fileLen = (int)(len - ((curChunk - 1) * ChatSDK.uploadFileBuffSize));
            }else{
                fileLen = ChatSDK.uploadFileBuffSize;
            }

            if(fileLen <= 0){
                return null;
            }

            byte[] read = new byte[fileLen];
            long seek = (long)((curChunk - 1)) * ChatSDK.uploadFileBuffSize;
            readFile.seek(seek);
            readFile.read(read, 0,fileLen);

            FileDataUploadPB.FileDataUpload.Builder fileDataUpload = FileDataUploadPB.FileDataUpload.newBuilder();
            fileDataUpload.setCurrentChunk(curChunk);
            fileDataUpload.setFileMD5(fileMD5);
            fileDataUpload.setData(ByteString.copyFrom(read));

            readFile.close();

            return fileDataUpload.build().toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (readFile != null) {
                    readFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
