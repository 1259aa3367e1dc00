/*
 * Holds one player's balance, display name, last-change timestamp and a capped list of transaction
 * strings, and converts itself to and from NBT tags or JSON. Balance changes go through
 * setBalance, deposit or withdraw. Each checks the AccountConfig limits, returns false without
 * touching state when a limit is hit, and stamps lastUpdated only on success. The uuid is fixed at
 * construction, and AccountDataManager uses it as cache key and file name.
 */
package com.elberel.accountmanager.data;

import com.google.gson.Gson;
import com.elberel.accountmanager.config.AccountConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/**
 * 玩家账户类 - 存储单个玩家的账户信息
 */
public class PlayerAccount {
    private final UUID uuid;
    private String playerName;
    private double balance;
    private List<String> transactionHistory; // 交易历史记录
    private long lastUpdated;

    public PlayerAccount(UUID uuid, double initialBalance) {
        this.uuid = uuid;
        this.balance = initialBalance;
        this.transactionHistory = new ArrayList<>();
        this.lastUpdated = System.currentTimeMillis();
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * 设置余额
     */
    public boolean setBalance(double newBalance) {
        // The lower limit only applies while negative balances are disallowed; the upper limit
        // below always applies.
        if (newBalance < AccountConfig.getMinBalance() && !AccountConfig.allowNegativeBalance()) {
            return false;
        }
        if (newBalance > AccountConfig.getMaxBalance()) {
            return false;
        }
        this.balance = newBalance;
        this.lastUpdated = System.currentTimeMillis();
        return true;
    }

    /**
     * 存款
     */
    public boolean deposit(double amount) {
        // Non-positive amounts are refused. With balance 50 and max 100, depositing 60 gives 110,
        // so it is refused and the balance stays 50.
        if (amount <= 0) return false;
        double newBalance = this.balance + amount;
        if (newBalance > AccountConfig.getMaxBalance()) {
            return false;
        }
        this.balance = newBalance;
        this.lastUpdated = System.currentTimeMillis();
        return true;
    }

    /**
     * 取款
     */
    public boolean withdraw(double amount) {
        if (amount <= 0) return false;
        double newBalance = this.balance - amount;
        // With balance 30, min 0 and negatives disallowed, withdrawing 50 gives -20 and is
        // refused; with negatives allowed there is no lower bound at all.
        if (newBalance < AccountConfig.getMinBalance() && !AccountConfig.allowNegativeBalance()) {
            return false;
        }
        this.balance = newBalance;
        this.lastUpdated = System.currentTimeMillis();
        return true;
    }

    /**
     * 检查是否有足够余额
     */
    public boolean has(double amount) {
        // Compares against the raw balance only, ignoring the configured minimum and the
        // negative-balance setting.
        return this.balance >= amount;
    }

    /**
     * 添加交易记录
     */
    public void addTransaction(String transaction) {
        // Does not change lastUpdated. Adding the 101st entry drops the oldest one at index 0, so
        // the list never exceeds 100.
        this.transactionHistory.add(transaction);
        // 只保留最近100条记录
        if (this.transactionHistory.size() > 100) {
            this.transactionHistory.remove(0);
        }
    }

    public List<String> getTransactionHistory() {
        // Returns a copy, so callers cannot add to the list without going through the 100-entry
        // cap.
        return new ArrayList<>(transactionHistory);
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    /**
     * 转换为NBT标签
     */
    public CompoundTag toNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128362_("uuid", uuid);
        // A null name is stored as an empty string, so after a round trip through fromNBT the name
        // reads back as empty, not null.
        nbt.m_128359_("playerName", playerName != null ? playerName : "");
        nbt.m_128347_("balance", balance);
        nbt.m_128356_("lastUpdated", lastUpdated);

        // 保存交易历史
        ListTag historyTag = new ListTag();
        for (String transaction : transactionHistory) {
            historyTag.add(StringTag.m_129297_(transaction));
        }
        nbt.m_128365_("transactionHistory", historyTag);

        return nbt;
    }

    /**
     * 从NBT标签创建
     */
    public static PlayerAccount fromNBT(CompoundTag nbt) {
        UUID uuid = nbt.m_128342_("uuid");
        double balance = nbt.m_128459_("balance");
        // The constructor stamps the current time; that stamp is overwritten below with the stored
        // value.
        PlayerAccount account = new PlayerAccount(uuid, balance);

        account.setPlayerName(nbt.m_128461_("playerName"));
        account.lastUpdated = nbt.m_128454_("lastUpdated");

        // 读取交易历史
        ListTag historyTag = nbt.m_128437_("transactionHistory", 8);
        for (int i = 0; i < historyTag.size(); i++) {
            account.transactionHistory.add(historyTag.m_128778_(i));
        }

        return account;
    }

    /**
     * 序列化为JSON
     */
    public String toJson() {
        // A plain Gson without pretty printing; AccountDataManager writes files with its own Gson
        // instead.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * 从JSON反序列化
     */
    public static PlayerAccount fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, PlayerAccount.class);
    }
}
