/*
 * Holds two banknote items laid out in square cells of side itemWidth, either side by side or one
 * above the other, with layoutType deciding which item goes where. drawMe paints both bitmaps from
 * a top-left corner, and changeDir rotates the layout. getGridWidth, getRelativeX and getRelativeY
 * report the pair's width in cells and the centre of its bounding box, and all of them read the
 * same mutable layoutType. A null layout makes each switch throw NullPointerException.
 */
package com.norvinix.loveyy.millionaire.domain;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 *描述：存两个钞票的钞票项
 *
 */
public class CoupleCashItem {
    private ItemLayoutType layoutType;
    private CashItem firstItem;
    private CashItem secondItem;
    /**
     * Side of one square cell in pixels; each item fills one cell, so the pair spans two cells
     * along its long direction.
     */
    private int itemWidth;

    public CoupleCashItem(CashItem first, CashItem second, int itemWidth,
                          ItemLayoutType layout) {
        this.firstItem = first;
        this.secondItem = second;
        this.itemWidth = itemWidth;
        this.layoutType = layout;
    }

    public void setLayoutType(ItemLayoutType ilt) {
        this.layoutType = ilt;
    }

    /**
     * Each bitmap is drawn at the cell's left edge and centred only vertically. With itemWidth 80
     * and a 70-pixel-tall bitmap the offset is (80-70)/2=5, so in FIRST_ITEM_UP the second item
     * lands at y+85.
     */
    public void drawMe(Canvas canvas, int x, int y, Paint paint) {
        switch (layoutType) {
            case FIRST_ITEM_UP:
                canvas.drawBitmap(firstItem.bitmap, x, y + (itemWidth - firstItem.imgHeight) / 2, paint);
                canvas.drawBitmap(secondItem.bitmap, x, y + itemWidth + (itemWidth - secondItem.imgHeight) / 2, paint);
                break;
            case FIRST_ITEM_DOWN:
                canvas.drawBitmap(secondItem.bitmap, x, y + (itemWidth - secondItem.imgHeight) / 2, paint);
                canvas.drawBitmap(firstItem.bitmap, x, y + itemWidth + (itemWidth - firstItem.imgHeight) / 2, paint);
                break;
            case FIRST_ITEM_LEFT:
                canvas.drawBitmap(firstItem.bitmap, x, y + (itemWidth - firstItem.imgHeight) / 2, paint);
                canvas.drawBitmap(secondItem.bitmap, x + itemWidth, y + (itemWidth - secondItem.imgHeight) / 2, paint);
                break;
            case FIRST_ITEM_RIGHT:
                canvas.drawBitmap(secondItem.bitmap, x, y + (itemWidth - secondItem.imgHeight) / 2, paint);
                canvas.drawBitmap(firstItem.bitmap, x + itemWidth, y + (itemWidth - firstItem.imgHeight) / 2, paint);
                break;
        }
    }

    /**
     * Cycles UP to LEFT to DOWN to RIGHT and back to UP, switching between vertical and horizontal
     * pairs each time, so four calls restore the starting layout and every call flips getGridWidth
     * between 1 and 2.
     */
    public void changeDir() {
        switch (layoutType) {
            case FIRST_ITEM_UP:
                layoutType = ItemLayoutType.FIRST_ITEM_LEFT;
                break;
            case FIRST_ITEM_DOWN:
                layoutType = ItemLayoutType.FIRST_ITEM_RIGHT;
                break;
            case FIRST_ITEM_LEFT:
                layoutType = ItemLayoutType.FIRST_ITEM_DOWN;
                break;
            case FIRST_ITEM_RIGHT:
                layoutType = ItemLayoutType.FIRST_ITEM_UP;
                break;
        }
    }
	/*
	 *				 FIRST_ITEM_LEFT : gridWidth=2;
	 *				 FIRST_ITEM_RIGHT: gridWidth=2;
	 *				 FIRST_ITEM_UP	 : gridWidth=1;
	 *				 FIRST_ITEM_DOWN : gridWidth=1;
	 *
	 */

    public int getGridWidth() {
        // Vertical layouts occupy one column and horizontal ones two, matching the offsets drawMe
        // uses.
        int w = 2;
        switch (layoutType) {
            case FIRST_ITEM_UP:
                w = 1;
                break;
            case FIRST_ITEM_DOWN:
                w = 1;
                break;
            case FIRST_ITEM_LEFT:
                w = 2;
                break;
            case FIRST_ITEM_RIGHT:
                w = 2;
                break;
            default:
                w = 2;
        }
        return w;
    }

    /**
     * Horizontal centre of the pair's bounding box relative to its corner: half a cell for a
     * one-cell-wide vertical pair, a full cell for a two-cell-wide horizontal one.
     */
    public int getRelativeX() {
        int x = itemWidth / 2;
        switch (layoutType) {
            case FIRST_ITEM_UP:
                x = itemWidth / 2;
                break;
            case FIRST_ITEM_DOWN:
                x = itemWidth / 2;
                break;
            case FIRST_ITEM_LEFT:
                x = itemWidth;
                break;
            case FIRST_ITEM_RIGHT:
                x = itemWidth;
                break;
        }
        return x;
    }

    /**
     * Vertical counterpart of getRelativeX: a full cell for the two-cell-tall vertical pair, half
     * a cell otherwise. With itemWidth 80, a FIRST_ITEM_LEFT pair centres at (80, 40).
     */
    public int getRelativeY() {
        int y = 0;
        switch (layoutType) {
            case FIRST_ITEM_UP:
                y = itemWidth;
                break;
            case FIRST_ITEM_DOWN:
                y = itemWidth;
                break;
            case FIRST_ITEM_LEFT:
                y = itemWidth / 2;
                break;
            case FIRST_ITEM_RIGHT:
                y = itemWidth / 2;
                break;
        }
        return y;
    }

    public ItemLayoutType getLayoutType() {
        return this.layoutType;
    }

    public CashItem getFirstItem() {
        return firstItem;
    }

    public void setFirstItem(CashItem firstItem) {
        this.firstItem = firstItem;
    }

    public CashItem getSecondItem() {
        return secondItem;
    }

    public void setSecondItem(CashItem secondItem) {
        this.secondItem = secondItem;
    }

}
