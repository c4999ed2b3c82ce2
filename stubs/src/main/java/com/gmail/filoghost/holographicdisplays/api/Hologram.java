// Stand-in: HolographicDisplays API.
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.line.HologramLine;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import org.bukkit.Location;

public interface Hologram {

	TextLine appendTextLine(String text);

	TextLine insertTextLine(int index, String text);

	HologramLine getLine(int index);

	void removeLine(int index);

	int size();

	double getHeight();

	Location getLocation();

	void teleport(Location location);

	void delete();

}
