// Stand-in for the QuickBlox SDK (com.quickblox.core.server): a prepared request that runs when
// performAsync is called and answers through the callback on the main thread.
package com.quickblox.core.server;

import com.quickblox.core.QBEntityCallback;

public interface Performer<T> {
    void performAsync(QBEntityCallback<T> callback);
}
