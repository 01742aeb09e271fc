/*
 * Keeps one JDBC connection to an SQLite file in the plugin data folder, and on initialization
 * creates five tables and four indexes if they are absent. Transactions and alerts are written on
 * Bukkit async tasks. Each transaction insert is followed by a running-total update of that
 * player's profile row and a recomputed average. The remaining methods run on the caller's thread:
 * they read rows back into model objects, compute windowed statistics, edit flags, notes,
 * monitoring and risk, resolve or reopen alerts, and run cleanup, backup, vacuum and integrity
 * checks. initialize must succeed before any other call, because until then the shared connection
 * field is null.
 */
package com.priraren.plugin.database;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.Alert;
import com.priraren.plugin.models.PlayerProfile;
import com.priraren.plugin.models.TransactionData;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.bukkit.scheduler.BukkitRunnable;

public class SQLiteManager {
    
    private final AuditorPlugin plugin;
    /**
     * Set only by a successful initialize and closed by close. The same connection is used from
     * the caller's thread and from every async task, and only updatePlayerProfile holds this
     * object's lock while using it.
     */
    private Connection connection;
    /**
     * Fixed at construction, so the database always lives as auditor.db directly inside the data
     * folder that exists at that time.
     */
    private final String databasePath;
    
    public SQLiteManager(AuditorPlugin plugin) {
        this.plugin = plugin;
        // Builds the absolute path without touching the disk; the folder and file are only created
        // later, by initialize.
        this.databasePath = plugin.getDataFolder().getAbsolutePath() + File.separator + "auditor.db";
    }
    
