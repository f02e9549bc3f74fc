// Stand-in for the QuickBlox SDK (com.quickblox.core): the result callback of an asynchronous
// request; the stand-in calls it on the main thread.
package com.quickblox.core;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;

public interface QBEntityCallback<T> {
    void onSuccess(T result, Bundle params);

    void onError(QBResponseException e);
}
