/*
 * Hook whose boolean result MyEmojiEditText returns for back key events.
 */
package com.dorroza.renvetix.common.component.myEmoji;

public interface MyEmojiEditTextEventCallback {
    abstract public boolean callback();
}
