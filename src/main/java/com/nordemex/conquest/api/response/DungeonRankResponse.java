/*
 * Dungeon rank response whose result holds a floor and a rank, both kept as strings.
 */
package com.nordemex.conquest.api.response;

import java.io.Serializable;

public class DungeonRankResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public DungeonRankResult result;

	public class DungeonRankResult implements Serializable {
		public String floor;
		public String rank;
	}
}
