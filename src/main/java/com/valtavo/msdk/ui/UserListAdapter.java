/*
 * Lists the saved user accounts, one row per user name. Every row has a delete button, which opens
 * a confirm dialog. Confirming removes the user from the list, saves the list back through
 * SdkManager and refreshes the rows. It then tells LoginActivity which name was deleted, and tells
 * it again if no users are left.
 */
package com.valtavo.msdk.ui;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.custom.view.dialog.ConfirmDialogBuilder;
import com.valtavo.msdk.entity.UserEntity;

import java.util.List;

import sdk.SdkManager;

/**
 * 已保存用户列表适配器
 */
public class UserListAdapter extends BaseAdapter {
	
	private LoginActivity activity;
	
	private List<UserEntity> users;
	private LayoutInflater inflater;

	public UserListAdapter(LoginActivity activity) {
		this.activity = activity;
		// The adapter keeps this list and changes it in place when a user is deleted, then writes
		// it back with SdkManager.setUsers.
		this.users = SdkManager.getUsers();
		this.inflater = LayoutInflater.from(activity);
	}
	
	
	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			// 解析出每条item对应的布局文件
			convertView = inflater.inflate(SOCommonUtil.getRes4Lay(activity, "xp_user_listitem"), null);
			// The position given here is only the starting value; each bind in getView overwrites
			// it, because a recycled row can show a different user.
			vh = new ViewHolder(convertView, position);
			// 为item的View设置标签
			convertView.setTag(vh);
		} else { // 如果缓存中存在，就不需要设置布局，只需要更新数据即可
			vh = (ViewHolder) convertView.getTag();
		}
		// 复用的View可能对应其他位置
		vh.position = position;

		// 给ViewHolder中的各个元素设置相应的值
		UserEntity user = users.get(position);
		vh.nameText.setText(user.getUsername());
		
		return convertView;
	}
	
	/**
	 * item元素集合
	 */
	public class ViewHolder {
		public TextView nameText;// 用户名
		public ImageButton deleteButton; // 删除
		
		/**
		 * Holds the row's current index, which the delete handler uses as the index to remove.
		 */
		private int position;

		public ViewHolder(View convertView, int position) {
			this.position = position;
			
			this.nameText = convertView.findViewById(SOCommonUtil.getRes4Id(activity, "xp_tv_userlist_name"));//用户名
			this.deleteButton = convertView.findViewById(SOCommonUtil.getRes4Id(activity, "xp_ib_userlist_del"));//删除按钮
			
			deleteButton.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ConfirmDialogBuilder builder = new ConfirmDialogBuilder(activity);
					builder.setMessage(SOCommonUtil.S(activity, "xp_is_delete"))
					.setPositiveText(SOCommonUtil.S(activity, "xp_delete")).setNegativeText(SOCommonUtil.S(activity, "xp_cancel"));
					
					builder.setPositiveListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 删除用户信息
							users.remove(ViewHolder.this.position);
							// 保存用户列表
							SdkManager.setUsers(activity, users);
							// 数据修改刷新adapter
							notifyDataSetChanged();
							// The name is read from the row's text view rather than from the
							// removed entity.
							activity.onUserDeleted(nameText.getText().toString());
							// onUsersEmpty fires only when the last saved user has been deleted.
							if (users.isEmpty()) {
								activity.onUsersEmpty();
							}
							
							dialog.dismiss();
						}
					});
					builder.setNegativeListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					
					builder.create().show();
				}
			});
		}
	}
}
