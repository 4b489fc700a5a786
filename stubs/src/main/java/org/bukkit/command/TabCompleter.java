// Stand-in for Bukkit's TabCompleter: offers the words that may come next in a command.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
