/*
 * Operations every MVP screen offers its presenter: loading indicator, prompts, delayed or posted
 * work, a two-button dialog and navigation; BaseActivity implements all but refresh.
 */
package com.dorroza.renvetix.newMVP.base.viewImpl;

import android.os.Bundle;

import com.dorroza.renvetix.newMVP.base.viewImpl.dialog.IDialogClickListener;

import java.util.List;

public interface IBaseView {

	/**
	 * 刷新页面
	 */
	public void refresh(List<?> data);

	public void openLoading();

	public void closeLoading();

	public void showPrompt(String val);

	public void delayLogic(Runnable logic, long delayTime);

	public void runLogic(Runnable logic);

	/**
	 * Either listener may be null; BaseActivity then only dismisses the dialog.
	 */
	public void showCustomDialog(String message, String leftText,
								 IDialogClickListener leftClick, String rightText,
								 IDialogClickListener rightClick);

	/**
	 * 带参数的页面跳转
	 * @param jumpClass
	 * @param b
	 * @param finish 当前界面是否关闭。
	 */
	public void startToActivity(Class jumpClass, Bundle b, boolean finish);
	
}
