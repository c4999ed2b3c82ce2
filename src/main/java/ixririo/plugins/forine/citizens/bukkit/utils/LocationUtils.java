/*
 * Turns a Location into a slash-separated "world/x/y/z/yaw/pitch" string and reads that same
 * string back from a config section's "location" key. createLocation is the inverse of
 * locationToString and reports every bad input as an IllegalArgumentException that names the
 * section path.
 */
package ixririo.plugins.forine.citizens.bukkit.utils;

import lombok.NonNull;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Util to serialize/deserialize {@link Location Bukkit location}'s.
 */
public class LocationUtils {

	@NonNull
	public static String locationToString(@NonNull Location l) {
		return String.format("%s/%s/%s/%s/%s/%s",
				l.getWorld().getName(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch());
	}

	@NonNull
	public static Location createLocation(@NonNull ConfigurationSection section) {
		String path = section.getCurrentPath();

		// get 'location' string
		String s = section.getString("location");
		if (s == null) throw new IllegalArgumentException("'location' not found in section " + path);

		// split string into substrings
		String[] split = s.split("/");
		// Exactly six parts are needed: a world name containing '/' adds parts, and split drops a
		// trailing empty field, so both cases are rejected here.
		if (split.length != 6) throw new IllegalArgumentException("'location' in section " + path + " is malformed");

		// init World
		World world = Bukkit.getWorld(split[0]);
		if (world == null) throw new IllegalArgumentException("World '" + split[0] + "' not found, section was " + path);

		// prepare Location
		try {
			// Coordinates parse as double and yaw/pitch as float, so "world/1.5/64/x/0/0" fails at
			// the fourth part.
			return new Location(world, Double.parseDouble(split[1]), Double.parseDouble(split[2]), Double.parseDouble(split[3]),
					Float.parseFloat(split[4]), Float.parseFloat(split[5]));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("'location' in section " + path + " is malformed: " + e);
		}
	}

}
