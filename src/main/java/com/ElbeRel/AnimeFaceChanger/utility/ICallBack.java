/*
 * Callback that receives one untyped result when an operation completes.
 */
package com.ElbeRel.AnimeFaceChanger.utility;

public interface ICallBack {

    void onComplete( Object msg);
}
