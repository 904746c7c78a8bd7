/*
 * Plain bean whose getter/setter pairs define the JSON properties of one account request.
 */
package com.renvetix.cmdStruct.dataPacket.account;

/**
 * Account request payload (login, registration, codes, password and phone changes).
 * Each request sets only the fields it needs; the others stay null and are left out of the JSON.
 */
public class RequestAccountData {

    /**
     * Identifies the user for login and account changes; phone is used for the phone-based steps.
     */
    private String account;

    private String phone;

    /**
     * MD5 hex of the typed password, never the plain text.
     */
    private String password;

    /**
     * fastjson writes this property as "sMSCode".
     */
    private String SMSCode;

    private String nickname;

    public RequestAccountData() {
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The setter stores exactly what it is given, so callers must hash the password before calling
     * it.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getSMSCode() {
        return SMSCode;
    }

    /**
     * Renaming this accessor pair would change the key the server receives.
     */
    public void setSMSCode(String SMSCode) {
        this.SMSCode = SMSCode;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
