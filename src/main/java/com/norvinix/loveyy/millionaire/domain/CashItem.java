/*
 * Pairs a banknote bitmap with a money value and an index, caching the bitmap's pixel width and
 * height at construction, so the bitmap must be non-null.
 */
package com.norvinix.loveyy.millionaire.domain;

import android.graphics.Bitmap;

/**
 *描述：封装的钞票项类
 *
 */
public class CashItem {
    public Bitmap bitmap;
    public int moneyValue;
    public int imgWidth, imgHeight;
    public int propIndex;

    public CashItem(Bitmap bitmap, int moneyValue,int index){
        this.bitmap = bitmap;
        this.moneyValue = moneyValue;
        imgWidth=bitmap.getWidth();
        imgHeight=bitmap.getHeight();
        propIndex=index;
    }

}
