/*
 * Holds four parallel constant arrays of ten entries each: the icon drawables, names, short
 * descriptions and package names of the listed games.
 */
package com.miretec.moregames.untils;

import com.miretec.moregames.R;

/**
 * The recommended games shown by MiretecMoreGames and ExitView, the same index in each array
 * naming one game. The games are placeholders.
 */
public class MoreGameConstant {

	public static final int[] game_icon = { R.drawable.game1, R.drawable.game2,
			R.drawable.game3, R.drawable.game4, R.drawable.game5, R.drawable.game6,
			R.drawable.game7, R.drawable.game8, R.drawable.game9, R.drawable.game10 };

	public static final String[] game_name = { "Game One", "Game Two", "Game Three",
			"Game Four", "Game Five", "Game Six", "Game Seven", "Game Eight", "Game Nine",
			"Game Ten" };

	public static final String[] game_info = { "Placeholder game one", "Placeholder game two",
			"Placeholder game three", "Placeholder game four", "Placeholder game five",
			"Placeholder game six", "Placeholder game seven", "Placeholder game eight",
			"Placeholder game nine", "Placeholder game ten" };

	/**
	 * A list built from these arrays by MiretecMoreGames counts its rows by the package array, so
	 * the other three must keep at least its length and the same order.
	 */
	public static final String[] game_package = { "com.example.game1", "com.example.game2",
			"com.example.game3", "com.example.game4", "com.example.game5", "com.example.game6",
			"com.example.game7", "com.example.game8", "com.example.game9", "com.example.game10" };
}
