/*
 * Groups the news screen's view, presenter and model interfaces; the model loads NewsBean items
 * through a ModelRequest callback, and the presenter exposes a single loadDataB entry point.
 */
package com.dorroza.renvetix.newMVP.contract;

import com.dorroza.renvetix.newMVP.base.model.IBaseModel;
import com.dorroza.renvetix.newMVP.base.viewImpl.IBaseView;
import com.dorroza.renvetix.newMVP.bean.NewsBean;

public interface NewsContract {

	 public interface INewsView extends IBaseView {
		 
		 void showTitle(String data);
		 
	 }
	 
	 public interface INewsPresenter {
		 void loadDataB();
	 }
	 
	 public interface INewsModel extends IBaseModel {
	     void add(NewsBean data);
	     void load(ModelRequest<NewsBean> request);
	 }
	  
}
