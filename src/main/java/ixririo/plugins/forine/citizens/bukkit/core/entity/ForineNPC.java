/*
 * Fake player entity that stands at a fixed location, shows a multi-line hologram as its visible
 * name, and carries a random tab-list name in its game profile. loadAndCreate rebuilds one from a
 * config section and create makes a new one with a random UUID. Both go through the private
 * constructor, which adds the entity to the world with a connection that discards packets.
 * reloadSkinAsync fetches the skin off the main thread, then back on the main thread puts the
 * textures on the profile, respawns the entity for players tracking it, and saves it when
 * persistent. saveTo writes the keys that loadAndCreate reads.
 */
package ixririo.plugins.forine.citizens.bukkit.core.entity;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.gmail.filoghost.holographicdisplays.api.line.HologramLine;
import com.gmail.filoghost.holographicdisplays.api.line.TextLine;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.util.Base64;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import lombok.NonNull;

import net.minecraft.server.v1_9_R2.EntityHuman;
import net.minecraft.server.v1_9_R2.EntityPlayer;
import net.minecraft.server.v1_9_R2.EntityTrackerEntry;
import net.minecraft.server.v1_9_R2.EnumProtocolDirection;
import net.minecraft.server.v1_9_R2.MinecraftServer;
import net.minecraft.server.v1_9_R2.NetworkManager;
import net.minecraft.server.v1_9_R2.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_9_R2.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_9_R2.PlayerConnection;
import net.minecraft.server.v1_9_R2.PlayerInteractManager;
import net.minecraft.server.v1_9_R2.WorldServer;
import net.minecraft.server.v1_9_R2.WorldSettings;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.craftbukkit.v1_9_R2.CraftServer;
import org.bukkit.craftbukkit.v1_9_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

import ixririo.plugins.forine.citizens.bukkit.ForineCitizens;
import ixririo.plugins.forine.citizens.bukkit.core.dummy.EmptyNetHandler;
import ixririo.plugins.forine.citizens.bukkit.core.dummy.EmptyNetworkManager;
import ixririo.plugins.forine.citizens.bukkit.utils.LocationUtils;
import ixririo.plugins.forine.citizens.bukkit.utils.TabListUtils;
import ixririo.plugins.forine.citizens.bukkit.utils.TexturesProperty;
import ixririo.plugins.forine.citizens.bukkit.utils.Utils;
import ixririo.plugins.forine.citizens.bukkit.utils.skinrestorer.MojangAPI;
import ixririo.plugins.forine.citizens.bukkit.utils.skinrestorer.SkinFetchResult;
import ixririo.plugins.forine.citizens.bukkit.utils.skinrestorer.SkinUtil;
import ixririo.plugins.forine.citizens.bukkit.utils.skinrestorer.exception.SkinException;

public class ForineNPC extends EntityPlayer {

    /**
     * The section name is the NPC id. A missing name throws IllegalArgumentException and a missing
     * uuid fails in UUID.fromString; onEnable catches both. The profile name is drawn fresh on
     * every load and is never stored.
     */
    public static ForineNPC loadAndCreate(@NonNull ConfigurationSection section) {
        String id = section.getName();
        String name = section.getString("name");

        if (name == null) {
            throw new IllegalArgumentException("NPC name for " + id + " is not exists");
        }

        Location loc = LocationUtils.createLocation(section);
        String skinOwner = section.getString("skinOwner");

        GameProfile profile = new GameProfile(UUID.fromString(section.getString("uuid")), TabListUtils.getRandomTabName());

        String skin = section.getString("skin");
        String signature = section.getString("signature");

        // A stored skin is applied only when its signature is also present; otherwise the skin is
        // fetched again if an owner is set.
        boolean preLoadedSkin = skin != null && signature != null;

        if (preLoadedSkin) {
            SkinUtil.setSkin(profile, new TexturesProperty(skin, signature));
        }

        ForineNPC npc = new ForineNPC(id, loc, name, skinOwner, profile);

        // Loaded NPCs are always persistent, so a fetched skin is written back to the config.
        npc.setPersistent(true);

        if (!preLoadedSkin && skinOwner != null) {
            npc.reloadSkinAsync();
        }

        return npc;
    }

    /**
     * The template's literal 2 sits in the UUID version position. With save true the config is
     * written before any skin arrives, so skin and signature are stored empty at first and filled
     * in by the save after a successful fetch.
     */
    public static ForineNPC create(@NonNull String id, @NonNull String name, @NonNull Location loc, String skinOwner, boolean save) {
        UUID uuid = UUID.fromString(Utils.placeRandomHex("????????-????-2???-????-????????????"));

        GameProfile profile = new GameProfile(uuid, TabListUtils.getRandomTabName());

        ForineNPC npc = new ForineNPC(id, loc, name, skinOwner, profile);

        npc.setPersistent(save);

        if (save) {
            npc.save();
        }

        if (skinOwner != null) {
            npc.reloadSkinAsync();
        }

        return npc;
    }

