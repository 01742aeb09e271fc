// Stand-in for the host (Bukkit API): only the members that Auditor and the stand-in host call.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);

    boolean isOp();
}
