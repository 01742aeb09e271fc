package com.priraren.plugin;

import com.priraren.plugin.alerts.AlertManager;
import com.priraren.plugin.commands.AuditorCommand;
import com.priraren.plugin.database.SQLiteManager;
import com.priraren.plugin.gui.GUIManager;
import com.priraren.plugin.integrations.AuditorPlaceholders;
import com.priraren.plugin.integrations.VaultHook;
import com.priraren.plugin.listeners.TransactionListener;
import com.priraren.plugin.utils.ConfigManager;
import com.priraren.plugin.utils.MessageManager;

import java.sql.SQLException;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class AuditorPlugin extends JavaPlugin {
    
    private ConfigManager configManager;
    private MessageManager messageManager;
    private SQLiteManager database;
    private VaultHook vaultHook;
    private AlertManager alertManager;
    private GUIManager guiManager;
    
    @Override
    public void onEnable() {
        configManager = new ConfigManager(this);
        messageManager = new MessageManager(this);
        
        database = new SQLiteManager(this);
        if (!database.initialize()) {
            getLogger().severe("Could not open the database, disabling Auditor.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        
        int cleanupDays = configManager.getAutoCleanupDays();
        if (cleanupDays > 0) {
            int[] deleted = database.cleanupOldRecords(cleanupDays);
            getLogger().info("Auto cleanup removed " + deleted[0] + " transactions and " + deleted[1] + " resolved alerts older than " + cleanupDays + " days.");
        }
        
        long backupTicks = configManager.getBackupIntervalHours() * 60L * 60L * 20L;
        if (backupTicks > 0) {
            getServer().getScheduler().runTaskTimer(this, () -> {
                try {
                    getLogger().info("Database backed up to " + database.backupDatabase().getName());
                } catch (SQLException e) {
                    getLogger().warning("Database backup failed: " + e.getMessage());
                }
            }, backupTicks, backupTicks);
        }
        
        vaultHook = new VaultHook(this);
        alertManager = new AlertManager(this);
        guiManager = new GUIManager(this);
        getServer().getPluginManager().registerEvents(guiManager, this);
        
        AuditorCommand auditorCommand = new AuditorCommand(this);
        PluginCommand command = getCommand("auditor");
        command.setExecutor(auditorCommand);
        command.setTabCompleter(auditorCommand);
        
        if (vaultHook.getEconomy() != null) {
            TransactionListener transactionListener = new TransactionListener(this, vaultHook.getEconomy());
            getServer().getPluginManager().registerEvents(transactionListener, this);
            transactionListener.runTaskTimer(this, 20L, 20L);
        }
        
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new AuditorPlaceholders(this).register();
        }
        
        getLogger().info("Auditor enabled.");
    }
    
    @Override
    public void onDisable() {
        if (database != null) {
            database.close();
        }
    }
    
    public ConfigManager getConfigManager() {
        return configManager;
    }
    
    public MessageManager getMessageManager() {
        return messageManager;
    }
    
    public SQLiteManager getDatabase() {
        return database;
    }
    
    public VaultHook getVaultHook() {
        return vaultHook;
    }
    
    public AlertManager getAlertManager() {
        return alertManager;
    }
    
    public GUIManager getGUIManager() {
        return guiManager;
    }
}
