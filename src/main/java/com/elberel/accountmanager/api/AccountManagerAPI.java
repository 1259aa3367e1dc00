/*
 * Implements the economy operations as a lazily created singleton that reads and saves accounts
 * through the AccountDataManager instance captured when it is built. Player-side changes follow
 * one path: look up the account, change the balance, save through the data manager, append a
 * formatted history line, then post a PlayerBalanceEvent on the Forge bus. Transfers first post a
 * cancellable PlayerTransactionEvent and put back the withdrawn amount if the deposit side fails.
 * Global account operations change the shared global balance and record the time and reason of the
 * last change as account data. init replaces the singleton, and the mod calls it once accounts are
 * loaded at server start.
 */
package com.elberel.accountmanager.api;

import com.elberel.accountmanager.AccountManager;
import com.elberel.accountmanager.config.AccountConfig;
import com.elberel.accountmanager.data.AccountDataManager;
import com.elberel.accountmanager.data.GlobalAccount;
import com.elberel.accountmanager.data.PlayerAccount;
import com.elberel.accountmanager.event.PlayerBalanceEvent;
import com.elberel.accountmanager.event.PlayerTransactionEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;

/**
 * AccountManager API implementation.
 * This is the main entry point for all economy operations.
 */
public class AccountManagerAPI implements IAccountManagerAPI {
    
    /**
     * Created on the first getInstance call or replaced by init, so a caller that cached an older
     * reference keeps the old object.
     */
    private static AccountManagerAPI instance;
    /**
     * Captured once in the constructor; every operation below goes through this manager for
     * lookups, saves and the global account.
     */
    private final AccountDataManager dataManager;
    
    private AccountManagerAPI() {
        this.dataManager = AccountDataManager.getInstance();
    }
    
    /**
     * Get the API instance.
     */
    public static AccountManagerAPI getInstance() {
        // Creates the instance lazily, so the API can be used even before init has run.
        if (instance == null) {
            instance = new AccountManagerAPI();
        }
        return instance;
    }
    
    /**
     * Initialize the API (called by the mod).
     */
    public static void init() {
        // Always builds a new instance and discards any earlier one, so dataManager is captured
        // again from AccountDataManager.getInstance().
        instance = new AccountManagerAPI();
    }
    
    @Override
    public double getBalance(UUID playerUUID) {
        PlayerAccount account = dataManager.getAccount(playerUUID);
        // A UUID without an account reports the configured starting balance rather than zero, and
        // nothing is created or saved.
        return account != null ? account.getBalance() : AccountConfig.getStartingBalance();
    }
    
    @Override
    public double getBalance(Player player) {
        // Delegates with the UUID returned by m_20148_, as every Player overload in this class
        // does.
        return getBalance(player.m_20148_());
    }
    
    @Override
    public String getCurrencyName() {
        return AccountConfig.getCurrencyName();
    }
    
    @Override
    public String getCurrencySymbol() {
        return AccountConfig.getCurrencySymbol();
    }
    
    @Override
    public boolean deposit(UUID playerUUID, double amount, String reason) {
        // Zero and negative amounts are rejected before any lookup, so a negative deposit cannot
        // act as a withdrawal.
        if (amount <= 0) return false;
        
        PlayerAccount account = dataManager.getAccount(playerUUID);
        if (account == null) return false;
        
        double oldBalance = account.getBalance();
        // oldBalance is read before the change so the event carries both values; if the account
        // refuses the deposit, nothing is saved, logged or fired.
        if (!account.deposit(amount)) return false;
        
        // For 25 deposited onto 40 with reason Quest, the history line reads [DEPOSIT] +25.00:
        // Quest (Balance: 65.00); a null reason is written as No reason.
        dataManager.saveAccount(account);
        
        // Add transaction history
        account.addTransaction(String.format("[DEPOSIT] +%.2f: %s (Balance: %.2f)", 
            amount, reason != null ? reason : "No reason", account.getBalance()));
        
        // Fire balance change event
        fireBalanceEvent(PlayerBalanceEvent.BalanceChangeType.DEPOSIT, playerUUID, oldBalance, account.getBalance(), reason);
        
        AccountManager.LOGGER.debug("Deposited {} to {}: {}", amount, playerUUID, reason);
        return true;
    }
    
    @Override
    public boolean deposit(Player player, double amount, String reason) {
        return deposit(player.m_20148_(), amount, reason);
    }
    
