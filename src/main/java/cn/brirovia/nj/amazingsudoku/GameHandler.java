/*
 * Receives the result message from ResultNotifyTask on the handler's thread and, for code 100,
 * passes the array of unlocked achievements to Game.showResult.
 */
package cn.brirovia.nj.amazingsudoku;

import android.os.Handler;
import android.os.Message;

class GameHandler extends Handler {
    final Game controller;

    GameHandler(Game controller) {
        super();
        this.controller = controller;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 100) {
            controller.showResult((int[]) msg.obj);
        }
    }
}
