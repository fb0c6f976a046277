/*
 * Callback contract with a single no-argument method, doClick, for implementers to supply.
 */
package com.cyrerex.MeiFu.frame.utils.doubleclick;

//双击回调接口
public interface DoubleClickCallBack {
    void doClick();
}
