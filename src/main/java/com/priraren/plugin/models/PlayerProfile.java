/*
 * Holds an immutable snapshot of one player's audit totals: activity times, transaction count and
 * sums, risk score and level, flags, notes and a monitoring switch. Every field is final and there
 * are no setters, so changing a profile means building a new instance. The placeholder expansion
 * reads these values directly and turns them into text.
 */
package com.priraren.plugin.models;

import java.util.UUID;

public class PlayerProfile {
    
    private final UUID playerUUID;
    private final String playerName;
    private final long firstSeen;
    private final long lastActivity;
    private final int totalTransactions;
    private final double totalSpent;
    private final double totalEarned;
    private final double largestTransaction;
    private final double averageTransaction;
    private final int riskScore;
    private final String riskLevel;
    private final String flags;
    private final String notes;
    private final boolean isMonitored;

    /**
     * Takes fourteen positional arguments, and several neighbours share a type (totalSpent,
     * totalEarned, largestTransaction, averageTransaction are all double), so a swapped pair still
     * compiles and silently stores wrong values. Nothing is validated or derived here. For
     * example, averageTransaction is stored as given and is not recomputed from totalSpent,
     * totalEarned and totalTransactions.
     */
    public PlayerProfile(UUID playerUUID, String playerName, long firstSeen, long lastActivity,
                        int totalTransactions, double totalSpent, double totalEarned,
                        double largestTransaction, double averageTransaction, int riskScore,
                        String riskLevel, String flags, String notes, boolean isMonitored) {
        this.playerUUID = playerUUID;
        this.playerName = playerName;
        this.firstSeen = firstSeen;
        this.lastActivity = lastActivity;
        this.totalTransactions = totalTransactions;
        this.totalSpent = totalSpent;
        this.totalEarned = totalEarned;
        this.largestTransaction = largestTransaction;
        this.averageTransaction = averageTransaction;
        this.riskScore = riskScore;
        // riskLevel is kept exactly as passed, including null, and the placeholder expansion
        // returns it unchanged.
        this.riskLevel = riskLevel;
        this.flags = flags;
        this.notes = notes;
        // Stored from the constructor argument only. The sole way to change monitoring status is
        // to create a new profile.
        this.isMonitored = isMonitored;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public String getPlayerName() {
        return playerName;
    }

    public long getFirstSeen() {
        return firstSeen;
    }

    public long getLastActivity() {
        return lastActivity;
    }

    public int getTotalTransactions() {
        return totalTransactions;
    }

    public double getTotalSpent() {
        return totalSpent;
    }

    public double getTotalEarned() {
        return totalEarned;
    }

    public double getLargestTransaction() {
        return largestTransaction;
    }

    public double getAverageTransaction() {
        return averageTransaction;
    }

    public int getRiskScore() {
        return riskScore;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public String getFlags() {
        return flags;
    }

    public String getNotes() {
        return notes;
    }

    public boolean isMonitored() {
        return isMonitored;
    }
}
