/*
 * Small stand-in for androidx.emoji (EmojiTextView), written for this project because no registry
 * serves the library. It is a plain AppCompatTextView: text is shown as set, emoji by the system font.
 */
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView used by layouts and holders for messages that may contain emoji.
 */
public class EmojiTextView extends AppCompatTextView {

    public EmojiTextView(Context context) {
        // Unlike androidx EmojiTextView, this installs no EmojiTextViewHelper input filters.
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
