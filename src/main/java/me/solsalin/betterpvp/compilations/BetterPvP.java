/*
 * Answers tab completion for the betterpvp command from how many words are typed and whether the
 * first one is data.
 */
package me.solsalin.betterpvp.compilations;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

// Completes /betterpvp as its usage messages lay it out: data, a player, then check or clear.
public class BetterPvP implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();
        // The word being typed counts, so "betterpvp data Bob " arrives as three words, the last
        // one empty.
        if(args.length == 1) {
            options.add("data");
        } else if(args.length == 2 && args[0].equals("data")) {
            for(Player player : Bukkit.getOnlinePlayers()) {
                options.add(player.getName());
            }
        } else if(args.length == 3 && args[0].equals("data")) {
            options.add("check");
            options.add("clear");
        }
        // Options are not narrowed by any partial word, and every other input gives an empty list.
        return options;
    }
}
