/*
 * Shows a single preview popup above a long-pressed face, either an image loaded with Glide into a
 * GifImageView or emoji text in an EmojiTextView. Both init methods return at once while a popup
 * exists, so repeated presses cannot stack popups. closePrompt dismisses the popup and drops the
 * reference so the next press can open one, and isShowing reports whether a popup was opened and
 * not yet closed.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat.faceView;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.emoji.widget.EmojiTextView;

import com.bumptech.glide.Glide;
import com.dorroza.renvetix.R;
import com.dorroza.renvetix.tools.DimensionConvert;

import pl.droidsonroids.gif.GifImageView;

public class FaceViewPromptCurrentFace {
    private PopupWindow popupWindow = null;
    private Context mContext = null;
    /**
     * Set true by either init method and cleared only by closePrompt.
     */
    private boolean isShowing = false;

    public void initFaceImagePrompt(View clickFaceView, Context context, String filePath, final int promptWidth) {
        if (popupWindow != null) {
            return;
        }
        isShowing = true;
        View view = LayoutInflater.from(context).inflate(R.layout.view_chat_message_face_view_viewpager2_recycler_item_prompt_image, null, false);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        GifImageView curImg = view.findViewById(R.id.viewChatMessageFaceViewViewpager2RecyclerItemPromptImage);
        // A null path skips loading and leaves the image view as inflated; an empty string is
        // still passed to Glide.
        if (filePath != null) {
            Glide.with(context).load(filePath).into(curImg);
        }

        int[] showViewLocation = new int[2];
        clickFaceView.getLocationOnScreen(showViewLocation);
        // Width uses promptWidth and height promptWidth + 10, both passed through dip2px.
        int popWidth = DimensionConvert.dip2px(context, promptWidth);
        int popHeight = DimensionConvert.dip2px(context, promptWidth + 10);
        // Centres the popup over the pressed view and puts its bottom at the view's top. A 180 px
        // wide, 210 px high popup over a 100 px wide view at (300, 800) gives x = 300 - 40 = 260
        // and y = 800 - 210 = 590.
        int offsetX = (popWidth - clickFaceView.getMeasuredWidth()) / 2;
        popupWindow.showAtLocation(clickFaceView, Gravity.NO_GRAVITY, showViewLocation[0]-offsetX, showViewLocation[1]-popHeight);
    }

    public void initFaceEmojiPrompt(View clickFaceView, Context context, CharSequence emoji, final int promptWidth) {
        if (popupWindow != null) {
            return;
        }
        isShowing = true;
        View view = LayoutInflater.from(context).inflate(R.layout.view_chat_message_face_view_viewpager2_recycler_item_prompt_emoji, null, false);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        EmojiTextView curEmoji = view.findViewById(R.id.viewChatMessageFaceViewViewpager2RecyclerItemPromptEmoji);
        curEmoji.setText(emoji);

        int[] showViewLocation = new int[2];
        clickFaceView.getLocationOnScreen(showViewLocation);
        int popWidth = DimensionConvert.dip2px(context, promptWidth);
        int popHeight = DimensionConvert.dip2px(context, promptWidth + 10);
        int offsetX = (popWidth - clickFaceView.getMeasuredWidth()) / 2;
        popupWindow.showAtLocation(clickFaceView, Gravity.NO_GRAVITY, showViewLocation[0]-offsetX, showViewLocation[1]-popHeight);
    }

    public boolean isShowing(){
        return isShowing;
    }

    /**
     * Needs a popup opened by one of the init methods; callers check isShowing first.
     */
    public void closePrompt(){
        isShowing = false;
        popupWindow.dismiss();
        // Clearing the reference is what lets the next init call open a new popup.
        popupWindow = null;
    }
}
