// Stand-in: Bukkit 1.9.4 API.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends Entity, CommandSender {

	Scoreboard getScoreboard();

}
