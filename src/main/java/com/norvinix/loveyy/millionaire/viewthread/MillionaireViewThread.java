/*
 * Repeatedly asks the view to redraw itself, pausing 100 ms between frames, until stop clears the
 * shared flag from another thread.
 */
package com.norvinix.loveyy.millionaire.viewthread;

import com.norvinix.loveyy.millionaire.views.MillionaireView;

/**
 * 负责控制画界面的线程，定时给界面发送重画的指令
 */

public class MillionaireViewThread implements Runnable {
    //定时画图间隔
    private final static int THREAD_SPAN = 100;
    /**
     * Volatile so the loop sees the write made by stop from another thread.
     */
    private volatile boolean flag = true;
    private MillionaireView mv;

    public MillionaireViewThread(MillionaireView mv) {
        this.mv = mv;
    }

    @Override
    public void run() {
        while (flag) {
            mv.drawMe();
            try {
                Thread.sleep(THREAD_SPAN);
            } catch (InterruptedException e) {
                // An interruption does not end the loop; only clearing the flag through stop does.
                e.printStackTrace();
            }
        }
    }

    //停止当前循环的方法
    public void stop() {
        flag = false;
    }
}
