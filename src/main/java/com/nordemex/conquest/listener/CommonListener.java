/*
 * Declares one callback that receives any number of untyped arguments.
 */
package com.nordemex.conquest.listener;

/**
 * 汎用リスナー.
 *
 */
public interface CommonListener {
	void callback(Object... params);
}
