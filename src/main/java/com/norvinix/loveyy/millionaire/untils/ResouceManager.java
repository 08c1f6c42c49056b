/*
 * Keeps the game's screen metrics, scaled bitmaps, text size and sound in static fields that other
 * code reads directly. setScreenSize must run first, because initBackgroundBitmap and
 * initPropsBitmap size their images from SCREEN_WIDTH, SCREEN_HEIGHT and GRID_WIDTH;
 * initMusicResources depends on none of them. Each image is decoded from a drawable resource and
 * then replaced by a scaled copy, either by a uniform factor or stretched to exact pixel
 * dimensions.
 */
package com.norvinix.loveyy.millionaire.untils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;

import com.norvinix.loveyy.millionaire.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：游戏资源管理类
 *
 */
public class ResouceManager {
    // 图片对象
    //小钞票的图片
    public static List<Bitmap> propList;
    /**
     * Same banknotes as propList at three quarters of their size; index i in both lists comes from
     * the same drawable.
     */
    public static List<Bitmap> smallPropList;
    public static Bitmap img_game_bg;
    public static Bitmap img_icon_rect;
    public static Bitmap img_score_rect;
    public static Bitmap img_store_rect;
    public static Bitmap img_music_on;
    public static Bitmap img_music_off;

    // 屏幕的宽高
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    // 每个格子的宽高
    public static int GRID_WIDTH;
    //目标矩形的位置
    public static int ICON_RECT_TOP;

    // 音效
    public static int sound_clean;
    /**
     * Single-stream sound pool built by initMusicResources; sound_clean holds the ID returned by
     * its load call.
     */
    public static SoundPool game_sound;

    // 字体大小
    public static int text_size;

    /**
     * 设置屏幕大小
     *
     * @param w
     * @param h
     */
    public static void setScreenSize(int w, int h) {
        SCREEN_WIDTH = w;
        SCREEN_HEIGHT = h;
        // 计算每个所占的屏幕整体的百分比
        float tempH = SCREEN_HEIGHT / GameConstants.ROW;
        // Cells must be square, so each axis gives a candidate side and the smaller one wins. On a
        // 1080x1920 screen, height gives 1920/12.5=153.6 and width gives 1080/8=135, so GRID_WIDTH
        // becomes 135.
        float tempW = SCREEN_WIDTH / GameConstants.COL;
        //因为需要正方形的格子则取小的（取整）
        GRID_WIDTH = (int) ((tempH > tempW) ? tempW : tempH);

    }

    /**
     * 初始化图片资源
     */
    public static void initBackgroundBitmap(Resources r) {
        // Requires setScreenSize to have run, since the scale factor and the store rectangle size
        // both come from the screen fields.
        img_icon_rect = BitmapFactory.decodeResource(r, R.drawable.icon_rect);
        img_score_rect = BitmapFactory.decodeResource(r, R.drawable.score_rect);
        img_store_rect = BitmapFactory.decodeResource(r, R.drawable.store_rect);
        img_game_bg = BitmapFactory.decodeResource(r, R.drawable.game_bg);

        img_music_on = BitmapFactory.decodeResource(r, R.drawable.music_on);
        img_music_off = BitmapFactory.decodeResource(r, R.drawable.music_off);
        // The ratios are taken from the unscaled background before it is replaced below, so this
        // must stay ahead of the scaling.
        float temp1 = (float) SCREEN_HEIGHT / img_game_bg.getHeight();
        float temp2 = (float) SCREEN_WIDTH / img_game_bg.getWidth();

        // The larger ratio makes the background cover the whole screen and crop along one axis. A
        // 720x1280 image on a 1080x2340 screen gives 1.83 by height and 1.5 by width, so 1.83 is
        // used.
        float scaleSize = temp1 > temp2 ? temp1 : temp2;
        if (SCREEN_HEIGHT > 600)
            text_size = 30;
        else
            text_size = 20;
        // COL is 8, so the icon rectangle's top is 8 multiplied by the background factor; with
        // scaleSize 1.5 that is 12.
        ICON_RECT_TOP = (int) (GameConstants.COL * scaleSize);

        // 初始化图片资源
        img_game_bg = scaleBitmap(img_game_bg, scaleSize);
        img_icon_rect = scaleBitmap(img_icon_rect, scaleSize);
        img_score_rect = scaleBitmap(img_score_rect, scaleSize);
        // The store rectangle is stretched to exactly the grid's pixel size, ignoring its aspect
        // ratio; with GRID_WIDTH 135 it becomes 945x1350.
        img_store_rect = scaleBitmap(img_store_rect, GRID_WIDTH * GameConstants.GAME_GRID_COLS,
                GRID_WIDTH * GameConstants.GAME_GRID_ROW);
        img_music_on = scaleBitmap(img_music_on, scaleSize);
        img_music_off = scaleBitmap(img_music_off, scaleSize);
    }

