/*
 * Maps error codes to localized messages loaded from the tips.json asset and displays them in one
 * of four tip styles. init loads the table on a background thread. Until it finishes, the
 * code-based show methods return without showing anything. Each display first dismisses the
 * previous tip, stores the message array and context in fields, then lets getTip pick a builder
 * from the code's style number. Codes that are missing from the table, and JSON error objects,
 * fall back to a style 4 dialog showing the raw code and message.
 */
package com.drarorel.android.mobiledictionary.tip;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.mobiledictionary.R;
import com.drarorel.android.mobiledictionary.base.DicApplication;
import com.drarorel.android.mobiledictionary.bean.TipsBean;
import com.drarorel.android.mobiledictionary.util.CommonUtil;
import com.drarorel.android.mobiledictionary.util.GsonUtils;
import com.drarorel.android.mobiledictionary.util.LogSuperUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.json.JSONTokener;

public class TipManager{
    private String TAG =  getClass().getSimpleName();

    /**
     * Holder class: the JVM creates the single instance on the first getInstance call.
     */
    private static class Inner{
        public static final TipManager instance = new TipManager();
    }

    /**
     * Shared between calls: mTip is the tip currently on screen, and mMsg is the message array
     * that getTip hands to the next builder.
     */
    private Tip mTip;
    private Object[] mMsg;
    private static String mJsonFile = "tips.json";
    private TipsBean mTipsBean;

    private Context mContext;


    /**
     * The text is chosen by the device language and has its placeholders filled. The display style
     * comes from the entry's numeric sy field.
     */
    public void show(Context context,String code,IListener listener,Object[] msg){
        LogSuperUtil.v(TAG,"show");
        if (!isActivityAlive(context)) {
            return;
        }
        mContext = context;
        if (mTipsBean == null){
            return;
        }
        // Unknown codes show nothing on this path.
        if (!mTipsBean.errorcode.containsKey(code)){
            return;
        }
        TipsBean.MsgBean bean = mTipsBean.errorcode.get(code);
        LogSuperUtil.v(TAG,bean.ch);
        //获取语言配置
        String result = CommonUtil.isChinese() ? bean.ch : bean.en;
        // An empty text still produces a one-element array, so the window's length check passes
        // and blank text is shown.
        if (!TextUtils.isEmpty(result)){
            if (msg != null){
                // Placeholders are 1-based: the text "Word {1} not found" with msg {"apple"}
                // becomes "Word apple not found".
                for (int i = 0; i < msg.length;i++){
                    result = result.replace("{" + (i + 1) + "}",""+msg[i]);
                }
            }
            LogSuperUtil.v(TAG,result);
            mMsg = new Object[]{ result };
        }else{
            mMsg = new Object[]{ "" };
        }
        // A non-numeric or missing sy leaves the value at -1, and nothing is shown.
        int tipType = -1;
        try {
            tipType = Integer.valueOf(bean.sy);
        }catch (Exception e){
            e.printStackTrace();
        }
        LogSuperUtil.v(TAG,"mMsg.size = "+mMsg.length + " sy = " + tipType);
        if (-1 == tipType){
            return;
        }
        // The old tip is closed before the new one is built, even if the new style turns out to be
        // unsupported.
        if (mTip != null){
            mTip.dimiss();
            LogSuperUtil.v(TAG,"mTip dimiss");
        }
        mTip = getTip(tipType,listener);
        if (mTip == null){
            return;
        }

        mTip.show();
    }

    /**
     * Always uses the style 4 dialog with no listener, and relies on mContext having been set by
     * the caller.
     */
    private void show(String msg){
        if (mTip != null){
            mTip.dimiss();
        }
        //默认msg只有一个string
        mMsg = new Object[]{msg};
        mTip = getTip(4,null);
        if (mTip == null){
            return;
        }
        mTip.show();
    }

    public void show(Context context,String code){
        show(context, code, null, null);
    }

    public void show(Context context,String code, Object[] msg){
        show(context, code, null, msg);
    }

