/*
 * Writes the auditor's transactions, player profiles and active alerts from the plugin database
 * into timestamped CSV files in an exports folder under the plugin's data folder. Each public
 * export method schedules its work with runTaskAsynchronously, so the database reads and file
 * writes run off the main server thread. It then schedules the ExportCallback with runTask, so
 * onSuccess or onError runs back on the main thread. The single-player and alert exports build
 * their rows inline, while the all-transactions and profile exports hand the open writer to
 * private helpers that return the row count.
 */
package com.priraren.plugin.exports;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.Alert;
import com.priraren.plugin.models.PlayerProfile;
import com.priraren.plugin.models.TransactionData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.scheduler.BukkitRunnable;

public class DataExporter {
    
    private final AuditorPlugin plugin;
    /**
     * Every export task shares this formatter. DateTimeFormatter is immutable and thread-safe, so
     * concurrent asynchronous exports can use the one instance.
     */
    private final DateTimeFormatter dateFormat;
    
    /**
     * Receives the outcome of one export: either the bare file name (without its directory) and
     * the number of data rows written below the header, or an error message prefixed with what was
     * being exported.
     */
    public interface ExportCallback {
        void onSuccess(String fileName, int recordCount);
        void onError(String error);
    }
    
    public DataExporter(AuditorPlugin plugin) {
        this.plugin = plugin;
        // The pattern holds no colons or spaces, so the formatted timestamp can sit inside a file
        // name.
        this.dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
    }
    
