/*
 * Handles /betterpvp for players only; console senders get no reply. With no arguments it shows an
 * info block with the plugin version and API version. "data <player> check|clear" reads or resets
 * the "hits" string kept in the target's persistent data container. It always returns true, so
 * Bukkit never prints the command's usage text.
 */
package me.solsalin.betterpvp.commands;

import static me.solsalin.betterpvp.BetterPVP.format;
import static me.solsalin.betterpvp.BetterPVP.getPlugin;

import com.jeff_media.morepersistentdatatypes.DataType;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Betterpvp implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String cmd, String[] args) {
        if(sender instanceof Player) {
            Player p = (Player) sender;
            if(args.length >= 1) {
                // Only "data" is recognised; any other first argument produces no reply.
                switch(args[0]) {
                    case "data":
                        // Senders without op or betterpvp.data get no message at all.
                        if(p.isOp() || p.hasPermission("betterpvp.data")) {
                            if(args.length >= 2) {
                                // The name is first looked up as an offline player to test whether
                                // they are online; only then is the online Player fetched.
                                if(Bukkit.getOfflinePlayer(args[1]).isOnline()) {
                                    Player user = Bukkit.getPlayer(args[1]);
                                    if(args.length >= 3) {
                                        switch(args[2]) {
                                            case "check":
                                                // A missing entry (null) and an empty string are
                                                // both reported as "not hit yet".
                                                String data = user.getPersistentDataContainer().get(new NamespacedKey(getPlugin(), "hits"), DataType.STRING);
                                                if(data == null || "".equals(data)) {
                                                    p.sendMessage(format("This player has not been hit yet", true));
                                                } else {
                                                    // Entries are shown with the ";;" separator
                                                    // replaced, so "a;;b" is displayed as "a, b".
                                                    p.sendMessage(format("This player has been hit, and here is the data: &6"+data.replace(";;", ", "), true));
                                                }
                                                break;
                                            case "clear":
                                                String data2 = user.getPersistentDataContainer().get(new NamespacedKey(getPlugin(), "hits"), DataType.STRING);
                                                // Only an empty string counts as "not hit yet" here.
                                                // A missing entry (null) falls through to the else
                                                // branch, which writes an empty string.
                                                if("".equals(data2)) {
                                                    p.sendMessage(format("This player has not been hit yet", true));
                                                } else {
                                                    user.getPersistentDataContainer().set(new NamespacedKey(getPlugin(), "hits"), DataType.STRING, "");
                                                    p.sendMessage(format("Data for this player was cleared!", true));
                                                }
                                                break;
                                            default:
                                                p.sendMessage(format("Usage &6/betterpvp &adata "+args[1]+" &c&n{check,&r &c&nclear}", true));
                                        }
                                    } else {
                                        p.sendMessage(format("Usage &6/betterpvp &adata "+args[1]+" &c&n{check,&r &c&nclear}", true));
                                    }
                                } else {
                                    p.sendMessage(format("&cThat player is offline", true));
                                }
                            } else {
                                p.sendMessage(format("Usage &6/betterpvp &adata&6 &c&n{player}&r &c{check, clear}", true));
                            }
                        }
                        break;
                }
            } else {
                // Header, author line, version and API version from the plugin description, then a
                // footer, each sent as a separate chat line.
                ArrayList<String> info = new ArrayList<>();
                info.add(format("&6&l=========== &r&6[&cBetter&4PVP&6]", true));
                info.add(format("     Plugin made by &6ExampleDev", false));
                info.add(format("     Version &6" + getPlugin().getDescription().getVersion(), false));
                info.add(format("   API-Version &6" + getPlugin().getDescription().getAPIVersion(), false));
                info.add(format("&6&l=========== &r&6[&cBetter&4PVP&6]", true));
                for(String s : info) {
                    p.sendMessage(s);
                }
            }
        }
        return true;
    }
}
