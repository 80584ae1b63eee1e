/*
 * Login screen of the SDK. initViews binds the fields by resource name, loadData fills the
 * saved-account list, and tapping login posts the account, password and device parameters to the
 * login endpoint. On success it stores the user, sets the ball menu from the reply, hands sign,
 * openid and timestamp to the game callback, starts one notice screen per configured notice and
 * finishes. Tapping a saved account fills both fields; errors show a toast, and the loading dialog
 * is dismissed when the request ends either way.
 */
package com.valtavo.msdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SOCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.entity.BallMenuEntity;
import com.valtavo.msdk.entity.NoticeEntity;
import com.valtavo.msdk.entity.UserEntity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import sdk.SdkManager;

/**
 * 登录页面: 账号密码登录, 已保存账号列表
 */
public class LoginActivity extends BaseSdkActivity {

	private static final String TAG = LoginActivity.class.getName();

	private EditText accountEdit;
	private EditText passwordEdit;
	private Button loginButton;
	private ListView userListView;

	@Override
	public void initViews() {
		// The fields bound here are used by initListeners and loadData, so initViews must run
		// first; each resource name must exist in the app's resources.
		setContentView(SOCommonUtil.getRes4Lay(this, "xp_activity_login"));
		accountEdit = (EditText) findViewByResName("xp_et_login_account");
		passwordEdit = (EditText) findViewByResName("xp_et_login_password");
		loginButton = (Button) findViewByResName("xp_btn_login");
		userListView = (ListView) findViewByResName("xp_lv_login_users");
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
	}

	@Override
	public void initListeners() {
		// The activity itself is the listener, and onClick keeps only taps on the login button.
		loginButton.setOnClickListener(this);
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's items are UserEntity objects, so a saved account's name and
				// password go straight into the two fields.
				UserEntity user = (UserEntity) parent.getItemAtPosition(position);
				accountEdit.setText(user.getUsername());
				passwordEdit.setText(user.getPassword());
			}
		});
	}

	@Override
	public void loadData() {
		userListView.setAdapter(new UserListAdapter(this));
		// The adapter is set even when the list is empty; with no saved accounts, the list is then
		// hidden.
		if (SdkManager.getUsers().isEmpty()) {
			onUsersEmpty();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			// The account is trimmed but the password is not, so spaces inside a password are
			// kept.
			login(accountEdit.getText().toString().trim(), passwordEdit.getText().toString());
		}
	}

	/**
	 * 删除已保存账号后, 清除输入框中的该账号
	 */
	public void onUserDeleted(String username) {
		// Compares against the trimmed field text, the same way login reads it.
		if (username.equals(accountEdit.getText().toString().trim())) {
			accountEdit.setText("");
			passwordEdit.setText("");
		}
	}

	public void onUsersEmpty() {
		userListView.setVisibility(View.GONE);
	}

	private void login(final String username, final String password) {
		// If either field is empty, login stops with a toast and sends no request.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			SOToastUtil.toastShow(this, SOCommonUtil.S(this, "xp_tip_input_account"));
			return;
		}
		// Device parameters go in first; app_id, username and password are put after them, so they
		// replace any keys of the same name.
		HashMap<String, String> params = SdkManager.buildDeviceParams(this);
		params.put("app_id", SdkManager.getAppId());
		params.put("username", username);
		params.put("password", password);
		SORequestParams requestParams = new SORequestParams("https://api.sdkserver.example/v1/user/login", params);
		// Loading is shown before the post and dismissed in onFinished, which closes it after
		// success and after every kind of error.
		SdkManager.showLoading(this);
		SOHttpConnection.post(this, requestParams, new SOCallBack.SOCommonCallBack() {
			@Override
			public void onSuccess(Object result) {
				try {
					// Element 1 of the split response is parsed as the data object. Any exception
					// here, including a field missing in onLoginSuccess, is logged and shown as
					// the network toast.
					JSONObject data = new JSONObject(SOJsonMapper.fromJson((String) result)[1]);
					onLoginSuccess(new UserEntity(username, password, data.getString("openid"), data.getString("accesstoken")), data);
				} catch (Exception e) {
					SOLogUtil.e(TAG, e.toString(), true);
					SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_network"));
				}
			}

			@Override
			public void onHttpError(Throwable throwable, boolean b) {
				SOLogUtil.e(TAG, throwable.toString(), true);
				SOToastUtil.toastShow(LoginActivity.this, SOCommonUtil.S(LoginActivity.this, "xp_tip_network"));
			}

			@Override
			public void onCodeError(SOCallBack.CodeErrorException e) {
				// Errors reported by the server show the exception message as given.
				SOToastUtil.toastShow(LoginActivity.this, e.getMessage());
			}

			@Override
			public void onFinished() {
				SdkManager.dismissLoading();
			}
		});
	}

	private void onLoginSuccess(UserEntity user, JSONObject data) throws Exception {
		// The user is set and saved before anything else, so a later exception in this method
		// leaves the user saved while the callback, notices and finish are skipped.
		SdkManager.setCurrentUser(user);
		SdkManager.saveCurrentUser(this);
		// A reply without menus gives an empty list, not null.
		List<BallMenuEntity> menus = new Gson().fromJson(data.optString("menus", "[]"),
				new TypeToken<List<BallMenuEntity>>() {
				}.getType());
		SdkManager.setBallMenus(menus);

		HashMap<String, String> resMaps = new HashMap<>();
		// getString throws when sign or timestamp is missing, and the caller turns that into the
		// network toast.
		resMaps.put("sign", data.getString("sign"));
		resMaps.put("openid", user.getOpenid());
		resMaps.put("timestamp", data.getString("timestamp"));
		getCallback().loginSuccess(resMaps);

		// Notices are started while this activity is still alive; finish then closes the login
		// screen.
		showNotices();
		finish();
	}

	/**
	 * 打开配置中的公告: 有图片的用图片公告, 否则用网页公告
	 */
	private void showNotices() {
		List<NoticeEntity> notices = SdkManager.getNotices(this);
		// Null means no notices are configured; an empty list likewise starts nothing.
		if (notices == null) {
			return;
		}
		for (NoticeEntity notice : notices) {
			// Example: a notice whose image is 'a.png' opens ImageNotifyActivity, while one with a
			// null or empty image opens WebNotifyActivity.
			boolean image = !TextUtils.isEmpty(notice.getImage());
			Intent intent = new Intent(this, image ? ImageNotifyActivity.class : WebNotifyActivity.class);
			// Every field goes as a string extra, null ones included, whichever screen is chosen.
			intent.putExtra("title", notice.getTitle());
			intent.putExtra("image", notice.getImage());
			intent.putExtra("url", notice.getUrl());
			intent.putExtra("width", notice.getWidth());
			intent.putExtra("height", notice.getHeight());
			intent.putExtra("can_close", notice.getCan_close());
			startActivity(intent);
		}
	}
}
