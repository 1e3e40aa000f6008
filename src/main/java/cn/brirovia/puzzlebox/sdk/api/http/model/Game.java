package cn.brirovia.puzzlebox.sdk.api.http.model;

/**
 * A game of the portal.
 */
public class Game {

	private int gameId;

	private String packageName;

	private String gameName;
}
