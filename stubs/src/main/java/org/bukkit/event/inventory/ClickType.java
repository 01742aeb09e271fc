// Stand-in for the host (Bukkit API): only the members that Auditor and the stand-in host call.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT, SHIFT_LEFT, SHIFT_RIGHT
}
