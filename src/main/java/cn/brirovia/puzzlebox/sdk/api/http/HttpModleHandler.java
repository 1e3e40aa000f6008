/*
 * Turns JSON response strings into the SDK's model and value objects. Each static method logs the
 * raw response and then parses it into one fixed target type with a shared Gson instance. Only the
 * two user-info methods check for a null response before parsing. The rest pass the string
 * straight to Gson.
 */
package cn.brirovia.puzzlebox.sdk.api.http;

import cn.brirovia.puzzlebox.sdk.api.http.model.Game;
import cn.brirovia.puzzlebox.sdk.api.http.model.GameAward;
import cn.brirovia.puzzlebox.sdk.api.http.model.GameScoreRank;
import cn.brirovia.puzzlebox.sdk.api.http.vo.AllAwardVo;
import cn.brirovia.puzzlebox.sdk.api.http.vo.AllGameVo;
import cn.brirovia.puzzlebox.sdk.api.http.vo.MyGameScoreAllRankVo;
import cn.brirovia.puzzlebox.sdk.api.http.vo.MyGameScoreRankVo;
import cn.brirovia.puzzlebox.sdk.api.http.vo.ShareUserVo;
import cn.brirovia.puzzlebox.sdk.api.http.vo.UserVo;
import cn.brirovia.puzzlebox.sdk.api.util.LogUtil;

import com.google.gson.Gson;

public class HttpModleHandler {
    /**
     * Built once and reused by every method instead of creating a Gson per call.
     */
    private static final Gson gsonUtil = new Gson();

    public static UserVo getUserInfoGetModel(String response) {

        LogUtil.i(response);
        // A null response gives null here without reaching Gson.
        return response == null ? null : gsonUtil.fromJson(response, UserVo.class);
    }

    public static ShareUserVo getCloudUserInfoGetModle(String response) {

        LogUtil.i(response);
        return response == null ? null : gsonUtil.fromJson(response, ShareUserVo.class);
    }

    public static AllAwardVo getMyGameAwardListGetModel(String response) {

        LogUtil.i(response);
        return gsonUtil.fromJson(response, AllAwardVo.class);
    }

    public static GameScoreRank getGameScoreRankGetModel(String response) {

        LogUtil.i(response);
        return gsonUtil.fromJson(response, GameScoreRank.class);
    }

    public static MyGameScoreRankVo getMyGameScoreRankGetModel(String response) {

        LogUtil.i(response);
        return gsonUtil.fromJson(response, MyGameScoreRankVo.class);
    }

    public static MyGameScoreAllRankVo getMyGameScoreRankListGetModel(String response) {

        LogUtil.i(response);
        return gsonUtil.fromJson(response, MyGameScoreAllRankVo.class);
    }

    public static Game getGameDescriptionGetModel(String response) {

        LogUtil.i(response);
        return gsonUtil.fromJson(response, Game.class);
    }

    public static AllGameVo getGameListGetModel(String response) {

        LogUtil.i(response);
        return gsonUtil.fromJson(response, AllGameVo.class);
    }

    public static GameAward[] getAwardListGetModel(String response) {

        LogUtil.i(response);
        // The only method that targets an array type, so the response must be a top-level JSON
        // array of award objects rather than a single object.
        return gsonUtil.fromJson(response, GameAward[].class);
    }

}
