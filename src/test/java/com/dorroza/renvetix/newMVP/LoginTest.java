package com.dorroza.renvetix.newMVP;

import static org.junit.Assert.assertEquals;

import com.dorroza.renvetix.App;
import com.dorroza.renvetix.Peer;
import com.dorroza.renvetix.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void logsInWithAccountAndPassword() throws Exception {
        Peer me = Peer.newUser(TestSupport.server(), "13900000001", "Ann", "secret1");
        me.close();
        TestSupport.login(me.account, "secret1");
        assertEquals(me.account, App.getInstance().getMyAccountDB().getAccount());
    }
}
