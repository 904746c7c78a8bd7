/*
 * Carries a message's qos key and an upload percentage; UploadLogic fills one with progress 100
 * and posts it as JSON inside a MessageEventOld.
 */
package com.dorroza.renvetix.net.netReceive.upload;

public class UploadEvent {

    private String qos;
    private int progress;

    public UploadEvent(){}

    public UploadEvent(String qos,int progress){
        this.qos = qos;
        this.progress = progress;
    }

    public String getQos() {
        return qos;
    }

    public void setQos(String qos) {
        this.qos = qos;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }



}
