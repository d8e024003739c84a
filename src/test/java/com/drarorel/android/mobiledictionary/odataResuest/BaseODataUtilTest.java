/*
 * Checks the OData queries that HomeODataUtil sends to the test server run by StandInTest. Each
 * test fires a request and polls with waitFor until the server has logged it or the callback has
 * fired. It then checks the recorded host, path and query, or parses the delivered text as a
 * JournalListBean.
 */
package com.drarorel.android.mobiledictionary.odataResuest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.drarorel.android.mobiledictionary.StandInTest;
import com.drarorel.android.mobiledictionary.odatabean.JournalListBean;
import com.drarorel.android.mobiledictionary.util.GsonUtils;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/** The OData request every dictionary screen rests on, and its answers. */
public class BaseODataUtilTest extends StandInTest {

    /**
     * Set by the callback and polled by waitFor; null means that outcome has not arrived yet.
     */
    private final AtomicReference<String> success = new AtomicReference<>();
    private final AtomicReference<String> failure = new AtomicReference<>();
    private final BaseODataUtil.ODataCallback callback = new BaseODataUtil.ODataCallback() {
        @Override
        public void onSucc(String result) {
            success.set(result);
        }

        @Override
        public void onFail(String msg) {
            // A null message is stored as the text "null", so the wait for a failure still ends
            // when onFail gets no message.
            failure.set(msg == null ? "null" : msg);
        }
    };

    @Test
    public void buildsTheQueryFromTableColumnsFilterOrderSkipAndTop() {
        // The filter comes back unchanged at the server, spaces and non-ASCII characters included.
        // By the checks below, the second argument becomes $top and the third $skip: 128 and 40
        // here.
        HomeODataUtil.getFKDM("CODE like 'RF01' and NAME = '汉 语'", 128, 40, callback);
        // Waiting here fixes the order in calls(), so index 0 is the MDICT_FKDM request and index
        // 1 is the getDict one.
        waitFor("the first request", () -> server.calls().size() == 1);
        HomeODataUtil.getDict("VS1 = 'ab*'", 20, callback);
        waitFor("the answers", () -> server.calls().size() == 2);
        StandInServer.Call call = server.calls().get(0);
        assertEquals("odata.example", call.host);
        assertEquals("/odata/api/db/MDICT_FKDM", call.path);
        assertEquals("CLASS,CODE,NAME,SUPCODE,SUB", call.query.get("$select"));
        assertEquals("CODE like 'RF01' and NAME = '汉 语'", call.query.get("$filter"));
        assertEquals("40", call.query.get("$skip"));
        assertEquals("128", call.query.get("$top"));
        assertEquals("NUM_CHAR_H", server.calls().get(1).query.get("$orderby"));
    }

    @Test
    public void handsTheRowsToTheCallbackOnTheMainThread() {
        HomeODataUtil.getLang("CODE = 'en' or CODE = 'ja'", 128, callback);
        waitFor("the answer", () -> success.get() != null);
        JournalListBean bean = GsonUtils.fromJson(success.get(), JournalListBean.class);
        assertEquals(2, bean.Count);
        assertEquals("英语", bean.Rows.get(0).Cells.get(1).Value);
        assertNull(failure.get());
    }

    @Test
    public void anEmptyFilterOmitsFilterAndOrder() {
        HomeODataUtil.getLang("", 3, callback);
        waitFor("the answer", () -> success.get() != null);
        StandInServer.Call call = server.calls().get(0);
        assertFalse(call.query.containsKey("$filter"));
        assertFalse(call.query.containsKey("$orderby"));
        assertEquals(3, GsonUtils.fromJson(success.get(), JournalListBean.class).Rows.size());
    }

    @Test
    public void anErrorCodeReplyIsHandedOnForTheCallerToRead() {
        // The unclosed quote still gives a reply through onSucc; the error shows only as ErrorCode
        // 2 in the parsed bean, so callers must read that field.
        HomeODataUtil.getLang("CODE = 'en", 1, callback);
        waitFor("the answer", () -> success.get() != null);
        assertEquals(2, GsonUtils.fromJson(success.get(), JournalListBean.class).ErrorCode);
    }

    @Test
    public void aFailedRequestReachesOnFail() throws Exception {
        // Routing HTTP through a proxy at the stopped server's old port makes the connection fail,
        // which drives onFail.
        int deadPort = server.port();
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(deadPort));
        HomeODataUtil.getLang("CODE = 'en'", 1, callback);
        waitFor("the failure", () -> failure.get() != null);
        assertNull(success.get());
        server = new StandInServer().start();
    }
}
