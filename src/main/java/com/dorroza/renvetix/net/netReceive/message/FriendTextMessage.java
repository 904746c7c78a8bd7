/*
 * Bean for a text message received from a friend: the sender's account and nickname plus the text.
 * The empty constructor and the getter/setter pairs let a JSON library build it and write it back
 * field by field.
 */
package com.dorroza.renvetix.net.netReceive.message;

/**
 * 好友发来的文字消息, posted as JSON with the "FriendChatMessage" event.
 */
public class FriendTextMessage {

    private String friendAccount;

    private String friendNickname;

    /**
     * Only the text body; who sent it is carried by friendAccount and friendNickname.
     */
    private String message;

    public FriendTextMessage() {
    }

    public String getFriendAccount() {
        return friendAccount;
    }

    public void setFriendAccount(String friendAccount) {
        this.friendAccount = friendAccount;
    }

    public String getFriendNickname() {
        return friendNickname;
    }

    public void setFriendNickname(String friendNickname) {
        this.friendNickname = friendNickname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
