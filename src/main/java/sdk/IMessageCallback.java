package sdk;

/**
 * 结果回调接口
 */
public interface IMessageCallback {

    // 成功时调用此回调
    public void succeed(String data);

    // 失败时调用此回调
    public void failure(String data);

}
