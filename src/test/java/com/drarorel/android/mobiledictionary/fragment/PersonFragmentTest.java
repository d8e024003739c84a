/*
 * Tests the Person page under Robolectric. The first test follows the scan button into
 * CaptureActivity and hands that activity's result back to the page. The second test stores an
 * institution binding on the test server, logs that user in, and checks that the page's relevance
 * line and DicApplication.isRelevance follow the roaming switch. The switch lives in the organ
 * preferences and is announced by a sticky OrganBackEvent. The last step makes the server
 * unreachable, so the status request fails.
 */
package com.drarorel.android.mobiledictionary.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.StandInTest;
import com.drarorel.android.mobiledictionary.activity.AccountTest;
import com.drarorel.android.mobiledictionary.activity.LoginActivity;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.event.OrganBackEvent;
import com.drarorel.android.mobiledictionary.util.RelevanceSPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import de.greenrobot.event.EventBus;
import zxing.activity.CaptureActivity;

/**
 * Scan a QR code from the Person page, and the page's institution line. The page's other jobs
 * are tested with the screens that it opens (their tests in activity/ start from this page).
 */
public class PersonFragmentTest extends StandInTest {

    /**
     * Reads the relevance line from the page's current view, so it works only once the fragment
     * has created its view.
     */
    private static String relevance(PersonFragment person) {
        return ((TextView) person.getView().findViewById(R.id.tv_relevance)).getText().toString();
    }

    @Test
    public void scanOpensTheScannerWhoseEmptyAnswerLeavesThePageAsItWas() {
        PersonFragment person = AccountTest.personPage();
        person.getView().findViewById(R.id.tv_scan).performClick();
        // The scan button starts an activity for a result, so the intent appears in the host's
        // started-for-result record rather than among the plain starts.
        ShadowActivity.IntentForResult scan = shadowOf(person.getActivity()).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is built from the very intent the page sent. It must already be finishing
        // after setup, because its result code and result intent are read from it next.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        assertTrue(scanner.isFinishing());

        // Delivers the scanner's result code and intent to the host activity, as a return from the
        // scanner would. The page must stay visible and unbound, and must make no server call.
        shadowOf(person.getActivity()).receiveResult(scan.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        assertTrue(person.isVisible());
        assertEquals("未关联", relevance(person));
        assertTrue(server.calls().isEmpty());
    }

    /**
     * Writes the switch before posting the event, so whatever handles OrganBackEvent reads the new
     * value. The event is sticky, so a subscriber that registers later still receives it.
     */
    private static void roaming(boolean open) {
        RelevanceSPUtils.putOrganBoolean(RuntimeEnvironment.getApplication(), "relevance_open", open);
        EventBus.getDefault().postSticky(new OrganBackEvent(true));
    }

    @Test
    public void aBindingShowsWithItsRoamingEndWhileTheSwitchIsOnAndTheStatusArrives() throws Exception {
        JsonObject binding = new JsonObject();
        binding.addProperty("orgname", "eastlib");
        binding.addProperty("unitname", "东湖大学图书馆");
        binding.addProperty("days", 30);
        server.store().records("orgBindings").insertOrUpdate("dictuser", binding);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_username_login)).setText("dictuser");
        ((TextView) login.findViewById(R.id.et_password_login)).setText("dict_2026");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the login", login::isFinishing);
        // The switch is turned on before the Person page is opened, so the first status the page
        // loads can already show the binding.
        RelevanceSPUtils.putOrganBoolean(login, "relevance_open", true);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // The roaming end is the stored binding time plus the binding's 30 days, formatted back in
        // the same pattern. A stored "… 09:15:00" therefore ends 30 days later at "09:15:00".
        String end = LocalDateTime.parse(server.store().records("orgBindings").of("dictuser").get(0).get("time")
                .getAsString(), format).plusDays(30).format(format);
        String bound = "已关联到东湖大学图书馆\n漫游至" + end;

        PersonFragment person = AccountTest.personPage();
        waitFor("the binding", () -> bound.equals(relevance(person)));
        assertTrue(DicApplication.isRelevance);
        // Turning the switch off must bring back the unbound text and clear the application-wide
        // relevance flag together.
        roaming(false);
        waitFor("roaming off", () -> "未关联".equals(relevance(person)) && !DicApplication.isRelevance);
        roaming(true);
        waitFor("the binding again", () -> bound.equals(relevance(person)));

        server.stop();
        // Port 0 lets the system pick a free port, and the socket closes when the try block ends.
        // HTTP traffic is then proxied to a port where nothing listens, so the status request
        // fails instead of reaching a server.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        roaming(true);
        waitFor("no status", () -> "未关联".equals(relevance(person)) && !DicApplication.isRelevance);
    }
}
