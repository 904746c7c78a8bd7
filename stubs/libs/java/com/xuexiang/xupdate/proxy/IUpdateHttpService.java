/*
 * Small stand-in for XUpdate (com.xuexiang.xupdate) written for this project, because the
 * library is not served by any registry. It holds only the classes and members the app calls.
 */
package com.xuexiang.xupdate.proxy;

import java.util.Map;

/**
 * Network access of the update check, supplied by the app through
 * XUpdate.get().setIUpdateHttpService(...). The check uses asyncGet when XUpdate is set to
 * isGet(true), asyncPost otherwise, with the global params.
 */
public interface IUpdateHttpService {

    /**
     * Only the two check requests are declared here; XUpdate's interface also declares download
     * and cancelDownload.
     */
    void asyncGet(String url, Map<String, Object> params, Callback callBack);

    void asyncPost(String url, Map<String, Object> params, Callback callBack);

    /**
     * Answer of a request: the response text, or the error.
     */
    interface Callback {

        void onSuccess(String result);

        void onError(Throwable throwable);
    }
}
