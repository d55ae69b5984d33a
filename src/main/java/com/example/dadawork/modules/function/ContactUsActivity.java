/*
 * Shows contact details for the person named by the "holderName" extra and offers three actions:
 * calling that person, chatting with them, and calling a fixed hotline. onCreate builds the
 * buttons and then calls initData, which asks the server for the user matching holderName. The
 * reply reaches getContactUserHander, whose name is the string passed to ServerHandler. That
 * handler stores contactUser, loads the avatar and rewrites the call button's text. The chat and
 * call buttons read contactUser, so they ignore taps until that reply has arrived, while the
 * hotline button works at once.
 */
package com.example.dadawork.modules.function;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.utils.LabelButton;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.vellevan.user.vo.PlatformUserVO;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ContactUsActivity extends BaseActivity<PlatformUserVO>{

	/**
	 * Stays null until getContactUserHander runs; both person-specific click listeners test it
	 * first, so taps made before the lookup finishes do nothing.
	 */
	private PlatformUserVO contactUser;
	private TextView contactUserName;
	private ImageView ImgContactHeader;
	private String holderName;
	private DisplayImageOptions options;
	
	private LabelButton callHolder;
	private LabelButton sendMsg;
	private LabelButton callWxt;
	private LinearLayout buttonsLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		
		// Shared by the avatar and all three button icons, so a missing, empty or failing URI
		// shows default_avatar; images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(false)
				.cacheInMemory(true).cacheOnDisc(true).build();
		
		// Used twice: as the visible name and as the "text" lookup value in initData, so it must
		// be read before initData is called.
		holderName = getExtraString("holderName");
		ImgContactHeader = (ImageView) findViewById(R.id.ImgContactHeader);
		contactUserName = (TextView) findViewById(R.id.contact_user_name);
		buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
		// One params object is shared by all three buttons, giving each a 5dp top margin converted
		// to pixels by dip2px.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, dip2px(5), 0, 0);
		callHolder=new LabelButton("拨打业务经理电话", "点击此处拨打业务经理电话", true, buttonsLayout);
		callHolder.setLayoutParams(params);
		ImageLoader.getInstance().displayImage("http://assets.example/icon/store/baocun.png", callHolder.getImage(), options);
		sendMsg=new LabelButton("发送聊天消息", "立即向业务经理咨询相关问题", true, buttonsLayout);
		sendMsg.setLayoutParams(params);
		ImageLoader.getInstance().displayImage("http://assets.example/icon/store/fenxiang.png", sendMsg.getImage(),options);
		callWxt=new LabelButton("微销通官方服务热线: 400-000-0000", "如有任何问题，请与我们连系", true, buttonsLayout);
		callWxt.setLayoutParams(params);
		ImageLoader.getInstance().displayImage("http://assets.example/icon/store/yulan.png", callWxt.getImage(),options);
		contactUserName.setText(holderName);
		// Called after every view is bound, because the response handler writes into
		// ImgContactHeader and callHolder.
		initData();
		
		sendMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (contactUser == null) {
					return;
				}
				startActivity(new Intent(v.getContext(), ChatActivity.class).
						putExtra("userId", contactUser.getId()).
						putExtra("nick", contactUser.getUserName()));
			}
		});
		
		callHolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing when the user has not loaded or has no mobile number; this is the
				// same emptiness test the handler uses to choose the button text, so the label and
				// the behaviour agree. ACTION_CALL dials directly rather than opening the dialer,
				// which Android allows only with the CALL_PHONE permission.
				if (contactUser == null || StringUtils.isEmpty(contactUser.getMobilePhone())) {
					return;
				}
				Intent phoneIntent = new Intent(Intent.ACTION_CALL,  
		                Uri.parse("tel:" + contactUser.getMobilePhone()));  
				startActivity(phoneIntent); 
			}
		});
		
		callWxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dials the same number shown in the button label and does not depend on
				// contactUser.
				Intent phoneIntent = new Intent(Intent.ACTION_CALL,  
		                Uri.parse("tel:" + "400-000-0000"));  
				startActivity(phoneIntent); 
			}
		});
	}
	
	
	public void initData(){
		// The TypeToken keeps the generic type so the reply's data can be parsed into a
		// PlatformUserVO.
		Type type = new TypeToken<PlatformUserVO>(){}.getType();
		ServerRequest<PlatformUserVO> userRequest = new ServerRequest<PlatformUserVO>(this, InterfaceEnum.GET_USER_BY_TEXT,
				new ServerHandler("getContactUserHander",type), type);
		Map<String, Object> param = new HashMap<String, Object>();
		// The only request parameter is "text", holding the name taken from the launching intent.
		param.put("text", holderName);
		userRequest.execute(param);
	}
	
	@SuppressWarnings("unused")
	public void getContactUserHander(JsonResultModel<PlatformUserVO> result){
		// Assigning contactUser here is what enables the chat and call listeners set up in
		// onCreate.
		this.contactUser = result.getData();
		ImageLoader.getInstance().displayImage(contactUser.getIconUrl(), ImgContactHeader, options);
		// If a phone number is present it is shown in the call button's content text, for example
		// "(13800000000)" appended to the label; otherwise the text says no number has been set.
		if(!StringUtils.isEmpty(contactUser.getMobilePhone())){
			callHolder.setContentText("拨打业务经理电话-:("+contactUser.getMobilePhone()+")");
		}else{
			callHolder.setContentText("此业务经理暂未设置手机号码");
		}
	}

}
