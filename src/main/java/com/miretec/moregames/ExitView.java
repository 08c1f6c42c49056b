/*
 * Builds a promotional view for one game picked at random from the MoreGameConstant tables,
 * showing that game's icon and info text and opening its store page when tapped. getView and
 * isShowTime compare the current clock against one static cutoff date shared by every instance,
 * while getViewNoTimeLimit skips that check.
 */
package com.miretec.moregames;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretec.moregames.untils.MoreGameConstant;

import java.util.Date;
import java.util.Random;

public class ExitView {

	private Context context;
	private View view;
	// Date(112, 8, 21): 2012年9月21日 
	private static Date showTime = new Date(112, 8, 21);

	public ExitView(Context context) {
		this.context = context;
		// 从游戏图标中，随机取出一个
		int index = new Random().nextInt(10);
		// One index selects the icon, the info string and, on click, the package name, so the
		// three tables must stay aligned and each hold at least ten entries because nextInt(10)
		// yields 0 to 9.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				MoreGameConstant.game_icon[index]);
		String appInfo = MoreGameConstant.game_info[index];

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.exit_view, null);
		ImageView iv = view.findViewById(R.id.imageView);
		iv.setImageBitmap(bitmap);
		TextView tv = view.findViewById(R.id.info);
		tv.setText(appInfo);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showGameInfo(context, MoreGameConstant.game_package[index]);
			}
		});
	}

	/**
	 * 获取推荐游戏视图对象。该方法会判断时间
	 */
	public View getView() {
		Date nowTime = new Date();
		// Returns null until the current time is strictly after the cutoff, so callers must accept
		// a missing view.
		return nowTime.after(showTime) ? view : null;
	}
	
	/**
	 * 无时间限制，始终返回视图
	 */
	public View getViewNoTimeLimit() {
		return view;
	}
	
	public static boolean isShowTime() {
		Date nowTime = new Date();
		return nowTime.after(showTime);
	}

	/**
	 * 跳转到google play
	 * @param packageName
	 */
	static void showGameInfo(Context context, String packageName) {
		try {
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (RuntimeException e) {
			// startActivity throws ActivityNotFoundException, which is a RuntimeException, when no
			// app handles the market URI, so a short toast is shown instead of a crash.
			Toast.makeText(context, R.string.no_market, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
