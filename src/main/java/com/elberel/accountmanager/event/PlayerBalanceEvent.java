/*
 * An immutable record of one balance change for Forge event-bus listeners: the account, the kind
 * of change, the balances before and after, and a free-text reason. It has no @Cancelable marker,
 * so listeners can observe the change but cannot cancel it through the event.
 */
package com.elberel.accountmanager.event;

import com.elberel.accountmanager.data.PlayerAccount;

import net.minecraftforge.eventbus.api.Event;

/**
 * 余额变化事件 - 当玩家余额发生变化时触发
 */
public class PlayerBalanceEvent extends Event {

    private final PlayerAccount account;
    private final BalanceChangeType changeType;
    private final double oldBalance;
    private final double newBalance;
    private final String reason;

    public PlayerBalanceEvent(PlayerAccount account, BalanceChangeType changeType,
                              double oldBalance, double newBalance, String reason) {
        this.account = account;
        this.changeType = changeType;
        this.oldBalance = oldBalance;
        this.newBalance = newBalance;
        this.reason = reason;
    }

    public PlayerAccount getAccount() {
        return account;
    }

    public BalanceChangeType getChangeType() {
        return changeType;
    }

    public double getOldBalance() {
        return oldBalance;
    }

    public double getNewBalance() {
        return newBalance;
    }

    /**
     * A signed difference: old 100 and new 70 give -30, so withdrawals and outgoing transfers come
     * out negative.
     */
    public double getAmountChanged() {
        return newBalance - oldBalance;
    }

    public String getReason() {
        return reason;
    }

    public enum BalanceChangeType {
        DEPOSIT,           // 存款
        WITHDRAW,          // 取款
        TRANSFER_IN,       // 转入
        TRANSFER_OUT,      // 转出
        SET                // 设置余额
    }
}
