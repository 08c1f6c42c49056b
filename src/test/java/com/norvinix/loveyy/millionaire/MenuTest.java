/*
 * Drives MenuActivity under Robolectric and checks what its buttons and the back key bring up: the
 * start-up advice dialog, help, settings, high scores, the more-games list and the exit dialog.
 * startMenu builds the menu; open clicks a button, checks which screen its intent names and builds
 * that screen from the same intent. marketPackage reads the store page the app tried to open. The
 * tests share state with the app through the "PREFS" preferences file.
 */
package com.norvinix.loveyy.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.miretec.moregames.untils.MoreGameConstant;
import com.openfeint.api.ui.Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * The menu and the screens and dialogs its buttons and the back key open.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Same file the tested screens read and write. Robolectric gives each test a fresh
     * application, so values written here don't carry into later tests.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", 0);

    /**
     * Dismissing the advice dialog shown at start keeps it from being mistaken for the dialog a
     * test opens later. Tests pass true only when advice is still enabled, so a dialog is there to
     * dismiss.
     */
    private MenuActivity startMenu(boolean closeAdvice) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        if (closeAdvice)
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return menu;
    }

    /**
     * Robolectric records started activities without launching them, so the recorded intent is
     * taken (getNextStartedActivity consumes it) and the screen is built by hand. The class-name
     * check fails the test if the button leads elsewhere.
     */
    private <T extends Activity> T open(MenuActivity menu, int button, Class<T> screen) {
        menu.findViewById(button).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A dialog button click posts the dismissal to the main looper; idling runs it and any
     * listener work before the caller asserts.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String marketPackage(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData().toString().replace("market://details?id=", "");
    }

    @Test
    public void startShowsMenuAndAdviceUntilNotWanted() {
        MenuActivity menu = startMenu(false);
        // Buttons and labels are paired by index.
        int[] buttons = {R.id.btn_start_game, R.id.leader_board, R.id.btn_options, R.id.more_game, R.id.btn_info};
        int[] labels = {R.string.start_game, R.string.leader_board, R.string.options, R.string.more_game, R.string.help};
        for (int i = 0; i < buttons.length; i++)
            assertEquals(menu.getString(labels[i]), ((Button) menu.findViewById(buttons[i])).getText());
        AlertDialog advice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(advice.isShowing());
        assertEquals(menu.getString(R.string.help_title), shadowOf(advice).getTitle());

        // Positive keeps advice enabled, so the next start shows a new dialog.
        click(advice, AlertDialog.BUTTON_POSITIVE);
        startMenu(false);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != advice && again.isShowing());

        // Negative stores SHOW_ADVICE as false, so the third start shows no dialog and the latest
        // stays the one just dismissed.
        click(again, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean(MenuActivity.SHOW_ADVICE, true));
        startMenu(false);
        // Identity comparison: any new dialog would be a different object.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == again);
    }

    @Test
    public void helpButtonShowsHelp() {
        MenuActivity menu = startMenu(true);
        menu.findViewById(R.id.btn_info).performClick();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals(menu.getString(R.string.help_title), shadowOf(help).getTitle());
        assertEquals(menu.getString(R.string.help_info), shadowOf(help).getMessage());
        click(help, AlertDialog.BUTTON_POSITIVE);
        assertFalse(help.isShowing());
    }

    @Test
    public void settingsLoadAndStoreBothToggles() {
        // Music is preset off while effects are left unset, so the effect toggle shows its default
        // of on.
        prefs.edit().putBoolean(SettingActivity.BG_MUSIC_ON, false).commit();
        SettingActivity settings = open(startMenu(true), R.id.btn_options, SettingActivity.class);
        ToggleButton music = settings.findViewById(R.id.set_bgmusic_btn);
        ToggleButton effect = settings.findViewById(R.id.set_music_btn);
        assertFalse(music.isChecked());
        assertTrue(effect.isChecked());
        assertEquals(settings.getString(R.string.effect_music_on), effect.getText());
        // Each click flips a toggle, and the new state must be stored right away.
        music.performClick();
        effect.performClick();
        assertTrue(prefs.getBoolean(SettingActivity.BG_MUSIC_ON, false));
        assertFalse(prefs.getBoolean(SettingActivity.EFFECT_MUSIC_ON, true));
    }

    @Test
    public void highScoresListStoredScoresUntilAMissingSlot() {
        // Slots 1, 2 and 4 are filled and slot 3 is missing. The listing stops at the first
        // missing slot, so slot 4 stays blank even though it is stored. Rows read "name: score".
        prefs.edit().putString("no_1name", "Bob").putInt("no_1score", 900)
                .putString("no_2name", "Ann").putInt("no_2score", 50)
                .putString("no_4name", "Zed").putInt("no_4score", 10).commit();
        HighRecordActivity scores = open(startMenu(true), R.id.leader_board, HighRecordActivity.class);
        int[] ids = {R.id.no1_score, R.id.no2_score, R.id.no3_score, R.id.no4_score};
        String[] shown = new String[ids.length];
        for (int i = 0; i < ids.length; i++)
            shown[i] = ((TextView) scores.findViewById(ids[i])).getText().toString();
        assertEquals(Arrays.asList("Bob: 900", "Ann: 50", "", ""), Arrays.asList(shown));
    }

    @Test
    public void viewRecordsOpensTheOnlineLeaderboard() {
        HighRecordActivity scores = open(startMenu(true), R.id.leader_board, HighRecordActivity.class);
        scores.findViewById(R.id.btn_view_records).performClick();
        // The Dashboard stub records the id it was asked to open.
        assertEquals("794176", Dashboard.getOpenedLeaderboard());
    }

    @Test
    public void moreGamesListsTheGamesAndOpensTheChosenOne() {
        MenuActivity menu = startMenu(true);
        menu.findViewById(R.id.more_game).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.more_game), shadowOf(dialog).getTitle());
        ListView list = dialog.getListView();
        // Ten games are listed. Row 2 is checked against the constant arrays at the same index.
        assertEquals(10, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(MoreGameConstant.game_name[2], ((TextView) row.findViewById(R.id.game_name)).getText());
        assertEquals(MoreGameConstant.game_info[2], ((TextView) row.findViewById(R.id.game_info)).getText());
        // Choosing a row opens the store page for that game's package.
        shadowOf(list).performItemClick(2);
        assertEquals(MoreGameConstant.game_package[2], marketPackage(menu));
    }

    @Test
    public void backKeyAsksToLeaveWithARecommendedGame() {
        MenuActivity menu = startMenu(true);
        // The exit dialog shows one game, and the test doesn't fix which. It finds the game's
        // index by its info text; unknown text gives -1 and an exception.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.exit), shadowOf(dialog).getTitle());
        View game = shadowOf(dialog).getView();
        String info = ((TextView) game.findViewById(R.id.info)).getText().toString();
        game.performClick();
        int index = Arrays.asList(MoreGameConstant.game_info).indexOf(info);
        assertEquals(MoreGameConstant.game_package[index], marketPackage(menu));

        // Negative closes the dialog and leaves the menu running. Positive on a second dialog
        // finishes it.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }
}
