// Stand-in for the host (Bukkit API): only the members that Auditor and the stand-in host call.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
