/*
 * Title bar with a title, a back area and a right image button, plus a small three-entry popup
 * menu shown under that button. show builds a fresh popup and looks up its three entry views. The
 * setViewNClick methods then attach listeners to those entries, and close dismisses the popup and
 * forgets it.
 */
package com.dorroza.renvetix.common.component.pluginTitle;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.tools.DimensionConvert;

public class PluginTitleLeftTextRightTopRightPopUp extends RelativeLayout implements IPluginTitle {

    private TextView titleView = null;

    private LinearLayout backView = null;

    private ImageView rightBtn = null;

    public PluginTitleLeftTextRightTopRightPopUp(Context context) {
        super(context, null);
    }

    public PluginTitleLeftTextRightTopRightPopUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PluginTitleLeftTextRightTopRightPopUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        if (isInEditMode()) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.plugin_title_left_text_right_top_right_pop_up, this);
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

    public View getRightBtn(){
        return rightBtn;
    }

    /**
     * Holds the popup from the latest show call. view1 to view3 belong to that popup's content and
     * are replaced on every show.
     */
    private PopupWindow mPopupWindow=null;

    private View view1=null;
    private  View view2=null;
    private  View view3=null;

    public void show(Activity activity) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.view_top_right_pop_up_view, null);

        view1=view.findViewById(R.id.viewTopRightPopUpView1);
        view2=view.findViewById(R.id.viewTopRightPopUpView2);
        view3=view.findViewById(R.id.viewTopRightPopUpView3);

        // The size is 155 by 164 dp, converted to pixels through DimensionConvert.dip2px.
        mPopupWindow = new PopupWindow(view, DimensionConvert.dip2px(activity,155), DimensionConvert.dip2px(activity,164));
        mPopupWindow.setTouchable(true);
        // Outside touches, a background drawable and focus together let a tap outside the popup or
        // the back key dismiss it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        // Offsets are in pixels, not dp: the popup's left edge sits 185 px left of the button's
        // left edge and 15 px below its bottom.
        mPopupWindow.showAsDropDown(rightBtn, -185, 15);
    }

    /**
     * Must follow show, since view1 is null before the first show. Each later show inflates new
     * entries, so listeners must be set again.
     */
    public void setView1Click(OnClickListener click){
        view1.setOnClickListener(click);
    }

    public void setView2Click(OnClickListener click){
        view2.setOnClickListener(click);
    }

    public void setView3Click(OnClickListener click){
        view3.setOnClickListener(click);
    }

    public void close() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();

        }
        mPopupWindow=null;
    }

}
