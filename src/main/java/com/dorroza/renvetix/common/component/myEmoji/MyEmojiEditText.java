/*
 * Emoji-capable text field that lets its owner intercept the back key through an optional
 * callback, before the input method sees the key.
 */
package com.dorroza.renvetix.common.component.myEmoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.emoji.widget.EmojiEditText;

public class MyEmojiEditText extends EmojiEditText {

    private MyEmojiEditTextEventCallback mCallback = null;

    public MyEmojiEditText(Context context) {
        super(context);
    }

    public MyEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the key code is checked, not the action, so the callback runs for both the down
        // event and the up event of one back press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mCallback!=null){
                // When a callback is set, its result becomes the dispatch result: true consumes
                // the event, and the superclass dispatch is skipped either way.
                return mCallback.callback();
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setCallback(MyEmojiEditTextEventCallback callback) {
        this.mCallback = callback;
    }
}
