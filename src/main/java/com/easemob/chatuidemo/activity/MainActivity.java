/*
 * Main screen that hosts FunctionFragment, offers a menu to the friend-request and group-message
 * screens, and holds the server callbacks for requests the fragment starts. Each request shows the
 * progress dialog, posts its parameters through ServerRequest, and names a handler method of this
 * class that receives a JsonResultModel. The handlers close the dialog, except sourceUserHander,
 * and either show the server's message or open the next screen. updateDescription keeps the new
 * text in a field so its handler can write it into the cached login once the reply arrives.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.function.FunctionFragment;
import com.example.dadawork.modules.user.SourceUserTestActivity;
import com.example.dadawork.modules.user.source.SourceUserData;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.vxt.R;
import com.vellevan.user.vo.LoginVO;
import com.vellevan.user.vo.SourceUserVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面：放置功能菜单（FunctionFragment），并处理菜单发起的请求。
 */
public class MainActivity extends com.example.dadawork.modules.BaseActivity<Object> {

	private String description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only on first creation: after a recreation the fragment manager restores the fragment,
		// and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new FunctionFragment()).commit();
		}
	}

	/**
	 * The contacts "申请与通知" and "消息群发" that the login adds open their screens.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are what onOptionsItemSelected tests. The titles are the nicks of the
		// contacts "item_new_friends" and "group_chat", so both keys must be in the contact list.
		menu.add(0, 1, 0, getApp().getContactList().get("item_new_friends").getNick());
		menu.add(0, 2, 0, getApp().getContactList().get("group_chat").getNick());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 1 opens NewFriendsMsgActivity; any other id, here 2, opens SelectFriendsActivity.
		switchActivity(item.getItemId() == 1 ? NewFriendsMsgActivity.class : SelectFriendsActivity.class);
		return true;
	}

	/**
	 * 修改水印前缀
	 */
	public void updateWatermark(String prefix) {
		showDialog();
		// The handler name matches the method updateWatermarkHandler below; renaming one means
		// renaming the other.
		ServerRequest<Object> request = new ServerRequest<Object>(this, InterfaceEnum.UPDATE_WATERMARK,
				new ServerHandler("updateWatermarkHandler", Object.class), Object.class);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("watermark", prefix);
		request.execute(params);
	}

	public void updateWatermarkHandler(JsonResultModel<Object> result) {
		closeDialog();
		showMessage(result.getMessage());
	}

	/**
	 * 修改商家签名
	 */
	public void updateDescription(String text) {
		// Kept until the reply arrives, because the handler receives only the result and not the
		// parameters sent; a second call before the reply overwrites it.
		description = text;
		showDialog();
		ServerRequest<Object> request = new ServerRequest<Object>(this, InterfaceEnum.UPDATE_DESCRIPTION,
				new ServerHandler("updateDescriptionHandler", Object.class), Object.class);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("description", text);
		request.execute(params);
	}

	public void updateDescriptionHandler(JsonResultModel<Object> result) {
		closeDialog();
		// Writes the sent text into the cached login and saves it back to preferences, so later
		// reads of the login show the new signature.
		LoginVO loginVO = CacheUtile.getLoginVO(this);
		loginVO.getUser().setDescription(description);
		CacheUtile.saveLoginVO(this, loginVO);
		showMessage(result.getMessage());
	}

	/**
	 * 赞助商家（功能11）的第一页
	 */
	public void sponsorSourceUserHander(JsonResultModel<List<SourceUserVO>> result) {
		closeDialog();
		SourceUserData sud = new SourceUserData();
		// The page's list goes with type 1 and travels to SourceUserTestActivity as Gson JSON in
		// the "SourceUserData" extra.
		sud.type = 1;
		sud.suvos = result.getData();
		switchActivity("SourceUserData", sud, SourceUserTestActivity.class);
	}

	/**
	 * 消息提醒开关（功能25）
	 */
	public void sourceUserHander(JsonResultModel<Object> result) {
		showMessage(result.getMessage());
	}
}
