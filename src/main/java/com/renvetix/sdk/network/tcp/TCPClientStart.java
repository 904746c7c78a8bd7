/*
 * Runnable that TCPHelper.start runs on its own thread. Each run makes a new TCPClient and
 * connects with the constructor's host, port, attempt count and heart time.
 */
package com.renvetix.sdk.network.tcp;

import com.renvetix.sdk.network.tcp.watchdog.TCPClient;

public class TCPClientStart implements Runnable {
    private TCPClient tcpClient = null;
    private String host = "";
    private int port = 0;
    private int attemptCount=12;
    private int heartTime=7;
    public TCPClientStart(String host, int port,int attemptCount,int heartTime) {
        this.host = host;
        this.port = port;
        this.attemptCount=attemptCount;
        this.heartTime=heartTime;
    }

    @Override
    public void run() {
        try {
            tcpClient = new TCPClient();
            tcpClient.connect(host, port,attemptCount,heartTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
