/*
 * Title bar that shows only a title, inflated from its layout into this RelativeLayout.
 */
package com.dorroza.renvetix.common.component.pluginTitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorroza.renvetix.R;

public class PluginTitleCenterText extends RelativeLayout implements IPluginTitle {

    private TextView titleView = null;


    /**
     * Does not call initView, so titleView stays null until initView is called; the AttributeSet
     * constructor used for XML inflation calls it itself.
     */
    public PluginTitleCenterText(Context context) {
        super(context, null);
    }

    public PluginTitleCenterText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PluginTitleCenterText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // In the layout editor preview nothing is inflated, so titleView stays null there.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.plugin_title_center_text, this);
        titleView = findViewById(R.id.pluginTitleLeftText);

    }

    @Override
    public View callBackView() {
        // This layout offers no back view, so callers get null.
        return null;
    }


    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }


}
