/*
 * Declares the mod's Forge configuration spec and exposes its values through static getters. The
 * static initializer runs the builder's configure step, which calls the constructor once with the
 * builder. The constructor defines every key inside a "general" section, and the resulting pair
 * supplies both SPEC and the single INSTANCE whose ConfigValue fields the getters read. Each
 * getter calls get() at call time, so it reflects the currently loaded value instead of a copy
 * taken at class load.
 */
package com.elberel.accountmanager.config;

/**
 * Configuration class for the Account Manager mod.
 */
public class AccountConfig {

    /**
     * SPEC and INSTANCE come from the same configure call, so the spec describes exactly the keys
     * held by the instance's fields.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec SPEC;
    public static final AccountConfig INSTANCE;

    // Economy Settings
    public final net.minecraftforge.common.ForgeConfigSpec.ConfigValue<String> currencyName;
    public final net.minecraftforge.common.ForgeConfigSpec.ConfigValue<String> currencySymbol;
    public final net.minecraftforge.common.ForgeConfigSpec.DoubleValue startingBalance;
    public final net.minecraftforge.common.ForgeConfigSpec.DoubleValue minBalance;
    public final net.minecraftforge.common.ForgeConfigSpec.DoubleValue maxBalance;
    public final net.minecraftforge.common.ForgeConfigSpec.BooleanValue allowNegativeBalance;

    // Data Storage Settings
    public final net.minecraftforge.common.ForgeConfigSpec.ConfigValue<String> dataStorageType;
    public final net.minecraftforge.common.ForgeConfigSpec.BooleanValue logTransactions;

    static {
        net.minecraftforge.common.ForgeConfigSpec.Builder builder = new net.minecraftforge.common.ForgeConfigSpec.Builder();
        // Builder.configure calls AccountConfig::new with this builder and returns the constructed
        // object on the left and the finished spec on the right.
        org.apache.commons.lang3.tuple.Pair<AccountConfig, net.minecraftforge.common.ForgeConfigSpec> specPair = builder
                .configure(AccountConfig::new);
        SPEC = specPair.getRight();
        INSTANCE = specPair.getLeft();
    }

    public AccountConfig(net.minecraftforge.common.ForgeConfigSpec.Builder builder) {
        // Pushing "general" places every key below under that section, so the currency name is
        // stored as general.currencyName. The push must be matched by the pop at the end of the
        // constructor.
        builder.comment("Account Manager Configuration")
                .push("general");

        currencyName = builder
                .comment("The name of the currency (e.g., Coins, Credits, Dollars)")
                .define("currencyName", "Coins");

        currencySymbol = builder
                .comment("The symbol for the currency (e.g., $, C, £)")
                .define("currencySymbol", "C");

        // The accepted range is 0 to Double.MAX_VALUE with a default of 100.0, so a negative
        // starting balance is outside the range.
        startingBalance = builder
                .comment("Starting balance for new players")
                .defineInRange("startingBalance", 100.0, 0.0, Double.MAX_VALUE);

        // The lower bound is -Double.MAX_VALUE rather than 0, so a negative minimum can be
        // configured.
        minBalance = builder
                .comment("Minimum allowed balance (if allowNegativeBalance is false)")
                .defineInRange("minBalance", 0.0, -Double.MAX_VALUE, Double.MAX_VALUE);

        // The default equals the upper bound, so by default there is effectively no ceiling.
        maxBalance = builder
                .comment("Maximum allowed balance")
                .defineInRange("maxBalance", Double.MAX_VALUE, 0.0, Double.MAX_VALUE);

        allowNegativeBalance = builder
                .comment("Whether players can have negative balances")
                .define("allowNegativeBalance", false);

        dataStorageType = builder
                .comment("Data storage type: 'json' or 'nbt'")
                .define("dataStorageType", "json");

        logTransactions = builder
                .comment("Whether to log all transactions to file")
                .define("logTransactions", true);

        // Closes the "general" section opened at the top of the constructor, so the push and pop
        // balance before configure builds the spec.
        builder.pop();
    }

    // Convenience methods to access config values
    public static String getCurrencyName() {
        return INSTANCE.currencyName.get();
    }

    public static String getCurrencySymbol() {
        return INSTANCE.currencySymbol.get();
    }

    public static double getStartingBalance() {
        return INSTANCE.startingBalance.get();
    }

    public static double getMinBalance() {
        return INSTANCE.minBalance.get();
    }

    public static double getMaxBalance() {
        return INSTANCE.maxBalance.get();
    }

    public static boolean allowNegativeBalance() {
        return INSTANCE.allowNegativeBalance.get();
    }
}
