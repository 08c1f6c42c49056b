/*
 * Turns parallel arrays of icons, names, descriptions and package names into the rows of a list
 * dialog. Tapping a row passes that row's package to ExitView.showGameInfo. The same index in
 * every array describes one row.
 */
package com.miretec.moregames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A dialog listing the recommended games; choosing one opens its market page.
 */
public class MiretecMoreGames {

	private Context context;
	private int[] icons;
	private String[] names;
	private String[] infos;
	private String[] packages;

	public MiretecMoreGames(Context context, int[] icons, String[] names, String[] infos,
			String[] packages) {
		this.context = context;
		this.icons = icons;
		this.names = names;
		this.infos = infos;
		this.packages = packages;
	}

	public void showMoreGames() {
		List<Map<String, Object>> games = new ArrayList<Map<String, Object>>();
		// The loop counts by packages, so icons, names and infos must each be at least that long;
		// a shorter one throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < packages.length; i++) {
			Map<String, Object> game = new HashMap<String, Object>();
			game.put("icon", icons[i]);
			game.put("name", names[i]);
			game.put("info", infos[i]);
			games.add(game);
		}
		SimpleAdapter adapter = new SimpleAdapter(context, games, R.layout.more_game_item,
				new String[] { "icon", "name", "info" },
				new int[] { R.id.game_icon, R.id.game_name, R.id.game_info });
		new AlertDialog.Builder(context).setTitle(R.string.more_game)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's position, and it equals the index into the
						// arrays because rows were added in array order.
						ExitView.showGameInfo(context, packages[which]);
					}
				}).show();
	}
}
