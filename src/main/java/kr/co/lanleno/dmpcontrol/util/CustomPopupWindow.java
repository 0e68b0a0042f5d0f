/*
 * A full-width, wrap-height popup that show() places at the bottom of the window holding its
 * anchor view.
 */
package kr.co.lanleno.dmpcontrol.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 광고 뷰에 붙어 화면 아래에서 뜨는 팝업
 */
public class CustomPopupWindow extends PopupWindow {
	private View mAnchor;

	public CustomPopupWindow(View anchor) {
		super(anchor.getContext());
		mAnchor = anchor;
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
	}

	public void show() {
		// Gravity.BOTTOM with zero offsets pins the popup to the bottom edge.
		showAtLocation(mAnchor, Gravity.BOTTOM, 0, 0);
	}
}
