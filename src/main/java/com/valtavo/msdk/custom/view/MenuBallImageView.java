/*
 * An image view, 48 dp square, that pins itself to one of six edge positions in a RelativeLayout
 * and toggles a popup menu when tapped. The constructor turns the offset into a side rule and a
 * vertical rule. setMenuLayout must be called before taps do anything, because onClick returns
 * while popupWindow is null.
 */
package com.valtavo.msdk.custom.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.device.SODensityUtil;

/**
 * 悬浮球: 按位置常量放在屏幕边上, 点击打开/关闭菜单
 */
public class MenuBallImageView extends ImageView implements View.OnClickListener {

	/**
	 * Null until setMenuLayout is called; other classes read it directly to see whether the menu
	 * is showing.
	 */
	public PopupWindow popupWindow;

	public MenuBallImageView(Activity activity, int offset) {
		super(activity);
		setImageResource(SOCommonUtil.getRes4Dra(activity, "xp_ball"));
		int size = SODensityUtil.dip2px(activity, 48);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		// 100-102 左侧, 103-105 右侧; 顶部, 中间, 底部
		int side = offset - 100;
		params.addRule(side < 3 ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(side % 3 == 0 ? RelativeLayout.ALIGN_PARENT_TOP
				: side % 3 == 1 ? RelativeLayout.CENTER_VERTICAL : RelativeLayout.ALIGN_PARENT_BOTTOM);
		setLayoutParams(params);
		setOnClickListener(this);
	}

	/**
	 * 设置菜单
	 * @param radioGroup 菜单项
	 * @param size 菜单宽度(像素)
	 */
	public void setMenuLayout(RadioGroup radioGroup, int size) {
		// The popup is focusable, so it takes touches while shown, and its WRAP_CONTENT height
		// follows the number of items.
		popupWindow = new PopupWindow(radioGroup, size, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xEE333333));
		// Together with the background set above, a touch outside the popup dismisses it.
		popupWindow.setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		if (popupWindow == null) {
			return;
		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// The menu is placed to the right of the ball and raised by the ball's height, so the
			// menu's top lines up with the ball's top.
			popupWindow.showAsDropDown(this, getWidth(), -getHeight());
		}
	}
}