    /**
     * Reads the first JSON value. Only an object yields a result: its errorcode and message fields
     * are read, with missing or JSON-null fields becoming null, and passed on. Any other value or
     * parse error returns false.
     */
    public boolean show(Context context, JSONTokener jsonTokener) {
        if (!isActivityAlive(context)) {
            return false;
        }
        if (jsonTokener == null){
            return false;
        }
        try {
            Object result = jsonTokener.nextValue();
            if (result == null){
                return false;
            }
            if (result instanceof JSONObject){
                JSONObject jsonObject = (JSONObject) result;
                String code = jsonObject.isNull("errorcode") ? null :
                        jsonObject.getString("errorcode");
                String msg = jsonObject.isNull("message") ? null :
                        jsonObject.getString("message");
                return show(context,code,msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when something was sent to display. An empty code with an empty message returns
     * false.
     */
    public boolean show(Context context, String code, String msg) {
        mContext = context;
        if (!isActivityAlive(mContext)) {
            return false;
        }
        // With no code, the raw message alone is shown in the style 4 dialog.
        if (TextUtils.isEmpty(code)){
            if (!TextUtils.isEmpty(msg)){
                show(msg);
                return true;
            }
            return false;
        }
        // A known code uses the configured text; the message argument is dropped.
        if (isContainsCode(code)){
            show(context,code);
            return true;
        }
        // An unknown code is shown with the message below it: code "E42" with message "timeout"
        // gives "E42\ntimeout". Without a message, the localized unknown-error string is used
        // instead.
        StringBuilder builder = new StringBuilder();
        builder.append(code);
        if (!TextUtils.isEmpty(msg)){
            builder.append("\n");
            builder.append(msg);
        }else{
            String error_unknow = DicApplication.getInstance().getResources().getString(R.string.error_unknown);
            builder.append("\n");
            builder.append(error_unknow);
        }
        show(builder.toString());
        return true;
    }

    public void show(Context context,String code,IListener listener){
        show(context,code,listener,null);
    }

    /**
     * Only an Activity can be judged dead; any other context counts as alive.
     */
    private boolean isActivityAlive(Context context){
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (context == null || activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Styles 1, 2, 4 and 7 map to the toast and the three dialog builders; any other value returns
     * null. mContext and mMsg must be set before this call.
     */
    private Tip getTip(int style,IListener listener){
        Tip tip = null;
        switch (style){
            case 1:
                TipBuilder builder = new ToastTipBuild();
                builder.setWindow(mContext,listener,mMsg);
                tip = new Direct(builder).constructor();
                break;
            case 2:
                TipBuilder builder2 = new Style2TipBuild();
                builder2.setWindow(mContext,listener,mMsg);
                tip = new Direct(builder2).constructor();
                break;
            case 4:
                TipBuilder builder4 = new Style4TipBuild();
                builder4.setWindow(mContext,listener,mMsg);
                tip = new Direct(builder4).constructor();
                break;
            case 7:
                TipBuilder builder7 = new Style7TipBuild();
                builder7.setWindow(mContext,listener,mMsg);
                tip = new Direct(builder7).constructor();
                break;
        }
        return tip;
    }

    /**
     * Blocking I/O and parsing: init runs this off the calling thread.
     */
    public void getTips(){
        LogSuperUtil.v(TAG,"getTips");
        mTipsBean = GsonUtils.fromJson(getTipsFromAssets(),TipsBean.class);
        LogSuperUtil.v(TAG,"mTipsBean = " + mTipsBean);
    }

    public boolean isContainsCode(String code){
        if (mTipsBean == null){
            return false;
        }
        if (mTipsBean.errorcode == null){
            return false;
        }
        return mTipsBean.errorcode.containsKey(code);
    }

    private String getTipsFromAssets() {
        StringBuilder sb = new StringBuilder();
        String line = null;
        InputStream inputStream = null;
        try {
            inputStream = DicApplication.getInstance().getAssets().open(mJsonFile);
            // The whole asset is read in one call, into a buffer sized by available().
            byte[] readCache = new byte[inputStream.available()];
            inputStream.read(readCache);
            line = new String(readCache,"UTF-8");
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Each literal {\n} sequence in the file text is turned into a bare \n escape before
        // parsing.
        return line.replace("{\\n}","\\n");
    }

    /**
     * Returns immediately; tips become available once the background load finishes.
     */
    public void init(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                getTips();
            }
        }).start();
    }

    public void close(){
        FunctionManager.getInstance().unregister(this);
    }

    /**
     * The same instance is returned on every call.
     */
    public static TipManager getInstance(){
        return TipManager.Inner.instance;
    }
}
