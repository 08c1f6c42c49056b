/*
 * Runs one game on a surface. The constructor restores a saved board from preferences or starts an
 * empty one, and drawMe moves falling notes one row per frame and then paints. Flings place the
 * waiting pair and drop it into moveItems. A note that lands enters grid and checkItems. settle
 * merges groups, feeds the merged notes back into checkItems and lifts hanging notes into
 * moveItems again; when nothing moves, it brings on the next pair or ends the game. drawMe,
 * onFlingHandle and saveGameData hold the same lock, and saveGameData writes the comma format the
 * constructor parses.
 */
package com.norvinix.loveyy.millionaire.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.norvinix.loveyy.millionaire.HighRecordActivity;
import com.norvinix.loveyy.millionaire.MenuActivity;
import com.norvinix.loveyy.millionaire.R;
import com.norvinix.loveyy.millionaire.SettingActivity;
import com.norvinix.loveyy.millionaire.domain.CashItem;
import com.norvinix.loveyy.millionaire.domain.CoupleCashItem;
import com.norvinix.loveyy.millionaire.domain.ItemLayoutType;
import com.norvinix.loveyy.millionaire.domain.MoveCashItem;
import com.norvinix.loveyy.millionaire.untils.GameConstants;
import com.norvinix.loveyy.millionaire.untils.ResouceManager;
import com.norvinix.loveyy.millionaire.viewthread.MillionaireViewThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * 描述：游戏界面。A pair of notes waits in the board's top row; flings move, turn and drop it, and
 * three or more joined equal notes merge into the next note.
 */
public class MillionaireView extends SurfaceView implements SurfaceHolder.Callback {

    private static final int COLS = GameConstants.GAME_GRID_COLS;
    private static final int ROWS = GameConstants.GAME_GRID_ROW;
    // 等待的钞票对出现的列
    private static final int START_COL = 3;

    private Context context;
    private SurfaceHolder holder;
    private MillionaireViewThread viewThread;
    private Paint paint = new Paint();
    private SharedPreferences gamePrefs;
    private MediaPlayer bgMusic;
    private Random random = new Random();

    // 棋盘，[行][列]，null为空格
    private CashItem[][] grid = new CashItem[ROWS][COLS];
    private CoupleCashItem curCouple;
    private CoupleCashItem nextCouple;
    /**
     * Board column of the waiting pair's left or only cell, counted from 0; every new pair starts
     * at START_COL.
     */
    private int coupleCol = START_COL;
    // 正在下落的钞票，和已落下、待检查合并的钞票
    private List<MoveCashItem> moveItems = new ArrayList<MoveCashItem>();
    private List<MoveCashItem> checkItems = new ArrayList<MoveCashItem>();
    private int money;
    private boolean gameOver;

    /**
     * Pixel positions fixed once in the constructor: the board's top-left corner, the score box's
     * left edge and the music icon's left edge.
     */
    private int storeX, storeY, scoreX, musicX;

    public MillionaireView(Context context, int moneyData) {
        super(context);
        this.context = context;
        holder = getHolder();
        holder.addCallback(this);
        gamePrefs = context.getSharedPreferences(MenuActivity.PREFS_NAME,
                Context.MODE_PRIVATE);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ResouceManager.setScreenSize(dm.widthPixels, dm.heightPixels);
        ResouceManager.initBackgroundBitmap(getResources());
        ResouceManager.initPropsBitmap(getResources());
        ResouceManager.initMusicResources(context);

        int gridWidth = ResouceManager.GRID_WIDTH;
        int top = ResouceManager.ICON_RECT_TOP;
        // Centres the board across the screen. storeY puts the board below the icon box, leaving
        // the same margin above and below that box, and musicX keeps that margin from the right
        // edge.
        storeX = (ResouceManager.SCREEN_WIDTH - gridWidth * COLS) / 2;
        storeY = top * 2 + ResouceManager.img_icon_rect.getHeight();
        scoreX = (ResouceManager.SCREEN_WIDTH - ResouceManager.img_score_rect.getWidth()) / 2;
        musicX = ResouceManager.SCREEN_WIDTH - ResouceManager.img_music_on.getWidth() - top;
        paint.setTextSize(ResouceManager.text_size);
        paint.setTextAlign(Paint.Align.CENTER);

        String data = gamePrefs.getString(MenuActivity.GAME_DATA, null);
        // Restoring needs both a positive money value and a stored string; otherwise the board is
        // empty, money stays 0 and both pairs are random.
        if (moneyData > 0 && data != null) {
            // 继续游戏：70个格子，然后是等待的和下一对钞票
            String[] cells = data.split(",");
            for (int i = 0; i < ROWS * COLS; i++) {
                int index = Integer.parseInt(cells[i]);
                // Cell i belongs to row i / COLS, column i % COLS; with seven columns, as the
                // tests' boards use, cell 66 is row 9, column 3. A negative index leaves the cell
                // empty.
                grid[i / COLS][i % COLS] = index < 0 ? null : newCash(index);
            }
            int n = ROWS * COLS;
            // The four values after the cells are the waiting pair at full size, then the next
            // pair in small pictures, each given as first note then second note.
            curCouple = newCouple(Integer.parseInt(cells[n]), Integer.parseInt(cells[n + 1]), false);
            nextCouple = newCouple(Integer.parseInt(cells[n + 2]), Integer.parseInt(cells[n + 3]), true);
            money = moneyData;
        } else {
            curCouple = randomCouple(false);
            nextCouple = randomCouple(true);
        }
    }

