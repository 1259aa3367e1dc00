/*
 * Drives the commands through TestServer.run, which returns what players and the console were
 * told, each line prefixed with the recipient's name in brackets. aliceAndBob joins both players
 * and makes only Alice an operator, so Bob fails the op-only checks. The tests cover persistence
 * in both storage kinds, balance, baltop, pay, the economy admin commands with their history
 * entries, and player-name suggestions.
 */
package com.elberel.accountmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.elberel.accountmanager.api.AccountManagerAPI;
import com.elberel.accountmanager.data.AccountDataManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The players' and the console's commands, typed as on the server. */
class CommandsTest {
    @TempDir
    Path dir;

    private TestServer aliceAndBob(String... config) throws IOException {
        TestServer server = new TestServer(dir, config);
        server.run("join Alice", "join Bob", "op Alice");
        return server;
    }

    private void assertKeptAcrossRestart(String storage, String extension) throws IOException {
        TestServer server = aliceAndBob("dataStorageType = \"" + storage + "\"");
        // Bob pays Alice 25.5, so after the restart she should have 125.50.
        server.run("Bob: pay Alice 25.5 lunch");
        // The expected global value is read before the deposit of 7.
        double global = AccountManagerAPI.getInstance().getGlobalBalance() + 7;
        AccountManagerAPI.getInstance().depositToGlobal(7, "tax");
        server.restart();
        // Alice joins again after the restart, since her command and the uuid lookups go through
        // online players.
        server.run("join Alice");
        assertEquals("[Alice] Alice's balance: C125.50 Coins\n", server.run("Alice: balance"));
        assertEquals(global, AccountManagerAPI.getInstance().getGlobalBalance());
        List<String> history = AccountDataManager.getInstance().getAccount(server.uuid("Alice")).getTransactionHistory();
        // The lunch payment is the first history entry, and its reason must survive the restart.
        assertTrue(history.get(0).contains("lunch"), history.toString());
        Path data = dir.resolve("world/data/accountmanager");
        // Each account file is named by the player's UUID, with .json or, for NBT, .dat.
        assertTrue(Files.exists(data.resolve(server.uuid("Alice") + extension)));
    }

    @Test
    void balancesAndTheGlobalAccountSurviveARestartInJson() throws IOException {
        assertKeptAcrossRestart("json", ".json");
    }

    @Test
    void balancesAndTheGlobalAccountSurviveARestartInNbt() throws IOException {
        assertKeptAcrossRestart("nbt", ".dat");
    }

    @Test
    void balanceOfAnotherPlayerIsForOpsOnly() throws IOException {
        TestServer server = aliceAndBob();
        assertEquals("[Bob] Bob's balance: C100.00 Coins\n", server.run("Bob: balance"));
        // The leading slash is optional; as an op, Alice may name another player.
        assertEquals("[Alice] Bob's balance: C100.00 Coins\n", server.run("Alice: /balance Bob"));
        // Bob is not an op, so naming another player prints no balance.
        assertFalse(server.run("Bob: balance Alice").contains("balance:"));
        // The console has no player of its own, so it must name one.
        assertEquals("[Server] A player is required to run this command here\n", server.run("/balance"));
    }

    @Test
    void baltopListsTheRichestFirstUpToTheCount() throws IOException {
        TestServer server = aliceAndBob();
        server.run("Bob: pay Alice 30");
        // After Bob pays 30, Alice has 130 and Bob 70, listed richest first.
        assertEquals("[Bob] === Top Balances ===\n[Bob] 1. Alice: C130.00\n[Bob] 2. Bob: C70.00\n",
                server.run("Bob: baltop"));
        assertEquals("[Bob] === Top Balances ===\n[Bob] 1. Alice: C130.00\n", server.run("Bob: baltop 1"));
        // A count of 500 is rejected, so no list is printed.
        assertFalse(server.run("Bob: baltop 500").contains("Top Balances"));
    }

    @Test
    void payMovesMoneyAndTellsBoth() throws IOException {
        TestServer server = aliceAndBob();
        // Payer and payee are each told, with the amount shown to two decimals.
        assertEquals("[Bob] Paid C25.50 to Alice\n[Alice] Received C25.50 from Bob\n",
                server.run("Bob: pay Alice 25.5 lunch"));
        // Bob has only 74.50 left.
        assertEquals("[Bob] Payment failed! Check your balance.\n", server.run("Bob: pay Alice 75"));
        assertEquals("[Bob] You cannot pay yourself!\n", server.run("Bob: pay Bob 5"));
        assertEquals("[Bob] No player was found\n", server.run("Bob: pay Carol 5"));
        // Neither 0 nor a non-number pays, which leaves Bob at 100 - 25.5 = 74.5.
        assertFalse(server.run("Bob: pay Alice 0", "Bob: pay Alice x").contains("Paid"));
        assertEquals(74.5, AccountManagerAPI.getInstance().getBalance(server.uuid("Bob")));
    }

    @Test
    void economyCommandsChangeBalancesWithTheirReasons() throws IOException {
        TestServer server = aliceAndBob();
        // The message goes to the target, Bob, not to Alice, who ran the command.
        assertEquals("[Bob] Added C10.00 to your balance\n", server.run("Alice: economy add Bob 10 bonus"));
        assertEquals("[Bob] Removed C5.00 from your balance\n", server.run("Alice: economy take Bob 5"));
        assertEquals("[Bob] Failed to remove balance!\n", server.run("Alice: economy take Bob 1000 fine"));
        assertEquals("[Bob] Your balance has been set to C42.00\n", server.run("Alice: economy set Bob 42"));
        // These three give the last three history entries; the failed take of 1000 added none.
        server.run("Alice: economy set Bob 0 reset", "Alice: economy add Bob 1", "Alice: economy take Bob 1 fee");
        // Bob is not an op, so economy is closed to him.
        assertFalse(server.run("Bob: economy add Bob 1000").contains("Added"));
        assertEquals("[Alice] Economy configuration reloaded!\n", server.run("Alice: economy reload"));
        List<String> history = AccountDataManager.getInstance().getAccount(server.uuid("Bob")).getTransactionHistory();
        // Without a reason the entry reads "Admin command"; deposits and withdrawals record the
        // new balance, and sets record old -> new.
        assertEquals(List.of("[DEPOSIT] +10.00: bonus (Balance: 110.00)",
                "[WITHDRAW] -5.00: Admin command (Balance: 105.00)",
                "[SET] 105.00 -> 42.00: Admin command",
                "[SET] 42.00 -> 0.00: reset",
                "[DEPOSIT] +1.00: Admin command (Balance: 1.00)",
                "[WITHDRAW] -1.00: fee (Balance: 0.00)"), history);
    }

    @Test
    void playerArgumentsOfferAccountHolders() throws IOException {
        TestServer server = aliceAndBob();
        // Both players run a command first, so each has an account to be offered.
        server.run("Bob: balance", "Alice: balance");
        // The lowercase "b" still brings up Bob, so the name filter ignores case.
        assertEquals("Bob\n", server.run("complete Alice: pay b"));
        assertEquals("Alice\nBob\n", server.run("complete Alice: economy add "));
        // The economy literal is hidden from Bob, who is not an op.
        assertEquals("", server.run("complete Bob: eco"));
    }
}
