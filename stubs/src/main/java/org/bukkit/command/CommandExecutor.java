// Stand-in for the host (Bukkit API): only the members that Auditor and the stand-in host call.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
