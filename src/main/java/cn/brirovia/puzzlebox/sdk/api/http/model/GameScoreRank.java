/*
 * Holds one page of a game's score ranking as a result code, paging counters and a list of ranked
 * entries, all read and written only through plain getters and setters.
 */
package cn.brirovia.puzzlebox.sdk.api.http.model;

import java.util.List;

public class GameScoreRank {

	private int resultCode;

	private int gameId;

	private String hl;

	/**
	 * pageCount, requestPage and currentPage are stored independently; nothing here checks one
	 * against another.
	 */
	private int pageCount;

	private int requestPage;

	private int currentPage;

	private int rowCount;

	/**
	 * Stays null until setTopRankAll is called, and the getter returns the same list instance that
	 * was set, so later changes to it show through.
	 */
	private List<MyGameScoreAllRank> topRankAll;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public String getHl() {
		return hl;
	}

	public void setHl(String hl) {
		this.hl = hl;
	}

	public int getRequestPage() {
		return requestPage;
	}

	public void setRequestPage(int requestPage) {
		this.requestPage = requestPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public List<MyGameScoreAllRank> getTopRankAll() {
		return topRankAll;
	}

	public void setTopRankAll(List<MyGameScoreAllRank> topRankAll) {
		this.topRankAll = topRankAll;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
