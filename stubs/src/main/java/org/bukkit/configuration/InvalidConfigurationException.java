// Stand-in for the host (Bukkit API): only the members that Auditor and the stand-in host call.
package org.bukkit.configuration;

/** A configuration file whose text is not valid YAML. */
public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
