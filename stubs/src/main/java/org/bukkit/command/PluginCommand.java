// Stand-in: Bukkit 1.9.4 API.
package org.bukkit.command;

/**
 * A command a plugin declares in its plugin.yml, run by the executor it sets.
 */
public class PluginCommand extends Command {

	private CommandExecutor executor;

	public PluginCommand(String name) {
		super(name);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor != null && executor.onCommand(sender, this, label, args);
	}

}
