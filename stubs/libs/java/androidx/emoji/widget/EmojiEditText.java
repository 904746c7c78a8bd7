/*
 * Small stand-in for androidx.emoji (EmojiEditText), written for this project because no registry
 * serves the library. It is a plain AppCompatEditText: input is kept as typed, emoji by the system font.
 */
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText used for chat input (MyEmojiEditText) and the testing screen.
 */
public class EmojiEditText extends AppCompatEditText {

    public EmojiEditText(Context context) {
        // Unlike androidx EmojiEditText, this sets up no EmojiEditTextHelper key listener or input
        // connection.
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * AppCompatEditText has no defStyleRes constructor, so defStyleRes is not applied; the
     * attributes and defStyleAttr are.
     */
    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }
}
