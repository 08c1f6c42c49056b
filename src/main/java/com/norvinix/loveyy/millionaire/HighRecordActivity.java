/*
 * Shows the five stored top names and scores from the shared preferences file named by
 * MenuActivity.PREFS_NAME, and opens a leaderboard dashboard when the button is pressed. Each key
 * joins a rank prefix and a field suffix, so rank one's name is stored under "no_1name" and its
 * score under "no_1score". getHighRecordPlayers and getHighScores fill parallel arrays whose
 * indices match the five TextViews.
 */
package com.norvinix.loveyy.millionaire;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.ui.Dashboard;

public class HighRecordActivity extends Activity {

	public static String NO_1 = "no_1";
	public static String NO_2 = "no_2";
	public static String NO_3 = "no_3";
	public static String NO_4 = "no_4";
	public static String NO_5 = "no_5";
	public static String SCORE = "score";
	public static String NAME = "name";
	
	private SharedPreferences gamePrefs;
	private TextView[] notv = new TextView[5];
	private Button btnViewRecords;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so the window setup comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.hight_record);
		
		gamePrefs = getSharedPreferences(MenuActivity.PREFS_NAME, MODE_PRIVATE);
		String[] names = getHighRecordPlayers();
		int[] scores = getHighScores();
		
		notv[0] = findViewById(R.id.no1_score);
		notv[1] = findViewById(R.id.no2_score);
		notv[2] = findViewById(R.id.no3_score);
		notv[3] = findViewById(R.id.no4_score);
		notv[4] = findViewById(R.id.no5_score);
		
		// The loop stops at the first rank whose name is blank, because a missing name defaults to
		// a single space and trims to empty. For example, if only ranks one and two are stored,
		// rows one and two show "name: score" and rows three to five keep their layout text.
		for (int i = 0; i < notv.length; i++) {
			if (names[i].trim().equals(""))
				break;
			notv[i].setText(names[i] + ": " + scores[i]);
		}
		
		btnViewRecords = findViewById(R.id.btn_view_records);
		btnViewRecords.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Leaderboard leaderboard = new Leaderboard("794176");
				Dashboard.openLeaderboard(leaderboard.resourceID());
			}
		});
	}
	
	private String[] getHighRecordPlayers() {
		String[] players = new String[5];
		// onCreate sets gamePrefs before these readers run, so the null check matters only if
		// either method is called on its own.
		if (gamePrefs == null) {
			gamePrefs = getSharedPreferences(MenuActivity.PREFS_NAME, MODE_PRIVATE);
		}
		players[0] = gamePrefs.getString(NO_1 + NAME, " ");
		players[1] = gamePrefs.getString(NO_2 + NAME, " ");
		players[2] = gamePrefs.getString(NO_3 + NAME, " ");
		players[3] = gamePrefs.getString(NO_4 + NAME, " ");
		players[4] = gamePrefs.getString(NO_5 + NAME, " ");
		return players;
	}
	
	private int[] getHighScores() {
		int[] scores = new int[5];
		if (gamePrefs == null) {
			gamePrefs = getSharedPreferences(MenuActivity.PREFS_NAME, MODE_PRIVATE);
		}
		// A score that was never stored reads as 0.
		scores[0] = gamePrefs.getInt(NO_1 + SCORE, 0);
		scores[1] = gamePrefs.getInt(NO_2 + SCORE, 0);
		scores[2] = gamePrefs.getInt(NO_3 + SCORE, 0);
		scores[3] = gamePrefs.getInt(NO_4 + SCORE, 0);
		scores[4] = gamePrefs.getInt(NO_5 + SCORE, 0);
		return scores;
	}
}
