// Stand-in: Bukkit 1.9.4 API.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads plugins/*.jar by their plugin.yml, keeps their commands and calls their event handlers.
 */
public class SimplePluginManager implements PluginManager {

	private final List<Plugin> plugins = new ArrayList<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

	/**
	 * Returns nothing, unlike Bukkit's loadPlugins, which returns the loaded plugins.
	 */
	public void loadPlugins(File directory) {
		File[] jars = directory.listFiles((dir, name) -> name.endsWith(".jar"));

		for (File jar : jars == null ? new File[0] : jars) {
			try {
				URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
				Map<?, ?> description;

				try (InputStream in = loader.findResource("plugin.yml").openStream()) {
					description = new Yaml().load(in);
				}

				String name = (String) description.get("name");
				Map<String, PluginCommand> declared = new HashMap<>();
				Map<?, ?> yamlCommands = (Map<?, ?>) description.get("commands");

				if (yamlCommands != null) {
					yamlCommands.keySet().forEach(command -> declared.put((String) command, new PluginCommand((String) command)));
				}

				JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
				plugin.init(name, new File(directory, name), loader, declared);

				commands.putAll(declared);
				plugins.add(plugin);
			} catch (Exception e) {
				System.out.println("Could not load " + jar + ": " + e);
			}
		}
	}

	public void enablePlugins() {
		for (Plugin plugin : plugins) {
			System.out.println("Enabling " + plugin.getName());
			plugin.onEnable();
		}
	}

	public void disablePlugins() {
		for (Plugin plugin : plugins) {
			System.out.println("Disabling " + plugin.getName());
			plugin.onDisable();
		}
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(new SimpleEntry<>(listener, method));
			}
		}
	}

	/**
	 * Runs each handler whose parameter takes the event, then prints the event with its fields.
	 */
	@Override
	public void callEvent(Event event) {
		// Handlers run in registration order, with none of Bukkit's priorities.
		for (Map.Entry<Listener, Method> handler : handlers) {
			if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getValue().invoke(handler.getKey(), event);
				} catch (InvocationTargetException e) {
					e.getCause().printStackTrace();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}

		// Bukkit's callEvent has no such output.
		StringBuilder line = new StringBuilder("event ").append(event.getClass().getSimpleName());

		for (Class<?> type = event.getClass(); type != Event.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					try {
						field.setAccessible(true);
						line.append(' ').append(field.getName()).append('=').append(field.get(event));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}

		System.out.println(line);
	}

}
