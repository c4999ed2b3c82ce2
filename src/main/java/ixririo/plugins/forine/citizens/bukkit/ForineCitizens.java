/*
 * Plugin entry point that keeps a map of NPC ids to ForineNPC entities, loads them from the
 * config's npc section on enable and kills them on disable. addNPC, removeNPC and saveNPC keep
 * that map and the config file in step. The command and NPC classes reach this object through the
 * static instance that onEnable sets. A per-tick task puts every NPC's tab name into a team with
 * hidden name tags on each online player's scoreboard. Damage and interact listeners stop NPCs in
 * the map from being harmed, and they turn hits and right clicks by players into
 * ForineNPCClickEvent calls.
 */
package ixririo.plugins.forine.citizens.bukkit;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.NonNull;

import net.minecraft.server.v1_9_R2.Entity;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

import ixririo.plugins.forine.citizens.bukkit.commands.NPCCommand;
import ixririo.plugins.forine.citizens.bukkit.core.entity.ForineNPC;
import ixririo.plugins.forine.citizens.bukkit.events.ForineNPCClickEvent;
import ixririo.plugins.forine.citizens.bukkit.utils.TabListUtils;

public class ForineCitizens extends JavaPlugin implements Listener {

    /**
     * Set at the start of onEnable and never cleared, so getInstance returns null until the plugin
     * has been enabled.
     */
    private static ForineCitizens instance;

    /**
     * Holds saved and unsaved NPCs alike; only the saved ones also have a child under the config's
     * npc section.
     */
    private final Map<String, ForineNPC> npc = new HashMap<>();
    /**
     * Players whose right click on an NPC was already handled and who have not yet been released
     * by the scheduled task in onPlayerInteractEntity.
     */
    private final Set<Player> blocked = new HashSet<>();

