/*
 * Shows a seller's profile screen and the actions a viewer can take on it. The screen takes its
 * SourceUserInfoData from the base class, or else from the JSON extra "SourceUserInfoData". It
 * fills the header views (name colour, description, praise count, avatar, type icon) and creates
 * LabelButton rows in buttonsLayout for sponsor, guarantee, products, WeChat, QQ, profile and
 * chat. A friend request goes two ways: addFriend posts ADD_APPLY to the server, and the same
 * confirm handler sends an "addFriend" CMD message holding the applicant's FriendApplyVO as JSON.
 * Praise runs through praiseSource, and the reply reaches praiseSourceHandler, which updates the
 * icon, the count and the isPraise flag.
 */
package com.example.dadawork.modules.user.source;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.utils.StrangerUser;
import com.easemob.chatuidemo.utils.UserManager;
import com.easemob.exceptions.EaseMobException;
import com.example.dadawork.modules.BaseActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.modules.product.ProductActivity;
import com.example.dadawork.modules.product.ProductData;
import com.example.dadawork.modules.user.UserInfoActivity;
import com.example.dadawork.modules.user.UserInfoData;
import com.example.dadawork.modules.utils.LabelButton;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.StringUtils;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.vellevan.platform.vo.FriendApplyVO;
import com.vellevan.platform.vo.FriendVO;
import com.vellevan.user.vo.PlatformUserVO;

import java.util.HashMap;
import java.util.Map;

public class SourceUserInfo extends  BaseActivity<SourceUserInfoData> {

	/**
	 * Container passed to every LabelButton created in onCreate; the rows are built in the order
	 * sponsor, guarantee, products, WeChat, QQ, profile, chat.
	 */
	private LinearLayout buttonsLayout;
	private LabelButton zanzhu;
	/**
	 * One option set serves the avatar and every icon on this screen: default_avatar stands in
	 * while loading, for an empty URL and on failure, and images are cached in memory and on disc.
	 */
	private DisplayImageOptions options;
	private LabelButton danbao;
	private LabelButton chakan;
	private LabelButton fzwx;
	private LabelButton fzqq;
	private LabelButton xinxi;
	private TextView txtAddFriend;

	private TextView txtMiaoShu;
	private ImageView imgHeard;
	private TextView txtName;
	private ImageView imgTuBiao;
	private ImageView btnPraise;
	private TextView  praiseCount;
	
