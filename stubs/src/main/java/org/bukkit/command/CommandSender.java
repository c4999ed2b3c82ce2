// Stand-in: Bukkit 1.9.4 API.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	String getName();

	boolean isOp();

	boolean hasPermission(String name);

}
