/*
 * Shows pending friend applications from the cached login data and lets the user accept or refuse
 * them through server requests. Accepting runs as a chain. addFriend opens a progress dialog and
 * posts the add request, then addFriendHandler calls acceptInvitation with the application kept in
 * tempfriend. acceptInvitation sends a chat text message to the applicant on a worker thread and,
 * if that succeeds, reloads the friend list through shuaxinFriend. friendsHander stores that list
 * in the cached login data and only then closes the dialog that addFriend opened.
 */
package com.easemob.chatuidemo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.MyApplication;
import com.easemob.chatuidemo.adapter.NewFriendsMsgAdapter;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.dadawork.server.InterfaceEnum;
import com.example.dadawork.server.ServerHandler;
import com.example.dadawork.server.ServerRequest;
import com.example.dadawork.utils.JsonResultModel;
import com.example.dadawork.utils.ViewUtil;
import com.example.vxt.R;
import com.google.gson.reflect.TypeToken;
import com.vellevan.platform.vo.FriendApplyVO;
import com.vellevan.platform.vo.FriendVO;
import com.vellevan.user.vo.LoginVO;
import com.vellevan.user.vo.PlatformUserVO;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请与通知
 * 
 */
public class NewFriendsMsgActivity extends BaseActivity {
	private ListView listView;
	private NewFriendsMsgAdapter adapter;
	private InviteMessgeDao messgeDao;
    /**
     * Application being accepted; kept here because addFriendHandler receives only the server
     * result and must pass the applicant on to acceptInvitation.
     */
    private FriendApplyVO tempfriend;
    public Button currentStatus;
    /**
     * Dialog opened by addFriend and closed in friendsHander, so it stays up across the whole add,
     * accept and reload chain.
     */
    public ProgressDialog progressDialog;
    public InviteMessage currentMsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hx_activity_new_friends_msg);

		messgeDao = new InviteMessgeDao(this);
		listView = (ListView) findViewById(R.id.list);
		// Rows come from the friend application list of the cached login data, not from the invite
		// message table opened above.
		adapter=new NewFriendsMsgAdapter(this, 1,CacheUtile.getLoginVO(this).getFriendApplyList());
		listView.setAdapter(adapter);
		// Clears the unread count of the contact list's "item_new_friends" entry once this screen
		// opens.
		User user = MyApplication.getInstance().getContactList().get("item_new_friends");
		user.setUnreadMsgCount(0);
	}
	


	@Override
	public void back(View view) {
		finish();
	}
	/**
     * 添加好友
     *
     * @param userName
     * @param friend
     */
    public void addFriend(final String userName,FriendApplyVO friend) {
    	tempfriend=friend;
           try {

               // Dismissing any earlier dialog first keeps only one dialog held in progressDialog;
               // an exception while showing it is swallowed, so the request below still goes out.
               if (progressDialog != null) {
                   progressDialog.dismiss();
                   progressDialog = null;
               }
               progressDialog = ProgressDialog.show(NewFriendsMsgActivity.this, "请稍等...",
                       "正在请求数据中...", true);
               ViewUtil.setViewFontSize(progressDialog.getWindow().getDecorView(), 20);
               progressDialog.setCancelable(false);
               progressDialog.setIcon(R.drawable.ic_launcher);

           } catch (Exception e) {
           }
           
           // The handler names addFriendHandler, the public method below, and the result type is
           // plain Object.
           ServerRequest<Map<String, String>> request = new ServerRequest<>(NewFriendsMsgActivity.this, InterfaceEnum.FRIENDS_ADD,new ServerHandler("addFriendHandler",Object.class), Object.class);
           Map<String, String> map = new HashMap<>();
           map.put("userName",userName);
           map.put("remark","");
           request.execute(map);

    }
    public void addFriendHandler(JsonResultModel<Object> result){
    	acceptInvitation(tempfriend);
    }
    

    
    private void acceptInvitation(FriendApplyVO friend) {
		final FriendApplyVO f = friend;
		// Shows its own dialog pd, separate from progressDialog, while the chat message is being
		// sent.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在同意...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
							// 通知对方已成为好友
	                        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
							// The attributes carry the id, nickname and icon of both the signed-in
							// user and the applicant, plus the application's current city name.
							PlatformUserVO self = CacheUtile.getLoginVO(getApplicationContext()).getUser();
							MyApplication app = (MyApplication)NewFriendsMsgActivity.this.getApplication();
							msg.setAttribute("FromUser", self.getId());
							msg.setAttribute("FromUserNick", self.getNickName());
							msg.setAttribute("FromUserIconUrl", self.getIconUrl());
							msg.setAttribute("ToUser", f.getApplyUid());
							msg.setAttribute("ToUserNick", f.getNickName());
							msg.setAttribute("ToUserIconUrl", f.getIcon());
	                        msg.setAttribute("Location", app.getCityName());
	                        // The applicant's uid is the recipient of the message.
	                        msg.setReceipt(f.getApplyUid());
	                        //消息
	    					TextMessageBody textMessageBody = new TextMessageBody("我们已经是好友了，快来联系我吧!");
	    					msg.addBody(textMessageBody);

						        // 发送消息
						        try {
									EMChatManager.getInstance().sendMessage(msg);
								} catch (EaseMobException e) {
									e.printStackTrace();
									// Rethrowing sends the failure to the outer catch, which
									// closes pd and shows the error text instead of the success
									// toast.
									throw e;
								}

					// The message is sent on this worker thread; only the screen's part is posted
					// back to the UI thread.
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(NewFriendsMsgActivity.this, "已同意好友请求", Toast.LENGTH_LONG).show();
					        // shuaxinFriend reloads friends from the server, and its handler also
					        // closes progressDialog; both steps run only after a successful send.
					        shuaxinFriend();
							refresh();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getApplicationContext(), "同意失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});

				}

			}
		}).start();
	}

	public void shuaxinFriend() {
		   
        // The TypeToken keeps the generic List<FriendVO> type so that the response is parsed into
        // a list for friendsHander.
        Type listType = new TypeToken<List<FriendVO>>(){}.getType();
        ServerRequest<Object> request = new ServerRequest<Object>(NewFriendsMsgActivity.this, InterfaceEnum.FRIENDS_FINDBYID,new ServerHandler("friendsHander",listType), listType);
        request.execute();
    }
    public void friendsHander(JsonResultModel<List<FriendVO>> result) throws EaseMobException{
    	
    	// The server list replaces the cached friends as a whole and the login data is saved back,
    	// so later reads through CacheUtile.getLoginVO include the new friend.
    	List<FriendVO> friendVOs = result.getData();
    	LoginVO loginVO = CacheUtile.getLoginVO(this);
    	loginVO.setFriends(friendVOs);
    	CacheUtile.saveLoginVO(this, loginVO);
        progressDialog.dismiss();

    }
    public void refuseApply(String applyUid){
    	   
        
        // Sends only the applicant uid; refuseFriendHandler handles the reply by showing a toast
        // and redrawing the list.
        ServerRequest<Map<String, String>> request = new ServerRequest<>(NewFriendsMsgActivity.this, InterfaceEnum.REFUSE_APPLY,new ServerHandler("refuseFriendHandler",Object.class), Object.class);
        Map<String, String> map = new HashMap<>();
        map.put("applyUid",applyUid);
        request.execute(map);

    }
    public void refresh(){

		try {
			// Posting to the UI thread lets callers on worker threads use this method as well.
			NewFriendsMsgActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
		    		adapter.notifyDataSetChanged();
		    		
				}
			});
		} catch (Exception e) {
                e.printStackTrace();
		}
    }

    public void refuseFriendHandler(JsonResultModel<Object> result){
     	Toast.makeText(this, "已拒绝好友请求", Toast.LENGTH_LONG).show();
     	refresh();
     }

    /**
     * Sets the contact's index letter from the nickname when it is not empty, or else from the
     * username.
     */
    protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		// The new-friends entry gets an empty header; a name starting with a digit, such as
		// "8ball", gets "#".
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			// Otherwise the first character is converted to pinyin, and the first letter of that
			// pinyin, in upper case, becomes the header.
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			System.out.println(header);
			// Any letter outside a to z after lowercasing falls back to "#".
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
	

}
