/*
 * Lets the user tick friends in a list and keeps the ticked ids in friends, which is saved to
 * shared storage under "friends" when OK is pressed. On start, the earlier selection and the
 * select-all flag are read back from that storage. A row click toggles the row's check box and
 * records its state by position in the adapter's static isSelected map. The select-all box marks
 * every position and replaces friends with the ids of all cached friends.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.easemob.chatuidemo.MyApplication;
import com.easemob.chatuidemo.adapter.SelectFriendsAdapter;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellevan.platform.vo.FriendVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SelectFriendsActivity extends BaseActivity {
	private ListView listView;
	private Button btnOK;
	private CheckBox btnSelectAll;
	private SelectFriendsAdapter adapter;
	/**
	 * Ids of selected friends, taken from each row's friendId text or from the cached friend list.
	 */
	private List<String> friends;
	private InputMethodManager inputMethodManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_friend);
		listView = (ListView)findViewById(R.id.lvFriendSelect);
		btnOK = (Button)findViewById(R.id.btnOK);
		btnSelectAll = (CheckBox)findViewById(R.id.selectAll);
		adapter = new SelectFriendsAdapter(this);
		listView.setAdapter(adapter);
		friends = new ArrayList<String>();
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// The stored value is JSON; it is decoded into a list of ids and copied into friends.
		if(MyApplication.getInstance().getSharedObject("friends","friends")!=null){
			Gson gson = new Gson();
			Type listType = new TypeToken<List<String>>(){}.getType();
			@SuppressWarnings("unchecked")
			List<String> datas = gson.fromJson(MyApplication.getInstance().getSharedObject("friends","friends"),listType);
			if (datas != null) {
				for (String ids : datas) {
					friends.add(ids);
				}
			}
		}
		if(MyApplication.getInstance().getSharedObject("isSelectAll","isSelectAll")!=null){
			// The flag is compared as the string "true", so any other stored value leaves the box
			// unchecked.
			boolean selectAll = MyApplication.getInstance().getSharedObject("isSelectAll","isSelectAll").equals("true");
			btnSelectAll.setChecked(selectAll);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				SelectFriendsAdapter.Holders vHollder = (SelectFriendsAdapter.Holders) view.getTag();

				vHollder.cBox.toggle();
				// Selection state is keyed by row position, not by friend id.
				SelectFriendsAdapter.isSelected.put(position, vHollder.cBox.isChecked());
				if (vHollder.cBox.isChecked()) {
					friends.add(vHollder.friendId.getText().toString());
				} else {
					// Unticking removes the id from both friends and the adapter's
					// selectfriendsId, and clears select-all both on screen and in storage, since
					// the selection is no longer complete.
					if (friends.contains(vHollder.friendId.getText().toString())) {
						friends.remove(vHollder.friendId.getText().toString());
						// selectfriendsId becomes null when select-all is cleared below, hence
						// this check.
						if (adapter.selectfriendsId != null) {
							adapter.selectfriendsId.remove(vHollder.friendId.getText().toString());
						}
						btnSelectAll.setChecked(false);
						MyApplication.getInstance().savaSharedObject("isSelectAll","isSelectAll",false);
					}
				}
			}
        });
		listView.setOnTouchListener(new View.OnTouchListener(){


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the soft keyboard when the list is touched; returning false lets the list
				// still scroll and take clicks.
				if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN&&SelectFriendsActivity.this.getCurrentFocus() != null){  
					inputMethodManager.hideSoftInputFromWindow(SelectFriendsActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
					}
				return false;
			}
			   });

		btnOK.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// friends is stored as it stands, and onCreate reads it back on the next visit.
				MyApplication.getInstance().savaSharedObject("friends","friends",friends);
				SelectFriendsActivity.this.finish();
			}
			
		});
		btnSelectAll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(btnSelectAll.isChecked()){
					for (int i = 0; i < adapter.getCount(); i++) {
						SelectFriendsAdapter.isSelected.put(i, true);
					}
					// The ids come from the cached login data's friends, not from the adapter
					// rows, and a new list replaces friends.
					List<FriendVO> listvo = CacheUtile.getLoginVO(v.getContext()).getFriends();
					List<String> friendsId = new ArrayList<String>();
					for(FriendVO fvo :listvo){
						friendsId.add(fvo.getId());
					}
					friends = friendsId;
					MyApplication.getInstance().savaSharedObject("isSelectAll","isSelectAll",true);
					adapter.notifyDataSetChanged();
				}else {
					for (int i = 0; i < adapter.getCount(); i++) {
						SelectFriendsAdapter.isSelected.put(i, false);
					}
					friends.clear();
					MyApplication.getInstance().savaSharedObject("isSelectAll","isSelectAll",false);
					// Setting selectfriendsId to null drops the adapter's id list, which is why
					// the row listener checks it for null.
					adapter.selectfriendsId = null;
					adapter.notifyDataSetChanged();
				}
				
			}
			
		});
	}

}
