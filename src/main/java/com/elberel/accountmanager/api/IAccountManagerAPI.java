package com.elberel.accountmanager.api;

import com.elberel.accountmanager.event.PlayerBalanceEvent;
import com.elberel.accountmanager.event.PlayerTransactionEvent;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

/**
 * AccountManager API Interface.
 * This is the main API for other mods to interact with the economy system.
 * 
 * Usage example:
 * <pre>
 * // Get the API instance
 * IAccountManagerAPI api = AccountManagerAPI.getInstance();
 * 
 * // Get player balance
 * double balance = api.getBalance(playerUUID);
 * 
 * // Deposit money to player
 * api.deposit(playerUUID, 100.0, "Quest reward");
 * 
 * // Withdraw money from player
 * api.withdraw(playerUUID, 50.0, "Purchase item");
 * </pre>
 */
public interface IAccountManagerAPI {
    
    // ==================== Player Balance Operations ====================
    
    /**
     * Get a player's current balance.
     * @param playerUUID The player's UUID
     * @return The player's balance (returns starting balance if no account exists)
     */
    double getBalance(UUID playerUUID);
    
    /**
     * Get a player's current balance.
     * @param player The player
     * @return The player's balance
     */
    double getBalance(Player player);
    
    /**
     * Get the currency name.
     * @return Currency name
     */
    String getCurrencyName();
    
    /**
     * Get the currency symbol.
     * @return Currency symbol
     */
    String getCurrencySymbol();
    
    /**
     * Deposit money to a player's account.
     * @param playerUUID The player's UUID
     * @param amount The amount to deposit
     * @param reason Optional reason for the transaction
     * @return true if successful
     */
    boolean deposit(UUID playerUUID, double amount, String reason);
    
    /**
     * Deposit money to a player's account.
     * @param player The player
     * @param amount The amount to deposit
     * @param reason Optional reason for the transaction
     * @return true if successful
     */
    boolean deposit(Player player, double amount, String reason);
    
    /**
     * Withdraw money from a player's account.
     * @param playerUUID The player's UUID
     * @param amount The amount to withdraw
     * @param reason Optional reason for the transaction
     * @return true if successful
     */
    boolean withdraw(UUID playerUUID, double amount, String reason);
    
    /**
     * Withdraw money from a player's account.
     * @param player The player
     * @param amount The amount to withdraw
     * @param reason Optional reason for the transaction
     * @return true if successful
     */
    boolean withdraw(Player player, double amount, String reason);
    
    /**
     * Set a player's balance directly.
     * @param playerUUID The player's UUID
     * @param balance The new balance
     * @param reason Optional reason for the change
     * @return true if successful
     */
    boolean setBalance(UUID playerUUID, double balance, String reason);
    
    /**
     * Set a player's balance directly.
     * @param player The player
     * @param balance The new balance
     * @param reason Optional reason for the change
     * @return true if successful
     */
    boolean setBalance(Player player, double balance, String reason);
    
    /**
     * Transfer money between two players.
     * @param fromUUID The source player's UUID
     * @param toUUID The target player's UUID
     * @param amount The amount to transfer
     * @param reason Optional reason for the transaction
     * @return true if successful
     */
    boolean transfer(UUID fromUUID, UUID toUUID, double amount, String reason);
    
    /**
     * Transfer money between two players.
     * @param from The source player
     * @param to The target player
     * @param amount The amount to transfer
     * @param reason Optional reason for the transaction
     * @return true if successful
     */
    boolean transfer(Player from, Player to, double amount, String reason);
    
    // ==================== Global Account Operations ====================
    
    /**
     * Get the global account balance.
     * @return The global account balance
     */
    double getGlobalBalance();
    
    /**
     * Deposit money to the global account.
     * @param amount The amount to deposit
     * @param reason Reason for the deposit
     * @return true if successful
     */
    boolean depositToGlobal(double amount, String reason);
    
    /**
     * Withdraw money from the global account.
     * @param amount The amount to withdraw
     * @param reason Reason for the withdrawal
     * @return true if successful
     */
    boolean withdrawFromGlobal(double amount, String reason);

    /**
     * Transfer money from player to global account.
     * @param fromUUID The source player's UUID
     * @param amount The amount to transfer
     * @param reason Reason for the transfer
     * @return true if successful
     */
    boolean transferToGlobal(UUID fromUUID, double amount, String reason);

    /**
     * Transfer money from global account to player.
     * @param toUUID The target player's UUID
     * @param amount The amount to transfer
     * @param reason Reason for the transfer
     * @return true if successful
     */
    boolean transferFromGlobal(UUID toUUID, double amount, String reason);

    // ==================== Query Operations ====================
    
    /**
     * Get all player balances (for leaderboards, etc.)
     * @return Map of player UUID to balance
     */
    java.util.Map<UUID, Double> getAllBalances();
    
    /**
     * Get the top N richest players.
     * @param count Number of players to return
     * @return List of player UUIDs and balances, sorted by balance descending
     */
    java.util.List<java.util.Map.Entry<UUID, Double>> getTopBalances(int count);
    
    /**
     * Create a new account for a player.
     * @param playerUUID The player's UUID
     * @param initialBalance The starting balance
     * @return true if account was created
     */
    boolean createAccount(UUID playerUUID, double initialBalance);
    
    /**
     * Delete a player's account.
     * @param playerUUID The player's UUID
     * @return true if account was deleted
     */
    boolean deleteAccount(UUID playerUUID);
    
    /**
     * Check if a player has an account.
     * @param playerUUID The player's UUID
     * @return true if account exists
     */
    boolean hasAccount(UUID playerUUID);
    
    // ==================== Event Operations ====================
    
    /**
     * Fire a transaction event.
     * @param type The transaction type
     * @param from Source account (null for system)
     * @param to Target account (null for system)
     * @param amount The amount
     * @param reason Description of the transaction
     */
    void fireTransactionEvent(PlayerTransactionEvent.TransactionType type, UUID from, UUID to, double amount, String reason);
    
    /**
     * Fire a balance change event.
     * @param type The change type
     * @param playerUUID The player's UUID
     * @param oldBalance The old balance
     * @param newBalance The new balance
     * @param reason Description of the change
     */
    void fireBalanceEvent(PlayerBalanceEvent.BalanceChangeType type, UUID playerUUID, double oldBalance, double newBalance, String reason);
}
