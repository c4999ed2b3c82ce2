/*
 * Executor for /npc, open only to senders who have forine.admin and are players. With no arguments
 * it lists NPC ids; add creates an NPC at the player's location, remove deletes one, reload-skins
 * fetches again the skin of every NPC that has an owner, and anything else prints usage. Every
 * path returns true, so Bukkit never shows its own usage text.
 */
package ixririo.plugins.forine.citizens.bukkit.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ixririo.plugins.forine.citizens.bukkit.ForineCitizens;
import ixririo.plugins.forine.citizens.bukkit.core.entity.ForineNPC;

public class NPCCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String s, String[] args) {
        // The permission check comes before the player check, so a console without the permission
        // gets the permission message.
        if (!sender.hasPermission("forine.admin")) {
            sender.sendMessage("§cонет, ехх §7(нет прав для выполнения этой команды)");
            return true;
        }

        if (!(sender instanceof Player)) {
            sender.sendMessage("§cонет, ехх §7(вы не игрок)");
            return true;
        }

        Player player = (Player) sender;

        if (args.length < 1) {
            sender.sendMessage("§aNPC: " + ForineCitizens.getInstance().getNPC().keySet());
            return true;
        }

        switch (args[0]) {
            case "add": {
                // Expects exactly add <id> <name> <skin>. The name is a single argument, so spaces
                // in it are written as \_.
                if (args.length != 4) {
                    this.sendUsage(sender);
                    return true;
                }

                String id = args[1];

                // Checked here so that addNPC never reaches its IllegalArgumentException for a
                // duplicate id.
                if (ForineCitizens.getInstance().getNPC(id) != null) {
                    sender.sendMessage("§cТакой NPC уже есть");
                    break;
                }

                // & becomes the § colour code, a literal backslash-underscore becomes a space, and
                // a literal backslash-n becomes a line break, which setName turns into separate
                // hologram lines. Example: &eShop\_Keeper\nClick gives §eShop Keeper on one line
                // and Click on the next.
                String name = args[2].replace('&', '§');
                name = name.replaceAll("\\\\_", " ").replaceAll("\\\\n", "\n");

                String skin = args[3];

                // Uses the overload that saves, so the NPC is written to the config straight away.
                ForineCitizens.getInstance().addNPC(id, name, player.getLocation(), skin);

                player.sendMessage("§aNPC создан");
                break;
            }

            case "remove": {
                if (args.length != 2) {
                    this.sendUsage(sender);
                    return true;
                }

                String id = args[1];

                if (ForineCitizens.getInstance().getNPC(id) == null) {
                    sender.sendMessage("§cНет такого NPC");
                    break;
                }

                ForineCitizens.getInstance().removeNPC(id);

                sender.sendMessage("§aNPC удалён");
                break;
            }

            case "reload-skins": {
                sender.sendMessage("§eReloading skins for all NPC...");
                sender.sendMessage("§7NPC count = §f" + ForineCitizens.getInstance().getNPC().size());

                for (ForineNPC npc : ForineCitizens.getInstance().getNPC().values()) {
                    if (npc.getSkinOwner() != null) {
                        // Taken before the fetch is queued, so the reported delay includes the
                        // wait for the async task to start.
                        long time = System.currentTimeMillis();

                        // On failure the callback runs off the main thread; on success it runs on
                        // the main thread after the skin is applied.
                        npc.reloadSkinAsync((ex) -> {
                            long delay = System.currentTimeMillis() - time;

                            String msg = "§7NPC '§f" + npc.getNpcId() + "§7'/'" + npc.getSkinOwner() + "': ";

                            if (ex != null) {
                                msg += "§cskin has not been loaded: " + ex;
                            } else {
                                msg += "§askin has been loaded";
                            }

                            msg += " §7in " + delay + " ms";

                            sender.sendMessage(msg);
                        });
                    }
                }
                break;
            }

            default: {
                this.sendUsage(sender);
                break;
            }
        }

        return true;
    }

    public void sendUsage(CommandSender sender) {
        sender.sendMessage("§c/npc <reload-skins|add <id> <name> <skin>|remove <id>>");
    }

}
