/*
 * Receives SDK outcomes: a successful login with a string map of results, an account change, and
 * each end a payment can reach.
 */
package com.valtavo.msdk.callback;

import java.util.HashMap;

/**
 * SDK回调
 */
public interface XiPuSDKCallback {

    void loginSuccess(HashMap<String, String> resMaps);

    void changeAccount();

    void paySuccess();

    void payFailure();

    void payConfirm();

    void payCancel();
}
