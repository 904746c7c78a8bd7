/*
 * Title bar with a title and a right image button but no back area, inflated into this
 * RelativeLayout. Callers attach click handling to the right button through getRightBtn.
 */
package com.dorroza.renvetix.common.component.pluginTitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorroza.renvetix.R;

public class PluginTitleLeftTextRightImageButtonNoBack extends RelativeLayout implements IPluginTitle {

    private TextView titleView = null;

    private ImageView rightBtn = null;

    /**
     * Does not inflate, so both fields stay null until initView runs; only the AttributeSet
     * constructor calls initView on its own.
     */
    public PluginTitleLeftTextRightImageButtonNoBack(Context context) {
        super(context, null);
    }

    public PluginTitleLeftTextRightImageButtonNoBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PluginTitleLeftTextRightImageButtonNoBack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // Skipped in the layout editor preview, where both view fields stay null.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.plugin_title_left_text_right_image_button_no_back, this);
        titleView = findViewById(R.id.pluginTitleLeftText);
        rightBtn = findViewById(R.id.pluginTitleRightBtn);
    }

    @Override
    public View callBackView() {
        // This layout has no back area, so callers get null and must handle that.
        return null;
    }


    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public View getRightBtn(){
        return rightBtn;
    }
}
