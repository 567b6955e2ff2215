/*
 * Base for DAOs; its static connection is shared across all subclasses.
 */
package com.nordemex.conquest.dao;

import com.nordemex.conquest.helper.DBConnection;

public abstract class AbstractDao {

	protected static DBConnection con;
}
