/*
 * Sends real GET and POST requests through the OkHttpUtil singleton to the test server, then
 * checks what the server recorded and what reached the callback. Whether the usertoken header goes
 * out depends on the static DicApplication.token, which the first test sets.
 */
package com.drarorel.android.mobiledictionary.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.mobiledictionary.StandInTest;
import com.drarorel.android.mobiledictionary.base.DicApplication;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

/** The HTTP client every account, history and translation request goes through. */
public class OkHttpUtilTest extends StandInTest {

    private final AtomicReference<String> success = new AtomicReference<>();
    private final AtomicReference<String> failure = new AtomicReference<>();
    private final OkHttpUtil.MyOkHttpCallBack callBack = new OkHttpUtil.MyOkHttpCallBack() {
        @Override
        public void onSucc(String result) {
            success.set(result);
        }

        @Override
        public void onFail(String msg) {
            failure.set(msg);
        }
    };

    @Test
    public void aLoggedInUserSendsTheTokenHeaderAndAGuestNone() {
        OkHttpUtil.getInstance().get("http://mdict.dictionary.example/crfdmngr/app/user/orgstatus", callBack);
        waitFor("the guest's answer", () -> success.get() != null);
        assertNull(server.calls().get(0).header("usertoken"));
        assertTrue(success.get().contains("请先登录"));

        // The server's store issues a token for the user, and the static field makes every later
        // request carry it.
        DicApplication.token = server.store().issueToken("dictuser");
        // Clearing the first reply makes the next waitFor wait for the second answer instead of
        // returning at once.
        success.set(null);
        OkHttpUtil.getInstance().get("http://mdict.dictionary.example/crfdmngr/app/user/orgstatus", callBack);
        waitFor("the user's answer", () -> success.get() != null);
        assertEquals(DicApplication.token, server.calls().get(1).header("usertoken"));
        assertTrue(success.get().contains("未关联机构"));
    }

    @Test
    public void postSendsTheJsonBody() {
        OkHttpUtil.getInstance().post("http://mdict.dictionary.example/crfdmngr/app/accountlogin",
                "{\"username\":\"dictuser\",\"password\":\"dict_2026\"}", callBack);
        waitFor("the answer", () -> success.get() != null);
        assertEquals("POST", server.calls().get(0).method);
        // Only the prefix is checked, since a charset may follow the media type.
        assertTrue(server.calls().get(0).header("content-type").startsWith("application/json"));
        assertTrue(success.get().contains("usertoken"));
    }

    @Test
    public void aNon2xxReplyReachesOnFail() {
        // An unknown path gives 404, which arrives through onFail with the status code in its
        // message, while onSucc is never called.
        OkHttpUtil.getInstance().get("http://mdict.dictionary.example/crfdmngr/app/no/such/page", callBack);
        waitFor("the failure", () -> failure.get() != null);
        assertTrue(failure.get().contains("404"));
        assertNull(success.get());
    }
}