    @Override
    public void onEnable() {
        instance = this;

        this.saveDefaultConfig();

        ConfigurationSection npc = this.getConfig().getConfigurationSection("npc");

        if (npc != null) {
            for (String key : npc.getKeys(false)) {
                // A bad entry, such as one with no name or no uuid, is reported and skipped, so
                // one broken NPC does not stop the rest from loading.
                try {
                    this.npc.put(key, ForineNPC.loadAndCreate(npc.getConfigurationSection(key)));
                } catch (Exception e) {
                    System.err.println("Invalid npc '" + key + "'");
                    e.printStackTrace();
                }
            }
        }

        Bukkit.getPluginManager().registerEvents(this, this);

        this.getCommand("npc").setExecutor(new NPCCommand());

        // Runs every tick, starting at once (delay 0, period 1). A scoreboard without the npc team
        // gets it created with name tags hidden and a dark gray prefix. A scoreboard that already
        // has the team only gets the tab names it lacks, which is how NPCs added later reach
        // existing scoreboards.
        Bukkit.getScheduler().scheduleSyncRepeatingTask(this, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                Scoreboard sb = player.getScoreboard();
                Team team = sb.getTeam("npc");

                if (team == null) {
                    team = sb.registerNewTeam("npc");
                    team.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
                    team.setPrefix(ChatColor.DARK_GRAY.toString());

                    for (ForineNPC entity : this.npc.values()) {
                        if (entity.getTabName() != null) {
                            team.addEntry(entity.getTabName());
                        } else {
                            System.out.println("entity has null tagname " + entity);
                        }
                    }
                } else {
                    for (ForineNPC entity : this.npc.values()) {
                        if (!team.hasEntry(entity.getTabName())) {
                            if (entity.getTabName() != null) {
                                team.addEntry(entity.getTabName());
                            } else {
                                System.out.println("entity has null tagname " + entity);
                            }
                        }
                    }
                }
            }
        }, 0L, 1);
    }

    @Override
    public void onDisable() {
        // ForineNPC.die also deletes the hologram, so no name hologram outlives the plugin.
        this.npc.values().forEach(ForineNPC::die);
    }

    public boolean isProxyDisabled() {
        return this.getConfig().getBoolean("disableProxy");
    }

    public InetSocketAddress getProxyAddress() {
        return new InetSocketAddress(this.getConfig().getString("proxyIp", "127.0.0.1"), this.getConfig().getInt("proxyPort", 22330));
    }

    public Map<String, ForineNPC> getNPC() {
        // Read-only view over the live map, so later adds and removes show through it.
        return Collections.unmodifiableMap(npc);
    }

    public ForineNPC getNPC(String id) {
        return npc.get(id);
    }

    public ForineNPC addNPC(String id, String name, Location loc, String skinOwner) {
        return this.addNPC(id, name, loc, skinOwner, true);
    }

    /**
     * Rejects a taken id with IllegalArgumentException before anything is created. With save true,
     * ForineNPC.create writes the config section before the entity enters the map; with save false
     * the NPC lasts only until disable.
     */
    public ForineNPC addNPC(String id, String name, Location loc, String skinOwner, boolean save) {
        if (this.getNPC(id) != null) {
            throw new IllegalArgumentException("NPC " + id + " is already exists");
        }

        ForineNPC npc = ForineNPC.create(id, name, loc, skinOwner, save);

        this.npc.put(id, npc);

        return npc;
    }

    /**
     * Kills the entity and its hologram, then clears npc.<id> and writes the file, so a removed
     * NPC does not come back on the next load.
     */
    public void removeNPC(@NonNull String id) {
        if (this.getNPC(id) == null) {
            throw new IllegalArgumentException("NPC " + id + " is not exists");
        }

        ForineNPC npc = this.npc.remove(id);

        npc.die();

        this.getConfig().set("npc." + id, null);
        this.saveConfig();
    }

    public void saveNPC(@NonNull ForineNPC npc) {
        // createSection replaces whatever was stored at npc.<id>, so old keys do not linger. The
        // id becomes part of a dotted path, so an id containing '.' yields a nested section whose
        // name differs from the id, and saveTo then throws.
        ConfigurationSection section = this.getConfig().createSection("npc." + npc.getNpcId());

        npc.saveTo(section);

        this.saveConfig();
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        // Sends each NPC's tab-list data to the player who joins.
        for (ForineNPC npc : this.npc.values()) {
            TabListUtils.updateEntity(e.getPlayer(), npc);
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent e) {
        // Works on the server-side handle, because NPCs are ForineNPC instances only at that
        // level.
        Entity handle = ((CraftEntity) e.getEntity()).getHandle();

        // Only NPCs registered in the map are affected. Their damage is always cancelled, and a
        // hit from a player counts as a LEFT click.
        if (handle instanceof ForineNPC && this.npc.values().contains(handle)) {
            e.setCancelled(true);

            if (e instanceof EntityDamageByEntityEvent) {
                org.bukkit.entity.Entity damager = ((EntityDamageByEntityEvent) e).getDamager();

                if (damager instanceof Player) {
                    Player player = (Player) damager;
                    ForineNPC npc = (ForineNPC) handle;

                    Bukkit.getPluginManager().callEvent(new ForineNPCClickEvent(player, npc, ForineNPCClickEvent.Type.LEFT));

                    // Operators are told the NPC id, which /npc remove needs.
                    if (player.isOp()) {
                        player.sendMessage("§aNPC id = " + npc.getNpcId());
                    }
                }
            }
        }
    }

    @EventHandler
    public void onPlayerInteractEntity(PlayerInteractEntityEvent e) {
        Entity handle = ((CraftEntity) e.getRightClicked()).getHandle();

        if (handle instanceof ForineNPC && this.npc.values().contains(handle)) {
            e.setCancelled(true);

            Player player = e.getPlayer();

            // Set.add returns false when the player is already in the set, so further interact
            // events from that player are ignored until the task below removes them.
            if (this.blocked.add(player)) {
                ForineNPC npc = (ForineNPC) handle;

                Bukkit.getPluginManager().callEvent(new ForineNPCClickEvent(player, npc, ForineNPCClickEvent.Type.RIGHT));

                this.blocked.add(player);
                // Scheduled with no delay, so the player is released on the next scheduler run.
                Bukkit.getScheduler().scheduleSyncDelayedTask(this, () -> blocked.remove(player));
            }
        }
    }

    public static ForineCitizens getInstance() {
        return instance;
    }

}
