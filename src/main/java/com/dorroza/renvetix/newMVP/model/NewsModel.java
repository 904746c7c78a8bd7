/*
 * Implements the news model contract. It has a load method taking a NewsBean request callback and
 * an add method taking a NewsBean.
 */
package com.dorroza.renvetix.newMVP.model;

import com.dorroza.renvetix.newMVP.base.model.IBaseModel;
import com.dorroza.renvetix.newMVP.bean.NewsBean;
import com.dorroza.renvetix.newMVP.contract.NewsContract;

public class NewsModel implements NewsContract.INewsModel {

    private IBaseModel.ModelRequest requestData = null;

    @Override
    public void load(IBaseModel.ModelRequest<NewsBean> requestResult) {
    }

    @Override
    public void add(NewsBean data) {

    }
}
