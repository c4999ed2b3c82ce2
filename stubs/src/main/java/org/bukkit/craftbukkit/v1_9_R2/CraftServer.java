// Stand-in: CraftBukkit v1_9_R2, the server behind the Bukkit API.
package org.bukkit.craftbukkit.v1_9_R2;

import com.mojang.authlib.GameProfile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.v1_9_R2.Entity;
import net.minecraft.server.v1_9_R2.EntityPlayer;
import net.minecraft.server.v1_9_R2.EnumProtocolDirection;
import net.minecraft.server.v1_9_R2.MinecraftServer;
import net.minecraft.server.v1_9_R2.NetworkManager;
import net.minecraft.server.v1_9_R2.PlayerConnection;
import net.minecraft.server.v1_9_R2.PlayerInteractManager;
import net.minecraft.server.v1_9_R2.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_9_R2.scheduler.CraftScheduler;
import org.bukkit.craftbukkit.v1_9_R2.scoreboard.CraftScoreboard;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.SimplePluginManager;

/**
 * A server with one world, "world", run from a folder holding plugins/. Its console takes one line
 * at a time: join &lt;player&gt; [op], as &lt;player&gt; &lt;command line&gt;, hit &lt;player&gt; &lt;entity id&gt;,
 * use &lt;player&gt; &lt;entity id&gt;, wait &lt;ticks&gt;, stop, or a command line the console types.
 */
public class CraftServer implements org.bukkit.Server {

	private final MinecraftServer server = new MinecraftServer();
	private final SimplePluginManager pluginManager = new SimplePluginManager();
	private final CraftScheduler scheduler = new CraftScheduler();
	private final CraftScoreboard scoreboard = new CraftScoreboard();
	private final WorldServer world = new WorldServer("world");
	private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
	private final File folder;

	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			System.out.println("[console] " + message);
		}

		@Override
		public String getName() {
			return "console";
		}

		@Override
		public boolean isOp() {
			return true;
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}
	};

	public CraftServer(File folder) {
		this.folder = folder;
		Bukkit.setServer(this);
	}

	public void start() {
		pluginManager.loadPlugins(new File(folder, "plugins"));
		pluginManager.enablePlugins();
	}

	public void tick() {
		scheduler.tick();
		world.tick();
	}

	/**
	 * Runs one console line; false once the line is stop.
	 */
	public boolean execute(String line) throws InterruptedException {
		System.out.println("> " + line);
		String[] words = line.trim().split(" +", 3);

		try {
			switch (words[0]) {
				case "stop":
					return false;
				case "wait":
					for (int i = Integer.parseInt(words[1]); i > 0; i--) {
						Thread.sleep(50);
						tick();
					}
					break;
				case "join":
					join(words[1], words.length > 2 && words[2].equals("op"));
					break;
				case "as":
					dispatch(player(words[1]), words[2]);
					break;
				case "hit":
					pluginManager.callEvent(new EntityDamageByEntityEvent(player(words[1]), entity(words[2])));
					break;
				case "use":
					// A 1.9 client sends one for each hand.
					for (int hand = 0; hand < 2; hand++) {
						pluginManager.callEvent(new PlayerInteractEntityEvent(player(words[1]), entity(words[2])));
					}
					break;
				case "":
					break;
				default:
					dispatch(console, line.trim());
			}
		} catch (RuntimeException e) {
			System.out.println("error: " + e);
		}

		return true;
	}

	public void stop() {
		pluginManager.disablePlugins();
		world.tick();
		scheduler.shutdown();
		System.out.println("Server stopped");
	}

	private void join(String name, boolean op) {
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
		EntityPlayer handle = new EntityPlayer(server, world, profile, new PlayerInteractManager(world));
		CraftPlayer player = handle.getBukkitEntity();

		handle.setPositionRotation(0.5, 64, 0.5, 0, 0);
		// Set by hand, since this PlayerConnection, unlike the server's, does not attach itself to
		// the player.
		handle.playerConnection = new PlayerConnection(server, new NetworkManager(EnumProtocolDirection.SERVERBOUND), handle);
		player.setOp(op);
		players.put(name, player);

		world.addEntity(handle);
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.replaceFirst("^/", "").split(" +");
		PluginCommand command = pluginManager.getCommand(words[0]);

		if (command == null) {
			sender.sendMessage("Unknown command");
			return;
		}

		try {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace(System.out);
		}
	}

	private CraftPlayer player(String name) {
		CraftPlayer player = players.get(name);
		if (player == null) throw new IllegalArgumentException("no player " + name);
		return player;
	}

	private org.bukkit.entity.Entity entity(String id) {
		Entity entity = world.getEntity(Integer.parseInt(id));
		if (entity == null) throw new IllegalArgumentException("no entity #" + id);
		return entity.getBukkitEntity();
	}

	public MinecraftServer getServer() {
		return server;
	}

	public CraftScoreboard getScoreboard() {
		return scoreboard;
	}

	@Override
	public SimplePluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public CraftScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public Collection<CraftPlayer> getOnlinePlayers() {
		return players.values();
	}

	@Override
	public World getWorld(String name) {
		// Matches the name exactly, where CraftBukkit looks worlds up case-insensitively.
		return world.getWorld().getName().equals(name) ? world.getWorld() : null;
	}

}
