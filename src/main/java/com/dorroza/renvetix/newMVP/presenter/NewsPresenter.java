/*
 * Presenter for the news screen: init prints a line, creates the NewsModel and sets the view
 * title, and loadDataB sets the same title again.
 */
package com.dorroza.renvetix.newMVP.presenter;

import com.dorroza.renvetix.newMVP.base.presenter.BasePresenter;
import com.dorroza.renvetix.newMVP.contract.NewsContract;
import com.dorroza.renvetix.newMVP.model.NewsModel;

public class NewsPresenter extends BasePresenter<NewsContract.INewsView>
        implements NewsContract.INewsPresenter {

    private NewsModel model = null;

    @Override
    public void init() {
        System.out.println("初始bbbbbbbbbbbbbbbbbbbbbbbbbb");
        model = new NewsModel();

        // This getView() call has no isValid() guard, unlike loadDataB's, so init expects a view
        // to be available already.
        getView().showTitle("这个BBBBBBBBBB");
    }

    @Override
    public void loadDataB() {
        getView().showTitle("这个BBBBBBBBBB");
    }


}
