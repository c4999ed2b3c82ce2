// Stand-in: Bukkit 1.9.4 API.
package org.bukkit.event;

/**
 * Each event class holds one; the stand-in finds listeners by their parameter type instead.
 */
public class HandlerList {
}