    /**
     * Answers true only when the driver loaded, the connection opened and every CREATE statement
     * ran. Any exception is logged and reported as false, and connection may then be null or open
     * without its tables.
     */
    public boolean initialize() {
        try {
            // Ensure data folder exists
            if (!plugin.getDataFolder().exists()) {
                // The SQLite driver creates the database file but not missing parent folders, so
                // the folder must exist before getConnection.
                plugin.getDataFolder().mkdirs();
            }
            
            // Load the relocated SQLite JDBC driver
            Class.forName("com.priraren.libs.sqlite.JDBC");
            
            // Create connection
            connection = DriverManager.getConnection("jdbc:sqlite:" + databasePath);
            
            // Create tables
            createTables();
            
            return true;
        } catch (Exception e) {
            // Only the message is logged, not the stack trace, and the caller must check the
            // returned flag to know the manager is unusable.
            plugin.getLogger().severe("Failed to initialize database: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * Every statement uses IF NOT EXISTS, so running this on an existing database leaves data and
     * schema as they are. Columns added here later would not appear in an older file.
     */
    private void createTables() throws SQLException {
        // Transactions table
        String[] queries = {
            "CREATE TABLE IF NOT EXISTS transactions (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "player_uuid TEXT NOT NULL," +
            "player_name TEXT NOT NULL," +
            "amount REAL NOT NULL," +
            "transaction_type TEXT NOT NULL," +
            "source_plugin TEXT," +
            "source_command TEXT," +
            "target_player_uuid TEXT," +
            "balance_before REAL," +
            "balance_after REAL," +
            "timestamp INTEGER NOT NULL," +
            "world_name TEXT," +
            "location_x INTEGER," +
            "location_y INTEGER," +
            "location_z INTEGER," +
            "additional_data TEXT" +
            ")",
            
            // Player profiles table
            "CREATE TABLE IF NOT EXISTS player_profiles (" +
            "player_uuid TEXT PRIMARY KEY," +
            "player_name TEXT NOT NULL," +
            "first_seen INTEGER NOT NULL," +
            "last_activity INTEGER NOT NULL," +
            "total_transactions INTEGER DEFAULT 0," +
            "total_spent REAL DEFAULT 0," +
            "total_earned REAL DEFAULT 0," +
            "largest_transaction REAL DEFAULT 0," +
            "average_transaction REAL DEFAULT 0," +
            "risk_score INTEGER DEFAULT 0," +
            "risk_level TEXT DEFAULT 'LOW'," +
            "flags TEXT," +
            "notes TEXT," +
            "is_monitored BOOLEAN DEFAULT 0" +
            ")",
            
            // Alerts table
            "CREATE TABLE IF NOT EXISTS alerts (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "alert_type TEXT NOT NULL," +
            "severity TEXT NOT NULL," +
            "player_uuid TEXT," +
            "transaction_id INTEGER," +
            "title TEXT NOT NULL," +
            "description TEXT NOT NULL," +
            "created_at INTEGER NOT NULL," +
            "resolved_at INTEGER," +
            "resolved_by TEXT," +
            "is_resolved BOOLEAN DEFAULT 0," +
            "auto_generated BOOLEAN DEFAULT 1" +
            ")",
            
            // Economy snapshots table
            "CREATE TABLE IF NOT EXISTS economy_snapshots (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "snapshot_date INTEGER NOT NULL," +
            "total_players INTEGER," +
            "active_players INTEGER," +
            "total_money_circulation REAL," +
            "transaction_volume_24h REAL," +
            "health_score INTEGER," +
            "inflation_rate REAL," +
            "wealth_distribution_gini REAL," +
            "top_10_percent_wealth REAL," +
            "alert_count INTEGER," +
            "notes TEXT" +
            ")",
            
            // Configuration table
            "CREATE TABLE IF NOT EXISTS config_data (" +
            "key TEXT PRIMARY KEY," +
            "value TEXT NOT NULL," +
            "updated_at INTEGER NOT NULL" +
            ")",
            
            // Create indexes for performance
            "CREATE INDEX IF NOT EXISTS idx_transactions_player ON transactions(player_uuid)",
            "CREATE INDEX IF NOT EXISTS idx_transactions_timestamp ON transactions(timestamp)",
            "CREATE INDEX IF NOT EXISTS idx_alerts_player ON alerts(player_uuid)",
            "CREATE INDEX IF NOT EXISTS idx_alerts_resolved ON alerts(is_resolved)"
        };
        
        // Statements run in array order, so each index comes after the table it covers. The first
        // failure throws out of the loop and the remaining statements are skipped.
        for (String query : queries) {
            try (PreparedStatement stmt = connection.prepareStatement(query)) {
                stmt.execute();
            }
        }
    }
    
    // Transaction operations
    public void insertTransaction(TransactionData transaction) {
        // The insert runs off the server thread, so this method returns before the row exists. A
        // read made right after it may not see the new transaction yet.
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    String query = "INSERT INTO transactions (player_uuid, player_name, amount, transaction_type, " +
                              "source_plugin, source_command, target_player_uuid, balance_before, balance_after, " +
                              "timestamp, world_name, location_x, location_y, location_z, additional_data) " +
                              "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                    
                    try (PreparedStatement stmt = connection.prepareStatement(query)) {
                        stmt.setString(1, transaction.getPlayerUUID().toString());
                        stmt.setString(2, transaction.getPlayerName());
                        stmt.setDouble(3, transaction.getAmount());
                        stmt.setString(4, transaction.getTransactionType());
                        stmt.setString(5, transaction.getSourcePlugin());
                        stmt.setString(6, transaction.getSourceCommand());
                        stmt.setString(7, transaction.getTargetPlayerUUID() != null ? 
                                     transaction.getTargetPlayerUUID().toString() : null);
                        stmt.setDouble(8, transaction.getBalanceBefore());
                        stmt.setDouble(9, transaction.getBalanceAfter());
                        stmt.setLong(10, transaction.getTimestamp());
                        stmt.setString(11, transaction.getWorldName());
                        stmt.setInt(12, transaction.getLocationX());
                        stmt.setInt(13, transaction.getLocationY());
                        stmt.setInt(14, transaction.getLocationZ());
                        stmt.setString(15, transaction.getAdditionalData());
                        
                        // The transaction row is written before the profile update, so the AVG
                        // recomputed in updateAverageTransaction already includes this amount.
                        stmt.executeUpdate();
                        
                        // Update player profile
                        updatePlayerProfile(transaction);
                    }
                } catch (SQLException e) {
                    // A failure in the insert or in the profile update lands here. If the row was
                    // inserted but the profile step threw, the row stays and the profile is left
                    // partly updated.
                    plugin.getLogger().warning("Failed to insert transaction: " + e.getMessage());
                }
            }
        }.runTaskAsynchronously(plugin);
    }
    
