package com.cyrilin.commonUtils.utils.clickTimer;

/**
 * 倒计时结束的回调
 * Override countDownFinish with what to do once the ClickTimer runs out; the default does
 * nothing.
 */
public class SimpleCountDownListener {

    public void countDownFinish() {
    }
}
