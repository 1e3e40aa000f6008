package cn.brirovia.puzzlebox.sdk.api.http.vo;

import cn.brirovia.puzzlebox.sdk.api.http.model.Game;

import java.util.List;

/**
 * Reply of a list of games.
 */
public class AllGameVo {

	private int resultCode;

	private List<Game> gameList;
}
