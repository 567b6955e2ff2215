/*
 * One ranking row: rank, name and floor, each kept as a string.
 */
package com.nordemex.conquest.api.response.child;

import java.io.Serializable;

public class Rank implements Serializable {
	private static final long serialVersionUID = 1L;
	public String rank;
	public String name;
	public String floor;
}