    private CashItem newCash(int index) {
        return newCash(ResouceManager.propList, index);
    }

    private CashItem newCash(List<Bitmap> pictures, int index) {
        // The index picks both the picture and the value in CASH_VALUE, and it is kept as
        // propIndex, which merging, saving and restoring go by.
        return new CashItem(pictures.get(index), GameConstants.CASH_VALUE[index], index);
    }

    /**
     * The next pair shows in small pictures, with cells three quarters of the board's.
     */
    private CoupleCashItem newCouple(int first, int second, boolean small) {
        List<Bitmap> pictures = small ? ResouceManager.smallPropList : ResouceManager.propList;
        int width = small ? 3 * ResouceManager.GRID_WIDTH / 4 : ResouceManager.GRID_WIDTH;
        return new CoupleCashItem(newCash(pictures, first), newCash(pictures, second), width,
                ItemLayoutType.FIRST_ITEM_LEFT);
    }

    private CoupleCashItem randomCouple(boolean small) {
        // Each note of a fresh pair is one of the three lowest notes, index 0 to 2.
        return newCouple(random.nextInt(3), random.nextInt(3), small);
    }

    /**
     * Moves falling notes one row, then draws a frame when the surface gives a canvas.
     */
    public void drawMe() {
        synchronized (this) {
            // Moving before painting makes each frame show the falling notes one row further. This
            // block and the synchronized methods lock the same view, so a fling or a save never
            // runs in the middle of a move.
            moveDown();
            Canvas canvas = holder.lockCanvas();
            // lockCanvas can return null, for instance once the surface is gone; the move still
            // happens and only the frame is skipped.
            if (canvas != null) {
                try {
                    drawGame(canvas);
                } finally {
                    // Unlocking in finally posts the canvas even when drawing throws, so the
                    // surface is never left locked.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    private void moveDown() {
        if (moveItems.isEmpty())
            return;
        // 从下往上移动，叠在一起的钞票一起下落
        Collections.sort(moveItems, new Comparator<MoveCashItem>() {
            @Override
            public int compare(MoveCashItem a, MoveCashItem b) {
                // Larger gridY sorts first. Falling notes are not in grid, so an upper note moved
                // before the note under it would see an empty cell and step into that note's row;
                // with the lower note first, the upper one either lands on it or follows it down.
                return b.gridY - a.gridY;
            }
        });
        // Walks a copy, because notes that land are removed from moveItems inside the loop.
        for (MoveCashItem m : new ArrayList<MoveCashItem>(moveItems)) {
            // A note keeps falling while the cell below lies on the board and is empty in grid;
            // otherwise it lands in its current cell and waits in checkItems to be merged.
            if (m.gridY + 1 < ROWS && grid[m.gridY + 1][m.gridX] == null) {
                m.gridY++;
            } else {
                grid[m.gridY][m.gridX] = m.item;
                moveItems.remove(m);
                checkItems.add(m);
            }
        }
        // settle runs on the frame the last falling note lands, never while any note still falls.
        if (moveItems.isEmpty())
            settle();
    }

    /**
     * Merges the groups of the notes that came to rest, lets hanging notes fall, and when all is
     * at rest brings on the next pair or ends the game.
     */
    private void settle() {
        while (!checkItems.isEmpty()) {
            List<MoveCashItem> merged = new ArrayList<MoveCashItem>();
            for (MoveCashItem m : checkItems) {
                CashItem item = grid[m.gridY][m.gridX];
                // Skips a note whose cell an earlier merge in this pass emptied or refilled (a
                // null cell also fails the identity check), and skips the last note, which has no
                // next note to become.
                if (item != m.item || item.propIndex >= ResouceManager.propList.size() - 1)
                    continue;
                List<MoveCashItem> group = new ArrayList<MoveCashItem>();
                collectGroup(m.gridX, m.gridY, item.propIndex, group);
                // Counting the landed note, three or more joined equal notes merge; two of them
                // stay as they are.
                if (group.size() < 3)
                    continue;
                // The group is cleared and the next note takes the landed note's cell. With 0s at
                // columns 1 and 2 and a 0 landing at column 3 of the same row, columns 1 and 2 end
                // up empty and a 1 sits at column 3.
                for (MoveCashItem g : group)
                    grid[g.gridY][g.gridX] = null;
                CashItem next = newCash(item.propIndex + 1);
                grid[m.gridY][m.gridX] = next;
                // Only notes made in this pass are checked in the next one, so a new note can
                // merge again with notes of its own index.
                merged.add(new MoveCashItem(next, m.gridX, m.gridY));
                money += next.moneyValue;
                // The clean sound plays once per merge unless the effect setting is off; that
                // setting defaults to on.
                if (gamePrefs.getBoolean(SettingActivity.EFFECT_MUSIC_ON, true))
                    ResouceManager.game_sound.play(ResouceManager.sound_clean, 1, 1, 0, 0, 1);
            }
            checkItems = merged;
            // 悬空的钞票下落
            for (int col = 0; col < COLS; col++) {
                // Each column is scanned from the bottom. Once an empty cell has been passed,
                // every note above it leaves grid for moveItems, to fall in later frames.
                boolean gap = false;
                for (int row = ROWS - 1; row >= 0; row--) {
                    if (grid[row][col] == null) {
                        gap = true;
                    } else if (gap) {
                        moveItems.add(new MoveCashItem(grid[row][col], col, row));
                        grid[row][col] = null;
                    }
                }
            }
            // Falling notes pause settling. moveDown calls settle again once they have all landed,
            // and by then they are in checkItems next to this pass's merged notes.
            if (!moveItems.isEmpty())
                return;
        }
        // With nothing left to merge or fall, a note in either of the top two rows ends the game.
        // The dialog is built on the UI thread through the activity, and curCouple stays null, so
        // no pair is drawn or dropped.
        for (int col = 0; col < COLS; col++) {
            if (grid[0][col] != null || grid[1][col] != null) {
                gameOver = true;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showGameOver();
                    }
                });
                return;
            }
        }
        // The waiting pair takes the next pair's notes again at full size, since nextCouple holds
        // small pictures.
        curCouple = newCouple(nextCouple.getFirstItem().propIndex,
                nextCouple.getSecondItem().propIndex, false);
        coupleCol = START_COL;
        nextCouple = randomCouple(true);
    }

