/*
 * Logging target that SDK uses for info, warn and error once installed.
 */
package com.renvetix.sdk.log;

public interface IMyLog {
    public void info(String info);

    public void warn(String warn);

    public void error(String log);
}
