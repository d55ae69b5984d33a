/*
 * Resets a password on a variant of the phone-verification screen. The inherited code request
 * stays, and changeClick sends phone, code and the MD5 hex of the new password together. On
 * success the saved password is cleared and the screen closes.
 */
package com.example.dadawork.modules.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.EncryptUtil;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A code sent to the phone sets a new password, which becomes the saved login password.
 */
public class FindPasswordActivity extends PhoneVerifyActivity {
	private EditText txtPassWord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be set before super.onCreate, which calls setContentView(layout). Otherwise the
		// verify layout loads and txtPassWord is not found.
		layout = R.layout.activity_find_password;
		super.onCreate(savedInstanceState);
		txtPassWord = (EditText) findViewById(R.id.txtPassWord);
	}

	// 确定
	public void changeClick(View view) {
		String password = txtPassWord.getText().toString().trim();
		if (StringUtils.isEmpty(password)) {
			showMessage("用户名或密码不能为空!");
			return;
		}
		ServerRequest<Object> request = new ServerRequest<Object>(this,
				InterfaceEnum.USER_CHANGE, new ServerHandler(
						"changePasswordHandler", Object.class), Object.class);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", txtPhone.getText().toString().trim());
		params.put("code", txtCode.getText().toString().trim());
		// Only the MD5 hex digest is sent, never the typed text.
		params.put("password", EncryptUtil.md5hex(password));
		request.execute(params);
	}

	public void changePasswordHandler(JsonResultModel<Object> result) {
		// The null value replaces any saved password.
		getApp().savaSharedString("user", "password", null);
		showMessage("密码修改成功");
		finish();
	}
}
