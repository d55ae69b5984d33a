/*
 * Creates an account from a user name and password for the phone handed over by
 * PhoneVerifyActivity. registerClick requires a non-empty password and sends the phone, the
 * trimmed user name and the MD5 hex of the password. registerHandler then keeps the user name and
 * closes the screen.
 */
package com.example.dadawork.modules.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.EncryptUtil;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers a user name and password for the phone of the "phone" extra and keeps them as the
 * saved login.
 */
public class RegisterActivity extends BaseActivity<Object> {
	private EditText txtUserName;
	private EditText txtPassWord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		txtUserName = (EditText) findViewById(R.id.txtUserName);
		txtPassWord = (EditText) findViewById(R.id.txtPassWord);
	}

	// 注册
	public void registerClick(View view) {
		String password = txtPassWord.getText().toString().trim();
		if (StringUtils.isEmpty(password)) {
			showMessage("用户名或密码不能为空!");
			return;
		}
		ServerRequest<Object> request = new ServerRequest<Object>(this,
				InterfaceEnum.USER_REGISTER, new ServerHandler(
						"registerHandler", Object.class), Object.class);
		Map<String, Object> params = new HashMap<String, Object>();
		// The extra is read with Gson, which turns it back into the plain phone string.
		params.put("phone", new Gson().fromJson(getExtraString("phone"), String.class));
		params.put("userName", txtUserName.getText().toString().trim());
		// Only the MD5 hex digest is sent.
		params.put("password", EncryptUtil.md5hex(password));
		request.execute(params);
	}

	public void registerHandler(JsonResultModel<Object> result) {
		// 储存用户名，登录页面显示；不储存明文密码
		getApp().savaSharedString("user", "userName", txtUserName.getText().toString().trim());
		getApp().savaSharedString("user", "password", null);
		showMessage("注册成功");
		finish();
	}
}
