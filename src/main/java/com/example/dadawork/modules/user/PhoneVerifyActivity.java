/*
 * Checks a phone number with a code. getCodeClick asks the server to send a code and shows its
 * message. nextClick sends phone and code, and checkCodeHandler opens RegisterActivity with the
 * phone and closes this screen. Subclasses reuse the phone and code fields and swap the layout
 * through the layout field.
 */
package com.example.dadawork.modules.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration step one: the phone gets a code, the code is checked, then RegisterActivity opens
 * with the phone.
 */
public class PhoneVerifyActivity extends BaseActivity<Object> {
	/**
	 * A subclass must assign this before calling super.onCreate, which reads it.
	 */
	protected int layout = R.layout.activity_phone_verify;
	protected EditText txtPhone;
	protected EditText txtCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		txtPhone = (EditText) findViewById(R.id.txtPhone);
		txtCode = (EditText) findViewById(R.id.txtCode);
	}

	// 获取验证码
	public void getCodeClick(View view) {
		ServerRequest<Object> request = new ServerRequest<Object>(this,
				InterfaceEnum.USER_PHONE_CODE, new ServerHandler(
						"phoneCodeHandler", Object.class), Object.class);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", txtPhone.getText().toString().trim());
		request.execute(params);
	}

	public void phoneCodeHandler(JsonResultModel<Object> result) {
		// The server's message is shown as is.
		showMessage(result.getMessage());
	}

	// 下一步
	public void nextClick(View view) {
		ServerRequest<Object> request = new ServerRequest<Object>(this,
				InterfaceEnum.USER_CHECK_CODE, new ServerHandler(
						"checkCodeHandler", Object.class), Object.class);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", txtPhone.getText().toString().trim());
		params.put("code", txtCode.getText().toString().trim());
		request.execute(params);
	}

	public void checkCodeHandler(JsonResultModel<Object> result) {
		// The phone goes under "phone", the key RegisterActivity reads, and finish keeps Back from
		// returning here.
		switchActivity("phone", txtPhone.getText().toString().trim(), RegisterActivity.class);
		finish();
	}
}
