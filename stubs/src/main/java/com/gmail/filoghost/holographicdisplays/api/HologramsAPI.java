// Stand-in: HolographicDisplays API.
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.line.HologramLine;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/**
 * The stand-in server provides the holograms itself and prints each change to one.
 */
public class HologramsAPI {

	private static int lastId;

	/**
	 * The plugin argument is ignored here; HolographicDisplays records it as the hologram's owner.
	 */
	public static Hologram createHologram(Plugin plugin, Location source) {
		return new StandInHologram(source.clone());
	}

	private static class StandInHologram implements Hologram {

		/**
		 * Height of one text line, in blocks.
		 */
		private static final double LINE_HEIGHT = 0.25;

		private final int id = ++lastId;
		private final List<TextLine> lines = new ArrayList<>();
		private Location location;

		StandInHologram(Location location) {
			this.location = location;
			System.out.println("hologram " + id + " created at " + location);
		}

		@Override
		public TextLine appendTextLine(String text) {
			return insertTextLine(lines.size(), text);
		}

		@Override
		public TextLine insertTextLine(int index, String text) {
			TextLine line = () -> text;
			lines.add(index, line);
			printLines();
			return line;
		}

		@Override
		public HologramLine getLine(int index) {
			return lines.get(index);
		}

		@Override
		public void removeLine(int index) {
			lines.remove(index);
			printLines();
		}

		@Override
		public int size() {
			return lines.size();
		}

		@Override
		public double getHeight() {
			return lines.size() * LINE_HEIGHT;
		}

		@Override
		public Location getLocation() {
			return location.clone();
		}

		@Override
		public void teleport(Location location) {
			this.location = location.clone();
			System.out.println("hologram " + id + " moved to " + location);
		}

		@Override
		public void delete() {
			// This only prints; HolographicDisplays also despawns the lines and marks the hologram
			// deleted.
			System.out.println("hologram " + id + " deleted");
		}

		private void printLines() {
			List<String> texts = new ArrayList<>();
			lines.forEach(line -> texts.add(line.getText()));
			System.out.println("hologram " + id + " lines " + texts);
		}

	}

}
