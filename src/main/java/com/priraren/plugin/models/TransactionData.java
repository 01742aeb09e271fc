/*
 * Records one economy transaction as an immutable value. It holds the acting player, the amount
 * and type, the plugin and command it came from, an optional other player, the balance before and
 * after, a timestamp, a world position and a free-form extra string. All fields are final and only
 * getters are exposed, so an instance can be passed between threads or stored without defensive
 * copies of its primitives. Strings and UUIDs are immutable in Java, so the whole object is fixed
 * once built.
 */
package com.priraren.plugin.models;

import java.util.UUID;

public class TransactionData {
    
    private final UUID playerUUID;
    private final String playerName;
    private final double amount;
    private final String transactionType;
    private final String sourcePlugin;
    private final String sourceCommand;
    private final UUID targetPlayerUUID;
    private final double balanceBefore;
    private final double balanceAfter;
    private final long timestamp;
    private final String worldName;
    private final int locationX;
    private final int locationY;
    private final int locationZ;
    private final String additionalData;

    /**
     * Fifteen positional parameters with runs of the same type: balanceBefore and balanceAfter are
     * adjacent doubles, and locationX, Y and Z are adjacent ints. A misordered call still
     * compiles. No consistency is enforced, so balanceAfter minus balanceBefore need not equal
     * amount. For example, 100, 250 and amount 50 are all accepted.
     */
    public TransactionData(UUID playerUUID, String playerName, double amount, String transactionType,
                          String sourcePlugin, String sourceCommand, UUID targetPlayerUUID,
                          double balanceBefore, double balanceAfter, long timestamp,
                          String worldName, int locationX, int locationY, int locationZ, String additionalData) {
        this.playerUUID = playerUUID;
        this.playerName = playerName;
        this.amount = amount;
        this.transactionType = transactionType;
        this.sourcePlugin = sourcePlugin;
        this.sourceCommand = sourceCommand;
        // Accepted without a null check, so callers that have no second player can pass whatever
        // they choose, and readers must handle that.
        this.targetPlayerUUID = targetPlayerUUID;
        this.balanceBefore = balanceBefore;
        this.balanceAfter = balanceAfter;
        this.timestamp = timestamp;
        this.worldName = worldName;
        // Coordinates are whole numbers, so any fractional position is truncated or rounded by the
        // caller before it reaches here.
        this.locationX = locationX;
        this.locationY = locationY;
        this.locationZ = locationZ;
        // Kept as a single opaque string. Any structure inside it is up to the code that writes
        // and reads it.
        this.additionalData = additionalData;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public String getPlayerName() {
        return playerName;
    }

    public double getAmount() {
        return amount;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getSourcePlugin() {
        return sourcePlugin;
    }

    public String getSourceCommand() {
        return sourceCommand;
    }

    public UUID getTargetPlayerUUID() {
        return targetPlayerUUID;
    }

    public double getBalanceBefore() {
        return balanceBefore;
    }

    public double getBalanceAfter() {
        return balanceAfter;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getWorldName() {
        return worldName;
    }

    public int getLocationX() {
        return locationX;
    }

    public int getLocationY() {
        return locationY;
    }

    public int getLocationZ() {
        return locationZ;
    }

    public String getAdditionalData() {
        return additionalData;
    }
}