    /**
     * Select-then-insert-or-update of the player's profile row. The lock on this manager keeps two
     * async calls for the same new player from both seeing no row and both inserting. Example: an
     * existing row with total_spent 100 and largest 80, given amount -50, ends with total_spent
     * 150, total_earned unchanged, largest 80 and total_transactions one higher.
     */
    private synchronized void updatePlayerProfile(TransactionData transaction) throws SQLException {
        String selectQuery = "SELECT * FROM player_profiles WHERE player_uuid = ?";
        String insertQuery = "INSERT INTO player_profiles (player_uuid, player_name, first_seen, last_activity, " +
                           "total_transactions, total_spent, total_earned, largest_transaction, average_transaction, " +
                           "risk_score, risk_level, flags, notes, is_monitored) " +
                           "VALUES (?, ?, ?, ?, 1, ?, ?, ?, ?, 0, 'LOW', '', '', 0)";
        String updateQuery = "UPDATE player_profiles SET player_name = ?, last_activity = ?, " +
                           "total_transactions = total_transactions + 1, total_spent = total_spent + ?, " +
                           "total_earned = total_earned + ?, largest_transaction = MAX(largest_transaction, ?) " +
                           "WHERE player_uuid = ?";
        
        try (PreparedStatement selectStmt = connection.prepareStatement(selectQuery)) {
            selectStmt.setString(1, transaction.getPlayerUUID().toString());
            ResultSet rs = selectStmt.executeQuery();
            
            // Only whether a row exists matters here. The selected columns are not read, because
            // the UPDATE adds to the stored values in SQL.
            if (rs.next()) {
                // Update existing profile
                try (PreparedStatement updateStmt = connection.prepareStatement(updateQuery)) {
                    updateStmt.setString(1, transaction.getPlayerName());
                    updateStmt.setLong(2, transaction.getTimestamp());
                    // Negative amounts count as spending and positive ones as earnings. An amount
                    // of 0 adds nothing to either total but still raises total_transactions.
                    updateStmt.setDouble(3, transaction.getAmount() < 0 ? Math.abs(transaction.getAmount()) : 0);
                    updateStmt.setDouble(4, transaction.getAmount() > 0 ? transaction.getAmount() : 0);
                    // largest_transaction tracks the absolute size of a transaction, so a spend of
                    // -500 can beat an earning of 300.
                    updateStmt.setDouble(5, Math.abs(transaction.getAmount()));
                    updateStmt.setString(6, transaction.getPlayerUUID().toString());
                    updateStmt.executeUpdate();
                }
            } else {
                // Create new profile
                try (PreparedStatement insertStmt = connection.prepareStatement(insertQuery)) {
                    insertStmt.setString(1, transaction.getPlayerUUID().toString());
                    insertStmt.setString(2, transaction.getPlayerName());
                    insertStmt.setLong(3, transaction.getTimestamp()); // first_seen
                    insertStmt.setLong(4, transaction.getTimestamp()); // last_activity
                    // Same sign split as the update path. The first row starts total_transactions
                    // at 1 in the SQL itself and fixes risk, flags, notes and monitoring at their
                    // defaults.
                    insertStmt.setDouble(5, transaction.getAmount() < 0 ? Math.abs(transaction.getAmount()) : 0);
                    insertStmt.setDouble(6, transaction.getAmount() > 0 ? transaction.getAmount() : 0);
                    insertStmt.setDouble(7, Math.abs(transaction.getAmount()));
                    // Seeded with this single amount. It is then overwritten straight away by the
                    // AVG over all stored rows for the player.
                    insertStmt.setDouble(8, Math.abs(transaction.getAmount())); // average_transaction
                    insertStmt.executeUpdate();
                    
                    plugin.getLogger().info("[Database] Created new player profile for " + transaction.getPlayerName() + " (UUID: " + transaction.getPlayerUUID() + ")");
                }
            }
        }
        
        // Update average transaction amount
        updateAverageTransaction(transaction.getPlayerUUID());
    }
    
