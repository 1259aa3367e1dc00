/*
 * Writes settings into the config file through TestServer and checks that the currency name and
 * symbol, starting balance, limits, negative balances and transaction logging follow them.
 */
package com.elberel.accountmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.elberel.accountmanager.api.AccountManagerAPI;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings of config/accountmanager-common.toml taking effect. */
class ConfigTest {
    @TempDir
    Path dir;

    @Test
    void currencyStartingBalanceAndLimitsComeFromTheConfig() throws IOException {
        // Alice starts at 50 with a cap of 60 and a minimum of 10: adding 11 would make 61, taking
        // 40 leaves exactly 10, and a further 0.01 would go under.
        TestServer server = new TestServer(dir, "currencyName = \"Credits\"", "currencySymbol = \"$\"",
                "startingBalance = 50.0", "maxBalance = 60.0", "minBalance = 10.0");
        server.run("join Alice", "op Alice");
        assertEquals("[Alice] Alice's balance: $50.00 Credits\n", server.run("Alice: balance"));
        assertEquals("[Alice] Failed to add balance!\n", server.run("Alice: economy add Alice 11"));
        assertEquals("[Alice] Removed $40.00 from your balance\n", server.run("Alice: economy take Alice 40"));
        assertEquals("[Alice] Failed to remove balance!\n", server.run("Alice: economy take Alice 0.01"));
        // setBalance also refuses a value below the minimum.
        assertFalse(AccountManagerAPI.getInstance().setBalance(server.uuid("Alice"), -5, null));
    }

    @Test
    void negativeBalancesWhenAllowedAndDefaultsForValuesOutOfRange() throws IOException {
        // The negative startingBalance is out of range, so the default of 100 applies; with
        // negatives allowed, moving 150 leaves 100 - 150 = -50.
        TestServer server = new TestServer(dir, "allowNegativeBalance = true", "startingBalance = -5.0");
        server.run("join Alice");
        AccountManagerAPI api = AccountManagerAPI.getInstance();
        assertEquals(100, api.getBalance(server.uuid("Alice")));
        assertTrue(api.transferToGlobal(server.uuid("Alice"), 150, "loan"));
        assertEquals(-50, api.getBalance(server.uuid("Alice")));
    }

    @Test
    void balanceChangesAreLoggedOnlyWhileLogTransactionsIsOn() throws IOException {
        // The log path depends on the working directory, not the game directory, so both servers
        // write to one file, and the second half checks for its own "quiet" reason.
        Path log = Path.of("logs/latest.log");
        TestServer server = new TestServer(dir.resolve("on"), "logTransactions = true");
        server.run("join Alice", "join Bob", "op Alice", "Alice: economy add Bob 10 bonus", "Bob: pay Alice 5 lunch");
        String bob = server.uuid("Bob").toString();
        String alice = server.uuid("Alice").toString();
        String text = Files.readString(log);
        // Type, UUID, old and new balances to two decimals, then the reason.
        assertTrue(text.contains("[DEPOSIT] " + bob + ": 100.00 -> 110.00 (bonus)"), text);
        assertTrue(text.contains("[TRANSFER_OUT] " + bob + ": 110.00 -> 105.00 (lunch)"), text);
        assertTrue(text.contains("[TRANSFER_IN] " + alice + ": 100.00 -> 105.00 (lunch)"), text);

        server = new TestServer(dir.resolve("off"), "logTransactions = false");
        server.run("join Alice", "join Bob", "op Alice", "Alice: economy add Bob 10 quiet", "Bob: pay Alice 5 quiet");
        assertFalse(Files.readString(log).contains("(quiet)"));
    }
}
