/*
 * Pairs a numeric order with a message text in a plain bean. order is 0 until set, and the class
 * itself acts on neither value.
 */
package com.renvetix.cmdStruct.dataPacket.notice;

/**
 * 系统通知. order 1 asks the client to exit (passive logout); any other order is shown as text.
 */
public class SystemNotice {

    private int order;

    private String message;

    public SystemNotice() {
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
