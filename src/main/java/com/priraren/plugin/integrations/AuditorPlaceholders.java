/*
 * Exposes a player's stored audit profile to PlaceholderAPI as placeholders under the "auditor"
 * identifier, such as %auditor_risk_score%. Each request looks the profile up through the plugin's
 * database by UUID and formats one field of it as text.
 */
package com.priraren.plugin.integrations;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.PlayerProfile;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public class AuditorPlaceholders extends PlaceholderExpansion {
    
    private final AuditorPlugin plugin;
    
    public AuditorPlaceholders(AuditorPlugin plugin) {
        this.plugin = plugin;
    }

    public String getIdentifier() {
        return "auditor";
    }
    
    public String getAuthor() {
        return "ExampleAuthor";
    }
    
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }
    
    /**
     * Returning true keeps this expansion registered when PlaceholderAPI reloads its expansions.
     */
    public boolean persist() {
        return true;
    }

    /**
     * The profile is fetched again on every request, with no caching, so the values shown follow
     * whatever the database returns at that moment.
     */
    public String onRequest(OfflinePlayer player, String params) {
        if (player == null) {
            return "";
        }

        PlayerProfile profile = plugin.getDatabase().getPlayerProfile(player.getUniqueId());
        // With no stored profile, every parameter yields "0", even text ones like risk_level and
        // unknown ones that would otherwise return null.
        if (profile == null) {
            return "0";
        }
        
        // Lower-casing makes matching case-insensitive, so "Risk_Score" and "risk_score" give the
        // same result.
        switch (params.toLowerCase()) {
            case "transactions":
                return String.valueOf(profile.getTotalTransactions());
            case "spent":
                // Money values always show two decimals in the default locale, so 1234.5 becomes
                // "1234.50".
                return String.format("%.2f", profile.getTotalSpent());
            case "earned":
                return String.format("%.2f", profile.getTotalEarned());
            case "largest_transaction":
                return String.format("%.2f", profile.getLargestTransaction());
            case "average_transaction":
                return String.format("%.2f", profile.getAverageTransaction());
            case "risk_score":
                return String.valueOf(profile.getRiskScore());
            case "risk_level":
                return profile.getRiskLevel();
            case "is_monitored":
                return profile.isMonitored() ? "Yes" : "No";
            default:
                // Null tells PlaceholderAPI the parameter is unknown, so the placeholder text is
                // left unreplaced.
                return null;
        }
    }
}
