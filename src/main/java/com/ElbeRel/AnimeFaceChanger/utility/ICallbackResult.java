/*
 * Callback that reports either untyped data on success or a message on failure.
 */
package com.ElbeRel.AnimeFaceChanger.utility;

public interface ICallbackResult {

     void onSuccess(Object data);

     void onFailure(String message);
}
