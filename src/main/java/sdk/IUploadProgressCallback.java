package sdk;

/**
 * 
 * 函 数 名：IUploadProgressCallback
 * 类 名 称：上传进度回调
 */
public interface IUploadProgressCallback {
	/**
	 * 功能描述：上传进度回调
	 * 输入参数：md5 进度标识  allChunk 总块 curChunk 当前已完成多少块  进度： (float)curChunk / (float)allChunk
	 */
	void progress(String md5, int allChunk, int curChunk);
}
