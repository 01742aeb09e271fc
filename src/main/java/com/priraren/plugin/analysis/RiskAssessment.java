/*
 * Scores a player's recent behaviour from 0 to 100 and stores the score with a level name.
 * updatePlayerRisk loads the profile, skipping players without one, and fetches a transaction list
 * with a limit of 100. It then sums five independent factor scores, maps the clamped total to LOW,
 * MEDIUM, HIGH or CRITICAL, and writes both through the database. The factors read only the
 * profile, that list and the clock, and none keeps state between calls.
 */
package com.priraren.plugin.analysis;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.PlayerProfile;
import com.priraren.plugin.models.TransactionData;

import java.util.List;
import java.util.UUID;

public class RiskAssessment {
    
    private final AuditorPlugin plugin;
    
    public RiskAssessment(AuditorPlugin plugin) {
        this.plugin = plugin;
    }
    
    public void updatePlayerRisk(UUID playerUUID) {
        PlayerProfile profile = plugin.getDatabase().getPlayerProfile(playerUUID);
        if (profile == null) {
            return;
        }
        
        // Get recent transactions for analysis
        List<TransactionData> recentTransactions = plugin.getDatabase()
            .getPlayerTransactions(playerUUID, 100);
        
        int riskScore = calculateRiskScore(profile, recentTransactions);
        String riskLevel = determineRiskLevel(riskScore);
        
        // Update player profile with new risk assessment
        updatePlayerRiskInDatabase(playerUUID, riskScore, riskLevel);
    }
    
    private int calculateRiskScore(PlayerProfile profile, List<TransactionData> transactions) {
        int score = 0;
        
        // Factor 1: Transaction frequency (up to 25 points)
        score += calculateTransactionFrequencyRisk(transactions);
        
        // Factor 2: Amount variance analysis (up to 35 points)
        score += calculateAmountVarianceRisk(transactions);
        
        // Factor 3: Behavior pattern analysis (up to 25 points)
        score += calculateBehaviorPatternRisk(profile, transactions);
        
        // Factor 4: Time pattern analysis (up to 20 points)
        score += calculateTimePatternRisk(transactions);
        
        // Factor 5: Balance fluctuation (up to 8 points)
        score += calculateBalanceFluctuationRisk(profile);
        
        // The factor caps add up to 113, so the sum can exceed 100 before this clamp; each factor
        // only adds non-negative points.
        return Math.max(0, Math.min(100, score));
    }
    
    private int calculateTransactionFrequencyRisk(List<TransactionData> transactions) {
        if (transactions.isEmpty()) {
            return 0;
        }
        
        // Windows are measured from the current clock, not from the newest transaction, so a list
        // of only old transactions scores 0 here; a transaction within the last hour is counted in
        // both windows.
        long currentTime = System.currentTimeMillis();
        long last24Hours = currentTime - (24 * 60 * 60 * 1000);
        long last1Hour = currentTime - (60 * 60 * 1000);
        
        long recentCount24h = transactions.stream()
            .mapToLong(TransactionData::getTimestamp)
            .filter(time -> time > last24Hours)
            .count();
        
        long recentCount1h = transactions.stream()
            .mapToLong(TransactionData::getTimestamp)
            .filter(time -> time > last1Hour)
            .count();
        
        int risk = 0;
        
        // High frequency in short time = high risk
        if (recentCount1h > 20) {
            risk += 15;
        } else if (recentCount1h > 10) {
            risk += 8;
        }
        
        if (recentCount24h > 100) {
            risk += 10;
        } else if (recentCount24h > 50) {
            risk += 5;
        }
        
        return risk;
    }
    
