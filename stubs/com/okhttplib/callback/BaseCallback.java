// Stand-in for okhttplib (not served by any registry): told of a request's answer on the main thread.
package com.okhttplib.callback;

import com.okhttplib.HttpInfo;

public interface BaseCallback {
    /** The server answered with a 2xx code; info holds the body. */
    void onSuccess(HttpInfo info);

    /** No connection or another code; info holds the body or the error. */
    void onFailure(HttpInfo info);
}
