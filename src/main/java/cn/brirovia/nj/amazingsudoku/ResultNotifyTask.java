/*
 * Timer task that, when it fires, wraps the unlock array in a message with code 100 and sends it
 * to the Game's handler, so the result dialog is built on the handler's thread instead of the
 * Timer thread.
 */
package cn.brirovia.nj.amazingsudoku;

import android.os.Looper;
import android.os.Message;

import java.util.TimerTask;

class ResultNotifyTask extends TimerTask {
    final Game controller;
    private final int[] values;

    ResultNotifyTask(Game controller, int[] values) {
        super();
        this.controller = controller;
        this.values = values;
    }

    @Override
    public void run() {
        Looper.prepare();
        Message msg = new Message();
        msg.what = 100;
        msg.obj = values;
        controller.handler.sendMessage(msg);
    }

}
