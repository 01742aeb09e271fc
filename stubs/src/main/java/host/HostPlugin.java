// Stand-in for the host: a plug-in that is only there by name and version (Vault, PlaceholderAPI).
package host;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class HostPlugin implements Plugin {
    private final PluginDescriptionFile description;

    HostPlugin(String name, String version) {
        this.description = new PluginDescriptionFile(name, version, HostPlugin.class.getName());
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
