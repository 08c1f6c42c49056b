/*
 * Drives the game through the menu with Robolectric. A test may first store a board in
 * preferences, then starts the game with the intent the menu's start button sends. It flings
 * through the activity's touch dispatch, runs frames by calling drawMe, and reads the board back
 * from what a pause stores. Each check is worked out on the bottom row, with note indexes, the two
 * pairs and the stored money.
 */
package com.norvinix.loveyy.millionaire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.adview.AdViewLayout;
import com.norvinix.loveyy.millionaire.domain.CoupleCashItem;
import com.norvinix.loveyy.millionaire.domain.ItemLayoutType;
import com.norvinix.loveyy.millionaire.untils.ResouceManager;
import com.norvinix.loveyy.millionaire.views.MillionaireView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

/**
 * The game screen, reached from the menu's start button; flings go through the activity's touch
 * events and drawMe() advances the falling notes.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private SharedPreferences prefs;
    private ActivityController<MenuActivity> menuController;
    private MenuActivity menu;
    private ActivityController<MillionaireActivity> game;
    private MediaPlayer music;

    @Before
    public void setUp() {
        // The preferences file the tests read and write; the advice flag is turned off before the
        // menu starts.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0);
        prefs.edit().putBoolean(MenuActivity.SHOW_ADVICE, false).commit();
        // Every media source gets a media entry so the shadow player can be prepared, and the last
        // player created is kept in music for the music checks.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
    }

    /** A saved board: cells given as column, row, note index; then the two pairs. */
    private static String board(int[] cells, int... pairs) {
        String[] data = new String[70];
        Arrays.fill(data, "-1");
        for (int i = 0; i < cells.length; i += 3)
            data[cells[i + 1] * 7 + cells[i]] = String.valueOf(cells[i + 2]);
        StringBuilder s = new StringBuilder(String.join(",", data));
        for (int p : pairs)
            s.append(',').append(p);
        return s.toString();
    }

    private void save(String board, int money) {
        prefs.edit().putString(MenuActivity.GAME_DATA, board).putInt(MenuActivity.MONEY_DATA, money).commit();
    }

    private MillionaireActivity startGame() {
        // Going through the menu means the game receives the money the menu puts in its intent,
        // and that value decides between a saved game and a fresh one.
        menuController = Robolectric.buildActivity(MenuActivity.class).setup();
        menu = menuController.get();
        menu.findViewById(R.id.btn_start_game).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        game = Robolectric.buildActivity(MillionaireActivity.class, intent).setup();
        return game.get();
    }

    private MillionaireView view() {
        ViewGroup content = game.get().findViewById(android.R.id.content);
        // The game view is the first child of the content's first view.
        return (MillionaireView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private void fling(float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up, 20 ms apart, over the given distance; in the view only the signs and
        // the larger of the two parts choose between moving, turning and dropping.
        float x = 160, y = 300;
        game.get().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        game.get().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        game.get().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        game.get().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        game.get().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void advance() {
        // Twelve frames cover every fall in these tests: a note starting in row 0 lands on the
        // bottom row on its tenth frame.
        for (int i = 0; i < 12; i++)
            view().drawMe();
    }

    /** The game as it stores itself on pause: the 70 cells, then the waiting and next pairs. */
    private String[] saved() {
        // Pausing the activity is what stores the game, so every read comes after a pause.
        game.pause();
        return prefs.getString(MenuActivity.GAME_DATA, "").split(",");
    }

    private static String[] row9(String[] data) {
        // Cells 63 to 69 are the bottom row.
        return Arrays.copyOfRange(data, 63, 70);
    }

    @Test
    public void startsNewGameOrContinuesSavedOne() {
        startGame();
        assertEquals(menu.getString(R.string.start_game), ((Button) menu.findViewById(R.id.btn_start_game)).getText());
        String[] fresh = saved();
        // A fresh game stores 70 empty cells plus the two random pairs, 74 values in all, and
        // money 0.
        assertEquals(74, fresh.length);
        assertTrue(Arrays.stream(fresh, 0, 70).allMatch("-1"::equals));
        assertEquals(0, prefs.getInt(MenuActivity.MONEY_DATA, -1));

        // Notes 4, 7 and 2 at column 0 row 9, column 1 row 9 and column 0 row 8; the waiting pair
        // is 1, 2 and the next pair 0, 1.
        String board = board(new int[]{0, 9, 4, 1, 9, 7, 0, 8, 2}, 1, 2, 0, 1);
        save(board, 30);
        startGame();
        assertEquals(menu.getString(R.string.continue_game), ((Button) menu.findViewById(R.id.btn_start_game)).getText());
        // Restored and stored again unchanged, with the same money.
        assertEquals(board, String.join(",", saved()));
        assertEquals(30, prefs.getInt(MenuActivity.MONEY_DATA, 0));
    }

    @Test
    public void droppedPairLandsAndThreeEqualNotesMerge() {
        // 0s at columns 1 and 2 of the bottom row; the waiting pair 0, 1 drops side by side at
        // columns 3 and 4.
        save(board(new int[]{1, 9, 0, 2, 9, 0}, 0, 1, 2, 2), 10);
        startGame();
        fling(0, 200);
        advance();
        String[] data = saved();
        // Three 0s in a row become a 1 at column 3, next to the dropped 1. Two 1s do not merge,
        // and money rises from 10 to 15.
        assertArrayEquals(new String[]{"-1", "-1", "-1", "1", "1", "-1", "-1"}, row9(data));
        assertEquals(15, prefs.getInt(MenuActivity.MONEY_DATA, 0));
        assertTrue(shadowOf(ResouceManager.game_sound).wasResourcePlayed(R.raw.clean));
        // The next pair, 2, 2, has become the waiting pair.
        assertEquals("2", data[70]);
        assertEquals("2", data[71]);
        // The next pair is centred in its box: side by side by a whole cell, stacked by half.
        assertEquals(60, new CoupleCashItem(null, null, 60, ItemLayoutType.FIRST_ITEM_LEFT).getRelativeX());
        assertEquals(30, new CoupleCashItem(null, null, 60, ItemLayoutType.FIRST_ITEM_UP).getRelativeX());
    }

    @Test
    public void gameOverStoresScoreInOrderAndClearsTheSave() {
        String[] names = {"A", "B", "C", "D", "E"};
        for (int i = 0; i < 5; i++)
            prefs.edit().putString("no_" + (i + 1) + "name", names[i]).putInt("no_" + (i + 1) + "score", 100 - 10 * i).commit();
        // Column 3 is filled from row 2 to row 9 with alternating 3s and 4s, so nothing merges.
        // The dropped 0 comes to rest in row 1, which ends the game.
        int[] column = {3, 2, 3, 3, 3, 4, 3, 4, 3, 3, 5, 4, 3, 6, 3, 3, 7, 4, 3, 8, 3, 3, 9, 4};
        // Each entry is a typed name and the money that game ends with; the blank entry is saved
        // under the default name.
        String[][] typed = {{"Ann", "75"}, {" ", "95"}};
        for (String[] entry : typed) {
            save(board(column, 0, 1, 0, 1), Integer.parseInt(entry[1]));
            startGame();
            fling(0, 200);
            advance();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(menu.getString(R.string.game_over), shadowOf(dialog).getTitle());
            ((EditText) shadowOf(dialog).getView()).setText(entry[0]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the queued UI work, including the activity's finish.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(game.get().isFinishing());
            game.pause();
            assertEquals(0, prefs.getInt(MenuActivity.MONEY_DATA, -1));
        }
        // The 95 entered under a blank name takes second place and pushes B, C and Ann down; over
        // the two games D and E have dropped out.
        String[] expected = {"A: 100", "Player: 95", "B: 90", "C: 80", "Ann: 75"};
        for (int i = 0; i < 5; i++)
            assertEquals(expected[i], prefs.getString("no_" + (i + 1) + "name", "") + ": " + prefs.getInt("no_" + (i + 1) + "score", 0));
    }

    @Test
    public void pausingStoresTheGameAndTheMenuContinuesIt() {
        save(board(new int[]{1, 9, 0, 2, 9, 0}, 0, 1, 2, 2), 10);
        startGame();
        fling(0, 200);
        advance();
        String[] data = saved();
        // Cell 66, row 9 column 3, holds the merged 1.
        assertEquals("1", data[66]);
        assertEquals(15, prefs.getInt(MenuActivity.MONEY_DATA, 0));

        // Pausing and resuming the menu refreshes its start button, which then continues the game
        // with the stored money.
        menuController.pause().resume();
        assertEquals(menu.getString(R.string.continue_game), ((Button) menu.findViewById(R.id.btn_start_game)).getText());
        menu.findViewById(R.id.btn_start_game).performClick();
        assertEquals(15, shadowOf(menu).getNextStartedActivity().getIntExtra(MenuActivity.INTENT_MONEY_DATA, 0));
    }

    @Test
    public void musicFollowsFocusAndTheIcon() {
        startGame();
        // The music plays while the window has focus and pauses when focus is lost.
        game.windowFocusChanged(true);
        assertTrue(music.isPlaying());
        game.windowFocusChanged(false);
        assertFalse(music.isPlaying());
        game.windowFocusChanged(true);

        // A point 2 pixels inside the icon's top right corner, since musicX is the screen width
        // minus the icon width and the margin.
        float iconX = ResouceManager.SCREEN_WIDTH - ResouceManager.ICON_RECT_TOP - 2;
        float iconY = ResouceManager.ICON_RECT_TOP + 2;
        tap(iconX, iconY);
        assertFalse(prefs.getBoolean(SettingActivity.BG_MUSIC_ON, true));
        assertFalse(music.isPlaying());
        // With the setting off, regaining focus does not start the music.
        game.windowFocusChanged(false);
        game.windowFocusChanged(true);
        assertFalse(music.isPlaying());
        tap(iconX, iconY);
        assertTrue(prefs.getBoolean(SettingActivity.BG_MUSIC_ON, false));
        assertTrue(music.isPlaying());
    }

    @Test
    public void adViewLiesOverTheBottomOfTheGame() {
        startGame();
        ViewGroup content = game.get().findViewById(android.R.id.content);
        assertSame(view(), ((ViewGroup) content.getChildAt(0)).getChildAt(0));
        // The ad layout is the content's second child, so it is drawn over the game, anchored to
        // the bottom.
        AdViewLayout ad = (AdViewLayout) content.getChildAt(1);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
    }

    @Test
    public void mergedNotesAndFallingNotesMergeAgain() {
        // 1s at columns 0 and 1 of row 9 with 2s above them; the pair 1, 0 is moved one column
        // left, to column 2, and dropped.
        save(board(new int[]{0, 9, 1, 1, 9, 1, 0, 8, 2, 1, 8, 2}, 1, 0, 0, 0), 10);
        startGame();
        fling(-200, 0);
        fling(0, 200);
        advance();
        String[] data = saved();
        // The 1s merge into a 2 at column 2, and the 2s above fall into the emptied cells. The
        // three 2s then merge into a 3 at column 2, leaving row 8 empty.
        assertArrayEquals(new String[]{"-1", "-1", "3", "0", "-1", "-1", "-1"}, row9(data));
        assertEquals("-1", data[56]);
        assertEquals(40, prefs.getInt(MenuActivity.MONEY_DATA, 0));
    }

    @Test
    public void twoEqualNotesAndTheLastNoteDoNotMerge() {
        // Two 12s at columns 1 and 2 and a 0 at column 5; the pair 12, 0 lands at columns 3 and 4.
        save(board(new int[]{1, 9, 12, 2, 9, 12, 5, 9, 0}, 12, 0, 0, 0), 10);
        startGame();
        fling(0, 200);
        advance();
        // The three 12s stay, since 12 is the last note, and the two 0s are too few, so money
        // stays at 10.
        assertArrayEquals(new String[]{"-1", "12", "12", "12", "0", "0", "-1"}, row9(saved()));
        assertEquals(10, prefs.getInt(MenuActivity.MONEY_DATA, 0));
    }

    @Test
    public void turnAtTheRightEdgeMovesThePairLeft() {
        save(board(new int[0], 1, 2, 0, 0), 10);
        startGame();
        // Turned to stacked, the pair reaches column 6 after three right flings, and the fourth
        // moves nothing. Turning back to side by side then moves it to column 5.
        fling(0, -200);
        for (int i = 0; i < 4; i++)
            fling(200, 0);
        fling(0, -200);
        fling(0, 200);
        advance();
        // After two turns the first note, 1, is on the right.
        assertArrayEquals(new String[]{"-1", "-1", "-1", "-1", "-1", "2", "1"}, row9(saved()));
    }

    @Test
    public void noFlingActsWhileNotesFall() {
        save(board(new int[0], 1, 2, 0, 0), 10);
        startGame();
        // While the drop falls, the left fling and the second drop are ignored, so only the two
        // notes land, at columns 3 and 4.
        fling(0, 200);
        fling(-200, 0);
        fling(0, 200);
        advance();
        String[] data = saved();
        assertArrayEquals(new String[]{"-1", "-1", "-1", "1", "2", "-1", "-1"}, row9(data));
        assertEquals(2, Arrays.stream(data, 0, 70).filter(s -> !s.equals("-1")).count());
    }
}