    /**
     * Flood fill over the four side neighbours. It stops outside the board, at empty cells, at
     * other notes and at cells already collected, which ends loops of equal notes. Afterwards
     * group holds every joined note of that index, the start cell included.
     */
    private void collectGroup(int x, int y, int index, List<MoveCashItem> group) {
        if (x < 0 || x >= COLS || y < 0 || y >= ROWS || grid[y][x] == null
                || grid[y][x].propIndex != index)
            return;
        for (MoveCashItem g : group)
            if (g.gridX == x && g.gridY == y)
                return;
        group.add(new MoveCashItem(grid[y][x], x, y));
        collectGroup(x + 1, y, index, group);
        collectGroup(x - 1, y, index, group);
        collectGroup(x, y + 1, index, group);
        collectGroup(x, y - 1, index, group);
    }

    private void drawGame(Canvas canvas) {
        int gridWidth = ResouceManager.GRID_WIDTH;
        int top = ResouceManager.ICON_RECT_TOP;
        // Later drawings cover earlier ones, in this order: background, header boxes, board frame,
        // resting notes, falling notes, then both pairs.
        canvas.drawBitmap(ResouceManager.img_game_bg, 0, 0, paint);
        Bitmap icon = ResouceManager.img_icon_rect;
        canvas.drawBitmap(icon, top, top, paint);
        Bitmap score = ResouceManager.img_score_rect;
        canvas.drawBitmap(score, scoreX, top, paint);
        // Centres the money in the score box: the paint is centre-aligned, and the baseline sits
        // half the text size below the box's middle.
        canvas.drawText(String.valueOf(money), scoreX + score.getWidth() / 2,
                top + (score.getHeight() + ResouceManager.text_size) / 2, paint);
        canvas.drawBitmap(isMusicOn() ? ResouceManager.img_music_on : ResouceManager.img_music_off,
                musicX, top, paint);
        canvas.drawBitmap(ResouceManager.img_store_rect, storeX, storeY, paint);
        for (int row = 0; row < ROWS; row++)
            for (int col = 0; col < COLS; col++)
                if (grid[row][col] != null)
                    drawCash(canvas, grid[row][col], col, row);
        for (MoveCashItem m : moveItems)
            drawCash(canvas, m.item, m.gridX, m.gridY);
        // The waiting pair is drawn in the board's top row at coupleCol; it is hidden after a drop
        // and once the game is over.
        if (curCouple != null && !gameOver)
            curCouple.drawMe(canvas, storeX + coupleCol * gridWidth + GameConstants.BOUNDER_WIDTH / 2,
                    storeY, paint);
        // Subtracting the pair's relative centre from the middle of the icon box centres the next
        // pair in that box.
        nextCouple.drawMe(canvas, top + icon.getWidth() / 2 - nextCouple.getRelativeX(),
                top + icon.getHeight() / 2 - nextCouple.getRelativeY(), paint);
    }

