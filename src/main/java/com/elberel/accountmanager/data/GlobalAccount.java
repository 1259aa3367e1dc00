package com.elberel.accountmanager.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局账户 - 服务器共享的账户，余额和附加数据一起保存在 global_account.json
 */
public class GlobalAccount {
    // Deposits and withdrawals follow the same rules as a player's, so the balance is kept in an
    // account without an owner.
    private PlayerAccount account = new PlayerAccount(null, 0);

    // 附加数据（最近一次存取的时间和原因）
    private final Map<String, Object> data = new HashMap<>();

    public double getBalance() {
        return account.getBalance();
    }

    public boolean deposit(double amount) {
        return account.deposit(amount);
    }

    public boolean withdraw(double amount) {
        return account.withdraw(amount);
    }

    public void setData(String key, Object value) {
        data.put(key, value);
    }

    /**
     * 序列化为JSON对象
     */
    public Map<String, Object> toJson() {
        Map<String, Object> json = new HashMap<>();
        json.put("balance", account.getBalance());
        json.put("data", data);
        return json;
    }

    /**
     * 从JSON对象读取 - Gson reads the numbers of a raw Map as Double.
     */
    public void fromJson(Map<String, Object> json) {
        account = new PlayerAccount(null, ((Number) json.get("balance")).doubleValue());
        data.clear();
        if (json.get("data") instanceof Map<?, ?> stored) {
            stored.forEach((key, value) -> data.put((String) key, value));
        }
    }
}
