package com.drarorel.android.mobiledictionary.odataResuest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;

/**
 * The literature list for a keyword: journal, thesis and conference papers (tables CJFD, CDFD,
 * CMFD, CPFD of the OData service) whose title or summary contains the keyword, top rows from
 * offset skip. The reply body reaches the handler as a message whose data holds it under
 * "result"; a failed request sends the message without it.
 */
public class CnkiLiterature extends BaseODataUtil {

    public static void getAlmanacs(final Handler handler, String keyword, int top, int skip)
            throws UnsupportedEncodingException {
        initCommonMapData();
        String word = keyword == null ? "" : keyword.replace("'", "''");
        commonHandle("CJFD,CDFD,CMFD,CPFD", "Creator,DownloadedTimes,Date,ItCitedTimes,Source,Summary,Title,Subject,Id",
                "Title = '*" + word + "*' or Summary = '*" + word + "*'", "", "", skip, top,
                new ODataHandler(new ODataCallback() {
                    @Override
                    public void onSucc(String result) {
                        send(result);
                    }

                    @Override
                    public void onFail(String msg) {
                        send(null);
                    }

                    private void send(String result) {
                        Message message = handler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString("result", result);
                        message.setData(data);
                        handler.sendMessage(message);
                    }
                }));
    }
}
