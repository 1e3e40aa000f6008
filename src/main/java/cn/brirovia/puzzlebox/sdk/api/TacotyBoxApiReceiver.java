/*
 * Receives result broadcasts and passes each result code to the matching listener held statically
 * on TacotyBoxAPI. Only an intent whose action is "<own package>.action.STATE_RECEIVE" is
 * processed. Its "actionType" extra selects launch, score or award handling, and its
 * "puzzleBoxResultCode" extra decides whether that listener's listenerSucceed or launchFailed
 * runs.
 */
package cn.brirovia.puzzlebox.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 盒子广播接收器。
 * 接收action为{游戏包名}.action.STATE_RECEIVE的广播，广播内容如下：
 * 1.key:puzzleBoxResultCode; value:结果码;
 * 2.key:actionType; value:启动、保存分数或保存奖励的action类型。
 */
public class TacotyBoxApiReceiver extends BroadcastReceiver {

    /**
     * Used when the result-code extra is absent; it falls to the default branches, so the listener
     * receives launchFailed(-1).
     */
    public static final int UNKNOWN_ACTION_CODE = -1;

    /**
     * 根据actionType将结果码交给启动、分数或奖励的处理方法，
     * 由其调用TacotyBoxAPI中相应监听器的成功或失败回调。
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The expected action is built from the receiving app's package name, so each game handles
        // only broadcasts aimed at its own package.
        String action = context.getPackageName() + ".action.STATE_RECEIVE";
        if (intent.getAction().equals(action)) {
            int actionCode = intent.getIntExtra("puzzleBoxResultCode", UNKNOWN_ACTION_CODE);
            // An actionType matching none of the three strings is ignored without a log.
            String actionType = intent.getStringExtra("actionType");
            if (actionType.equals("cn.brirovia.puzzlebox.action.START")) {
                handleStartActionCode(actionCode);
            } else if (actionType.equals("cn.brirovia.puzzlebox.action.SAVE_SCORE")) {
                handleScoreActionCode(actionCode);
            } else if (actionType.equals("cn.brirovia.puzzlebox.action.SAVE_AWARD")) {
                handleAwardActionCode(actionCode);
            }
        } else {
            Log.e("GameBox", "Unknown action: " + intent.getAction());
        }
    }

    /**
     * Code 1 calls listenerSucceed; 0 and every other value call launchFailed with the raw code,
     * for example -1 when the extra was missing. With no listener registered, only the log line is
     * written.
     */
    private void handleStartActionCode(int actionCode) {
        switch (actionCode) {
            case 1:
                Log.i("GameBox", "StartAction RESULT_CODE_OK : " + actionCode);
                if (TacotyBoxAPI.launchListener != null) {
                    TacotyBoxAPI.launchListener.listenerSucceed();
                }
                break;
            case 0:
                Log.i("GameBox", "StartAction RESULT_CODE_FAILED : " + actionCode);
                if (TacotyBoxAPI.launchListener != null) {
                    TacotyBoxAPI.launchListener.launchFailed(actionCode);
                }
                break;
            default:
                Log.e("GameBox", "StartAction Unknown action code : " + actionCode);
                if (TacotyBoxAPI.launchListener != null) {
                    TacotyBoxAPI.launchListener.launchFailed(actionCode);
                }
                break;
        }
    }

    /**
     * Applies the same 1 / 0 / other mapping to submitAwardListener.
     */
    private void handleAwardActionCode(int actionCode) {
        switch (actionCode) {
            case 1:
                Log.i("GameBox", "AwardAction RESULT_CODE_OK : " + actionCode);
                if (TacotyBoxAPI.submitAwardListener != null) {
                    TacotyBoxAPI.submitAwardListener.listenerSucceed();
                }
                break;
            case 0:
                Log.i("GameBox", "AwardAction RESULT_CODE_FAILED : " + actionCode);
                if (TacotyBoxAPI.submitAwardListener != null) {
                    TacotyBoxAPI.submitAwardListener.launchFailed(actionCode);
                }
                break;
            default:
                Log.e("GameBox", "AwardAction Unknown action code : " + actionCode);
                if (TacotyBoxAPI.submitAwardListener != null) {
                    TacotyBoxAPI.submitAwardListener.launchFailed(actionCode);
                }
                break;
        }
    }

    /**
     * Applies the same 1 / 0 / other mapping to submitScoreListener.
     */
    private void handleScoreActionCode(int actionCode) {
        switch (actionCode) {
            case 1:
                Log.i("GameBox", "AwardAction RESULT_CODE_OK : " + actionCode);
                if (TacotyBoxAPI.submitScoreListener != null) {
                    TacotyBoxAPI.submitScoreListener.listenerSucceed();
                }
                break;
            case 0:
                Log.i("GameBox", "AwardAction RESULT_CODE_FAILED : " + actionCode);
                if (TacotyBoxAPI.submitScoreListener != null) {
                    TacotyBoxAPI.submitScoreListener.launchFailed(actionCode);
                }
                break;
            default:
                Log.e("GameBox", "AwardAction Unknown action code : " + actionCode);
                if (TacotyBoxAPI.submitScoreListener != null) {
                    TacotyBoxAPI.submitScoreListener.launchFailed(actionCode);
                }
                break;
        }
    }
}
