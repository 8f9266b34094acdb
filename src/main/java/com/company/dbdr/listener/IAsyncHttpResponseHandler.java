/*
 * Callback set for one HTTP request, keyed by an integer request code.
 */
package com.company.dbdr.listener;

public interface IAsyncHttpResponseHandler {

    void start(int requestCode);
    
    void success(int requestCode, String content);

    void failed(String error);
    
    void finish(int requestCode);

}
