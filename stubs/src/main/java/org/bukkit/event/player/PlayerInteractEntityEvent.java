// Stand-in: Bukkit 1.9.4 API.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Extends Event, not Bukkit's PlayerEvent, and has no static getHandlerList.
 */
public class PlayerInteractEntityEvent extends Event implements Cancellable {

	private static final HandlerList handlers = new HandlerList();

	private final Player player;
	private final Entity clickedEntity;
	private boolean cancelled;

	public PlayerInteractEntityEvent(Player player, Entity clickedEntity) {
		this.player = player;
		this.clickedEntity = clickedEntity;
	}

	public Player getPlayer() {
		return player;
	}

	public Entity getRightClicked() {
		return clickedEntity;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

}
