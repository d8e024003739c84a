/*
 * Shows a bottom voice-input dialog. Holding a button records speech, the speech SDK turns it into
 * text (or, when the translate preference is on, a source and translated pair), and the search
 * button hands the text to the caller. Touch down calls beginLestion, which recreates the
 * recognizer, configures it from preferences in the "com" file and starts listening; touch up or
 * cancel stops it. Results arrive in mRecognizerListener and are shown in mResultText, while tips
 * and errors go to tv_error, so showDialog must run before beginLestion or any callback.
 */
package com.drarorel.android.mobiledictionary.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.mobiledictionary.R;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Trans_VoiceDialogUtil {
    Context mContext;

    private SharedPreferences mSharedPreferences;
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 语音听写UI
    private RecognizerDialog mIatDialog;

    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    private String mEngineType = "cloud";

    private static String TAG = "voice";
    private Toast mToast;
    private Dialog dialog;
    private Button begin;
    private TextView close;
    private TextView search;
    private TextView mResultText;
    private TextView tv_error;
    private ImageView iv_delete;
    private int ret = 0; // 函数调用返回值
    private VoiceDialogListener listener;

    /**
     * Read again on each beginLestion, it picks which parser the result and error handlers use.
     */
    private boolean mTranslateEnable = false;

    public Trans_VoiceDialogUtil(Context context) {
        this.mContext = context;
        // A recognizer is made here, but beginLestion replaces mIat with a fresh one on every
        // press.
        mIat = SpeechRecognizer.createRecognizer(this.mContext, mInitListener);
        // 初始化听写Dialog
        mIatDialog = new RecognizerDialog(this.mContext, mInitListener);
        mSharedPreferences = this.mContext.getSharedPreferences("com",
                Context.MODE_PRIVATE);

        mToast = Toast.makeText(this.mContext, "", Toast.LENGTH_SHORT);

    }

    // 自定义对话框
    public void showDialog(Context context, final VoiceDialogListener voiceDialogListener) {
        // The dialog's context replaces the constructor's, so later string lookups and recreated
        // recognizers use it.
        mContext = context;

        View contentView = View.inflate(mContext, R.layout.dialog_voice, null);
        mResultText = ((TextView) contentView.findViewById(R.id.iat_text));
        begin = (Button) contentView.findViewById(R.id.begin);
        close = (TextView) contentView.findViewById(R.id.close);
        search = (TextView) contentView.findViewById(R.id.search);
        tv_error = (TextView) contentView.findViewById(R.id.tv_error);
        iv_delete = (ImageView) contentView.findViewById(R.id.iv_delete);

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mResultText.setText("");
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current text of mResultText, which may be empty or edited by the
                // user, then dismisses the dialog.
                voiceDialogListener.searchClick(view, mResultText.getText().toString());
                dialog.dismiss();
            }
        });
        // Push-to-talk. Returning true consumes each event, so after DOWN the button keeps
        // receiving the UP or CANCEL that ends recording.
        begin.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tv_error.setText("");
                        begin.setText("松开结束");
                        beginLestion();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        begin.setText("按住请讲");
                        mIat.stopListening();
                        break;
                }
                return true;
            }
        });
        dialog = new Dialog(mContext, R.style.commondialog);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The window attributes are changed after show(), when the window exists: the width fills
        // the screen, the height wraps the content, and a slide animation is added.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.width= ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity= Gravity.CENTER;
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //进入退出的动画
        window.setWindowAnimations(R.style.bottomDialog_Animation);
        window.setAttributes(attributes);

    }



    /**
     * Implemented by the caller. searchClick receives the clicked view and the recognized text.
     */
    public interface VoiceDialogListener {
        void searchClick(View view, String word);
    }


    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            if (mTranslateEnable) {
                printTransResult(results);
            } else {
                printResult(results);
            }

        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            if (mTranslateEnable && error.getErrorCode() == 14002) {
                showTipText(error.getPlainDescription(true)
                        + "\n请确认是否已开通翻译功能");
            } else {
                showTipText(error.getPlainDescription(true));
            }
        }

    };

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
        }

        @Override
        public void onError(SpeechError error) {
            // With translation on, error 14002 gets an extra line asking the user to confirm that
            // translation is enabled. Any other error shows only the SDK's plain description.
            if (mTranslateEnable && error.getErrorCode() == 14002) {
                showTipText(error.getPlainDescription(true)
                        + "\n请确认是否已开通翻译功能");
            } else {
                showTipText(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            // Each result goes to the parser chosen by the flag read when this session started.
            if (mTranslateEnable) {
                printTransResult(results);
            } else {
                printResult(results);
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Each volume update rewrites the tip with a please-wait message, replacing the begin
            // prompt set after startListening.
            showTipText("正在识别,请稍等");
            Log.d(TAG, "返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // An init failure only shows a tip, and the recognizer is still used afterwards.
            if (code != ErrorCode.SUCCESS) {
                showTipText("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * Each press starts a new session. The result view and stored pieces are cleared, and a fresh
     * recognizer is configured in full because the PARAMS reset below wipes earlier parameters.
     */
    public void beginLestion() {
        FlowerCollector.onEvent(mContext, "iat_recognize");
        mResultText.setText("");
        mIatResults.clear();
        // 初始化识别对象
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);

        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, "");

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // Read again on each press, so a change to the preference takes effect on the next
        // recording.
        mTranslateEnable = mSharedPreferences.getBoolean( mContext.getString(R.string.pref_key_translate), false);
        if (mTranslateEnable) {
            Log.i( TAG, "translate enable" );
            mIat.setParameter( SpeechConstant.ASR_SCH, "1" );
            mIat.setParameter( SpeechConstant.ADD_CAP, "translate" );
            mIat.setParameter( SpeechConstant.TRS_SRC, "its" );
        }

        String language = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        // Only "en_us" selects English, with ACCENT cleared. Any other stored value (by default
        // "mandarin") is passed as the accent of zh_cn. With translation on, English translates en
        // to cn and the rest translate cn to en.
        if (language.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
            mIat.setParameter(SpeechConstant.ACCENT, null);

            if (mTranslateEnable) {
                mIat.setParameter( SpeechConstant.ORI_LANG, "en" );
                mIat.setParameter( SpeechConstant.TRANS_LANG, "cn" );
            }
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, language);

            if (mTranslateEnable) {
                mIat.setParameter( SpeechConstant.ORI_LANG, "cn" );
                mIat.setParameter( SpeechConstant.TRANS_LANG, "en" );
            }
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "5000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));

        // If the return is not ErrorCode.SUCCESS, the code is shown in tv_error. Otherwise the
        // begin prompt becomes the tip.
        ret = mIat.startListening(mRecognizerListener);
        if (ret != ErrorCode.SUCCESS) {
            showTipText("听写失败,错误码：" + ret);
        } else {
            showTipText(mContext.getString(R.string.text_begin));
        }
    }

    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    private void showTipText(final String str) {
        tv_error.setText(str);
    }

    /**
     * 解析语音识别回调结果
     */
    private void printResult(RecognizerResult results) {
        // Each partial result is parsed to text and stored under its sn, and the whole view is
        // rebuilt from all stored pieces, so a later piece adds to earlier ones instead of
        // overwriting them.
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If the JSON fails to parse, sn stays null and the text is stored under a null key,
            // which LinkedHashMap allows.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        mResultText.setText(resultBuffer.toString());
        tv_error.setText("");


    }

    private void printTransResult(RecognizerResult results) {
        // Both the translated (dst) and source (src) fields must be non-empty, or a toast asks the
        // user to confirm translation and the view is left unchanged. Unlike printResult, each
        // result replaces the shown text.
        String trans  = JsonParser.parseTransResult(results.getResultString(),"dst");
        String oris = JsonParser.parseTransResult(results.getResultString(),"src");

        if(TextUtils.isEmpty(trans)||TextUtils.isEmpty(oris)){
            showTip( "解析结果失败，请确认是否已开通翻译功能。" );
        }else{
            mResultText.setText( "原始语言:\n"+oris+"\n目标语言:\n"+trans );
        }
    }

    /**
     * Dismisses the dialog and releases the recognizer. A later showDialog and press still work
     * because beginLestion creates a new recognizer.
     */
    private void close() {
        dialog.dismiss();
        if (null != mIat) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }

    }

}
