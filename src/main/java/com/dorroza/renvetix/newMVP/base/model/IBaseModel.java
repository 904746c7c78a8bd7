/*
 * Callback contract through which models report a request's start, success, failure and end.
 */
package com.dorroza.renvetix.newMVP.base.model;

public interface IBaseModel {

    public interface ModelRequest<T> {
        void onSuccess(ModelResult<T> result);

        void onFailure(ModelResult<T> result);

        void onStart();

        void onEnd();
    }

}
