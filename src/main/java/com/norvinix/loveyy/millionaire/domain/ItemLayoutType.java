/*
 * Names which side of a two-banknote pair the first item occupies.
 */
package com.norvinix.loveyy.millionaire.domain;

/**
 *描述：钞票的4种布局
 *
 */
public enum ItemLayoutType {
    FIRST_ITEM_LEFT, FIRST_ITEM_UP, FIRST_ITEM_RIGHT, FIRST_ITEM_DOWN
}
