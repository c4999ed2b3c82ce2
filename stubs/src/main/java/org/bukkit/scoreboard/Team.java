// Stand-in: Bukkit 1.9.4 API.
package org.bukkit.scoreboard;

public interface Team {

	void setOption(Option option, OptionStatus status);

	void setPrefix(String prefix);

	void addEntry(String entry);

	boolean hasEntry(String entry);

	/**
	 * Bukkit has more options and statuses.
	 */
	enum Option {
		NAME_TAG_VISIBILITY
	}

	enum OptionStatus {
		NEVER
	}

}
