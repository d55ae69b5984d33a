/*
 * Sends text messages to one chat partner through EMChatManager and lists the texts this screen
 * sent successfully, in memory only. The partner id and title come from the intent extras "userId"
 * and "nick". On a click, the handler builds a TXT message and sends it synchronously. Only when
 * the send succeeds does it append the text, refresh the adapter and clear the input.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.example.vxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天：向 userId 发送文字消息，列出已发送的消息。
 */
public class ChatActivity extends BaseActivity {

	private String userId;
	private EditText txtMessage;
	/**
	 * Backing list of the adapter; each successful send adds a line and then calls
	 * notifyDataSetChanged, so rows appear in send order.
	 */
	private List<String> messages = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		userId = getIntent().getStringExtra("userId");
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(getIntent().getStringExtra("nick"));
		txtMessage = (EditText) findViewById(R.id.txtMessage);
		ListView lvMessage = (ListView) findViewById(R.id.lvMessage);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messages);
		lvMessage.setAdapter(adapter);

		Button btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = txtMessage.getText().toString();
				EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
				msg.setReceipt(userId);
				msg.addBody(new TextMessageBody(text));
				try {
					// If sendMessage throws, the text stays in the input box and is not listed, so
					// the user can send it again.
					EMChatManager.getInstance().sendMessage(msg);
					messages.add(text);
					adapter.notifyDataSetChanged();
					txtMessage.setText("");
				} catch (EaseMobException e) {
					Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
