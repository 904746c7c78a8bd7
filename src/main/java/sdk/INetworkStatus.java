package sdk;

/**
 * 网络状态改变接口
 */
public interface INetworkStatus {

    // 联网状态回调
    public void status(boolean statusFlag);

}
