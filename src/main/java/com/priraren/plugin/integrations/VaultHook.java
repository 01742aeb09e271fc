package com.priraren.plugin.integrations;

import com.priraren.plugin.AuditorPlugin;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultHook {
    
    private Economy economy;
    
    public VaultHook(AuditorPlugin plugin) {
        if (plugin.getServer().getPluginManager().getPlugin("Vault") == null) {
            plugin.getLogger().warning("Vault not found, economy auditing is off.");
            return;
        }
        
        RegisteredServiceProvider<Economy> provider = plugin.getServer().getServicesManager().getRegistration(Economy.class);
        if (provider == null) {
            plugin.getLogger().warning("No economy plugin found through Vault, economy auditing is off.");
            return;
        }
        
        economy = provider.getProvider();
        plugin.getLogger().info("Hooked into " + economy.getName() + " through Vault.");
    }
    
    public Economy getEconomy() {
        return economy;
    }
}
