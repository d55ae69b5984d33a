/*
 * Lists the logged-in user's cached friends, one row each, with name, avatar, description, id and
 * a checkbox. Each checkbox is ticked when the friend's id is in selectfriendsId, which is
 * restored from the shared "friends" JSON when present. Otherwise the checkbox shows that
 * position's entry in the static isSelected map, which the constructor fills with false.
 */
package com.easemob.chatuidemo.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.MyApplication;
import com.easemob.chatuidemo.activity.SelectFriendsActivity;
import com.example.dadawork.modules.cache.CacheUtile;
import com.example.vxt.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellevan.platform.vo.FriendVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectFriendsAdapter extends BaseAdapter {
	final String TAG = getClass().getSimpleName();
	private SelectFriendsActivity context;
	private List<FriendVO> friends;
	/**
	 * Keyed by list position, not friend id; static, so each new adapter replaces the map for
	 * every reader.
	 */
	public static Map<Integer,Boolean> isSelected;
	/**
	 * Replaced by the stored list when one exists; getView tolerates it being null.
	 */
	public List<String> selectfriendsId = new ArrayList<String>();
	private DisplayImageOptions options;
	
	public SelectFriendsAdapter(SelectFriendsActivity context) {
		this.context = context;
		this.friends = CacheUtile.getLoginVO(context).getFriends();
		isSelected = new HashMap<Integer,Boolean>();
		
		// One false entry per position, so isSelected.get(position) in getView never unboxes a
		// null for positions 0 to size-1.
		for(int i=0;i<this.friends.size();i++){
			isSelected.put(i, false);
		}
		if(MyApplication.getInstance().getSharedObject("friends", "friends")!=null){
			String selectedJson = MyApplication.getInstance().getSharedObject("friends", "friends");
			Type type = new TypeToken<List<String>>() {
			}.getType();
			// A stored JSON such as ["12","34"] becomes a list of two ids, both shown as checked.
			this.selectfriendsId = new Gson().fromJson(selectedJson, type);
		}
		// The default avatar stands in while loading, for an empty URL and on failure; images are
		// cached in memory and on disc and drawn with corner radius 1.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(false).cacheInMemory(true).displayer(new RoundedBitmapDisplayer(1))
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return this.friends != null ? this.friends.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holders holder = null;
		// A recycled row reuses the Holders kept in its tag, so findViewById runs only once per
		// row view.
		if (convertView == null) {
			holder = new Holders();
			convertView = View.inflate(this.context, R.layout.select_friend_list, null);
			holder.FriendName = (TextView) convertView.findViewById(R.id.friendName);
			holder.cBox = (CheckBox) convertView.findViewById(R.id.checkstatus);
			holder.friendIcon = (ImageView) convertView.findViewById(R.id.FriendIcon);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			holder.friendId = (TextView) convertView.findViewById(R.id.FriendId);
			convertView.setTag(holder); // 给view设置一个tag，即为该view设置的一个数据缓存
		} else {
			holder = (Holders) convertView.getTag();
		}
		FriendVO friend = friends.get(position);

		// The name is parsed as HTML, so markup in it renders instead of showing as text.
		holder.FriendName.setText(Html.fromHtml(friend.getFriendName()));
		ImageLoader.getInstance().displayImage(friend.getIconUrl(), holder.friendIcon, options);
		holder.friendIcon.setTag(friend.getIconUrl());
		holder.description.setText(friend.getDescription());
		holder.friendId.setText(friend.getId());
		 boolean flag = false;
	   if(selectfriendsId!=null){
		// 判断该好友是否已被选中
	       for(String fid : selectfriendsId){
	        	// Linear scan per row, so binding cost grows with the number of stored ids.
	        	if(friend.getId().equals(fid)){
	        		flag = true;
	        		break;
	        	}
	       }
	   }
	  
       // Both branches set the box, because a recycled row keeps its old state; a stored id wins,
       // e.g. position 3 with isSelected false but its id stored is still ticked.
       if(flag){
    	   holder.cBox.setChecked(true);
       }else{
    	   holder.cBox.setChecked(isSelected.get(position));
       }
	
		return convertView;
	}

	public final class Holders {
		public CheckBox cBox;
		public TextView FriendName;
		private ImageView friendIcon;
		public TextView friendId;
		private TextView description;
	}
}
