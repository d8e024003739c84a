/*
 * Drives the feedback screen reached from the Person page through the about screen. Submitting
 * with the text field empty must show a prompt toast, send nothing and leave the submit button
 * enabled. A second submit with text must then land in the server's suggestions records under the
 * logged-in user.
 */
package com.drarorel.android.mobiledictionary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.DicApplication;

import org.junit.Test;

/** Feedback (Person page, 更多, 意见反馈): empty text is refused, a suggestion reaches the server under its user. */
public class OpinionActivityTest extends AccountTest {

    @Test
    public void sendsASuggestionFromThePersonPageAndRefusesAnEmptyOne() {
        // The token comes from the server's own store for dictuser, so the suggestion recorded
        // later is filed under that user.
        DicApplication.token = server.store().issueToken("dictuser");
        DicApplication.username = "dictuser";
        AbortProductActivity about = openFrom(personPage(), R.id.rl_aboutpruduc, AbortProductActivity.class);
        tap(root(about), R.id.rl_opinion);
        OpinionActivity opinion = next(about, OpinionActivity.class);
        tap(root(opinion), R.id.btn_login);
        toast("请输入内容");
        // No server call proves the empty-text check runs in the app before any request.
        assertTrue(server.calls().isEmpty());
        assertTrue(opinion.findViewById(R.id.btn_login).isEnabled());

        type(root(opinion), R.id.et_search, "希望增加更多专业词典");
        tap(root(opinion), R.id.btn_login);
        toast("提交成功");
        assertTrue(opinion.findViewById(R.id.btn_login).isEnabled());
        assertEquals("希望增加更多专业词典",
                server.store().records("suggestions").of("dictuser").get(0).get("content").getAsString());
    }
}
