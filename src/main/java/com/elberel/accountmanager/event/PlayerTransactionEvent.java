/*
 * Carries the source and target accounts of a transaction, with its amount, direction and reason,
 * for Forge event-bus listeners. All fields are final and set in the constructor. The @Cancelable
 * marker lets a listener mark the event canceled; what happens then is up to the code that posts
 * the event.
 */
package com.elberel.accountmanager.event;

import com.elberel.accountmanager.data.PlayerAccount;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * 交易事件 - 当玩家发生交易时触发
 */
@Cancelable
public class PlayerTransactionEvent extends Event {

    private final PlayerAccount fromAccount;
    private final PlayerAccount toAccount;
    private final double amount;
    private final TransactionType transactionType;
    private final String reason;

    public PlayerTransactionEvent(PlayerAccount fromAccount, PlayerAccount toAccount,
                                  double amount, TransactionType transactionType, String reason) {
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.amount = amount;
        this.transactionType = transactionType;
        this.reason = reason;
    }

    public PlayerAccount getFromAccount() {
        return fromAccount;
    }

    public PlayerAccount getToAccount() {
        return toAccount;
    }

    /**
     * Stored as given; nothing here checks its sign or compares it with either account's balance.
     */
    public double getAmount() {
        return amount;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Names the direction only; the constructor does not check that it matches which account
     * arguments were passed.
     */
    public enum TransactionType {
        PLAYER_TO_PLAYER,     // 玩家到玩家
        PLAYER_TO_GLOBAL,     // 玩家到全球
        GLOBAL_TO_PLAYER      // 全球到玩家
    }
}
