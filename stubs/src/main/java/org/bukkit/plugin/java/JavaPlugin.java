// Stand-in: Bukkit 1.9.4 API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A plugin loaded from a jar. Its config is config.yml in its data folder, plugins/<name>.
 */
public abstract class JavaPlugin implements Plugin {

	private String name;
	private File dataFolder;
	private URLClassLoader loader;
	private Map<String, PluginCommand> commands;
	private FileConfiguration config;
	private final Logger logger = Logger.getAnonymousLogger();

	/**
	 * Called by the server's loader before onEnable.
	 */
	public final void init(String name, File dataFolder, URLClassLoader loader, Map<String, PluginCommand> commands) {
		this.name = name;
		this.dataFolder = dataFolder;
		this.loader = loader;
		this.commands = commands;

		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				System.out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	/**
	 * Unlike Bukkit, the jar's config.yml is not set as defaults, so keys missing from the data
	 * folder's file read as absent.
	 */
	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration();

			try {
				if (configFile().exists()) config.load(configFile());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		return config;
	}

	/**
	 * Bukkit logs a failed save instead of throwing.
	 */
	public void saveConfig() {
		try {
			getConfig().save(configFile());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Copies the jar's config.yml unless the data folder has one.
	 */
	public void saveDefaultConfig() {
		if (configFile().exists()) return;

		try (InputStream in = loader.findResource("config.yml").openStream()) {
			dataFolder.mkdirs();
			Files.copy(in, configFile().toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private File configFile() {
		return new File(dataFolder, "config.yml");
	}

}