    private int calculateAmountVarianceRisk(List<TransactionData> transactions) {
        // Lists of fewer than 5 transactions score 0, which also keeps the average below from
        // dividing by zero.
        if (transactions.size() < 5) {
            return 0;
        }
        
        double totalAmount = 0;
        double maxTransaction = 0;
        int largeTransactionCount = 0;
        
        for (TransactionData transaction : transactions) {
            double amount = Math.abs(transaction.getAmount());
            totalAmount += amount;
            maxTransaction = Math.max(maxTransaction, amount);
            
            if (amount > 50000) {
                largeTransactionCount++;
            }
        }
        
        double averageAmount = totalAmount / transactions.size();
        
        int risk = 0;
        
        // Extreme outlier detection
        if (maxTransaction > averageAmount * 10 && maxTransaction > 10000) {
            risk += 20;
        }
        
        // High ratio of large transactions
        if (largeTransactionCount > transactions.size() * 0.1) {
            risk += 15;
        }
        
        return risk;
    }
    
    private int calculateBehaviorPatternRisk(PlayerProfile profile, List<TransactionData> transactions) {
        int risk = 0;
        
        // Suspicious spending-to-earning ratio
        double spentToEarnedRatio = profile.getTotalEarned() > 0 ? 
            profile.getTotalSpent() / profile.getTotalEarned() : 0;
        
        if (spentToEarnedRatio > 5.0) { // Spending 5x more than earning
            risk += 15;
        } else if (spentToEarnedRatio > 2.0) {
            risk += 8;
        }
        
        // Unusual transaction size patterns
        if (profile.getLargestTransaction() > profile.getAverageTransaction() * 20) {
            risk += 10;
        }
        
        return risk;
    }
    
    private int calculateTimePatternRisk(List<TransactionData> transactions) {
        if (transactions.size() < 10) {
            return 0;
        }
        
        // Analyze transaction timing patterns
        int risk = 0;
        
        int nightTransactions = 0;
        int rapidSequenceCount = 0;
        
        for (int i = 0; i < transactions.size(); i++) {
            TransactionData current = transactions.get(i);
            // Whole hours since the epoch modulo 24, which is the UTC hour of day whatever the
            // server time zone.
            long hour = (current.getTimestamp() / (60 * 60 * 1000)) % 24;
            
            // Night transactions (23:00 - 06:59 UTC)
            if (hour >= 23 || hour <= 6) {
                nightTransactions++;
            }
            
            // Rapid sequences (multiple transactions within seconds)
            if (i > 0) {
                // Compares neighbours in list order, so the count depends on how the database
                // orders the list; the absolute difference makes either direction work.
                TransactionData previous = transactions.get(i - 1);
                long timeDiff = Math.abs(current.getTimestamp() - previous.getTimestamp());
                if (timeDiff < 5000) { // Less than 5 seconds apart
                    rapidSequenceCount++;
                }
            }
        }
        
        // Example: with 10 transactions, 7 night ones add 8 and 4 rapid gaps add 12; the counts
        // must be strictly above 6 and 3.
        if (nightTransactions > transactions.size() * 0.6) {
            risk += 8;
        }
        
        if (rapidSequenceCount > transactions.size() * 0.3) {
            risk += 12;
        }
        
        return risk;
    }
    
    private int calculateBalanceFluctuationRisk(PlayerProfile profile) {
        int risk = 0;
        
        // Very high average transaction amount
        if (profile.getAverageTransaction() > 100000) {
            risk += 5;
        }
        
        // Excessive total transactions
        if (profile.getTotalTransactions() > 1000) {
            risk += 3;
        }
        
        return risk;
    }
    
    private String determineRiskLevel(int score) {
        // Example: 74 is HIGH and 75 is CRITICAL; 0 to 24 is LOW.
        if (score >= 75) {
            return "CRITICAL";
        } else if (score >= 50) {
            return "HIGH";
        } else if (score >= 25) {
            return "MEDIUM";
        } else {
            return "LOW";
        }
    }
    
    private void updatePlayerRiskInDatabase(UUID playerUUID, int riskScore, String riskLevel) {
        plugin.getDatabase().updatePlayerRisk(playerUUID, riskScore, riskLevel);
    }
}