    @Override
    public boolean withdraw(UUID playerUUID, double amount, String reason) {
        if (amount <= 0) return false;
        
        PlayerAccount account = dataManager.getAccount(playerUUID);
        if (account == null) return false;
        
        // The has check rejects an overdraft up front, and account.withdraw may still refuse on
        // its own; either refusal leaves the account unsaved and fires no event.
        if (!account.has(amount)) return false;
        
        double oldBalance = account.getBalance();
        if (!account.withdraw(amount)) return false;
        
        // For 30 withdrawn from 100 with reason Shop, the history reads [WITHDRAW] -30.00: Shop
        // (Balance: 70.00).
        dataManager.saveAccount(account);
        
        // Add transaction history
        account.addTransaction(String.format("[WITHDRAW] -%.2f: %s (Balance: %.2f)", 
            amount, reason != null ? reason : "No reason", account.getBalance()));
        
        // Fire balance change event
        fireBalanceEvent(PlayerBalanceEvent.BalanceChangeType.WITHDRAW, playerUUID, oldBalance, account.getBalance(), reason);
        
        AccountManager.LOGGER.debug("Withdrew {} from {}: {}", amount, playerUUID, reason);
        return true;
    }
    
    @Override
    public boolean withdraw(Player player, double amount, String reason) {
        return withdraw(player.m_20148_(), amount, reason);
    }
    
    @Override
    public boolean setBalance(UUID playerUUID, double amount, String reason) {
        // There is no amount check here, so the account's own setBalance decides which values,
        // including zero or negative ones, it accepts.
        PlayerAccount account = dataManager.getAccount(playerUUID);
        if (account == null) return false;
        
        double oldBalance = account.getBalance();
        if (!account.setBalance(amount)) return false;
        
        // The history records the requested amount, for example [SET] 40.00 -> 90.00: Admin, while
        // the event carries the balance read back from the account.
        dataManager.saveAccount(account);
        
        // Add transaction history
        account.addTransaction(String.format("[SET] %.2f -> %.2f: %s", 
            oldBalance, amount, reason != null ? reason : "No reason"));
        
        // Fire balance change event
        fireBalanceEvent(PlayerBalanceEvent.BalanceChangeType.SET, playerUUID, oldBalance, account.getBalance(), reason);
        
        AccountManager.LOGGER.debug("Set balance of {} to {}: {}", playerUUID, amount, reason);
        return true;
    }
    
    @Override
    public boolean setBalance(Player player, double amount, String reason) {
        return setBalance(player.m_20148_(), amount, reason);
    }
    
    @Override
    public boolean transfer(UUID fromUUID, UUID toUUID, double amount, String reason) {
        if (amount <= 0) return false;
        // A transfer to oneself is refused outright, so the rest of the method always works on two
        // distinct UUIDs.
        if (fromUUID.equals(toUUID)) return false;
        
        PlayerAccount fromAccount = dataManager.getAccount(fromUUID);
        PlayerAccount toAccount = dataManager.getAccount(toUUID);
        
        if (fromAccount == null || toAccount == null) return false;
        // Funds are checked before the event is posted, so listeners only see transfers the sender
        // could cover at that moment.
        if (!fromAccount.has(amount)) return false;
        
        // Fire transaction event (can be cancelled)
        PlayerTransactionEvent event = new PlayerTransactionEvent(
            fromAccount, toAccount, amount, PlayerTransactionEvent.TransactionType.PLAYER_TO_PLAYER, reason);
        // post returns true when a listener cancelled the event; this happens before any balance
        // is touched, so nothing needs undoing.
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false; // Transaction was cancelled
        }
        
        // Old balances are captured after the event, so they reflect any change a listener made
        // while handling it.
        double fromOldBalance = fromAccount.getBalance();
        double toOldBalance = toAccount.getBalance();
        
        // Perform transfer
        if (!fromAccount.withdraw(amount)) return false;
        // If the receiver refuses the amount, it is put back on the sender and neither account is
        // saved.
        if (!toAccount.deposit(amount)) {
            // Rollback
            fromAccount.deposit(amount);
            return false;
        }
        
        // Both accounts are saved only after both sides of the transfer have succeeded.
        dataManager.saveAccount(fromAccount);
        dataManager.saveAccount(toAccount);
        
        // Add transaction histories
        fromAccount.addTransaction(String.format("[TRANSFER OUT] -%.2f to %s: %s (Balance: %.2f)", 
            amount, toUUID, reason != null ? reason : "No reason", fromAccount.getBalance()));
        // Each side's history names the other UUID: 10 sent from A to B writes [TRANSFER OUT]
        // -10.00 to B on A and [TRANSFER IN] +10.00 from A on B.
        toAccount.addTransaction(String.format("[TRANSFER IN] +%.2f from %s: %s (Balance: %.2f)", 
            amount, fromUUID, reason != null ? reason : "No reason", toAccount.getBalance()));
        
