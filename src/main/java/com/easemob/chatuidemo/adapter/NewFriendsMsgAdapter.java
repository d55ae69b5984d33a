/*
 * List adapter for pending friend applications, one row each with avatar, nick name and message.
 * Rows are recycled through a ViewHolder kept in the view's tag. Each bind sets fresh agree and
 * refuse listeners that call into the hosting NewFriendsMsgActivity, so the context passed in must
 * be that activity. Either button removes the application from the list given to the constructor,
 * changing it in place, and refreshes the rows.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.NewFriendsMsgActivity;
import com.example.vxt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.vellevan.platform.vo.FriendApplyVO;

import java.util.List;

/**
 * 好友申请列表：每行一个申请，同意或拒绝后该申请离开列表。
 */
public class NewFriendsMsgAdapter extends BaseAdapter {
	private Context context;
	private List<FriendApplyVO> list;
	private DisplayImageOptions options;

	public NewFriendsMsgAdapter(Context context, int resource, List<FriendApplyVO> list) {
		this.context = context;
		this.list = list;
		// The default avatar shows while loading, for an empty url and on failure; images are
		// cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up the views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.row_invite_msg, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.btnAgree = (Button) convertView.findViewById(R.id.btnAgree);
			holder.btnRefuse = (Button) convertView.findViewById(R.id.btnRefuse);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the listeners capture this row's application; they are set again on every bind
		// because a recycled view may now show another position.
		final FriendApplyVO apply = list.get(position);
		ImageLoader.getInstance().displayImage(apply.getIcon(), holder.avatar, options);
		holder.name.setText(apply.getNickName());
		holder.message.setText(apply.getDescription());

		// 同意
		holder.btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((NewFriendsMsgActivity) context).addFriend(apply.getUserName(), apply);
				// Removes by object rather than by position, so the tapped entry goes even if
				// positions have shifted.
				list.remove(apply);
				notifyDataSetChanged();
			}
		});
		// 拒绝
		holder.btnRefuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((NewFriendsMsgActivity) context).refuseApply(apply.getApplyUid());
				list.remove(apply);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView message;
		Button btnAgree;
		Button btnRefuse;
	}
}
