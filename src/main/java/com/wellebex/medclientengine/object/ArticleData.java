/*
 * Reads an article's id, its board id and its nested board from a reply object once, and keeps
 * them unchanged after construction, each null when missing.
 */
package com.wellebex.medclientengine.object;

import org.json.JSONObject;

/** A knowledge-base article: its id, its board's id, and the board it sits in. */
public class ArticleData {
	private final String id;
	private final String boardId;
	private final Board board;

	public ArticleData(JSONObject json) {
		// A null object gives an article whose fields are all null, rather than failing.
		id = json == null ? null : json.optString("id", null);
		boardId = json == null ? null : json.optString("boardId", null);
		JSONObject b = json == null ? null : json.optJSONObject("board");
		board = b == null ? null : new Board(b);
	}

	public String getId() {
		return id;
	}

	public String getBoardId() {
		return boardId;
	}

	public Board getBoard() {
		return board;
	}

	public static class Board {
		private final String id;

		public Board(JSONObject json) {
			// Only built from a non-null object, because the article's constructor checks b first.
			id = json.optString("id", null);
		}

		public String getId() {
			return id;
		}
	}
}