    private final String npcId;
    private final Location loc;
    /**
     * Name as given at creation, with \n line breaks. setName does not change it, so saveTo always
     * writes this value.
     */
    private final String name;
    private final String skinOwner;

    /**
     * Textures currently meant for the profile. The async fetch writes this field before the
     * main-thread task applies it.
     */
    private TexturesProperty skin;

    private final GameProfile profile;
    private final String nameFormat;

    private Hologram hologram;
    /**
     * When true, a successful skin fetch saves the NPC to the config.
     */
    private boolean persistent;

    private ForineNPC(@NonNull String npcId, @NonNull Location loc, @NonNull String name, String skinOwner, @NonNull GameProfile profile) {
        super(ForineNPC.getServer(), ForineNPC.getWorld(loc.getWorld()), profile, new PlayerInteractManager(ForineNPC.getWorld(loc.getWorld())));

        this.npcId = npcId;
        this.loc = loc;
        this.name = name;
        this.skinOwner = skinOwner;

        this.profile = profile;

        // Picks up textures that loadAndCreate already put on the profile; for new NPCs there are
        // none yet.
        this.skin = SkinUtil.getTextures(profile);

        this.setCustomNameVisible(false);

        this.nameFormat = name;
        this.setName(name);

        // show all skin layers
        this.datawatcher.set(EntityHuman.bq, (byte) -1);

        this.aP = this.aO = loc.getYaw();

        this.setPositionRotation(loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());

        this.playerInteractManager.setGameMode(WorldSettings.EnumGamemode.SURVIVAL);

        // EmptyNetworkManager and EmptyNetHandler give the entity a playerConnection that drops
        // packets. If the manager's constructor throws IOException, the trace is printed and
        // playerConnection is not replaced.
        try {
            NetworkManager networkmanager = new EmptyNetworkManager(EnumProtocolDirection.CLIENTBOUND);

            this.playerConnection = new EmptyNetHandler(ForineNPC.getServer(), networkmanager, this);
            networkmanager.setPacketListener(this.playerConnection);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.world.addEntity(this);

        Utils.replaceTracker(this);
    }

    public void reloadSkinAsync() {
        this.reloadSkinAsync(null);
    }

    /**
     * On failure the callback gets the SkinException on the async thread, and the skin and profile
     * are left unchanged. On success it gets null on the main thread, after the skin is applied
     * and saved.
     */
    public void reloadSkinAsync(@Nullable Consumer<SkinException> callback) {
        BukkitScheduler scheduler = Bukkit.getScheduler();
        ForineCitizens plugin = ForineCitizens.getInstance();

        scheduler.runTaskAsynchronously(plugin, () -> {
            long time = System.currentTimeMillis();

            SkinFetchResult result = MojangAPI.fetchSkin(this.skinOwner);

            long delay = System.currentTimeMillis() - time;

            Logger log = ForineCitizens.getInstance().getLogger();

            SkinException e = result.getError();

            if (e != null) {
                log.warning("Failed to fetch skin for '" + this.skinOwner + "' (took " + delay + " ms)");

                if (result.getUuid() != null) {
                    log.info("UUID was " + result.getUuid());
                }

                if (result.getUuidFetcher() != null) {
                    log.info("UUID fetcher was " + result.getUuidFetcher().getClass());
                }

                if (result.getTextureFetcher() != null) {
                    log.info("Texture fetcher was " + result.getTextureFetcher().getClass());
                }

                log.warning("\t" + e);

                if (e.getCause() != null) {
                    log.warning("\tCause: " + e.getCause());
                }

                if (callback != null) {
                    callback.accept(e);
                }
            } else {
                log.info("----------------------------------------------------------------------------------");
                log.info("Succesfully loaded skin for '" + this.skinOwner + "' (took " + delay + " ms)");

                // The property value is Base64; it is decoded only for this log line.
                String decoded = new String(Base64.getDecoder().decode(result.getProperty().value));

                log.info("Decoded value is " + decoded);

                if (result.getUuid() != null) {
                    log.info("UUID was " + result.getUuid());
                }

                if (result.getUuidFetcher() != null) {
                    log.info("UUID fetcher was " + result.getUuidFetcher().getClass());
                }

                if (result.getTextureFetcher() != null) {
                    log.info("Texture fetcher was " + result.getTextureFetcher().getClass());
                }

                // Assigned on the async thread; the profile itself is changed only in the
                // main-thread task below.
                this.skin = result.getProperty();

                // The textures go on the profile before respawn, so the packets built there carry
                // the new skin; the save that follows writes the fetched skin and signature.
                scheduler.runTask(plugin, () -> {
                    SkinUtil.setSkin(this.profile, this.skin);
                    this.respawn();

                    if (this.persistent) {
                        this.save();
                        log.info("NPC saved to config");
                    }

                    if (callback != null) {
                        callback.accept(null);
                    }
                });
            }
        });
    }

    /**
     * Does nothing when the world's tracker has no entry for this entity. Otherwise each online
     * player who currently tracks it gets a destroy packet, fresh tab-list data and then a new
     * spawn packet, so their client redraws it with the profile's current textures.
     */
    public void respawn() {
        EntityTrackerEntry tracker = ((WorldServer) this.world).getTracker().trackedEntities.get(this.getId());

        if (tracker == null) {
            return;
        }

        // Both packets are built once and shared by all players.
        PacketPlayOutEntityDestroy removeEntity = new PacketPlayOutEntityDestroy(this.getId());

        PacketPlayOutNamedEntitySpawn addEntity = new PacketPlayOutNamedEntitySpawn(this);

        for(Player player : Bukkit.getOnlinePlayers()) {
            EntityPlayer handle = ((CraftPlayer) player).getHandle();

            if (tracker.trackedPlayers.contains(handle)) {
                PlayerConnection conn = handle.playerConnection;

                conn.sendPacket(removeEntity);

                TabListUtils.removeFromTab(player, this);
                TabListUtils.updateEntity(player, this);

                conn.sendPacket(addEntity);
            }
        }
    }

    /**
     * Lines split on "\n". If the hologram has the same number of lines, only lines that differ
     * are replaced in place. Otherwise the old hologram is deleted and a new one built. Any
     * exception is only logged.
     */
    public void setName(String name) {
        String[] lines = name.split("\n");

        try {
            if (this.hologram != null && this.hologram.size() == lines.length) {
                for (int i = 0; i < lines.length; i++) {
                    HologramLine line = this.hologram.getLine(i);

                    if (!(line instanceof TextLine) || !((TextLine) line).getText().equals(lines[i])) {
                        // Removing and then inserting at the same index keeps the other lines
                        // where they are.
                        this.hologram.removeLine(i);
                        this.hologram.insertTextLine(i, lines[i]);
                    }
                }
            } else {
                if (this.hologram != null) {
                    this.hologram.delete();
                    this.hologram = null;
                }

                // loc is cloned because Location.add changes the object it is called on, and the
                // stored loc must stay the NPC's base position.
                this.hologram = HologramsAPI.createHologram(ForineCitizens.getInstance(), this.loc.clone().add(0, 2, 0));

                for (String line : lines) {
                    this.hologram.appendTextLine(line);
                }

                // Raised by its own height after the lines are added, so a taller hologram sits
                // higher above the loc+2 starting point.
                this.hologram.teleport(this.hologram.getLocation().add(0, this.hologram.getHeight(), 0));
            }
        } catch (Exception e) {
            System.err.println("Failed to add npc name: " + e);
        }
    }

    public String getTabName() {
        // The random profile name, which the plugin's per-tick task adds to the npc scoreboard
        // team.
        return this.profile.getName();
    }

    @Override
    public void die() {
        // The hologram is separate from the entity, so it has to be deleted here as well.
        super.die();
        if (this.hologram != null) {
            this.hologram.delete();
        }
    }

    /**
     * Goes through ForineCitizens.saveNPC, which replaces this NPC's config section and writes the
     * file.
     */
    public void save() {
        ForineCitizens.getInstance().saveNPC(this);
    }

    public void saveTo(@NonNull ConfigurationSection section) {
        // Stops this NPC from writing into another NPC's section, since loadAndCreate takes the id
        // from the section name.
        if (!section.getName().equals(this.npcId)) {
            throw new IllegalArgumentException("Section has name '" + section.getName() + "', not " + this.npcId);
        }

        section.set("location", LocationUtils.locationToString(this.loc));
        section.set("uuid", this.profile.getId().toString());
        section.set("name", this.name);
        section.set("skinOwner", this.skinOwner);

        // Skin and signature are written or cleared together, to match loadAndCreate, which uses
        // them only when both are present.
        if (this.skin != null) {
            section.set("skin", this.skin.value);
            section.set("signature", this.skin.signature);
        } else {
            section.set("skin", null);
            section.set("signature", null);
        }
    }

    /**
     * These casts to CraftBukkit types reach the NMS server and world handles that the entity
     * constructor needs.
     */
    private static MinecraftServer getServer() {
        return ((CraftServer) Bukkit.getServer()).getServer();
    }

    private static WorldServer getWorld(World world) {
        return ((CraftWorld) world).getHandle();
    }

    public String getNpcId() {
        return npcId;
    }

    public Location getLoc() {
        return loc;
    }

    public String getName() {
        return name;
    }

    public String getSkinOwner() {
        return skinOwner;
    }

    public TexturesProperty getSkin() {
        return skin;
    }

    public GameProfile getProfile() {
        return profile;
    }

    public String getNameFormat() {
        return nameFormat;
    }

    public Hologram getHologram() {
        return hologram;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

}
