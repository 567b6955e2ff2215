/*
 * Stand-in for the game server's backup service (part of GameServer): keeps each saved game in
 * memory under the code it was sent with. backup_set.php stores the posted tables (t_user ...
 * t_job) and terminal_data; backup_get.php answers them for a code, or NG for an unknown one.
 */
package gameserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class BackupStore {

	/** The fields of a backup, as the client sends and reads them. */
	private static final String[] FIELDS = { "t_user", "t_arms", "t_artifact", "t_princess", "t_material", "t_ability",
			"t_dungeon_princess", "t_dungeon_card", "t_dungeon_party", "t_world_map", "t_world_pop", "t_world_hr", "t_party",
			"t_tutorial", "t_achieve", "t_arms_book", "t_quest", "t_release", "t_monster", "t_boss", "t_mail", "t_job",
			"terminal_data" };

	private final Map<String, Map<String, String>> backups = new ConcurrentHashMap<String, Map<String, String>>();

	String answer(String api, Map<String, String> params) {
		String code = params.get("code");
		if ("backup_set.php".equals(api)) {
			Map<String, String> backup = new LinkedHashMap<String, String>();
			for (String field : FIELDS) {
				backup.put(field, params.get(field));
			}
			backups.put(code, backup);
			return "{\"status\":\"OK\",\"message\":\"\"}";
		}
		Map<String, String> backup = code == null ? null : backups.get(code);
		if (backup == null) {
			return "{\"status\":\"NG\",\"message\":\"no backup for this code\"}";
		}
		StringBuilder sb = new StringBuilder("{\"status\":\"OK\",\"message\":\"\",\"result\":{");
		for (Map.Entry<String, String> entry : backup.entrySet()) {
			sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : ",").append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
		}
		return sb.append("}}").toString();
	}

	private static String quote(String s) {
		return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