    private void drawCash(Canvas canvas, CashItem item, int col, int row) {
        int gridWidth = ResouceManager.GRID_WIDTH;
        // Each note is shifted right by half the border width and centred up and down within its
        // cell.
        canvas.drawBitmap(item.bitmap, storeX + col * gridWidth + GameConstants.BOUNDER_WIDTH / 2,
                storeY + row * gridWidth + (gridWidth - item.imgHeight) / 2, paint);
    }

    /**
     * Sideways flings move the waiting pair a column, upward ones turn it, downward ones drop it.
     */
    public synchronized void onFlingHandle(MotionEvent e1, MotionEvent e2) {
        // Flings are ignored while notes fall and after game over; curCouple is null in both
        // cases, since a drop clears it.
        if (gameOver || !moveItems.isEmpty())
            return;
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // A mostly sideways fling moves the pair. Otherwise an upward fling turns it, and any
        // other fling drops it, including one whose two parts are equal.
        if (Math.abs(dx) > Math.abs(dy)) {
            // getGridWidth is compared as the number of columns the pair covers: at column 3, a
            // side-by-side pair can step right only while 3 + 2 < COLS.
            if (dx > 0 && coupleCol + curCouple.getGridWidth() < COLS)
                coupleCol++;
            else if (dx < 0 && coupleCol > 0)
                coupleCol--;
        } else if (dy < 0) {
            curCouple.changeDir();
            // Turning a stacked pair at the last column to side by side would push its second cell
            // off the board, so the pair is moved left until it fits.
            if (coupleCol + curCouple.getGridWidth() > COLS)
                coupleCol = COLS - curCouple.getGridWidth();
        } else {
            dropCouple();
        }
    }

    private void dropCouple() {
        CashItem first = curCouple.getFirstItem();
        CashItem second = curCouple.getSecondItem();
        // The layout decides which note takes the left column or the top row; a stacked pair
        // starts at rows 0 and 1 of one column.
        switch (curCouple.getLayoutType()) {
            case FIRST_ITEM_LEFT:
                moveItems.add(new MoveCashItem(first, coupleCol, 0));
                moveItems.add(new MoveCashItem(second, coupleCol + 1, 0));
                break;
            case FIRST_ITEM_RIGHT:
                moveItems.add(new MoveCashItem(second, coupleCol, 0));
                moveItems.add(new MoveCashItem(first, coupleCol + 1, 0));
                break;
            case FIRST_ITEM_UP:
                moveItems.add(new MoveCashItem(first, coupleCol, 0));
                moveItems.add(new MoveCashItem(second, coupleCol, 1));
                break;
            case FIRST_ITEM_DOWN:
                moveItems.add(new MoveCashItem(second, coupleCol, 0));
                moveItems.add(new MoveCashItem(first, coupleCol, 1));
                break;
        }
        // From here the pair lives only in moveItems; settle brings on the next one.
        curCouple = null;
    }