    /**
     * Recomputes the mean from every stored transaction of the player rather than keeping a
     * running value. Amounts 100, -300 and 200 give (100 + 300 + 200) / 3 = 200. The cost grows
     * with the player's history, and rows removed by cleanupOldRecords drop out of the next
     * average.
     */
    private void updateAverageTransaction(UUID playerUUID) throws SQLException {
        String query = "UPDATE player_profiles SET average_transaction = " +
                      "(SELECT AVG(ABS(amount)) FROM transactions WHERE player_uuid = ?) " +
                      "WHERE player_uuid = ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, playerUUID.toString());
            stmt.setString(2, playerUUID.toString());
            stmt.executeUpdate();
        }
    }
    
    // Query operations
    public List<TransactionData> getPlayerTransactions(UUID playerUUID, int limit) {
        List<TransactionData> transactions = new ArrayList<>();
        // Newest first by the stored millisecond timestamp. SQLite treats a negative LIMIT as no
        // limit, and an error yields whatever rows were read before it.
        String query = "SELECT * FROM transactions WHERE player_uuid = ? ORDER BY timestamp DESC LIMIT ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, playerUUID.toString());
            stmt.setInt(2, limit);
            ResultSet rs = stmt.executeQuery();
            
            while (rs.next()) {
                transactions.add(createTransactionFromResultSet(rs));
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to get player transactions: " + e.getMessage());
        }
        
        return transactions;
    }
    
    /**
     * Answers null both when the player has no profile row and when the query fails; callers
     * cannot tell the two apart.
     */
    public PlayerProfile getPlayerProfile(UUID playerUUID) {
        String query = "SELECT * FROM player_profiles WHERE player_uuid = ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setString(1, playerUUID.toString());
            ResultSet rs = stmt.executeQuery();
            
            if (rs.next()) {
                return createPlayerProfileFromResultSet(rs);
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to get player profile: " + e.getMessage());
        }
        
        return null;
    }
    
    /**
     * Runs asynchronously like insertTransaction. resolved_at, resolved_by and is_resolved are
     * left to the table defaults, so a new alert starts unresolved.
     */
    public void insertAlert(Alert alert) {
        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    String query = "INSERT INTO alerts (alert_type, severity, player_uuid, transaction_id, " +
                                 "title, description, created_at, auto_generated) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
                    
                    try (PreparedStatement stmt = connection.prepareStatement(query)) {
                        stmt.setString(1, alert.getAlertType());
                        stmt.setString(2, alert.getSeverity());
                        stmt.setString(3, alert.getPlayerUUID() != null ? 
                                     alert.getPlayerUUID().toString() : null);
                        // The transaction id is always bound as a number, so an alert is never
                        // stored with a NULL transaction_id through this path.
                        stmt.setLong(4, alert.getTransactionId());
                        stmt.setString(5, alert.getTitle());
                        stmt.setString(6, alert.getDescription());
                        stmt.setLong(7, alert.getCreatedAt());
                        stmt.setBoolean(8, alert.isAutoGenerated());
                        
                        stmt.executeUpdate();
                    }
                } catch (SQLException e) {
                    plugin.getLogger().warning("Failed to insert alert: " + e.getMessage());
                }
            }
        }.runTaskAsynchronously(plugin);
    }
    
    /**
     * Lists every unresolved alert, newest first, with no limit. createAlertFromResultSet turns
     * NULL resolved columns into 0 and null.
     */
    public List<Alert> getActiveAlerts() {
        List<Alert> alerts = new ArrayList<>();
        String query = "SELECT * FROM alerts WHERE is_resolved = 0 ORDER BY created_at DESC";
        
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            ResultSet rs = stmt.executeQuery();
            
            while (rs.next()) {
                alerts.add(createAlertFromResultSet(rs));
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to get active alerts: " + e.getMessage());
        }
        
        return alerts;
    }
    
    /**
     * Same row mapping as getPlayerTransactions but across all players, newest first.
     */
    public List<TransactionData> getRecentTransactions(int limit) {
        List<TransactionData> transactions = new ArrayList<>();
        String query = "SELECT * FROM transactions ORDER BY timestamp DESC LIMIT ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setInt(1, limit);
            ResultSet rs = stmt.executeQuery();
            
            while (rs.next()) {
                transactions.add(createTransactionFromResultSet(rs));
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to get recent transactions: " + e.getMessage());
        }
        
        return transactions;
    }
    
    // Statistics queries
    public double getTotalTransactionVolume(long timeframeDays) {
        // The window runs back from the current clock. timeframeDays 7 gives a cutoff of now minus
        // 7 × 86,400,000 = 604,800,000 ms, and only rows strictly newer than that are summed.
        long cutoffTime = System.currentTimeMillis() - (timeframeDays * 24 * 60 * 60 * 1000L);
        // Spending and earnings both add to the volume, so -50 and +50 give 100. With no matching
        // rows SUM yields NULL, which getDouble reads as 0.0.
        String query = "SELECT SUM(ABS(amount)) FROM transactions WHERE timestamp > ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setLong(1, cutoffTime);
            ResultSet rs = stmt.executeQuery();
            
            if (rs.next()) {
                return rs.getDouble(1);
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to get transaction volume: " + e.getMessage());
        }
        
        return 0.0;
    }
    
    public int getTransactionCount(long timeframeDays) {
        // Same cutoff arithmetic as getTotalTransactionVolume. timeframeDays is a long, so the
        // product is computed in long arithmetic.
        long cutoffTime = System.currentTimeMillis() - (timeframeDays * 24 * 60 * 60 * 1000L);
        String query = "SELECT COUNT(*) FROM transactions WHERE timestamp > ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setLong(1, cutoffTime);
            ResultSet rs = stmt.executeQuery();
            
            if (rs.next()) {
                return rs.getInt(1);
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to get transaction count: " + e.getMessage());
        }
        
        return 0;
    }
    
    /**
     * Counts distinct players with at least one transaction inside the window, not profile rows,
     * so a player whose profile exists but has no recent transaction is not counted.
     */
    public int getActivePlayerCount(long timeframeDays) {
        long cutoffTime = System.currentTimeMillis() - (timeframeDays * 24 * 60 * 60 * 1000L);
        String query = "SELECT COUNT(DISTINCT player_uuid) FROM transactions WHERE timestamp > ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setLong(1, cutoffTime);
            ResultSet rs = stmt.executeQuery();
            
            if (rs.next()) {
                return rs.getInt(1);
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to get active player count: " + e.getMessage());
        }
        
        return 0;
    }
    
    // Top players queries
    public List<PlayerProfile> getTopPlayersByTransactions(int limit) {
        List<PlayerProfile> players = new ArrayList<>();
        // Ranks by the running transaction counter kept in player_profiles, not by counting rows
        // in transactions, so rows deleted by cleanup do not lower a player's rank.
        String query = "SELECT * FROM player_profiles ORDER BY total_transactions DESC LIMIT ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setInt(1, limit);
            ResultSet rs = stmt.executeQuery();
            
            while (rs.next()) {
                players.add(createPlayerProfileFromResultSet(rs));
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to get top players by transactions: " + e.getMessage());
        }
        
        return players;
    }
    
    /**
     * total_spent only grows from negative amounts, so players who only ever received money rank
     * at the bottom with 0.
     */
    public List<PlayerProfile> getTopPlayersBySpent(int limit) {
        List<PlayerProfile> players = new ArrayList<>();
        String query = "SELECT * FROM player_profiles ORDER BY total_spent DESC LIMIT ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setInt(1, limit);
            ResultSet rs = stmt.executeQuery();
            
            while (rs.next()) {
                players.add(createPlayerProfileFromResultSet(rs));
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to get top players by spent: " + e.getMessage());
        }
        
        return players;
    }
    
    /**
     * Mirror of getTopPlayersBySpent over positive amounts.
     */
    public List<PlayerProfile> getTopPlayersByEarned(int limit) {
        List<PlayerProfile> players = new ArrayList<>();
        String query = "SELECT * FROM player_profiles ORDER BY total_earned DESC LIMIT ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            stmt.setInt(1, limit);
            ResultSet rs = stmt.executeQuery();
            
            while (rs.next()) {
                players.add(createPlayerProfileFromResultSet(rs));
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to get top players by earned: " + e.getMessage());
        }
        
        return players;
    }
    
    /**
     * Matches the exact strings produced by determineRiskLevel, so scores of 50 and above appear
     * here, highest first. MEDIUM and LOW are never listed.
     */
    public List<PlayerProfile> getHighRiskPlayers() {
        List<PlayerProfile> players = new ArrayList<>();
        String query = "SELECT * FROM player_profiles WHERE risk_level IN ('HIGH', 'CRITICAL') ORDER BY risk_score DESC";
        
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            ResultSet rs = stmt.executeQuery();
            
            while (rs.next()) {
                players.add(createPlayerProfileFromResultSet(rs));
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to get high risk players: " + e.getMessage());
        }
        
        return players;
    }
    
    /**
     * Counts profile rows, which exist only for players who have had at least one recorded
     * transaction or were written through insertPlayerProfile.
     */
    public int getTotalPlayerCount() {
        String query = "SELECT COUNT(*) FROM player_profiles";
        
        try (PreparedStatement stmt = connection.prepareStatement(query)) {
            ResultSet rs = stmt.executeQuery();
            
            if (rs.next()) {
                return rs.getInt(1);
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to get total player count: " + e.getMessage());
        }
        
        return 0;
    }
    
    // Helper methods
    private TransactionData createTransactionFromResultSet(ResultSet rs) throws SQLException {
        // Arguments follow the TransactionData constructor order exactly, so a column added to the
        // table also needs a matching constructor slot. NULL integer or real columns read as 0,
        // and a NULL target UUID stays null.
        return new TransactionData(
            UUID.fromString(rs.getString("player_uuid")),
            rs.getString("player_name"),
            rs.getDouble("amount"),
            rs.getString("transaction_type"),
            rs.getString("source_plugin"),
            rs.getString("source_command"),
            rs.getString("target_player_uuid") != null ? UUID.fromString(rs.getString("target_player_uuid")) : null,
            rs.getDouble("balance_before"),
            rs.getDouble("balance_after"),
            rs.getLong("timestamp"),
            rs.getString("world_name"),
            rs.getInt("location_x"),
            rs.getInt("location_y"),
            rs.getInt("location_z"),
            rs.getString("additional_data")
        );
    }
    
    /**
     * Shared by every profile query. A NULL flags or notes column comes back as null, while a
     * profile made by updatePlayerProfile starts with empty strings.
     */
    private PlayerProfile createPlayerProfileFromResultSet(ResultSet rs) throws SQLException {
        return new PlayerProfile(
            UUID.fromString(rs.getString("player_uuid")),
            rs.getString("player_name"),
            rs.getLong("first_seen"),
            rs.getLong("last_activity"),
            rs.getInt("total_transactions"),
            rs.getDouble("total_spent"),
            rs.getDouble("total_earned"),
            rs.getDouble("largest_transaction"),
            rs.getDouble("average_transaction"),
            rs.getInt("risk_score"),
            rs.getString("risk_level"),
            rs.getString("flags"),
            rs.getString("notes"),
            rs.getBoolean("is_monitored")
        );
    }
    
    /**
     * Unresolved alerts have NULL resolved_at, which JDBC's getLong reads as 0, so 0 here means
     * "not resolved" rather than a real time.
     */
    private Alert createAlertFromResultSet(ResultSet rs) throws SQLException {
        return new Alert(
            rs.getLong("id"),
            rs.getString("alert_type"),
            rs.getString("severity"),
            rs.getString("player_uuid") != null ? UUID.fromString(rs.getString("player_uuid")) : null,
            rs.getLong("transaction_id"),
            rs.getString("title"),
            rs.getString("description"),
            rs.getLong("created_at"),
            rs.getLong("resolved_at"),
            rs.getString("resolved_by"),
            rs.getBoolean("is_resolved"),
            rs.getBoolean("auto_generated")
        );
    }
    
    /**
     * INSERT OR REPLACE overwrites every column of an existing row with the profile's values,
     * running totals included. It runs on the caller's thread and does not recompute risk.
     */
    public void insertPlayerProfile(PlayerProfile profile) {
        String insertQuery = "INSERT OR REPLACE INTO player_profiles (player_uuid, player_name, first_seen, last_activity, " +
                           "total_transactions, total_spent, total_earned, largest_transaction, average_transaction, " +
                           "risk_score, risk_level, flags, notes, is_monitored) " +
                           "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        
        try (PreparedStatement stmt = connection.prepareStatement(insertQuery)) {
            stmt.setString(1, profile.getPlayerUUID().toString());
            stmt.setString(2, profile.getPlayerName());
            stmt.setLong(3, profile.getFirstSeen());
            stmt.setLong(4, profile.getLastActivity());
            stmt.setInt(5, profile.getTotalTransactions());
            stmt.setDouble(6, profile.getTotalSpent());
            stmt.setDouble(7, profile.getTotalEarned());
            stmt.setDouble(8, profile.getLargestTransaction());
            stmt.setDouble(9, profile.getAverageTransaction());
            stmt.setInt(10, profile.getRiskScore());
            stmt.setString(11, profile.getRiskLevel());
            stmt.setString(12, profile.getFlags());
            stmt.setString(13, profile.getNotes());
            stmt.setBoolean(14, profile.isMonitored());
            
            stmt.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to insert player profile for " + profile.getPlayerName() + ": " + e.getMessage());
        }
    }
    
    /**
     * Replaces the whole flags string and then rescores the player, but only when a row was
     * changed. For an unknown UUID nothing is updated and nothing is logged.
     */
    public void updatePlayerFlags(UUID playerUUID, String flags) {
        String updateQuery = "UPDATE player_profiles SET flags = ? WHERE player_uuid = ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(updateQuery)) {
            stmt.setString(1, flags);
            stmt.setString(2, playerUUID.toString());
            
            int rowsAffected = stmt.executeUpdate();
            if (rowsAffected > 0) {
                plugin.getLogger().info("Updated flags for player " + playerUUID + " to: " + flags);
                
                // Update risk score based on flags
                updateRiskAssessment(playerUUID);
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to update player flags: " + e.getMessage());
        }
    }
    
    /**
     * Replaces the notes entirely; passing null stores NULL. Unknown players are ignored without a
     * log line.
     */
    public void updatePlayerNotes(UUID playerUUID, String notes) {
        String updateQuery = "UPDATE player_profiles SET notes = ? WHERE player_uuid = ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(updateQuery)) {
            stmt.setString(1, notes);
            stmt.setString(2, playerUUID.toString());
            
            int rowsAffected = stmt.executeUpdate();
            if (rowsAffected > 0) {
                plugin.getLogger().info("Updated notes for player " + playerUUID);
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to update player notes: " + e.getMessage());
        }
    }
    
    /**
     * Stored as 0 or 1 in the is_monitored column and read back as a boolean by
     * createPlayerProfileFromResultSet.
     */
    public void updatePlayerMonitoring(UUID playerUUID, boolean isMonitored) {
        String updateQuery = "UPDATE player_profiles SET is_monitored = ? WHERE player_uuid = ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(updateQuery)) {
            stmt.setBoolean(1, isMonitored);
            stmt.setString(2, playerUUID.toString());
            
            int rowsAffected = stmt.executeUpdate();
            if (rowsAffected > 0) {
                plugin.getLogger().info("Updated monitoring status for player " + playerUUID + " to: " + isMonitored);
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to update player monitoring status: " + e.getMessage());
        }
    }
    
    /**
     * Re-reads the profile so the score uses the flags just written. It does nothing when the
     * profile is missing or the read fails.
     */
    private void updateRiskAssessment(UUID playerUUID) {
        PlayerProfile profile = getPlayerProfile(playerUUID);
        if (profile == null) return;
        
        // Calculate new risk score from transaction patterns and flags
        int riskScore = calculateRiskScore(profile);
        String riskLevel = determineRiskLevel(riskScore);
        
        updatePlayerRisk(playerUUID, riskScore, riskLevel);
    }
    
    /**
     * Public, so callers may store any score and level. getHighRiskPlayers still only matches the
     * exact strings HIGH and CRITICAL. The success line is logged even when no row matched.
     */
    public void updatePlayerRisk(UUID playerUUID, int riskScore, String riskLevel) {
        String updateQuery = "UPDATE player_profiles SET risk_score = ?, risk_level = ? WHERE player_uuid = ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(updateQuery)) {
            stmt.setInt(1, riskScore);
            stmt.setString(2, riskLevel);
            stmt.setString(3, playerUUID.toString());
            
            stmt.executeUpdate();
            plugin.getLogger().info("Updated risk assessment for player " + playerUUID + ": " + riskLevel + " (" + riskScore + ")");
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to update risk assessment: " + e.getMessage());
        }
    }
    
    /**
     * Adds fixed points for thresholds and flag substrings, then clamps the sum. Example: 150
     * transactions, largest 12000, average 500, flags "SUSPICIOUS,VIP" gives 20 + 25 + 30 - 10 =
     * 65, which is HIGH.
     */
    private int calculateRiskScore(PlayerProfile profile) {
        int score = 0;
        
        // Base score from transaction patterns
        if (profile.getTotalTransactions() > 100) score += 20;
        if (profile.getLargestTransaction() > 10000) score += 25;
        if (profile.getAverageTransaction() > 1000) score += 15;
        
        // Score from flags
        String flags = profile.getFlags();
        // Flags are matched as substrings of one string, so any separator works, and a flag whose
        // text contains another flag name scores for both.
        if (flags != null && !flags.isEmpty()) {
            if (flags.contains("SUSPICIOUS")) score += 30;
            if (flags.contains("HIGH_VOLUME")) score += 20;
            if (flags.contains("BOT_SUSPECTED")) score += 40;
            if (flags.contains("PATTERN_ANOMALY")) score += 35;
            if (flags.contains("RAPID_TRANSACTIONS")) score += 25;
            if (flags.contains("WATCH_LIST")) score += 15;
            if (flags.contains("TRUSTED")) score -= 20;
            if (flags.contains("VIP")) score -= 10;
        }
        
        // Clamps to 0..100. Trusted and VIP deductions can take a score below zero, and stacked
        // flags can exceed 100, so both ends are needed.
        return Math.max(0, Math.min(100, score));
    }
    
    /**
     * Thresholds are checked from the top down. 70 is CRITICAL, 69 is HIGH, 49 is MEDIUM and 29 is
     * LOW.
     */
    private String determineRiskLevel(int riskScore) {
        if (riskScore >= 70) return "CRITICAL";
        if (riskScore >= 50) return "HIGH";
        if (riskScore >= 30) return "MEDIUM";
        return "LOW";
    }
    
    /**
     * Stamps the resolve time from the current clock. Resolving an already resolved alert
     * overwrites the earlier time and resolver.
     */
    public void resolveAlert(long alertId, String resolvedBy) {
        String updateQuery = "UPDATE alerts SET is_resolved = 1, resolved_at = ?, resolved_by = ? WHERE id = ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(updateQuery)) {
            stmt.setLong(1, System.currentTimeMillis());
            stmt.setString(2, resolvedBy);
            stmt.setLong(3, alertId);
            
            int rowsAffected = stmt.executeUpdate();
            if (rowsAffected > 0) {
                plugin.getLogger().info("Resolved alert " + alertId + " by " + resolvedBy);
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to resolve alert: " + e.getMessage());
        }
    }
    
    /**
     * Clears both resolve columns so the alert shows up again in getActiveAlerts.
     * createAlertFromResultSet then reads it with a resolve time of 0.
     */
    public void reopenAlert(long alertId) {
        String updateQuery = "UPDATE alerts SET is_resolved = 0, resolved_at = NULL, resolved_by = NULL WHERE id = ?";
        
        try (PreparedStatement stmt = connection.prepareStatement(updateQuery)) {
            stmt.setLong(1, alertId);
            
            int rowsAffected = stmt.executeUpdate();
            if (rowsAffected > 0) {
                plugin.getLogger().info("Reopened alert " + alertId);
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to reopen alert: " + e.getMessage());
        }
    }
    
    // Maintenance operations
    /** Deletes transactions and resolved alerts older than the days; answers how many of each. */
    public int[] cleanupOldRecords(int days) {
        // Same cutoff idea as the statistics methods, but rows strictly older than the cutoff are
        // deleted. days 30 removes everything before now minus 2,592,000,000 ms.
        long cutoffTime = System.currentTimeMillis() - (days * 24 * 60 * 60 * 1000L);
        // deleted[0] holds the transaction count and deleted[1] the alert count. On an error,
        // whatever counts were set before it are returned and the rest stay 0.
        int[] deleted = new int[2];
        
        try (PreparedStatement transactions = connection.prepareStatement("DELETE FROM transactions WHERE timestamp < ?");
             PreparedStatement alerts = connection.prepareStatement("DELETE FROM alerts WHERE is_resolved = 1 AND created_at < ?")) {
            transactions.setLong(1, cutoffTime);
            deleted[0] = transactions.executeUpdate();
            alerts.setLong(1, cutoffTime);
            deleted[1] = alerts.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to clean up old records: " + e.getMessage());
        }
        
        return deleted;
    }
    
    /** Writes a copy of the database to backups/ under a time-stamped name. */
    public File backupDatabase() throws SQLException {
        File backupDir = new File(plugin.getDataFolder(), "backups");
        backupDir.mkdirs();
        // The name carries the local time to the second, so two backups taken in the same second
        // target the same file.
        File backupFile = new File(backupDir, "auditor_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()) + ".db");
        
        // VACUUM INTO writes a consistent copy through the open connection without closing it. The
        // path is bound as a parameter, and any SQLException propagates to the caller.
        try (PreparedStatement stmt = connection.prepareStatement("VACUUM INTO ?")) {
            stmt.setString(1, backupFile.getAbsolutePath());
            stmt.execute();
        }
        
        return backupFile;
    }
    
    /**
     * Both statements are prepared before either runs. VACUUM rebuilds the file to reclaim space
     * and ANALYZE refreshes the query planner's statistics. Errors propagate to the caller.
     */
    public void optimizeDatabase() throws SQLException {
        try (PreparedStatement vacuum = connection.prepareStatement("VACUUM");
             PreparedStatement analyze = connection.prepareStatement("ANALYZE")) {
            vacuum.execute();
            analyze.execute();
        }
    }
    
    /** SQLite's integrity check ("ok" when sound), or null when the database can't be reached. */
    public String checkIntegrity() {
        try (PreparedStatement stmt = connection.prepareStatement("PRAGMA integrity_check")) {
            ResultSet rs = stmt.executeQuery();
            List<String> results = new ArrayList<>();
            while (rs.next()) {
                results.add(rs.getString(1));
            }
            // Several problem rows are joined into one string separated by "; ".
            return String.join("; ", results);
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to check database integrity: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * Calling this before initialize or after an earlier close does nothing. Tasks still queued by
     * insertTransaction or insertAlert will fail and log a warning once the connection is closed.
     */
    public void close() {
        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Failed to close database connection: " + e.getMessage());
        }
    }
}
