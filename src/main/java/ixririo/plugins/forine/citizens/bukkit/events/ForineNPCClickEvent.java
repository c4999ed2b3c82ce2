package ixririo.plugins.forine.citizens.bukkit.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import ixririo.plugins.forine.citizens.bukkit.core.entity.ForineNPC;

/**
 * Called when a player clicks a registered NPC: LEFT for a hit, RIGHT for an interaction. The
 * server's own event is already cancelled.
 */
public class ForineNPCClickEvent extends Event {

    private static final HandlerList handlers = new HandlerList();

    private final Player player;
    private final ForineNPC npc;
    private final Type type;

    public ForineNPCClickEvent(Player player, ForineNPC npc, Type type) {
        this.player = player;
        this.npc = npc;
        this.type = type;
    }

    public Player getPlayer() {
        return player;
    }

    public ForineNPC getNpc() {
        return npc;
    }

    public Type getType() {
        return type;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public enum Type {
        LEFT, RIGHT
    }

}
