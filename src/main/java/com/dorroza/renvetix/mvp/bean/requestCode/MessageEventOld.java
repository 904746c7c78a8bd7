/*
 * Mutable event record carrying a refresh flag, request and receive codes, a string payload and a
 * yes or no result.
 */
package com.dorroza.renvetix.mvp.bean.requestCode;

public class MessageEventOld {
    //刷新标识
    private String refreshFlag;

    public String getRefreshFlag() {
        return refreshFlag;
    }

    public void setRefreshFlag(String refreshFlag) {
        this.refreshFlag = refreshFlag;
    }


    //请求码
    private int requestCode;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    //接收码
    private int receiveCode;

    public int getReceiveCode() {
        return receiveCode;
    }

    public void setReceiveCode(int receiveCode) {
        this.receiveCode = receiveCode;
    }

    //数据
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    //结果
    private int result;
    /**
     * isYes and isNo compare result against these two codes, so the default 0 or any other value
     * makes both of them return false.
     */
    public final static int Yes = 5;
    public final static int No = 3;

    public int getResult() {
        return result;
    }

    public boolean isYes() {
        return this.result == Yes;
    }
    public boolean isNo() {
        return this.result == No;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
