/*
 * Hosts the game view full screen with an ad banner at the bottom, starting it with the money
 * value the menu passed in. Touches go through a GestureDetector whose listener forwards fling and
 * down events to mv, window focus changes call startMusic or pauseMusic on it, and onPause calls
 * its saveGameData. The order matters: extras are read, window features are requested, mv is
 * built, the layout is set as content, and the ad view is then added over it.
 */
package com.norvinix.loveyy.millionaire;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adview.AdViewLayout;
import com.norvinix.loveyy.millionaire.views.MillionaireView;

public class MillionaireActivity extends Activity {

	public static String GAME_DATA_MONEY = "game_data_money";
	
	private GestureDetector myGestureDetector;
	private MillionaireView mv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle data = getIntent().getExtras();
		int moneyData = 0;
		// Bundle.getInt returns 0 when the key is absent, so a missing extra and a missing bundle
		// both start with 0.
		if (data != null) {
			moneyData = data.getInt(MenuActivity.INTENT_MONEY_DATA);
		}
		
		// These window requests must come before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		myGestureDetector = new GestureDetector(this, new GestureListener());
		
		mv = new MillionaireView(this, moneyData);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);//设置整个控件视图的区域
		LinearLayout.LayoutParams lineParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);			//设置自己view，游戏部分
		RelativeLayout.LayoutParams rlParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				60);
		rlParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);	//底部对齐
		
		relativeLayout.setLayoutParams(rlParams);
		// mv fills the width and wraps its height inside a relative layout that fills the screen.
		relativeLayout.addView(mv, lineParams1);

		setContentView(relativeLayout);
		
		AdViewLayout ad = new AdViewLayout(this, "YOUR_ADVIEW_SDK_KEY");
		// addContentView layers the banner over the existing content instead of replacing it, and
		// bottom gravity in these frame parameters pins it to the bottom edge.
		FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
				// 设置位置在最底部，距底坐标0
				params1.bottomMargin=0;
				params1.gravity= Gravity.BOTTOM;
				
				// 设置AdViewLayout的参数
				this.addContentView(ad, params1);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity goes to the detector, and the detector's result is returned.
		return myGestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause runs whenever the activity leaves the foreground, including before it is
		// destroyed, so saveGameData is called on every exit path.
		if (mv != null)
			mv.saveGameData();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus is also lost when a dialog or another window covers this one, so pauseMusic runs
		// then too; mv is already set here because onCreate assigns it before the window is shown.
		if (hasFocus) {
			mv.startMusic();
		} else {
			mv.pauseMusic();
		}
	}
	
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			if (mv != null) 
				mv.onFlingHandle(e1, e2);
			// The listener returns true for both flings and downs whether or not mv is set, so the
			// detector treats them as handled.
			return true;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			if (mv != null) 
				mv.onTouchDown(e);
			return true;
		}
	}
}
