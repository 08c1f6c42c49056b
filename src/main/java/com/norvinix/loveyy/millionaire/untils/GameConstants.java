/*
 * Shared constants: screen proportion divisors, banknote denominations, a 7-column by 10-row play
 * grid, and spacing and border widths.
 */
package com.norvinix.loveyy.millionaire.untils;

/**
 * 描述：游戏中需要的各种常量
 *
 */
public class GameConstants {
    // 背景屏幕比例
    public static final float ROW = (float) 100 / 8;//每一行占份
    /**
     * ROW is 12.5 and COL is 8.
     */
    public static final float COL = 100 / 12.5f;//每一列占份

    // 钞票面值
    public static final int[] CASH_VALUE = {1, 5, 10, 20, 50, 100, 200, 500,
            1000, 2000, 5000, 10000, 20000, 50000, 100000};

    /**
     * 游戏的网格数
     */
    public static final int GAME_GRID_COLS = 7;// 分七列
    public static final int GAME_GRID_ROW = 10;// 分十行

    // 跨距
    public static final int SPAN = 10;
    //边框的大小
    public static final int BOUNDER_WIDTH = 10;
}
