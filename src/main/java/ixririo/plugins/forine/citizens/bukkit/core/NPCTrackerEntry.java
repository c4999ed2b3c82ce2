package ixririo.plugins.forine.citizens.bukkit.core;

import net.minecraft.server.v1_9_R2.EntityPlayer;
import net.minecraft.server.v1_9_R2.EntityTrackerEntry;

import ixririo.plugins.forine.citizens.bukkit.core.entity.ForineNPC;
import ixririo.plugins.forine.citizens.bukkit.utils.TabListUtils;

/**
 * Takes over the tracker entry of an NPC. A player who starts tracking the NPC gets its tab entry
 * before the spawn, since the client takes the profile, and so the skin, from the tab list.
 */
public class NPCTrackerEntry extends EntityTrackerEntry {

    public NPCTrackerEntry(EntityTrackerEntry entry) {
        super(entry.b(), entry.getRange());

        this.trackedPlayers.addAll(entry.trackedPlayers);
    }

    @Override
    public void updatePlayer(EntityPlayer player) {
        if (player != this.b() && !this.trackedPlayers.contains(player) && this.c(player)) {
            TabListUtils.updateEntity(player.getBukkitEntity(), (ForineNPC) this.b());
        }

        super.updatePlayer(player);
    }

}