        // Fire balance change events
        fireBalanceEvent(PlayerBalanceEvent.BalanceChangeType.TRANSFER_OUT, fromUUID, fromOldBalance, fromAccount.getBalance(), reason);
        // The sender's balance event is posted before the receiver's.
        fireBalanceEvent(PlayerBalanceEvent.BalanceChangeType.TRANSFER_IN, toUUID, toOldBalance, toAccount.getBalance(), reason);
        
        AccountManager.LOGGER.debug("Transferred {} from {} to {}: {}", amount, fromUUID, toUUID, reason);
        return true;
    }
    
    @Override
    public boolean transfer(Player from, Player to, double amount, String reason) {
        return transfer(from.m_20148_(), to.m_20148_(), amount, reason);
    }
    
    @Override
    public double getGlobalBalance() {
        return dataManager.getGlobalAccount().getBalance();
    }
    
    @Override
    public boolean depositToGlobal(double amount, String reason) {
        if (amount <= 0) return false;
        
        GlobalAccount globalAccount = dataManager.getGlobalAccount();
        double oldBalance = globalAccount.getBalance();
        
        // Global changes post no events; only the global account's own deposit decides whether the
        // amount is accepted.
        if (!globalAccount.deposit(amount)) return false;
        
        // Keeps the time and reason of the latest deposit in the global account's data,
        // overwriting the previous values.
        globalAccount.setData("lastDeposit", System.currentTimeMillis());
        globalAccount.setData("lastDepositReason", reason);
        
        AccountManager.LOGGER.debug("Deposited {} to global account: {}", amount, reason);
        return true;
    }
    
    @Override
    public boolean withdrawFromGlobal(double amount, String reason) {
        if (amount <= 0) return false;
        
        GlobalAccount globalAccount = dataManager.getGlobalAccount();
        
        // There is no separate has check here; the global account's withdraw alone decides whether
        // the amount can be taken.
        if (!globalAccount.withdraw(amount)) return false;
        
        globalAccount.setData("lastWithdraw", System.currentTimeMillis());
        globalAccount.setData("lastWithdrawReason", reason);
        
        AccountManager.LOGGER.debug("Withdrew {} from global account: {}", amount, reason);
        return true;
    }

    @Override
    public boolean transferToGlobal(UUID fromUUID, double amount, String reason) {
        if (amount <= 0) return false;

        PlayerAccount fromAccount = dataManager.getAccount(fromUUID);
        GlobalAccount globalAccount = dataManager.getGlobalAccount();

        if (fromAccount == null) return false;

        // Fire transaction event
        PlayerTransactionEvent event = new PlayerTransactionEvent(
            fromAccount, null, amount, PlayerTransactionEvent.TransactionType.PLAYER_TO_GLOBAL, reason);
        // The target account is null to stand for the global side, and PLAYER_TO_GLOBAL tells
        // listeners the direction.
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false; // Transaction was cancelled
        }

        double fromOldBalance = fromAccount.getBalance();

        // Funds are checked here only by the player's own withdraw, after the event has already
        // been posted.
        if (!fromAccount.withdraw(amount)) return false;
        // If the global account refuses the deposit, the amount is returned to the player and
        // nothing is saved.
        if (!globalAccount.deposit(amount)) {
            // Rollback
            fromAccount.deposit(amount);
            return false;
        }

        // The history line and balance event that follow cover the player side only.
        dataManager.saveAccount(fromAccount);

        fromAccount.addTransaction(String.format("[TRANSFER TO GLOBAL] -%.2f: %s (Balance: %.2f)",
            amount, reason != null ? reason : "No reason", fromAccount.getBalance()));

        fireBalanceEvent(PlayerBalanceEvent.BalanceChangeType.TRANSFER_OUT, fromUUID, fromOldBalance, fromAccount.getBalance(), reason);

        AccountManager.LOGGER.debug("Transferred {} from {} to global account: {}", amount, fromUUID, reason);
        return true;
    }

    @Override
    public boolean transferFromGlobal(UUID toUUID, double amount, String reason) {
        if (amount <= 0) return false;

        PlayerAccount toAccount = dataManager.getAccount(toUUID);
        GlobalAccount globalAccount = dataManager.getGlobalAccount();

        if (toAccount == null) return false;

        // Fire transaction event
        PlayerTransactionEvent event = new PlayerTransactionEvent(
            null, toAccount, amount, PlayerTransactionEvent.TransactionType.GLOBAL_TO_PLAYER, reason);
        // The source account is null to stand for the global side, and GLOBAL_TO_PLAYER tells
        // listeners the direction.
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false; // Transaction was cancelled
        }

        double toOldBalance = toAccount.getBalance();

        // The global balance is reduced first; if the player's deposit then fails, the amount goes
        // back to the global account.
        if (!globalAccount.withdraw(amount)) return false;
        if (!toAccount.deposit(amount)) {
            // Rollback
            globalAccount.deposit(amount);
            return false;
        }

        dataManager.saveAccount(toAccount);

        toAccount.addTransaction(String.format("[TRANSFER FROM GLOBAL] +%.2f: %s (Balance: %.2f)",
            amount, reason != null ? reason : "No reason", toAccount.getBalance()));

        // Uses TRANSFER_IN, the same change type a receiving player gets in a player-to-player
        // transfer.
        fireBalanceEvent(PlayerBalanceEvent.BalanceChangeType.TRANSFER_IN, toUUID, toOldBalance, toAccount.getBalance(), reason);

        AccountManager.LOGGER.debug("Transferred {} from global account to {}: {}", amount, toUUID, reason);
        return true;
    }

    @Override
    public Map<UUID, Double> getAllBalances() {
        // Builds a fresh map of the current balances, so later balance changes or edits to the
        // returned map do not affect each other.
        Map<UUID, Double> balances = new HashMap<>();
        for (Map.Entry<UUID, PlayerAccount> entry : dataManager.getAllAccounts().entrySet()) {
            balances.put(entry.getKey(), entry.getValue().getBalance());
        }
        return balances;
    }

    @Override
    public List<Map.Entry<UUID, Double>> getTopBalances(int count) {
        // Sorts in descending order by comparing b to a, then keeps the first count entries:
        // balances A 50, B 200, C 120 with count 2 give B 200, then C 120. Equal balances come out
        // in no fixed order because the source is a HashMap, and a negative count makes
        // Stream.limit throw IllegalArgumentException.
        return getAllBalances().entrySet().stream()
            .sorted((a, b) -> Double.compare(b.getValue(), a.getValue()))
            .limit(count)
            .collect(Collectors.toList());
    }
    
    @Override
    public boolean createAccount(UUID playerUUID, double initialBalance) {
        // An existing account is left untouched and false is returned; initialBalance is passed on
        // as given, with no range check here.
        if (hasAccount(playerUUID)) return false;
        
        // The data manager caches the new account and then saves it.
        dataManager.createAccount(playerUUID, initialBalance);
        
        AccountManager.LOGGER.debug("Created account for {} with balance {}", playerUUID, initialBalance);
        return true;
    }
    
    @Override
    public boolean deleteAccount(UUID playerUUID) {
        // Returns false for unknown UUIDs without calling the data manager.
        if (!hasAccount(playerUUID)) return false;
        
        dataManager.deleteAccount(playerUUID);
        
        AccountManager.LOGGER.debug("Deleted account for {}", playerUUID);
        return true;
    }
    
    @Override
    public boolean hasAccount(UUID playerUUID) {
        // The data manager holds every stored account once loadAllAccounts has run; getAccount
        // would create one.
        return dataManager.getAllAccounts().containsKey(playerUUID);
    }
    
    @Override
    public void fireTransactionEvent(PlayerTransactionEvent.TransactionType type, UUID from, UUID to, double amount, String reason) {
        // A null UUID stands for the system side and becomes a null account in the event.
        PlayerAccount fromAccount = from != null ? dataManager.getAccount(from) : null;
        PlayerAccount toAccount = to != null ? dataManager.getAccount(to) : null;
        
        PlayerTransactionEvent event = new PlayerTransactionEvent(
            fromAccount, toAccount, amount, type, reason);
        // The result of post is ignored, so cancelling this event stops nothing; it only notifies
        // listeners.
        MinecraftForge.EVENT_BUS.post(event);
    }
    
    @Override
    public void fireBalanceEvent(PlayerBalanceEvent.BalanceChangeType type, UUID playerUUID, double oldBalance, double newBalance, String reason) {
        // The account is fetched again by UUID; the old and new balances come from the caller, not
        // from the account.
        PlayerAccount account = dataManager.getAccount(playerUUID);
        PlayerBalanceEvent event = new PlayerBalanceEvent(
            account, type, oldBalance, newBalance, reason);
        // Cancellation is ignored here as well, because the balance change has already been
        // applied when this runs.
        MinecraftForge.EVENT_BUS.post(event);
    }
}