	private LabelButton   sendMsg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_source_info);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_avatar)
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.resetViewBeforeLoading(false).cacheInMemory(true)
		.cacheOnDisc(true).build();
		imgHeard = (ImageView) findViewById(R.id.imageView1);
		buttonsLayout = (LinearLayout) findViewById(R.id.friendsLayout);
		
		txtName = (TextView) findViewById(R.id.txtStallName);
		txtMiaoShu = (TextView) findViewById(R.id.txtMiaoShu);
		txtAddFriend = (TextView) findViewById(R.id.txtAddFriend);
		imgTuBiao = (ImageView) findViewById(R.id.imgTuBiao);
		btnPraise = (ImageView) findViewById(R.id.btn_praise);
		praiseCount = (TextView) findViewById(R.id.praise_count);

		// From here on data is used without checks, so the extra must hold a user whose
		// getSourceUserVO() is not null.
		if (data == null) {
			data = new Gson().fromJson(getExtraString("SourceUserInfoData"),
					SourceUserInfoData.class);

		}

		txtAddFriend.setText(Html
				.fromHtml("<font color=#0078ff><u><b>点击添加好友（"
						+ data.user.getUserName() + "）</b></u></font>"));
		// getPraises() is called through toString(), so a null praise count would throw here.
		praiseCount.setText(data.user.getSourceUserVO().getPraises().toString());
		ImageLoader.getInstance().displayImage(data.user.getIconUrl(), imgHeard,
				options);
		// A sponsor amount above zero turns the name red and adds the sponsor row first, before
		// any other row.
		if (data.user.getSourceUserVO().getSponsor()>0) {
			txtName.setText(Html.fromHtml("<font color='#ff0000'>"+data.user.getSourceUserVO().getStall_name()+"</font>"));
			zanzhu = new LabelButton(
					"<font color='#ff0000'>赞助资金："+data.user.getSourceUserVO().getSponsor() +"</font>",
					"此商家慷慨解囊赞助了微销通", true, buttonsLayout);
			zanzhu.setMargins(0, 3, 0, 0);
			ImageLoader.getInstance().displayImage(
					"http://icons.example/icon/source_info/zanzhu.png",
					zanzhu.getImage(), options);
		}
		else
		{
			txtName.setText(Html
					.fromHtml("<b><font color=#000000>"
							+ data.user.getSourceUserVO()
									.getStall_name()
							+ "</font></b>"));
		}

		// Runs after the sponsor branch, so user type 3 replaces the red or black name with the
		// orange one even for a sponsor.
		if(data.user.getSourceUserVO().getUserType()!=null&&data.user.getSourceUserVO().getUserType()==3)
		{
			txtName.setText(Html
					.fromHtml("<b><font color=#fbb73f>"
							+ data.user.getSourceUserVO()
									.getStall_name()
							+ "</font></b>"));
		}
		
		txtMiaoShu.setText(data.user.getSourceUserVO()
						.getDescription());

		if (data.user.getSourceUserVO().getGuarantee()>0) {
			danbao = new LabelButton(
					"<font color='#006cff'>担保商家</font>",
					"此商家有缴纳一定的保证金，大家可以放心交易", true, buttonsLayout);
			danbao.setMargins(0, 3, 0, 0);
			ImageLoader.getInstance().displayImage(
					"http://icons.example/icon/source_info/danbao.png",
					danbao.getImage(), options);
		}

		if(data.user.getSourceUserVO().isPraise())
		{
			btnPraise.setImageDrawable(getResources().getDrawable(R.drawable.praise_after));
		}
		
		// Type icon: null or 0 hides it, and 1, 2 and 3 load their own icons; any other value
		// leaves imgTuBiao as the layout set it.
		if(data.user.getSourceUserVO().getUserType()!=null){
			if(data.user.getSourceUserVO().getUserType()==0){
				
				imgTuBiao.setVisibility(View.INVISIBLE);
			}else if(data.user.getSourceUserVO().getUserType()==1){
				
				ImageLoader.getInstance().displayImage(
						"http://icons.example/icon/product/danbao.png", imgTuBiao,
						options);
			}else if(data.user.getSourceUserVO().getUserType()==2){
				
				ImageLoader.getInstance().displayImage(
						"http://icons.example/icon/product/zanzhu.png", imgTuBiao,
						options);
			}else if(data.user.getSourceUserVO().getUserType()==3){
				
				ImageLoader.getInstance().displayImage(
						"http://icons.example/icon/product/vip.png", imgTuBiao,
						options);
			}
		}else{
			
			imgTuBiao.setVisibility(View.INVISIBLE);
		}
		
		// A tap sends a request only while isPraise is false; praiseSourceHandler sets it to true
		// once the server answers.
		btnPraise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//赞一个商家
				if(!data.user.getSourceUserVO().isPraise())
				  praiseSource();
			}
		});
		
		txtAddFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Two guards run before the dialog: the viewer cannot add themselves, and cannot
				// add someone CacheUtile already lists as a friend.
				if(data.user.getId().equals(CacheUtile.getLoginVO(v.getContext()).getUser().getId()))
				{
					Toast.makeText(v.getContext(),
							"不能添加自己",
							Toast.LENGTH_LONG).show();
					return;
				}
				if (CacheUtile.getLoginVO(v.getContext()).hasFriend(
						data.user.getId())) {
					Toast.makeText(v.getContext(),
							"已经是好友关系，不能再次添加",
							Toast.LENGTH_LONG).show();
					return;
				}

				// The remark field gets focus and asks for the soft keyboard before it is placed
				// in the dialog.
				final EditText inputServer = new EditText(v.getContext());
				inputServer.setText("");
				inputServer.setFocusable(true);
				inputServer.setFocusableInTouchMode(true);
				inputServer.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) inputServer
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(inputServer, 0);

				AlertDialog.Builder builder = new AlertDialog.Builder(v
						.getContext());
				builder.setTitle("请输入添加备注")
						.setIcon(R.drawable.ic_launcher)
						.setView(inputServer)
						.setNegativeButton("取消", null);
				// On confirm, the server request goes out first; the IM command follows and
				// reaches the target by user id.
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String applyRemark = inputServer.getText()
										.toString();
								// 压后台服务发送好友请求
								addFriend(applyRemark);

								try{
									EMMessage cmdmsg = EMMessage
											.createSendMessage(EMMessage.Type.CMD);
									String action = "addFriend";
									CmdMessageBody cmdBody = new CmdMessageBody(action);
									String toUsername =data.user.getId();
									cmdmsg.setReceipt(toUsername);
									// The applicant fields come from the logged-in user, and the
									// dialog text becomes the description.
									FriendApplyVO friendApply = new FriendApplyVO();
									friendApply.setNickName(CacheUtile.getLoginVO(getApplicationContext()).getUser().getNickName());
									friendApply.setIcon(CacheUtile.getLoginVO(getApplicationContext()).getUser().getIconUrl());
									friendApply.setApplyUid(CacheUtile.getLoginVO(getApplicationContext()).getUser().getId());
									friendApply.setBeApplyUid(data.user.getId());
									friendApply.setDescription(applyRemark);
									friendApply.setUserName(CacheUtile.getLoginVO(getApplicationContext()).getUser().getUserName());
									cmdmsg.setAttribute("FriendApplyVO",new Gson().toJson(friendApply));
									cmdmsg.addBody(cmdBody);
									// A send failure is only printed to the log; the server
									// request has already been made and its toast shown.
									try {
										EMChatManager.getInstance().sendMessage(cmdmsg);
									} catch (EaseMobException e) {
										e.printStackTrace();
									}
		
								}catch(Exception e){
									progressDialog.dismiss();
									Toast.makeText(getApplicationContext(), "请求添加好友失败:" + e.getMessage(),
											Toast.LENGTH_LONG).show();
								}
							}
						});
				builder.show();

			}
		});

		// The listener set here opens products by user id; addListener, called at the end of
		// onCreate, sets another one on the same row.
		chakan = new LabelButton("查看商家产品","点击查看此商家在微销通平台的所有产品",
				true, buttonsLayout);
		chakan.setMargins(0, 3, 0, 0);
		ImageLoader.getInstance().displayImage(
				"http://icons.example/icon/source_info/chakan.png",
				chakan.getImage(), options);
		chakan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductData productData = new ProductData(1,
						data.user.getId());
				Intent it = new Intent(v.getContext(), ProductActivity.class);
				it.putExtra("ProductData", new Gson().toJson(productData));
				startActivity(it);
			}
		});

		// The WeChat and QQ rows appear only when the value is non-empty; a tap copies the raw
		// value and confirms with a message.
		if(!StringUtils.isEmpty(data.user.getSourceUserVO().getWx())){
			fzwx = new LabelButton("商家微信："
					+ data.user.getSourceUserVO().getWx(), "点击此处可一键复制商家微信号",
					true, buttonsLayout);
			fzwx.setMargins(0, 3, 0, 0);
			ImageLoader.getInstance().displayImage(
					"http://icons.example/icon/source_info/weixin.png", fzwx.getImage(),
					options);
			fzwx.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					copyText(data.user.getSourceUserVO().getWx());
					showMessage("复制成功！");
				}
			});
		}
		if(!StringUtils.isEmpty(data.user.getSourceUserVO().getQq())){
			fzqq = new LabelButton("商家QQ："
					+ data.user.getSourceUserVO().getQq(),"点击此处可一键复制商家QQ号",
					true, buttonsLayout);

			fzqq.setMargins(0, 3, 0, 0);
			ImageLoader.getInstance().displayImage(
					"http://icons.example/icon/source_info/qq.png", fzqq.getImage(),
					options);
			fzqq.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					copyText(data.user.getSourceUserVO().getQq());
					showMessage("复制成功！");
				}
			});
		}
		
		xinxi = new LabelButton("查看个人信息","点击进入商家个人资料面板",
				true, buttonsLayout);
		xinxi.setMargins(0, 3, 0, 0);
		ImageLoader.getInstance().displayImage(
				"http://icons.example/icon/source_info/xinxi.png", xinxi.getImage(),
				options);
		xinxi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isShwoProduct is copied only when the seller is in the viewer's friend list;
				// otherwise UserInfoData keeps its default.
				UserInfoData uid = new UserInfoData();
				uid.user = data.user;
				FriendVO f = CacheUtile.getLoginVO(v.getContext()).getFriendById(data.user.getId(), v.getContext());
				if(f!=null)
				uid.isShwoProduct = f.getShowProduct();
				switchActivity("UserInfoData", uid, UserInfoActivity.class);
			}
		});
		
		 sendMsg = new LabelButton("<font color=#006cff>立即联系商家报单</font>","您可以选择直接与商家联系报单哦！",
				true, buttonsLayout);
		 sendMsg.setMargins(0, 3, 0, 0);
		ImageLoader.getInstance().displayImage(
				"http://icons.example/icon/source_info/baodan.png", sendMsg.getImage(),
				options);
		sendMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the chat opens, both sides' name, nick and icon are saved through
				// UserManager, keyed by the viewer's id and the seller's id.
				StrangerUser su = new StrangerUser();
				PlatformUserVO fromUser = CacheUtile.getLoginVO(v.getContext()).getUser();
				su.FromUser = fromUser.getUserName();
				su.FromUserNick = fromUser.getNickName();
				su.FromUserIconUrl = fromUser.getIconUrl();
				su.ToUser = data.user.getUserName();
				su.ToUserNick = data.user.getNickName();
				su.ToUserIconUrl = data.user.getIconUrl();
				UserManager.savaUser(fromUser.getId(), data.user.getId(), su,v.getContext());
				// ChatActivity receives the seller's user id and nick name as extras.
				Intent it = new Intent(v.getContext(),ChatActivity.class);
				it.putExtra("userId",  data.user.getId());
				it.putExtra("nick",  data.user.getNickName());
				startActivity(it);
			}
		});
		// Must run after chakan exists; it sets the chakan listener that keys ProductData by
		// SourceUserVO id rather than user id.
		addListener();
	}

	private void addListener() {
		// Passes ProductData through switchActivity under the key "ProductData", with the same
		// first argument 1 as the listener set in onCreate.
		chakan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductData productData = new ProductData(1,
						data.user.getSourceUserVO().getId());
				switchActivity("ProductData", productData, ProductActivity.class);
			}
		});
	}

	/**
	 * Sends the target's id as applyUid with the remark as description; the success toast is shown
	 * as soon as the request starts, not when the server replies.
	 */
	public void addFriend(String remark) {
		ServerRequest<Object> request = new ServerRequest<Object>(this,
				InterfaceEnum.ADD_APPLY, new ServerHandler("addFriendHander",
						Object.class), Object.class);
		Map<String, String> params = new HashMap<String, String>();
		params.put("applyUid", data.user.getId());
		params.put("description", remark);
		request.execute(params);
		Toast.makeText(getApplicationContext(),
				"发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();

	}
	
	// Named by addFriend's ServerHandler; the message was already shown when the request went out.
	public void addFriendHander(JsonResultModel<Object> result) {
	}

	/**
	 * Sends the seller's user id as sid; the reply goes to praiseSourceHandler, the name given to
	 * the ServerHandler.
	 */
	public void praiseSource() {
		ServerRequest<Object> request = new ServerRequest<Object>(this,
				InterfaceEnum.PRAISE_SOURCEUSER, new ServerHandler("praiseSourceHandler",
						Object.class), Object.class);
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", data.user.getId());
		request.execute(params);
	}
	
	/**
	 * The result is not checked. The count is the value loaded with the screen plus one, so 5
	 * becomes 6, and setting isPraise stops later taps from sending again.
	 */
	public void praiseSourceHandler(JsonResultModel<Object> result)
	{
		btnPraise.setImageDrawable(getResources().getDrawable(R.drawable.praise_after));
		praiseCount.setText(String.valueOf(data.user.getSourceUserVO().getPraises() + 1));
		data.user.getSourceUserVO().setPraise(true);
	}
}
