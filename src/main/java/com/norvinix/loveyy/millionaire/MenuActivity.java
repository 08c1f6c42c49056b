/*
 * Main menu that opens the game, high score, settings, more-games and help screens, and takes over
 * the back key to ask before quitting. It reads the saved money value in onCreate and again in
 * onResume, so coming back from the game picks up whatever is stored at that point, and it passes
 * that value to the game through the intent. One dialog field is reused by the help, advice and
 * exit dialogs and holds whichever dialog was created last. The advice dialog appears on every
 * launch until the user picks the "don't show again" button, which stores false under SHOW_ADVICE.
 */
package com.norvinix.loveyy.millionaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.miretec.moregames.ExitView;
import com.miretec.moregames.MiretecMoreGames;
import com.miretec.moregames.untils.MoreGameConstant;

public class MenuActivity extends Activity implements KeyEvent.Callback {

	/**
	 * HighRecordActivity and SettingActivity use the same file name, so all three screens read and
	 * write one preferences store.
	 */
	public static final String PREFS_NAME = "PREFS";	//游戏设置与数据，仅本应用可读写
	public static final String SHOW_ADVICE = "show_advice";
	public static final String INTENT_MONEY_DATA = "intent_money_data";
	public static final String ITEM_INDEX_DATA = "item_index_data";
	public static final String GAME_DATA = "game_data";
	public static final String LEVEL = "level";
	public static final String LEVEL_INDEX = "level_index";
	public static final String MONEY_DATA = "money_data";
	
	private Button btnStartGame;	//开始游戏
	private Button btnLeaderBoard;  //排行榜
	private Button btnOptions;	//设置接口
	private Button btnMore;	//更多游戏推荐
	private Button btnHelp;	//帮助界面
	private Dialog dialog;
	private SharedPreferences gamePrefs;
	
	/**
	 * The start button's listener reads this field when it is clicked, so it passes the value from
	 * the latest onCreate or onResume, not the value from when the listener was made.
	 */
	private int moneyData;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.menu);
		btnStartGame = findViewById(R.id.btn_start_game);
		btnLeaderBoard = findViewById(R.id.leader_board);
		btnOptions = findViewById(R.id.btn_options);
		btnMore = findViewById(R.id.more_game);
		btnHelp = findViewById(R.id.btn_info);
		// The anonymous listeners below use this field as the context for dialogs and more games,
		// because inside them "this" refers to the listener.
		context = this;
		
		// getMoneyData reads MONEY_DATA and defaults to 0. Any positive value switches the
		// button to "continue", and the same value is passed to the game under INTENT_MONEY_DATA.
		moneyData = getMoneyData();
		if (moneyData > 0) {
			btnStartGame.setText(R.string.continue_game);
		}
		
		btnStartGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MenuActivity.this, MillionaireActivity.class);
				intent.putExtra(INTENT_MONEY_DATA, moneyData); 
				
				startActivity(intent);
			}
		});
		btnLeaderBoard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MenuActivity.this, HighRecordActivity.class);
				startActivity(intent);
			}
		});	
		btnOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MenuActivity.this, SettingActivity.class);
				startActivity(intent);
			}
		});
		btnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new instance is built on each click from the four parallel constant tables.
				MiretecMoreGames moreGames = 
					new MiretecMoreGames(context, MoreGameConstant.game_icon, 
							MoreGameConstant.game_name, MoreGameConstant.game_info, 
							MoreGameConstant.game_package);
				moreGames.showMoreGames();
			}
		});
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Resources res = getResources();
				String title = res.getString(R.string.help_title);
				String info = res.getString(R.string.help_info);
				String btnStr = res.getString(R.string.yes);
				dialog = new AlertDialog.Builder(context).setTitle(title)
						.setMessage(info)
						.setPositiveButton(btnStr, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();

				dialog.show();
			}
		});
		
		// SHOW_ADVICE defaults to true, so a fresh install shows the advice dialog.
		if (getShowAdvice()) {
			showAdvice();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void keyBackHandle() {
		String quitStr = getResources().getString(R.string.exit);
		String yesStr = getResources().getString(R.string.yes);
		String noStr = getResources().getString(R.string.no);
		
		// Before ExitView's cutoff date, getView returns null and setView receives null instead of
		// the promotion view.
		dialog = new AlertDialog.Builder(this).setTitle(quitStr)
			.setView(new ExitView(this).getView())
			.setPositiveButton(yesStr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dif, int posi) {
					// This callback's parameter is named dif, so "dialog" here is the activity
					// field holding the exit dialog; back then dismisses it again before
					// finishing.
					dialog.dismiss();
					back();
				}
			})
			.setNegativeButton(noStr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Here the parameter shadows the field, so only the dialog passed to the
					// callback is dismissed.
					dialog.dismiss();
				}
			}).create();
		
		dialog.show();
	}
	
	/**
	 * 退出应用。该方法先销毁Dialog对象，再销毁该Activity对象。
	 */
	private void back() {
		// The null check covers a call made before any dialog has been created.
		if (dialog != null) {
			dialog.dismiss();
		}
		finish();
	}
	
	/**
	 * 捕获返回键，显示对话框，提示是否退出游戏。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default handling, which would finish the
		// activity, does not run and the confirm dialog appears instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyBackHandle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("menu_resume", "menu_resume");
		// onResume also runs right after onCreate, so on first start the stored value is read
		// twice.
		moneyData = getMoneyData();
		if (moneyData > 0) {
			btnStartGame.setText(R.string.continue_game);
		}
	}
	
	/**
	 * 显示提示
	 */
	private void showAdvice() {
		Resources res = getResources();
		String title = res.getString(R.string.help_title);
		String info = res.getString(R.string.help_info);
		String btnStr = res.getString(R.string.yes);
		String btnNotShow = res.getString(R.string.no_show_again);
		dialog = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(info)
				.setPositiveButton(btnStr, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton(btnNotShow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Once false is stored, getShowAdvice returns false on later launches and
						// onCreate skips showAdvice.
						setShowAdvice(false);
						dialog.dismiss();
					}
				})
				.create();

		dialog.show();
	}
	
	/**
	 * 获取SharedPreferences数据
	 */
	private boolean getShowAdvice() {
		if (gamePrefs == null) {
			gamePrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		}
		return gamePrefs.getBoolean(SHOW_ADVICE, true);
	}
	
	/**
	 * 设置SharedPreferences数据
	 */
	private void setShowAdvice(boolean show) {
		if (gamePrefs == null) {
			gamePrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = gamePrefs.edit();
		editor.putBoolean(SHOW_ADVICE, show);
		// commit writes synchronously, so the flag is saved before this method returns.
		editor.commit();
	}
	
	private int getMoneyData() {
		if (gamePrefs == null) {
			gamePrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		}
		// A value never stored reads as 0, which keeps the start label.
		return gamePrefs.getInt(MONEY_DATA, 0);
	}
}
