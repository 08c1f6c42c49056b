/*
 * Lets the user switch background music and sound effects on or off, storing each as a boolean in
 * the shared preferences file under BG_MUSIC_ON and EFFECT_MUSIC_ON. Each toggle is first set from
 * its stored value and only then given a listener, so opening the screen writes nothing, and every
 * later change is committed at once. Both settings default to on when nothing has been stored.
 */
package com.norvinix.loveyy.millionaire;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

public class SettingActivity extends Activity {

	public static final String BG_MUSIC_ON = "music_on";
	public static final String EFFECT_MUSIC_ON = "effect_music_on";
	
	private ToggleButton btnBgMusic;
	private ToggleButton btnEffectMusic;
	private SharedPreferences gamePrefs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		gamePrefs = this.getSharedPreferences(MenuActivity.PREFS_NAME, MODE_PRIVATE);
		btnBgMusic = findViewById(R.id.set_bgmusic_btn);
		// setChecked runs before the listener is attached, so loading the stored state does not
		// call setBgMusicSet.
		btnBgMusic.setChecked(getBgMusicSet());
		btnBgMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setBgMusicSet(isChecked);
			}
		});
		
		btnEffectMusic = findViewById(R.id.set_music_btn);
		btnEffectMusic.setChecked(getEffectMusicSet());
		btnEffectMusic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setEffectMusicSet(isChecked);
			}
		});
	}
	
	private boolean getBgMusicSet() {
		// onCreate sets gamePrefs first, so these null checks matter only if a helper is called
		// before that.
		if (gamePrefs == null) {
			gamePrefs = this.getSharedPreferences(MenuActivity.PREFS_NAME, MODE_PRIVATE);
		}
		
		return gamePrefs.getBoolean(BG_MUSIC_ON, true);
	}
	
	private void setBgMusicSet(boolean isMusicOn) {
		if (gamePrefs == null) {
			gamePrefs = getSharedPreferences(MenuActivity.PREFS_NAME, MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = gamePrefs.edit();
		editor.putBoolean(BG_MUSIC_ON, isMusicOn);
		// commit writes synchronously, so the new value is stored before this method returns.
		editor.commit();
	}
	
	private boolean getEffectMusicSet() {
		if (gamePrefs == null) {
			gamePrefs = getSharedPreferences(MenuActivity.PREFS_NAME, MODE_PRIVATE);
		}
		return gamePrefs.getBoolean(EFFECT_MUSIC_ON, true);
	}
	
	private void setEffectMusicSet(boolean isMusicOn) {
		if (gamePrefs == null) {
			gamePrefs = getSharedPreferences(MenuActivity.PREFS_NAME, MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = gamePrefs.edit();
		editor.putBoolean(EFFECT_MUSIC_ON, isMusicOn);
		editor.commit();
	}
}
