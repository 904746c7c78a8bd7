package sdk;

/**
 * 复杂结果回调接口
 * 主要针对有账户的回调接口
 */
public interface IHaveAccountMessageCallback {

    // 成功时调用此回调
    public void succeed(String account, String data);

    // 失败时调用此回调
    public void failure(String account, String data);

}
