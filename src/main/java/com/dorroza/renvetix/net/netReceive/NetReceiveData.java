/*
 * Plain holder for one pushed message: two int codes and a string payload, all left at their
 * defaults until the setters run.
 */
package com.dorroza.renvetix.net.netReceive;

/**
 * 网络接收到的推送数据: the action, order and data of a pushed MessageBody. NetReceive picks the
 * handler by action.
 */
public class NetReceiveData {

    private int action;

    private int order;

    /**
     * The payload is kept as text. Its format depends on action, and nothing here parses it.
     */
    private String data;

    public NetReceiveData() {
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
