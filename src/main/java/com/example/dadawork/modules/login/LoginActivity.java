/*
 * Runs the login screen and the chain of requests that ends by starting MainActivity. loginClick
 * shows a progress dialog and requests a network location. The AMap location callback records the
 * city and calls startLogin, which sends the username, the MD5 hex of the password and the city.
 * loginHander caches the LoginVO and either offers an update, when a newer version of type 2 is
 * listed, or goes on to getBaseData. baseDataHandler then builds and stores the contact list, logs
 * into Easemob chat, saves the base data and the first HTTP cookie, opens MainActivity and
 * finishes. Server replies arrive in the methods whose names are passed to ServerHandler, so those
 * method names must match the strings.
 */
package com.example.dadawork.modules.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.MyApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.user.FindPasswordActivity;
import com.example.dadawork.modules.user.PhoneVerifyActivity;
import com.example.dadawork.modules.user.RegisterActivity;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.EncryptUtil;
import com.example.dadawork.utils.HttpSender;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.example.dadawork.utils.VersionsUpdate;
import com.example.dadawork.utils.ViewUtil;
import com.example.vxt.R;
import com.vellevan.platform.vo.FriendVO;
import com.vellevan.user.vo.LoginVO;
import com.vellevan.user.vo.PlatformUserVO;
import com.vellevan.user.vo.VersionsVO;
import com.vellevan.vo.BaseDataVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity<LoginData> implements AMapLocationListener{
	private EditText txtUserName;
	private EditText txtPassWord;
	private TextView version;
	/**
	 * Set only by isAllowMobileRegHander and false until the server answers, so switchRegist
	 * called before then goes to RegisterActivity.
	 */
	private boolean isAllowMobileReg;
	
	private LocationManagerProxy mLocationManagerProxy;
	
	public Handler handler = new Handler();
	/**
	 * Null until a location callback arrives; it is sent as the "cityName" login parameter and
	 * saved by loginHander.
	 */
	public String cityName=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		txtUserName = (EditText) findViewById(R.id.txtUserName);
		txtPassWord = (EditText) findViewById(R.id.txtPassWord);
		version=(TextView) findViewById(R.id.version);
		setLoginInfo();
		isAllowMobileReg();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refills the fields from stored values each time the screen comes back to the front; a
		// field is left untouched when its stored value is empty.
		setLoginInfo();
	}
	
	private void setLoginInfo(){
		String uname = getApp().getSharedObject("user", "userName"); 
		// startLogin clears this stored password, so after a login attempt normally only the
		// username is restored.
		String psd = getApp().getSharedObject("user", "password");
		if(!StringUtils.isEmpty(uname)){
			txtUserName.setText(uname);
		}
		if(!StringUtils.isEmpty(psd)){
			txtPassWord.setText(psd);
		}
		version.setText("version: "+getApp().getVersionName());
	}
	
	@SuppressWarnings("unused")
	public void isAllowMobileReg() {
		ServerRequest<Object> request = new ServerRequest<Object>(this,
				InterfaceEnum.IS_ALLOW_MOBILE_REG, new ServerHandler(
						"isAllowMobileRegHander", Object.class), Object.class);
		request.execute();
	}

	public void isAllowMobileRegHander(JsonResultModel<Object> result) {
		if (result.isSuccess()) {
			isAllowMobileReg = true;
		} else {
			isAllowMobileReg = false;
		}
	}
	
	//登录
	public void loginClick(View view){
		// The login request is not sent here; it starts only from the location callback.
		progressDialog=ProgressDialog.show(this, "请稍等...", "正在获取地理位置...",true);
		ViewUtil.setViewFontSize(progressDialog.getWindow().getDecorView(),20);
		progressDialog.setCancelable(true);
		progressDialog.setIcon(R.drawable.ic_launcher);
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		// GPS is disabled, so the "lbs" provider supplies the fix. startLogin removes the listener
		// on the first callback, so one fix triggers at most one login.
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
	}
	
	private void startLogin(){
		// Requires loginClick to have created the proxy. Stopping and destroying it first keeps
		// later location callbacks from starting another login.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		showDialog();
		ServerRequest<LoginVO> request = new ServerRequest<LoginVO>(this,
				InterfaceEnum.USER_LOGIN, new ServerHandler("loginHander",
						LoginVO.class), LoginVO.class);
		Map<String, Object> params = new HashMap<String, Object>();
		String uname = txtUserName.getText().toString().trim();
		String psd = txtPassWord.getText().toString().trim();
		// The progress dialog shown just above is closed again before the message, so nothing
		// stays on screen when a field is empty.
		if (StringUtils.isEmpty(uname) || StringUtils.isEmpty(psd)) {
			closeDialog();
			showMessage("用户名或密码不能为空!");
			return;
		}
		params.put("userName", uname);
		// Only the MD5 hex of the trimmed password leaves the device; the username is also
		// trimmed.
		params.put("password", EncryptUtil.md5hex(psd));
		params.put("cityName", cityName);
		// Both prefs are written before the reply, so the username is remembered even when the
		// login fails.
		getApp().savaSharedString("user", "password", null); //不储存明文密码，删除以前储存的
		getApp().savaSharedString("user", "userName", txtUserName.getText().toString().trim());//储存用户名
		request.execute(params);
	}

	public void loginHander(JsonResultModel<LoginVO> data) {
		//重新登陆清除好友缓存
		MyApplication.getInstance().savaSharedObject("friends", "friends",null);
		getApp().savaSharedObject("loginVO", "loginVO", data.getData());
		getApp().savaSharedString("cityName", "cityName", cityName);
		VersionsVO vvo = null;
		List<VersionsVO> vvos = data.getData().getVersions();
		// If several entries have type 2, the last one in the list is used.
		for (VersionsVO versionsVO : vvos) {
			if(versionsVO.getVersionsType().equals(2)){
				vvo = versionsVO;
			}
		}
		final VersionsVO vvo1 = vvo;
		final LoginVO login = data.getData();
		// An update is offered only when the installed version number is lower. For example,
		// installed 3 and server 4 shows the dialog, while 4 and 4 goes straight to getBaseData.
		if(vvo != null && getApp().getVersionName() < vvo.getVersionsNum()){
			new AlertDialog.Builder(LoginActivity.this)
					.setTitle("温馨提示...")
					.setIcon(R.drawable.ic_launcher)
					.setMessage("发现新的版本，是否更新？")
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The update path does not call getBaseData; the dialog starts
									// at 0% and its text is rewritten by calcVersionsProgress.
									progressDialog = ProgressDialog
											.show(LoginActivity.this, "微销通进入升级中...", "下载新版安装包0%",
													true);
									ViewUtil.setViewFontSize(
											progressDialog.getWindow()
													.getDecorView(), 20);
									progressDialog.setCancelable(false);
									progressDialog
											.setIcon(R.drawable.ic_launcher);
									VersionsUpdate vu = new VersionsUpdate(
											LoginActivity.this, vvo1);
									vu.start();
								}
							}).setNegativeButton("暂不更新",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Declining continues the normal login with the same LoginVO.
									getBaseData(login);
								}
							}).show();
		}else{
			getBaseData(data.getData());
		}
	}
	
	public void getBaseData(LoginVO loginVO){
		// Cached first because baseDataHandler reads the friends and the user back through
		// CacheUtile.getLoginVO.
		CacheUtile.setLoginVO(loginVO);
		ServerRequest<BaseDataVO> request = new ServerRequest<BaseDataVO>(this,
				InterfaceEnum.BASEDATA_GET, new ServerHandler(
						"baseDataHandler", BaseDataVO.class), BaseDataVO.class);
		request.execute();
	}
	
	public void calcVersionsProgress(final int progress) {
		// new Handler() binds to the calling thread's Looper, so the message update runs on that
		// thread's queue.
		final Handler handler = new Handler(); 
		handler.post(new Runnable() { 
				public void run() { 
					progressDialog.setMessage("下载新版安装包" + progress + "%");
				} 
			}); 
	}

	public void switchRegist(View view) {
		if (isAllowMobileReg) {
			switchActivity(PhoneVerifyActivity.class);
		} else {
			// Without mobile registration, RegisterActivity opens with a preset "phone" extra.
			switchActivity("phone", "13800000000", RegisterActivity.class);
		}
	}

	public void switchFindPassword(View view) {
		switchActivity(FindPasswordActivity.class);
	}
	
	@SuppressWarnings("unused")
	public void baseDataHandler(JsonResultModel<BaseDataVO> result){
		List<FriendVO> friendVOs = CacheUtile.getLoginVO(getApplicationContext()).getFriends();
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加好友
		for (FriendVO friendVO: friendVOs) {
			User user = new User();
			user.setNick(friendVO.getFriendName());
			user.setUsername(friendVO.getId());
			user.setHeaderUrl(friendVO.getIconUrl());
			user.setJifen(friendVO.getIntegral());
			user.setDescription(friendVO.getDescription());
			userlist.put(friendVO.getId(), user);
		}
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		newFriends.setNick("申请与通知");
		newFriends.setHeader("");
		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupChat = new User();
		groupChat.setUsername("group_chat");
		groupChat.setNick("消息群发");
		groupChat.setHeader("");
		userlist.put("group_chat", groupChat);
		
		// 存入内存
		MyApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
		
		final PlatformUserVO puser = CacheUtile.getLoginVO(LoginActivity.this).getUser();
		// The chat login is asynchronous; the code after it starts MainActivity and finishes
		// without waiting, so a chat failure only shows a toast.
		EMChatManager.getInstance().login(puser.getId(), puser.getPassword(), new EMCallBack() {
			
			public void onSuccess() {
				System.out.println("聊天模块登录成功...");
				EMChatManager.getInstance().loadAllConversations();
				runOnUiThread(new Runnable() {
					public void run() {
						System.out.println("正在获取好友和群聊列表...");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						closeDialog();
						// An error text mentioning capital letters gets its own toast; any other
						// error gets the generic retry message.
						if(message.indexOf("not support the capital letters") != -1){
							Toast.makeText(getApplicationContext(), "用户名不支持大写字母", Toast.LENGTH_SHORT).show();
						} else{
							Toast.makeText(getApplicationContext(),
								"聊天模块登录失败: 请稍后重试，多次尝试无效请联系官方客服！",
								Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		getApp().savaSharedObject("baseData", "baseData", result.getData());
		Intent it = new Intent(LoginActivity.this, MainActivity.class);
		startActivity(it);
		//保存cookie
		if(HttpSender.cookieManager.getCookieStore() != null && HttpSender.cookieManager.getCookieStore().getCookies() != null
				&& !HttpSender.cookieManager.getCookieStore().getCookies().isEmpty()){
			HttpSender.cookie = HttpSender.cookieManager.getCookieStore().getCookies().get(0);
			getApp().savaSharedObject("httpCookie2", "httpCookie2", HttpSender.cookie);
		}
		// Removes the login screen from the back stack once MainActivity is started.
		finish();
	}
	
	public void productHandler(JsonResultModel<BaseDataVO> result) {
		// do nothing!
	}

	/**
	 * The plain android.location callbacks are left empty; only the AMapLocation overload below
	 * moves the login forward.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// 获取位置信息
		cityName = amapLocation.getCity();
		if(amapLocation != null && amapLocation.getAMapException().getErrorCode()  == 0){
		    cityName = amapLocation.getCity();
		}
		// The dialog closes and the login starts on any location callback, with whatever value
		// cityName holds at that point.
		closeDialog();
		startLogin();
	}

}
