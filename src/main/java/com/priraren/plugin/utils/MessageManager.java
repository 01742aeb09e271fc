package com.priraren.plugin.utils;

import com.priraren.plugin.AuditorPlugin;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class MessageManager {
    
    private final AuditorPlugin plugin;
    
    public MessageManager(AuditorPlugin plugin) {
        this.plugin = plugin;
    }
    
    public String getPrefix() {
        return colorize(plugin.getConfigManager().getMessagesConfig().getString("messages.prefix", ""));
    }
    
    public void sendMessage(CommandSender sender, String key) {
        sendMessage(sender, key, null, null);
    }
    
    public void sendMessage(CommandSender sender, String key, String placeholder, String value) {
        String message = plugin.getConfigManager().getMessagesConfig().getString("messages." + key, key);
        if (placeholder != null) {
            message = message.replace(placeholder, value);
        }
        sender.sendMessage(getPrefix() + colorize(message));
    }
    
    public void sendRawMessage(CommandSender sender, String message) {
        sender.sendMessage(colorize(message));
    }
    
    private String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
