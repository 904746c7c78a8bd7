/*
 * Title bar with a title, a back area and a right image button, inflated into this RelativeLayout
 * from the button2 layout. Callers attach click handling through the views returned by
 * callBackView and getRightBtn.
 */
package com.dorroza.renvetix.common.component.pluginTitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorroza.renvetix.R;

public class PluginTitleLeftTextRightImageButton2 extends RelativeLayout implements IPluginTitle {

    private TextView titleView = null;

    private LinearLayout backView = null;

    private ImageView rightBtn = null;

    /**
     * Does not inflate, so the fields stay null until initView runs; only the AttributeSet
     * constructor calls initView on its own.
     */
    public PluginTitleLeftTextRightImageButton2(Context context) {
        super(context, null);
    }

    public PluginTitleLeftTextRightImageButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PluginTitleLeftTextRightImageButton2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // Skipped in the layout editor preview, where all three view fields stay null.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.plugin_title_left_text_right_image_button2, this);
        titleView = findViewById(R.id.pluginTitleLeftText);
        backView = findViewById(R.id.pluginTitleBackBtn);
        rightBtn = findViewById(R.id.pluginTitleRightBtn);
    }

    @Override
    public View callBackView() {
        return backView;
    }


    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Returned as a plain View so callers can attach a click listener.
     */
    public View getRightBtn(){
        return rightBtn;
    }
}