    /**
     * A tap on the music icon turns the background music on or off.
     */
    public void onTouchDown(MotionEvent e) {
        Bitmap music = ResouceManager.img_music_on;
        int top = ResouceManager.ICON_RECT_TOP;
        // The hit box is the music-on picture's size placed at musicX, and it is used for both
        // icons.
        if (e.getX() < musicX || e.getX() > musicX + music.getWidth() || e.getY() < top
                || e.getY() > top + music.getHeight())
            return;
        // The setting is flipped first, so isMusicOn below already reads the new value.
        gamePrefs.edit().putBoolean(SettingActivity.BG_MUSIC_ON, !isMusicOn()).commit();
        if (isMusicOn())
            startMusic();
        else
            pauseMusic();
    }

    private boolean isMusicOn() {
        return gamePrefs.getBoolean(SettingActivity.BG_MUSIC_ON, true);
    }

    public void startMusic() {
        if (!isMusicOn())
            return;
        // The player is created on the first start and set to loop; later starts resume the same
        // player.
        if (bgMusic == null) {
            bgMusic = MediaPlayer.create(context, R.raw.bg_music);
            bgMusic.setLooping(true);
        }
        bgMusic.start();
    }

    public void pauseMusic() {
        if (bgMusic != null && bgMusic.isPlaying())
            bgMusic.pause();
    }

    /**
     * Stores the board row by row, then the waiting and the next pair, as note indexes (-1 for an
     * empty cell), and the money. Falling notes are first brought to rest.
     */
    public synchronized void saveGameData() {
        // Lands every falling note at once. This may run settle, which can bring on the next pair
        // or end the game before the board is written.
        while (!moveItems.isEmpty())
            moveDown();
        StringBuilder data = new StringBuilder();
        for (int row = 0; row < ROWS; row++)
            for (int col = 0; col < COLS; col++)
                data.append(grid[row][col] == null ? -1 : grid[row][col].propIndex).append(',');
        if (curCouple != null)
            data.append(curCouple.getFirstItem().propIndex).append(',')
                    .append(curCouple.getSecondItem().propIndex).append(',');
        data.append(nextCouple.getFirstItem().propIndex).append(',')
                .append(nextCouple.getSecondItem().propIndex);
        gamePrefs.edit().putString(MenuActivity.GAME_DATA, data.toString())
                .putInt(MenuActivity.MONEY_DATA, gameOver ? 0 : money).commit();
    }

    private void showGameOver() {
        final EditText nameText = new EditText(context);
        new AlertDialog.Builder(context).setTitle(R.string.game_over)
                .setMessage(context.getString(R.string.game_over_info, money))
                .setView(nameText).setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameText.getText().toString().trim();
                        // A blank entry is replaced by the default name.
                        if (name.equals(""))
                            name = context.getString(R.string.default_name);
                        saveHighScore(name);
                        // Once the score is stored, the game activity closes.
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                }).show();
    }

    /**
     * Puts the name and money into the five high-score slots, best first; the sixth is dropped.
     */
    private void saveHighScore(String name) {
        String[] slots = {HighRecordActivity.NO_1, HighRecordActivity.NO_2, HighRecordActivity.NO_3,
                HighRecordActivity.NO_4, HighRecordActivity.NO_5};
        int score = money;
        SharedPreferences.Editor editor = gamePrefs.edit();
        for (String slot : slots) {
            String slotName = gamePrefs.getString(slot + HighRecordActivity.NAME, " ");
            int slotScore = gamePrefs.getInt(slot + HighRecordActivity.SCORE, 0);
            // Skips while the carried name is blank, which stops the walk once an empty slot has
            // been filled. It also skips filled slots scoring at least as much, so an equal score
            // goes below the older one.
            if (name.trim().equals("") || (!slotName.trim().equals("") && slotScore >= score))
                continue;
            editor.putString(slot + HighRecordActivity.NAME, name);
            editor.putInt(slot + HighRecordActivity.SCORE, score);
            // The displaced entry moves down. With 100, 90, 80, 70 and 60 stored and Ann at 75,
            // Ann takes the fourth slot, 70 moves to the fifth and 60 drops out.
            name = slotName;
            score = slotScore;
        }
        // Money is reset in the same commit, so the finished game is not continued.
        editor.putInt(MenuActivity.MONEY_DATA, 0).commit();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each new surface starts its own frame thread; surfaceDestroyed stops it.
        viewThread = new MillionaireViewThread(this);
        new Thread(viewThread).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        viewThread.stop();
    }
}
