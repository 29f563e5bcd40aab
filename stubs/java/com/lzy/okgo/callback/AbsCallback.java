// Replacement for OkGo's AbsCallback (com.lzy.okgo), which no registry serves: base of the
// callbacks; subclasses say how to convert the reply.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> implements Callback<T> {

    /** Does nothing by default. */
    @Override
    public void onSuccess(Response<T> response) {
    }

    /** Does nothing by default. */
    @Override
    public void onError(Response<T> response) {
    }
}
