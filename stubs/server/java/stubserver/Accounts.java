package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.renvetix.Const.Const;
import com.renvetix.cmdStruct.MessageBodyPB.MessageBody;

import io.netty.channel.Channel;

import static stubserver.ChatServer.Refuse;
import static stubserver.ChatServer.isBlank;
import static stubserver.ChatServer.obj;
import static stubserver.ChatServer.str;

/**
 * Account (action 1) and personal data (action 6), as sdk/Account.java and sdk/PersonalData.java
 * send them. Data is RequestAccountData {account, phone, password, sMSCode, nickname}.
 */
final class Accounts {

    private final ChatServer server;
    private final Store store;

    Accounts(ChatServer server) {
        this.server = server;
        this.store = server.store;
    }

    void handle(Channel ch, MessageBody in) {
        switch (in.getOrder()) {
            case 1:
                registration(ch, in);
                break;
            case 2:
                login(ch, in);
                break;
            case 3:
                setNicknameAndPassword(ch, in);
                break;
            case 4: {  // 注册码; also the code for a new phone (MyUpdatePhone2View)
                String phone = phone(obj(in.getData()));
                server.sendCode(phone);
                server.ok(ch, in, "验证码已发送");
                break;
            }
            case 5:
                resetPasswordVerify(ch, in);
                break;
            case 6: {  // 重置密码验证码
                String phone = phone(obj(in.getData()));
                if (!store.phones.containsKey(phone)) {
                    throw new Refuse("该手机号没有注册");
                }
                server.sendCode(phone);
                server.ok(ch, in, "验证码已发送");
                break;
            }
            case 10: {
                JSONObject data = obj(in.getData());
                Store.Account a = store.accounts.get(str(data, "account"));
                if (a == null) {
                    throw new Refuse("账号不存在");
                }
                server.ok(ch, in, store.myData(a).toJSONString());
                break;
            }
            default:
                throw new Refuse(Const.HandlerNotSupportOrder);
        }
    }

    private void registration(Channel ch, MessageBody in) {
        JSONObject data = obj(in.getData());
        String phone = phone(data);
        String code = str(data, "sMSCode");
        if (store.phones.containsKey(phone)) {
            throw new Refuse("该手机号已经注册");
        }
        checkCode(phone, code);
        store.codes.remove(phone);
        Store.Account a = new Store.Account();
        a.account = store.newAccountId();
        a.phone = phone;
        a.syncTime = store.now();
        store.accounts.put(a.account, a);
        store.phones.put(phone, a.account);
        store.verified.put(a.account, code);
        server.log("registered " + a.account + " for phone " + phone);
        server.ok(ch, in, a.account, a.account);
    }

    private void setNicknameAndPassword(Channel ch, MessageBody in) {
        JSONObject data = obj(in.getData());
        String account = str(data, "account");
        if (isBlank(account)) {
            account = in.getSender();
        }
        Store.Account a = store.accounts.get(account);
        if (a == null) {
            throw new Refuse("账号不存在");
        }
        // The client sends the code the account was registered or verified with.
        String code = str(data, "sMSCode");
        boolean codeOk = code != null && (code.equals(store.verified.get(account)) || code.equals(store.codes.get(a.phone)));
        if (!codeOk) {
            throw new Refuse("验证码错误");
        }
        String password = str(data, "password");
        if (isBlank(password)) {
            throw new Refuse("密码不能为空");
        }
        String nickname = str(data, "nickname");
        if (!isBlank(nickname)) {
            a.nickname = nickname.trim();
        } else if (a.nickname == null) {
            throw new Refuse("昵称不能为空");
        }
        a.password = password.trim().toLowerCase();
        store.verified.remove(account);
        store.codes.remove(a.phone);
        store.touch(account);
        server.log("password and nickname set for " + account);
        server.ok(ch, in, "设置成功");
    }

    private void login(Channel ch, MessageBody in) {
        JSONObject data = obj(in.getData());
        String account = str(data, "account");
        String phone = str(data, "phone");
        Store.Account a = null;
        if (!isBlank(account)) {
            a = store.accounts.get(account.trim());
        } else if (!isBlank(phone)) {
            String byPhone = store.phones.get(phone.trim());
            a = byPhone == null ? null : store.accounts.get(byPhone);
        }
        if (a == null) {
            throw new Refuse("账号不存在");
        }
        if (a.password == null) {
            throw new Refuse("该账号还没有设置密码");
        }
        String password = str(data, "password");
        if (password == null || !a.password.equalsIgnoreCase(password.trim())) {
            throw new Refuse("密码错误");
        }
        server.bind(ch, a.account);
        server.ok(ch, in, a.account, store.myData(a).toJSONString());
        server.flush(a.account);
    }

    private void resetPasswordVerify(Channel ch, MessageBody in) {
        JSONObject data = obj(in.getData());
        String phone = phone(data);
        String account = store.phones.get(phone);
        if (account == null) {
            throw new Refuse("该手机号没有注册");
        }
        String code = str(data, "sMSCode");
        checkCode(phone, code);
        store.codes.remove(phone);
        store.verified.put(account, code);
        server.ok(ch, in, account, account);
    }

    /**
     * 个人资料 (action 6)
     */
    void personal(Channel ch, MessageBody in, String me) {
        Store.Account a = store.accounts.get(me);
        switch (in.getOrder()) {
            case 1: {
                String nickname = in.getData();
                if (isBlank(nickname)) {
                    throw new Refuse("昵称不能为空");
                }
                a.nickname = nickname.trim();
                store.touch(me);
                server.ok(ch, in, a.nickname);
                break;
            }
            case 2: {
                String sex = in.getData().trim();
                if (!sex.equals(String.valueOf(Const.SexMan)) && !sex.equals(String.valueOf(Const.SexWoman))) {
                    throw new Refuse("性别不正确");
                }
                a.sex = Integer.parseInt(sex);
                store.touch(me);
                server.ok(ch, in, sex);
                break;
            }
            case 3: {
                JSONObject data = obj(in.getData());
                String phone = phone(data);
                String owner = store.phones.get(phone);
                if (owner != null && !owner.equals(me)) {
                    throw new Refuse("该手机号已被其他账号使用");
                }
                checkCode(phone, str(data, "sMSCode"));
                store.codes.remove(phone);
                if (a.phone != null) {
                    store.phones.remove(a.phone);
                }
                a.phone = phone;
                store.phones.put(phone, me);
                store.touch(me);
                server.ok(ch, in, phone);
                break;
            }
            default:
                throw new Refuse(Const.HandlerNotSupportOrder);
        }
    }

    private static String phone(JSONObject data) {
        String phone = str(data, "phone");
        if (phone == null || !phone.trim().matches("\\d{11}")) {
            throw new Refuse("手机号不正确");
        }
        return phone.trim();
    }

    private void checkCode(String phone, String code) {
        String sent = store.codes.get(phone);
        if (sent == null) {
            throw new Refuse("请先获取验证码");
        }
        if (code == null || !sent.equals(code.trim())) {
            throw new Refuse("验证码错误");
        }
    }
}
