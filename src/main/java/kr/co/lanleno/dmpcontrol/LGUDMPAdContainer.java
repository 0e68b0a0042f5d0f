package kr.co.lanleno.dmpcontrol;

import android.widget.RelativeLayout;

/**
 * 광고 한 편을 담는 컨테이너. 만든 광고 뷰(슬롯 정보)를 돌려준다.
 */
public class LGUDMPAdContainer extends RelativeLayout {
	private LGUDMPAdView mAdElem;

	/**
	 * The container borrows the ad view's context, and getAdElem returns that same view.
	 */
	public LGUDMPAdContainer(LGUDMPAdView adView) {
		super(adView.getContext());
		mAdElem = adView;
	}

	public LGUDMPAdView getAdElem() {
		return mAdElem;
	}
}
