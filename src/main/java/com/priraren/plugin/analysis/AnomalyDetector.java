/*
 * Runs rule-based checks on a single transaction, raises alerts, then refreshes the player's risk
 * score. analyzeTransaction returns at once when alerts are disabled; otherwise it reads the
 * alerts configuration once and runs the large-transaction, spending-spike and duplication checks
 * in turn, each with its own enabled flag, threshold and severity under thresholds.*. A check that
 * fires stores its alert in the database before handing it to the alert manager, so one
 * transaction can raise several alerts. The RiskAssessment update runs after all checks, whether
 * or not any fired.
 */
package com.priraren.plugin.analysis;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.Alert;
import com.priraren.plugin.models.PlayerProfile;
import com.priraren.plugin.models.TransactionData;

import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;

public class AnomalyDetector {
    
    private final AuditorPlugin plugin;
    private final RiskAssessment riskAssessment;
    
    public AnomalyDetector(AuditorPlugin plugin) {
        this.plugin = plugin;
        this.riskAssessment = new RiskAssessment(plugin);
    }
    
    public void analyzeTransaction(TransactionData transaction) {
        if (!plugin.getConfigManager().isAlertsEnabled()) {
            return;
        }
        
        FileConfiguration alertsConfig = plugin.getConfigManager().getAlertsConfig();
        
        // Check for large transaction
        checkLargeTransaction(transaction, alertsConfig);
        
        // Check for spending spike
        checkSpendingSpike(transaction, alertsConfig);
        
        // Check for possible duplication
        checkPossibleDuplication(transaction, alertsConfig);
        
        // Update player risk assessment
        riskAssessment.updatePlayerRisk(transaction.getPlayerUUID());
    }
    
    /**
     * Uses the absolute amount, so gains and spends both count: with the 50000 default, -60000
     * fires and 49999.99 does not.
     */
    private void checkLargeTransaction(TransactionData transaction, FileConfiguration config) {
        if (!config.getBoolean("thresholds.large_transaction.enabled", true)) {
            return;
        }
        
        double threshold = config.getDouble("thresholds.large_transaction.amount", 50000.0);
        String severity = config.getString("thresholds.large_transaction.severity", "HIGH");
        
        if (Math.abs(transaction.getAmount()) >= threshold) {
            Alert alert = new Alert(
                "LARGE_TRANSACTION",
                severity,
                transaction.getPlayerUUID(),
                0L,
                "Large Transaction Detected",
                String.format("Player %s made a large transaction of $%.2f", 
                             transaction.getPlayerName(), transaction.getAmount())
            );
            
            plugin.getDatabase().insertAlert(alert);
            plugin.getAlertManager().processAlert(alert);
        }
    }
    
    private void checkSpendingSpike(TransactionData transaction, FileConfiguration config) {
        if (!config.getBoolean("thresholds.spending_spike.enabled", true)) {
            return;
        }
        
        if (transaction.getAmount() >= 0) {
            return; // Only check spending transactions
        }
        
        double multiplier = config.getDouble("thresholds.spending_spike.multiplier", 5.0);
        double minimumAmount = config.getDouble("thresholds.spending_spike.minimum_amount", 1000.0);
        String severity = config.getString("thresholds.spending_spike.severity", "MEDIUM");
        
        // Needs a stored profile with a non-zero average, which also keeps the ratio in the
        // message from dividing by zero.
        PlayerProfile profile = plugin.getDatabase().getPlayerProfile(transaction.getPlayerUUID());
        if (profile == null || profile.getAverageTransaction() == 0) {
            return;
        }
        
        double spentAmount = Math.abs(transaction.getAmount());
        double averageSpending = profile.getAverageTransaction();
        
        // Both limits must hold. Example with defaults: an average of 300 sets a bar of 1500, so
        // spending 2000 fires and reports 6.7x, while an average of 100 with a spend of 800 passes
        // the ratio but misses the 1000 minimum.
        if (spentAmount >= minimumAmount && spentAmount >= averageSpending * multiplier) {
            Alert alert = new Alert(
                "SPENDING_SPIKE",
                severity,
                transaction.getPlayerUUID(),
                0L,
                "Spending Spike Detected",
                String.format("Player %s spent $%.2f, which is %.1fx their average of $%.2f", 
                             transaction.getPlayerName(), spentAmount, 
                             spentAmount / averageSpending, averageSpending)
            );
            
            plugin.getDatabase().insertAlert(alert);
            plugin.getAlertManager().processAlert(alert);
        }
    }
    
    private void checkPossibleDuplication(TransactionData transaction, FileConfiguration config) {
        if (!config.getBoolean("thresholds.possible_duplication.enabled", true)) {
            return;
        }
        
        if (transaction.getAmount() <= 0) {
            return; // Only check gain transactions
        }
        
        double threshold = config.getDouble("thresholds.possible_duplication.amount", 100000.0);
        long timeframeMinutes = config.getLong("thresholds.possible_duplication.timeframe_minutes", 1L);
        String severity = config.getString("thresholds.possible_duplication.severity", "CRITICAL");
        
        // Only the current gain is compared to the threshold here; hasRecentLargeGain then
        // requires a second such gain, so a single large gain on its own never fires.
        if (transaction.getAmount() >= threshold) {
            // Check if player received a large amount recently
            long timeframeMs = timeframeMinutes * 60L * 1000L;
            long cutoffTime = transaction.getTimestamp() - timeframeMs;
            
            if (hasRecentLargeGain(transaction.getPlayerUUID(), threshold, cutoffTime, transaction.getTimestamp())) {
                Alert alert = new Alert(
                    "POSSIBLE_DUPLICATION",
                    severity,
                    transaction.getPlayerUUID(),
                    0L,
                    "Possible Money Duplication",
                    String.format("Player %s gained $%.2f within %d minute(s) - possible duplication!", 
                                 transaction.getPlayerName(), transaction.getAmount(), timeframeMinutes)
                );
                
                plugin.getDatabase().insertAlert(alert);
                plugin.getAlertManager().processAlert(alert);
            }
        }
    }
    
    /**
     * Searches only the list returned for a limit of 100, so qualifying gains not in that list are
     * missed; the raw amount is compared, so spends never match.
     */
    private boolean hasRecentLargeGain(UUID playerUUID, double amount, long cutoffTime, long before) {
        // Another recorded gain of at least the amount since the cutoff, not the one being analyzed
        return plugin.getDatabase().getPlayerTransactions(playerUUID, 100).stream()
            .anyMatch(t -> t.getAmount() >= amount && t.getTimestamp() > cutoffTime && t.getTimestamp() < before);
    }
}
