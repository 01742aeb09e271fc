/*
 * Delivers an alert to online staff, the server log and, optionally, a Discord webhook, and passes
 * alert resolution and listing through to the plugin database. processAlert is the entry point: it
 * builds one coloured chat line, sends it to each online player who holds the receive permission,
 * and logs it as a warning. Only when the configured webhook string is non-empty does it also
 * queue an embed post on an asynchronous scheduler task. Both colour helpers map the same four
 * severity names case-insensitively and fall back to a default for anything else.
 */
package com.priraren.plugin.alerts;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.Alert;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class AlertManager {
    
    private final AuditorPlugin plugin;
    
    public AlertManager(AuditorPlugin plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Staff chat and logging run on the calling thread, but the webhook post is only queued here,
     * so this returns before Discord is contacted.
     */
    public void processAlert(Alert alert) {
        notifyOnlineStaff(alert);
        if (!plugin.getConfigManager().getDiscordWebhook().isEmpty()) {
            sendDiscordNotification(alert);
        }
    }
    
    private void notifyOnlineStaff(Alert alert) {
        String alertMessage = formatAlertMessage(alert);
        
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission("auditor.alerts.receive")) {
                player.sendMessage(alertMessage);
            }
        }
        
        plugin.getLogger().warning(alertMessage);
    }
    
    /**
     * Example: severity "high", title "X" and description "Y" give prefix + the HIGH colour code +
     * "[high] X - Y"; the brackets show the severity as given, not upper-cased.
     */
    private String formatAlertMessage(Alert alert) {
        String severityColor = getSeverityColor(alert.getSeverity());
        return plugin.getMessageManager().getPrefix() + 
               severityColor + "[" + alert.getSeverity() + "] " + 
               alert.getTitle() + " - " + alert.getDescription();
    }
    
    /**
     * Severity must be non-null because toUpperCase is called on it; any name outside the four
     * listed gets the default code.
     */
    private String getSeverityColor(String severity) {
        return switch (severity.toUpperCase()) {
            case "LOW" -> "§a";
            case "MEDIUM" -> "§e";
            case "HIGH" -> "§6";
            case "CRITICAL" -> "§c";
            default -> "§7";
        };
    }
    
    private void sendDiscordNotification(Alert alert) {
        // Runs off the main server thread; any exception while building or sending is caught and
        // only logged as a warning, and the post is not retried.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                DiscordWebhook webhook = new DiscordWebhook(plugin.getConfigManager().getDiscordWebhook());
                webhook.setUsername("Auditor");
                webhook.setAvatarUrl("https://i.imgur.com/4M34hi2.png");
                
                DiscordWebhook.EmbedObject embed = new DiscordWebhook.EmbedObject();
                embed.setTitle(alert.getTitle());
                embed.setDescription(alert.getDescription());
                embed.setColor(getSeverityColorInt(alert.getSeverity()));
                embed.addField("Severity", alert.getSeverity(), true);
                embed.addField("Type", alert.getAlertType(), true);
                embed.addField("Timestamp", String.valueOf(alert.getCreatedAt()), true);
                
                webhook.addEmbed(embed);
                webhook.execute();
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to send Discord notification: " + e.getMessage());
            }
        });
    }
    
    /**
     * Same severity mapping as the chat colour, but as a 0xRRGGBB integer for the embed.
     */
    private int getSeverityColorInt(String severity) {
        return switch (severity.toUpperCase()) {
            case "LOW" -> 0x00FF00;
            case "MEDIUM" -> 0xFFFF00;
            case "HIGH" -> 0xFF6600;
            case "CRITICAL" -> 0xFF0000;
            default -> 0x808080;
        };
    }
    
    public void resolveAlert(long alertId, String resolvedBy) {
        plugin.getDatabase().resolveAlert(alertId, resolvedBy);
    }
    
    public List<Alert> getActiveAlerts() {
        return plugin.getDatabase().getActiveAlerts();
    }
}
