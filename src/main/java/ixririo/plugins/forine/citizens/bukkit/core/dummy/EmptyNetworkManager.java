package ixririo.plugins.forine.citizens.bukkit.core.dummy;

import java.io.IOException;

import net.minecraft.server.v1_9_R2.EnumProtocolDirection;
import net.minecraft.server.v1_9_R2.NetworkManager;

/**
 * Network manager for an NPC, which has no client and so no channel behind it.
 */
public class EmptyNetworkManager extends NetworkManager {

    public EmptyNetworkManager(EnumProtocolDirection direction) throws IOException {
        super(direction);
    }

}
