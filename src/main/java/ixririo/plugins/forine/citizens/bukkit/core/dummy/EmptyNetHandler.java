/*
 * Player connection whose sendPacket drops every packet, so server code can write to an NPC's
 * connection without any network traffic.
 */
package ixririo.plugins.forine.citizens.bukkit.core.dummy;

import net.minecraft.server.v1_9_R2.EntityPlayer;
import net.minecraft.server.v1_9_R2.MinecraftServer;
import net.minecraft.server.v1_9_R2.NetworkManager;
import net.minecraft.server.v1_9_R2.Packet;
import net.minecraft.server.v1_9_R2.PlayerConnection;

public class EmptyNetHandler extends PlayerConnection {

    public EmptyNetHandler(MinecraftServer minecraftserver, NetworkManager networkmanager, EntityPlayer entityplayer) {
        super(minecraftserver, networkmanager, entityplayer);
    }

    @Override
    public void sendPacket(Packet<?> packet) {}

}
