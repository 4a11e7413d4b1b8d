package com.quavaza.kampuskart.swipyRefresh.archive;

public enum SwipyRefreshLayoutDirection {
	TOP(0), BOTTOM(1), BOTH(2);

	private SwipyRefreshLayoutDirection(int value) {
		mValue = value;
	}

	private int mValue;

	/**
	 * Maps a stored int back to a direction; any value other than 0, 1 or 2 falls back to BOTH.
	 */
	public static SwipyRefreshLayoutDirection getFromInt(int value) {
		for (SwipyRefreshLayoutDirection direction : SwipyRefreshLayoutDirection.values()) {
			if (direction.mValue == value) {
				return direction;
			}
		}
		return BOTH;
	}
}
