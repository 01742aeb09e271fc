// Stand-in for the host (Bukkit API): only the members that Auditor and the stand-in host call.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    PluginDescriptionFile getDescription();

    boolean isEnabled();
}
