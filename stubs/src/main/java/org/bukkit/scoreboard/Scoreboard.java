// Stand-in: Bukkit 1.9.4 API.
package org.bukkit.scoreboard;

public interface Scoreboard {

	Team getTeam(String name);

	Team registerNewTeam(String name);

}