    /**
     * Exports every stored transaction of one player. playerName is used only to build the file
     * name; each row's Player column comes from the transaction record itself.
     */
    public void exportTransactionsCSV(UUID playerUUID, String playerName, ExportCallback callback) {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    // The largest int is passed as the limit, so no smaller cap on the number of
                    // rows is requested.
                    List<TransactionData> transactions = plugin.getDatabase().getPlayerTransactions(playerUUID, Integer.MAX_VALUE);
                    
                    // The exports folder is created on first use; mkdirs also creates any missing
                    // parent folders, such as the data folder itself.
                    File exportDir = new File(plugin.getDataFolder(), "exports");
                    if (!exportDir.exists()) {
                        exportDir.mkdirs();
                    }
                    
                    String timestamp = dateFormat.format(LocalDateTime.now());
                    // For a player named Steve this gives transactions_Steve_ followed by the
                    // timestamp and .csv, inside the exports folder.
                    File csvFile = new File(exportDir, "transactions_" + playerName + "_" + timestamp + ".csv");
                    
                    try (FileWriter writer = new FileWriter(csvFile)) {
                        // CSV Header
                        writer.write("Timestamp,Player,Amount,Type,Source,Command,BalanceBefore,BalanceAfter,World,X,Y,Z\n");
                        
                        // CSV Data
                        for (TransactionData transaction : transactions) {
                            // Locale.ROOT keeps the decimal separator a dot, so 12.5 prints as
                            // 12.50 and no comma leaks into a number column. Date's toString
                            // output has spaces but no commas, so the timestamp column needs no
                            // quoting. Coordinates are written as whole numbers with %d.
                            writer.write(String.format(Locale.ROOT, "%s,%s,%.2f,%s,%s,%s,%.2f,%.2f,%s,%d,%d,%d\n",
                                new Date(transaction.getTimestamp()),
                                csvField(transaction.getPlayerName()),
                                transaction.getAmount(),
                                csvField(transaction.getTransactionType()),
                                csvField(transaction.getSourcePlugin()),
                                csvField(transaction.getSourceCommand()),
                                transaction.getBalanceBefore(),
                                transaction.getBalanceAfter(),
                                csvField(transaction.getWorldName()),
                                transaction.getLocationX(),
                                transaction.getLocationY(),
                                transaction.getLocationZ()
                            ));
                        }
                    }
                    
                    // This runs only after the try-with-resources block has closed the writer, so
                    // the file is complete on disk before the callback reports its name and row
                    // count.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(csvFile.getName(), transactions.size());
                        }
                    }.runTask(plugin);
                    
                } catch (Exception e) {
                    // Any exception in the task lands here, whether from the database query or
                    // from file I/O. Only its message is passed on to the callback.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            callback.onError("Failed to export transactions: " + e.getMessage());
                        }
                    }.runTask(plugin);
                }
            }
        }.runTaskAsynchronously(plugin);
    }
    
    /** Exports the transactions of the last timeframeDays days, or all of them when timeframeDays is 0. */
    public void exportAllTransactionsCSV(int timeframeDays, ExportCallback callback) {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    File exportDir = new File(plugin.getDataFolder(), "exports");
                    if (!exportDir.exists()) {
                        exportDir.mkdirs();
                    }
                    
                    String timestamp = dateFormat.format(LocalDateTime.now());
                    File csvFile = new File(exportDir, "all_transactions_" + timestamp + ".csv");
                    
                    try (FileWriter writer = new FileWriter(csvFile)) {
                        // CSV Header
                        writer.write("Timestamp,Player,Amount,Type,Source,Command,BalanceBefore,BalanceAfter,World,X,Y,Z\n");
                        
                        // The helper applies the timeframe filter itself and returns the number of
                        // rows left after filtering, which becomes the reported count.
                        int totalExported = exportAllTransactionsToWriter(writer, timeframeDays);
                        
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(csvFile.getName(), totalExported);
                            }
                        }.runTask(plugin);
                    }
                    
                } catch (Exception e) {
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            callback.onError("Failed to export all transactions: " + e.getMessage());
                        }
                    }.runTask(plugin);
                }
            }
        }.runTaskAsynchronously(plugin);
    }
    
    /**
     * Writes one row per profile returned by the database's top-players query. The reported count
     * is the number of rows the helper wrote.
     */
    public void exportPlayerProfilesCSV(ExportCallback callback) {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    File exportDir = new File(plugin.getDataFolder(), "exports");
                    if (!exportDir.exists()) {
                        exportDir.mkdirs();
                    }
                    
                    String timestamp = dateFormat.format(LocalDateTime.now());
                    File csvFile = new File(exportDir, "player_profiles_" + timestamp + ".csv");
                    
                    try (FileWriter writer = new FileWriter(csvFile)) {
                        // CSV Header
                        writer.write("PlayerUUID,PlayerName,FirstSeen,LastActivity,TotalTransactions,TotalSpent,TotalEarned,LargestTransaction,AverageTransaction,RiskScore,RiskLevel,IsMonitored\n");
                        
                        int totalExported = exportPlayerProfilesToWriter(writer);
                        
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(csvFile.getName(), totalExported);
                            }
                        }.runTask(plugin);
                    }
                    
                } catch (Exception e) {
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            callback.onError("Failed to export player profiles: " + e.getMessage());
                        }
                    }.runTask(plugin);
                }
            }
        }.runTaskAsynchronously(plugin);
    }
    
    /**
     * Only alerts returned by getActiveAlerts are exported, so the row count equals the size of
     * that list.
     */
    public void exportAlertsCSV(ExportCallback callback) {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    List<Alert> alerts = plugin.getDatabase().getActiveAlerts();
                    
                    File exportDir = new File(plugin.getDataFolder(), "exports");
                    if (!exportDir.exists()) {
                        exportDir.mkdirs();
                    }
                    
                    String timestamp = dateFormat.format(LocalDateTime.now());
                    File csvFile = new File(exportDir, "alerts_" + timestamp + ".csv");
                    
                    try (FileWriter writer = new FileWriter(csvFile)) {
                        // CSV Header
                        writer.write("ID,Type,Severity,PlayerUUID,Title,Description,CreatedAt,IsResolved,AutoGenerated\n");
                        
                        // CSV Data
                        for (Alert alert : alerts) {
                            // Commas in the title and description become semicolons, so those
                            // texts do not add columns. An alert without a player gets an empty
                            // PlayerUUID column. Both booleans print as true or false.
                            writer.write(String.format("%d,%s,%s,%s,%s,%s,%s,%s,%s\n",
                                alert.getId(),
                                alert.getAlertType(),
                                alert.getSeverity(),
                                alert.getPlayerUUID() != null ? alert.getPlayerUUID().toString() : "",
                                alert.getTitle().replace(",", ";"), // Escape commas
                                alert.getDescription().replace(",", ";"), // Escape commas
                                new Date(alert.getCreatedAt()),
                                alert.isResolved(),
                                alert.isAutoGenerated()
                            ));
                        }
                    }
                    
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(csvFile.getName(), alerts.size());
                        }
                    }.runTask(plugin);
                    
                } catch (Exception e) {
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            callback.onError("Failed to export alerts: " + e.getMessage());
                        }
                    }.runTask(plugin);
                }
            }
        }.runTaskAsynchronously(plugin);
    }
    
    /**
     * Loads transactions with the largest int as the limit, drops those outside the timeframe, and
     * writes the rest in the same column layout as the single-player export.
     */
    private int exportAllTransactionsToWriter(FileWriter writer, int timeframeDays) throws IOException {
        List<TransactionData> allTransactions = plugin.getDatabase().getRecentTransactions(Integer.MAX_VALUE);
        // For 7 days: 7*24*60*60 is 604,800, computed as an int. Multiplying by 1000L then widens
        // it to 604,800,000 ms, which is subtracted from the current time.
        long cutoffTime = System.currentTimeMillis() - (timeframeDays * 24 * 60 * 60 * 1000L);
        // The timeframeDays > 0 test makes zero or a negative value keep every transaction.
        // Otherwise a transaction stamped exactly at the cutoff is removed along with the older
        // ones.
        allTransactions.removeIf(transaction -> timeframeDays > 0 && transaction.getTimestamp() <= cutoffTime);
        
        for (TransactionData transaction : allTransactions) {
            writer.write(String.format(Locale.ROOT, "%s,%s,%.2f,%s,%s,%s,%.2f,%.2f,%s,%d,%d,%d\n",
                new Date(transaction.getTimestamp()),
                csvField(transaction.getPlayerName()),
                transaction.getAmount(),
                csvField(transaction.getTransactionType()),
                csvField(transaction.getSourcePlugin()),
                csvField(transaction.getSourceCommand()),
                transaction.getBalanceBefore(),
                transaction.getBalanceAfter(),
                csvField(transaction.getWorldName()),
                transaction.getLocationX(),
                transaction.getLocationY(),
                transaction.getLocationZ()
            ));
        }
        
        // The size is taken after removeIf, so it matches the number of rows written.
        return allTransactions.size();
    }
    
    private int exportPlayerProfilesToWriter(FileWriter writer) throws IOException {
        List<PlayerProfile> topPlayers = plugin.getDatabase().getTopPlayersByTransactions(Integer.MAX_VALUE);
        
        for (PlayerProfile profile : topPlayers) {
            // Locale.ROOT keeps the four money columns dot-separated with two decimals. FirstSeen
            // and LastActivity are turned from epoch milliseconds into Date text. RiskScore is
            // written as a whole number.
            writer.write(String.format(Locale.ROOT, "%s,%s,%s,%s,%d,%.2f,%.2f,%.2f,%.2f,%d,%s,%s\n",
                profile.getPlayerUUID().toString(),
                profile.getPlayerName(),
                new Date(profile.getFirstSeen()),
                new Date(profile.getLastActivity()),
                profile.getTotalTransactions(),
                profile.getTotalSpent(),
                profile.getTotalEarned(),
                profile.getLargestTransaction(),
                profile.getAverageTransaction(),
                profile.getRiskScore(),
                profile.getRiskLevel(),
                profile.isMonitored()
            ));
        }
        
        return topPlayers.size();
    }
    
    // A text field as CSV: quoted, with inner quotes doubled, when it holds a comma, quote or line break
    private static String csvField(String value) {
        // A missing value yields an empty column instead of the text null.
        if (value == null) {
            return "";
        }
        // The (?s) flag lets . match line breaks, so text with a newline anywhere still matches.
        // For example, a,b becomes "a,b", and say "hi" becomes "say ""hi""" with the inner quotes
        // doubled. Plain text is returned unchanged.
        return value.matches("(?s).*[,\"\r\n].*") ? "\"" + value.replace("\"", "\"\"") + "\"" : value;
    }
}
