/*
 * Base for presenters holding the view weakly plus a Context; views attach with addView and must
 * call deleteView when torn down.
 */
package com.dorroza.renvetix.newMVP.base.presenter;

import android.content.Context;

import com.dorroza.renvetix.newMVP.base.viewImpl.IBaseView;

import java.lang.ref.WeakReference;

public abstract class BasePresenter <V extends IBaseView> {

	protected Context mContext;
	public void setContext(Context mContext){
		this.mContext = mContext;
	}
	
	/** 
	 * 弱引用防止泄漏。
	 */  
	private WeakReference<V> mViewReference = null;  
	
	public abstract void init();
	
	/**
	 * Later calls are ignored until deleteView resets the reference, so a second view cannot
	 * replace the first.
	 */
	public void addView(V mView){
	    //保证只关联一次，避免无用的创建
        if(mViewReference==null){
            mViewReference = new WeakReference<V>(mView);
        }
    }

    /**
     * 要删除与activity的关联，防止内存泄露
     */
    public void deleteView() {
        if(mViewReference!=null){
            mViewReference.clear();
            mViewReference = null;
        }
    }
    
    /**
     * 查看view弱引用是否有效
     */
    public boolean isValid(){
    	// False after deleteView or once the view has been garbage-collected.
    	return mViewReference!=null && mViewReference.get()!=null;
    }

    /**
     * 返回view
     */
    public V getView() {
        return mViewReference==null?null:mViewReference.get();
    }
}
