/*
 * Shows a user's name, nickname, signature and phone from UserInfoData. When isShwoProduct is set,
 * it also shows a check box whose changes go to the server. setShowProduct keeps the new value in
 * showProduct and sends it. showProductHandler then writes the same value into the cached login's
 * friend entry, so the cache matches the server.
 */
package com.example.dadawork.modules.user;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.vellevan.user.vo.LoginVO;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息：用户名、昵称、签名、手机；好友可设置是否显示TA的产品。
 */
public class UserInfoActivity extends BaseActivity<UserInfoData> {

	/**
	 * The last value sent; showProductHandler copies it into the cache.
	 */
	private boolean showProduct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		if (data == null) {
			// Read from the "UserInfoData" extra when none was handed in.
			data = new Gson().fromJson(getExtraString("UserInfoData"), UserInfoData.class);
		}

		((TextView) findViewById(R.id.txtUserName)).setText("用户名：" + data.user.getUserName());
		((TextView) findViewById(R.id.txtNickName)).setText("昵称：" + data.user.getNickName());
		((TextView) findViewById(R.id.txtDescription)).setText("签名：" + data.user.getDescription());
		((TextView) findViewById(R.id.txtMobilePhone)).setText("手机：" + data.user.getMobilePhone());

		CheckBox cbShowProduct = (CheckBox) findViewById(R.id.cbShowProduct);
		// 只有好友才有“显示TA的产品”
		if (data.isShwoProduct == null) {
			cbShowProduct.setVisibility(View.GONE);
		} else {
			// The state is set before the listener is attached, so showing the screen sends no
			// request.
			cbShowProduct.setChecked(data.isShwoProduct);
			cbShowProduct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setShowProduct(isChecked);
				}
			});
		}
	}

	private void setShowProduct(boolean isChecked) {
		showProduct = isChecked;
		ServerRequest<Object> request = new ServerRequest<Object>(this, InterfaceEnum.SET_FRIEND_SHOWPRODUCT,
				new ServerHandler("showProductHandler", Object.class), Object.class);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fid", data.user.getId());
		// Sent as the text "true" or "false".
		params.put("showProduct", String.valueOf(isChecked));
		request.execute(params);
	}

	public void showProductHandler(JsonResultModel<Object> result) {
		LoginVO loginVO = CacheUtile.getLoginVO(this);
		// The friend is found by the shown user's id, and the updated login is then saved back.
		loginVO.getFriendById(data.user.getId(), this).setShowProduct(showProduct);
		CacheUtile.saveLoginVO(this, loginVO);
		showMessage(result.getMessage());
	}
}
