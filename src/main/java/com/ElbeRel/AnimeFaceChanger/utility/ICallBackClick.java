/*
 * Callback that receives the clicked item, untyped, for both normal and long clicks.
 */
package com.ElbeRel.AnimeFaceChanger.utility;

public interface ICallBackClick {

    void onClick(Object bean);
    void onLongClick(Object bean);
}
