/*
 * Four setup hooks an SDK screen implements; only restoreState receives a value, the saved Bundle,
 * which is null on first creation.
 */
package com.valtavo.msdk.ui;

import android.os.Bundle;

/**
 * sdk页面初始化步骤, 由BaseSdkActivity.onCreate依次调用
 */
interface ActivityInitializer {

	void initViews();

	void restoreState(Bundle savedInstanceState);

	void initListeners();

	void loadData();
}
