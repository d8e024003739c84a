package com.drarorel.android.mobiledictionary.util;

import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.drarorel.android.mobiledictionary.bean.MessageSpan;

/**
 * Link movement that also reports taps on spans of one kind (e.g. ImageSpan): when a tap ends on
 * such spans, the handler gets a message with what 200 and a MessageSpan holding the spans found
 * there. Other touches behave as in LinkMovementMethod.
 */
public class LinkMovementMethodExt extends LinkMovementMethod {

    private final Handler handler;
    private final Class<?> spanClass;

    private LinkMovementMethodExt(Handler handler, Class<?> spanClass) {
        this.handler = handler;
        this.spanClass = spanClass;
    }

    public static MovementMethod getInstance(Handler handler, Class<?> spanClass) {
        return new LinkMovementMethodExt(handler, spanClass);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                Object[] spans = buffer.getSpans(offset, offset, spanClass);
                if (spans.length > 0) {
                    Message message = handler.obtainMessage(200, new MessageSpan(spans));
                    handler.sendMessage(message);
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
