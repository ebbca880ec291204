/*
 * Receives the response body as a string once a login request succeeds.
 */
package com.brinelia.gkqproject.activity;

public interface  ILoginCallBack {
    void onSuccess(String json);
}
