/*
 * Small stand-in for androidx.emoji (BundledEmojiCompatConfig), written for this project because
 * no registry serves the library. No font is bundled: EmojiCompat hands text on unchanged.
 */
package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;

/**
 * The EmojiCompat.Config the app passes to EmojiCompat.init in App.onCreate.
 */
public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    public BundledEmojiCompatConfig(Context context) {
        super();
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }
    }
}
