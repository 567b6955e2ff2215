/*
 * Carries a backup response: the inherited status and message plus a result whose fields each hold
 * one value as a string, named after a table or the terminal data.
 */
package com.nordemex.conquest.api.response;

import java.io.Serializable;

public class BackupGetResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public BackupGetResult result;

	/**
	 * Each field is a plain string; nothing here parses or checks its content.
	 */
	public class BackupGetResult implements Serializable {
		private static final long serialVersionUID = 1L;
		public String t_user;
		public String t_arms;
		public String t_artifact;
		public String t_princess;
		public String t_material;
		public String t_ability;
		public String t_dungeon_princess;
		public String t_dungeon_card;
		public String t_dungeon_party;
		public String t_world_map;
		public String t_world_pop;
		public String t_world_hr;
		public String t_party;
		public String t_tutorial;
		public String t_achieve;
		public String t_arms_book;
		public String t_quest;
		public String t_release;
		public String t_monster;
		public String t_boss;
		public String t_mail;
		public String t_job;
		public String terminal_data;
	}
}
