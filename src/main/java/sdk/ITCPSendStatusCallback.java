package sdk;

/**
 * 
 * 函 数 名：ITCPSendStatusCallback
 * 类 名 称：TCP发送回调
 */
public interface ITCPSendStatusCallback {

	/**
	 * 功能描述：TCP发送回调
	 * 输入参数：success true 发送成功 fail 发送失败
	 */
	void status(boolean success);
}
