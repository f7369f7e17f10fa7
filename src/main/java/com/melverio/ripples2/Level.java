/*
 * Pairs two counts for a level; Map sizes a level's elements from totalCount.
 */
package com.melverio.ripples2;

public class Level {
	public int totalCount;

	public int passCount;

	public Level(int totalCount, int passCount) {
		this.totalCount = totalCount;
		this.passCount = passCount;
	}
}
