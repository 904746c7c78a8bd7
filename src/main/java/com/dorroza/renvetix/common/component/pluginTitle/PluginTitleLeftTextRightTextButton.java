/*
 * Title bar with a title, a back area and a right text button whose label, enabled state and text
 * color callers can change. The view fields are filled by initView, which only the AttributeSet
 * constructor runs, and every setter here uses them, so initView must have run first. setRightBG
 * picks a text color from the BG constants.
 */
package com.dorroza.renvetix.common.component.pluginTitle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorroza.renvetix.R;

public class PluginTitleLeftTextRightTextButton extends RelativeLayout implements IPluginTitle {


    private TextView titleView = null;
    private LinearLayout backView = null;
    private TextView rightBtn = null;

    /**
     * Color codes accepted by setRightBG; any other value leaves the color unchanged.
     */
    public static final int BG_Green = 1;
    public static final int BG_Dray = 2;
    public static final int BG_Red = 3;

    /**
     * Does not inflate, so initView must be called before any setter.
     */
    public PluginTitleLeftTextRightTextButton(Context context) {
        super(context, null);
    }

    public PluginTitleLeftTextRightTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PluginTitleLeftTextRightTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // In the layout editor preview nothing is inflated and the view fields stay null.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.plugin_title_left_text_right_text_button, this);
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
     * Returned as a TextView so callers can change its text and styling directly as well as set a
     * click listener.
     */
    public TextView getRightBtn() {
        return rightBtn;
    }

    public void setRight(String msg) {
        rightBtn.setText(msg);
    }

    /**
     * Enables or disables the button (setClickable would be undone by a later setOnClickListener)
     * and dims the text. Alpha 0xCC is about 80% opaque black when enabled,
     * and 0x4D is about 30% when disabled.
     */
    public void setRightClickable(boolean click) {
        if (click) {
            rightBtn.setEnabled(click);
            rightBtn.setTextColor(Color.parseColor("#CC000000"));
        } else {
            rightBtn.setEnabled(click);
            rightBtn.setTextColor(Color.parseColor("#4D000000"));
        }
    }

    /**
     * Applies the same enabled state and text colors as setRightClickable.
     */
    public void setRightDeleteClickable(boolean click) {
        if (click) {
            rightBtn.setEnabled(click);
            rightBtn.setTextColor(Color.parseColor("#CC000000"));

        } else {
            rightBtn.setEnabled(click);
            rightBtn.setTextColor(Color.parseColor("#4D000000"));
        }
    }


    /**
     * Sets only the text color and leaves the enabled state alone. Six-digit colors such as
     * BG_Green's are fully opaque, while BG_Dray uses the same dimmed value as the disabled state.
     */
    public void setRightBG(int colorType) {
        switch (colorType) {
            case BG_Green: {
                rightBtn.setTextColor(Color.parseColor("#00CD66"));
                break;
            }
            case BG_Dray: {
                rightBtn.setTextColor(Color.parseColor("#4D000000"));
                break;
            }
            case BG_Red: {
                rightBtn.setTextColor(Color.parseColor("#FF0000"));
                break;
            }
            default:{

            }

        }
    }
}