    /**
     * Decodes the thirteen banknote drawables in order, so list indexes 0 to 12 match m1 to m13,
     * and both lists are rebuilt from scratch on every call.
     */
    public static void initPropsBitmap(Resources r) {
        propList = new ArrayList<Bitmap>();
        smallPropList = new ArrayList<Bitmap>();
        Bitmap temp = BitmapFactory.decodeResource(r, R.drawable.m1);
        int len = temp.getWidth();
        // At full size, a banknote's width becomes GRID_WIDTH minus the border, and its height
        // scales by the same factor. With GRID_WIDTH 135 and a 250-pixel-wide image the factor is
        // 0.5, giving 125 pixels.
        float scaleSize = (float) (GRID_WIDTH - GameConstants.BOUNDER_WIDTH)
                / len;
        // The small size is three quarters of that width. The same example gives 0.375, and the
        // int cast in scaleBitmap turns 93.75 into 93 pixels.
        float smallScaleSize = (float) 3 * (GRID_WIDTH - GameConstants.BOUNDER_WIDTH)
                / (len * 4);
        // The small copy is made from the unscaled image before temp is reassigned; swapping these
        // lines would scale the already-shrunk bitmap a second time.
        Bitmap small = scaleBitmap(temp, smallScaleSize);
        temp = scaleBitmap(temp, scaleSize);

        propList.add(temp);
        smallPropList.add(small);

        // Each following block repeats these steps for the next drawable, recomputing both factors
        // from that image's own width.
        temp = BitmapFactory.decodeResource(r, R.drawable.m2);
        len = temp.getWidth();
        scaleSize = (float) (GRID_WIDTH - GameConstants.BOUNDER_WIDTH) / len;
        smallScaleSize = (float) 3 * (GRID_WIDTH - GameConstants.BOUNDER_WIDTH)
                / (len * 4);
        small = scaleBitmap(temp, smallScaleSize);
        temp = scaleBitmap(temp, scaleSize);

        propList.add(temp);
        smallPropList.add(small);

        temp = BitmapFactory.decodeResource(r, R.drawable.m3);
        len = temp.getWidth();
        scaleSize = (float) (GRID_WIDTH - GameConstants.BOUNDER_WIDTH) / len;
        smallScaleSize = (float) 3 * (GRID_WIDTH - GameConstants.BOUNDER_WIDTH)
                / (len * 4);
        small = scaleBitmap(temp, smallScaleSize);
        temp = scaleBitmap(temp, scaleSize);

        propList.add(temp);
        smallPropList.add(small);

        temp = BitmapFactory.decodeResource(r, R.drawable.m4);
        len = temp.getWidth();
        scaleSize = (float) (GRID_WIDTH - GameConstants.BOUNDER_WIDTH) / len;
        smallScaleSize = (float) 3 * (GRID_WIDTH - GameConstants.BOUNDER_WIDTH)
                / (len * 4);
        small = scaleBitmap(temp, smallScaleSize);
        temp = scaleBitmap(temp, scaleSize);

        propList.add(temp);
        smallPropList.add(small);

        temp = BitmapFactory.decodeResource(r, R.drawable.m5);
        len = temp.getWidth();
        scaleSize = (float) (GRID_WIDTH - GameConstants.BOUNDER_WIDTH) / len;
        smallScaleSize = (float) 3 * (GRID_WIDTH - GameConstants.BOUNDER_WIDTH)
                / (len * 4);
        small = scaleBitmap(temp, smallScaleSize);
        temp = scaleBitmap(temp, scaleSize);

        propList.add(temp);
        smallPropList.add(small);

        temp = BitmapFactory.decodeResource(r, R.drawable.m6);
        len = temp.getWidth();
        scaleSize = (float) (GRID_WIDTH - GameConstants.BOUNDER_WIDTH) / len;
        smallScaleSize = (float) 3 * (GRID_WIDTH - GameConstants.BOUNDER_WIDTH)
                / (len * 4);
        small = scaleBitmap(temp, smallScaleSize);
        temp = scaleBitmap(temp, scaleSize);

        propList.add(temp);
        smallPropList.add(small);

        temp = BitmapFactory.decodeResource(r, R.drawable.m7);
        len = temp.getWidth();
        scaleSize = (float) (GRID_WIDTH - GameConstants.BOUNDER_WIDTH) / len;
        smallScaleSize = (float) 3 * (GRID_WIDTH - GameConstants.BOUNDER_WIDTH)
                / (len * 4);
        small = scaleBitmap(temp, smallScaleSize);
        temp = scaleBitmap(temp, scaleSize);

        propList.add(temp);
        smallPropList.add(small);

        temp = BitmapFactory.decodeResource(r, R.drawable.m8);
        len = temp.getWidth();
        scaleSize = (float) (GRID_WIDTH - GameConstants.BOUNDER_WIDTH) / len;
        smallScaleSize = (float) 3 * (GRID_WIDTH - GameConstants.BOUNDER_WIDTH)
                / (len * 4);
        small = scaleBitmap(temp, smallScaleSize);
        temp = scaleBitmap(temp, scaleSize);

        propList.add(temp);
        smallPropList.add(small);

        temp = BitmapFactory.decodeResource(r, R.drawable.m9);
        len = temp.getWidth();
        scaleSize = (float) (GRID_WIDTH - GameConstants.BOUNDER_WIDTH) / len;
        smallScaleSize = (float) 3 * (GRID_WIDTH - GameConstants.BOUNDER_WIDTH)
                / (len * 4);
        small = scaleBitmap(temp, smallScaleSize);
        temp = scaleBitmap(temp, scaleSize);

        propList.add(temp);
        smallPropList.add(small);

        temp = BitmapFactory.decodeResource(r, R.drawable.m10);
        len = temp.getWidth();
        scaleSize = (float) (GRID_WIDTH - GameConstants.BOUNDER_WIDTH) / len;
        smallScaleSize = (float) 3 * (GRID_WIDTH - GameConstants.BOUNDER_WIDTH)
                / (len * 4);
        small = scaleBitmap(temp, smallScaleSize);
        temp = scaleBitmap(temp, scaleSize);

        propList.add(temp);
        smallPropList.add(small);

        temp = BitmapFactory.decodeResource(r, R.drawable.m11);
        len = temp.getWidth();
        scaleSize = (float) (GRID_WIDTH - GameConstants.BOUNDER_WIDTH) / len;
        smallScaleSize = (float) 3 * (GRID_WIDTH - GameConstants.BOUNDER_WIDTH)
                / (len * 4);
        small = scaleBitmap(temp, smallScaleSize);
        temp = scaleBitmap(temp, scaleSize);

        propList.add(temp);
        smallPropList.add(small);

        temp = BitmapFactory.decodeResource(r, R.drawable.m12);
        len = temp.getWidth();
        scaleSize = (float) (GRID_WIDTH - GameConstants.BOUNDER_WIDTH) / len;
        smallScaleSize = (float) 3 * (GRID_WIDTH - GameConstants.BOUNDER_WIDTH)
                / (len * 4);
        small = scaleBitmap(temp, smallScaleSize);
        temp = scaleBitmap(temp, scaleSize);

        propList.add(temp);
        smallPropList.add(small);

        temp = BitmapFactory.decodeResource(r, R.drawable.m13);
        len = temp.getWidth();
        scaleSize = (float) (GRID_WIDTH - GameConstants.BOUNDER_WIDTH) / len;
        smallScaleSize = (float) 3 * (GRID_WIDTH - GameConstants.BOUNDER_WIDTH)
                / (len * 4);
        small = scaleBitmap(temp, smallScaleSize);
        temp = scaleBitmap(temp, scaleSize);

        propList.add(temp);
        smallPropList.add(small);
    }

    /**
     * 初始化音效资源
     */
    public static void initMusicResources(Context context) {
        // At most one sound plays at a time on the music stream.
        game_sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
        // load returns the ID at once while decoding continues in the background, so the sound may
        // not be ready to play until loading finishes.
        sound_clean = game_sound.load(context, R.raw.clean, 1);
    }

    /**
     * 缩放图片到指定宽高
     *
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Stretches to the exact target size; the last argument turns on bilinear filtering.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 按比例缩放图片
     *
     * @param bitmap
     * @param scaleSize
     * @return
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, float scaleSize) {
        int w, h;
        // Each side is scaled and then truncated toward zero, so a factor that takes a side below
        // one pixel gives zero, which createScaledBitmap rejects with an exception.
        w = (int) (scaleSize * bitmap.getWidth());
        h = (int) (scaleSize * bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

}
