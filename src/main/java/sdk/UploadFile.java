/*
 * Starts a chunked file upload. It measures the local file and works out how many chunks of
 * ChatSDK.uploadFileBuffSize bytes it needs. It records that total in UploadProgress under the
 * file MD5, then asks the server over TCP to accept the file. The server answers with a JSON list
 * of chunk indexes it still needs. Each index becomes an UploadFileQueueData on the given
 * UploadFileQueue, and an empty list is reported as success at once.
 */
package sdk;

import com.alibaba.fastjson.JSON;
import com.renvetix.Const.CMD;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody.Builder;
import com.renvetix.cmdStruct.dataPacket.uploadFile.RequestUploadFile;
import com.renvetix.sdk.IReceiver;
import com.renvetix.sdk.SDK;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.UUID;

import sdk.uploadFile.UploadFileQueue;
import sdk.uploadFile.UploadFileQueueData;
import sdk.uploadFile.UploadProgress;

/**
 * 
 * 函 数 名：UploadFile
 * 类 名 称：上传文件
 */
final class UploadFile {

	
	
	/**
	 * 功能描述：向服务器请求上传文件
	 * 输入参数：account 账号 receiveAccount 接收数据方的账号 filePath 文件本地设备存储 requestType 请求类型
	 *         fileMD5 上传文件MD5 describe 描述 uploadFileQueue 上传文件队列 callback 回调
	 */
	public synchronized void uploadFile(String account, String receiveAccount, String filePath, int requestType, String fileMD5, 
			String describe, UploadFileQueue uploadFileQueue, IMessageCallback callback) {
		try {
			
			// Keeps only the text after the last dot, e.g. "/data/photo.jpg" gives "jpg"; with no
			// dot lastIndexOf is -1 and the whole path is kept.
			int lastIndex = filePath.lastIndexOf(".");
			int len = filePath.length();
			
			String fileName = filePath.substring(lastIndex + 1, len);
			// The real base name is dropped: the server gets "a." plus the extension, e.g.
			// "a.jpg".
			fileName = "a." + fileName;
			// The file is opened only to read its length and is closed in the finally block even
			// if length() throws; a missing file raises FileNotFoundException, which the
			// IOException handler below reports.
			RandomAccessFile randomAccessFile = new RandomAccessFile(filePath, "r");
			long fileSize;
			try {
				fileSize = randomAccessFile.length();
			} finally {
				randomAccessFile.close();
			}
			// Rounds up: with a 4-byte buffer, a 10-byte file gives 10 / 4 = 2, plus 1 for the 2
			// leftover bytes, so 3 chunks.
			long allChunk = fileSize / ChatSDK.uploadFileBuffSize;
			if(fileSize % ChatSDK.uploadFileBuffSize >= 1) {
				allChunk ++;
			}
			// Only an empty file gives zero chunks; it is reported as a failure and nothing is
			// stored or sent.
			if(allChunk <= 0) {
				if(null != callback) {
					callback.failure("数据为0无法加载");
				}
				return;
			}
			
			// The total is stored under the MD5 before the request goes out; the long count is
			// narrowed to int here and in the call below.
			UploadProgress.put(fileMD5, (int)allChunk);
			requestUploadFile(account, receiveAccount, filePath, requestType, fileName, fileMD5, (int)allChunk, describe, uploadFileQueue, callback);
		} catch (IOException e) {
			e.printStackTrace();
			if(null != callback) {
				callback.failure("数据异常无法加载");
			}
		}
	}
	
	/**
	 * 功能描述：向服务器请求上传文件
	 * 输入参数：account 账号 receiveAccount 接收数据方的账号 filePath 文件路径 requestType 请求类型 fileName 文件名称(后缀)
	 *         fileMD5 上传文件MD5 allChunk 区块数量 describe 描述 uploadFileQueue 上传文件队列 callback 回调
	 */
	private void requestUploadFile(String account, String receiveAccount, String filePath, int requestType, String fileName, 
			String fileMD5, int allChunk, String describe,
			UploadFileQueue uploadFileQueue, IMessageCallback callback) {
		
		Builder sendBody = MessageBody.newBuilder();
		sendBody.setSender(account);
		sendBody.setReceiver(Const.ServerUID);
		sendBody.setAction(CMD.Action_File);
		sendBody.setOrder(1);
		// Appending the MD5 gives each file its own receive flag, so replies for different files
		// reach different receivers.
		sendBody.setReceiveFlag("uploadfile_requestUploadFile_" + fileMD5);
		sendBody.setQos(UUID.randomUUID().toString());

		RequestUploadFile requestUploadFile = new RequestUploadFile();
		requestUploadFile.setChunk(allChunk);
		requestUploadFile.setFileMD5(fileMD5);
		requestUploadFile.setName(fileName);
		requestUploadFile.setRequestType(requestType);
		requestUploadFile.setDescribe(describe);
		requestUploadFile.setReceiveAccount(receiveAccount);
		
		sendBody.setData(JSON.toJSONString(requestUploadFile));

		// The receiver is registered before sending, so a quick reply is not dropped.
		SDK.getInstance().registerReceive(sendBody.getReceiveFlag(), new IReceiver() {
			@Override
			public void failure(MessageBody body) {
				if (null != callback) {
					callback.failure(body.getData());
				}
			}

			@Override
			public void succeed(MessageBody body) {
				String rtnString = body.getData();
				// A null or empty reply is ignored and the callback is not called.
				if(rtnString == null ||rtnString.length() == 0) {
					return;
				}
				List<String> list = JSON.parseArray(rtnString, String.class);
				// An empty list means no chunk is missing, so success is reported without queueing
				// anything.
				if(list == null || list.size() == 0) {
					if (null != callback) {
						callback.succeed("上传成功");
					}
					return;
				}
				
				int len = list.size();
				// Each entry is a chunk index as text, queued together with the account, path and
				// MD5; this path does not call the callback.
				for (int i = 0; i < len; i++) {
					UploadFileQueueData addData = new UploadFileQueueData();
					addData.setCurChunk(Integer.parseInt(list.get(i)));
					addData.setAccount(account);
					addData.setFilePath(filePath);
					addData.setFileMD5(fileMD5);
					uploadFileQueue.putData(addData);
				}
			}
		});

		// Sent without a TCP status callback; the server's chunk list is the only result.
		SDK.getInstance().sendByTCP(sendBody.build(), null);
	}
}
