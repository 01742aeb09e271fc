// Stand-in for the host (Bukkit API): only the members that Auditor and the stand-in host call.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
