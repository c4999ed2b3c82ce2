// Stand-in: CraftBukkit v1_9_R2, the server behind the Bukkit API.
package org.bukkit.craftbukkit.v1_9_R2.scoreboard;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * The main scoreboard, which every player has; each change is printed.
 */
public class CraftScoreboard implements Scoreboard {

	private final Map<String, Team> teams = new HashMap<>();

	@Override
	public Team getTeam(String name) {
		return teams.get(name);
	}

	@Override
	public Team registerNewTeam(String name) {
		// Only duplicates are refused; CraftBukkit also rejects names over 16 characters.
		if (teams.containsKey(name)) throw new IllegalArgumentException("Team " + name + " already exists");

		System.out.println("scoreboard: team " + name + " registered");
		Team team = new CraftTeam(name);
		teams.put(name, team);
		return team;
	}

	private static class CraftTeam implements Team {

		private final String name;
		private final Set<String> entries = new LinkedHashSet<>();

		CraftTeam(String name) {
			this.name = name;
		}

		@Override
		public void setOption(Option option, OptionStatus status) {
			System.out.println("scoreboard: team " + name + " " + option + " " + status);
		}

		@Override
		public void setPrefix(String prefix) {
			// CraftBukkit rejects prefixes longer than 16 characters; no check here.
			System.out.println("scoreboard: team " + name + " prefix " + prefix);
		}

		@Override
		public void addEntry(String entry) {
			entries.add(entry);
			System.out.println("scoreboard: team " + name + " entries " + entries);
		}

		@Override
		public boolean hasEntry(String entry) {
			return entries.contains(entry);
		}

	}

}
