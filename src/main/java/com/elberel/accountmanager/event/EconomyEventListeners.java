/*
 * Writes one server-log line per balance change, such as "[DEPOSIT] uuid: 100.00 -> 110.00
 * (bonus)", but only while logTransactions is on.
 */
package com.elberel.accountmanager.event;

import com.elberel.accountmanager.AccountManager;
import com.elberel.accountmanager.config.AccountConfig;

import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * 内置事件监听器 - 按 logTransactions 配置把每次余额变化写入服务器日志
 */
public class EconomyEventListeners {

    @SubscribeEvent
    public void onBalanceChange(PlayerBalanceEvent event) {
        if (!AccountConfig.INSTANCE.logTransactions.get()) return;

        // A change with a null reason is logged as "No reason".
        AccountManager.LOGGER.info(String.format("[%s] %s: %.2f -> %.2f (%s)",
            event.getChangeType(), event.getAccount().getUuid(), event.getOldBalance(), event.getNewBalance(),
            event.getReason() != null ? event.getReason() : "No reason"));
    }
}
