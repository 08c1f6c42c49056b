/*
 * Records a banknote item together with the grid x and y coordinates it sits at.
 */
package com.norvinix.loveyy.millionaire.domain;

/**
 *描述：保存移动的钞票项的类
 *
 */
public class MoveCashItem {
    public CashItem item;
    public int gridX;
    public int gridY;

    public MoveCashItem(CashItem cash, int x, int y) {
        this.item = cash;
        this.gridX = x;
        this.gridY = y;
    }
}
