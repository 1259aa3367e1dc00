/*
 * Exercises the API that other mods call, with each test starting a fresh server through
 * TestServer on a temporary game directory. The tests cover balance rules and caps, the global
 * account and its saved reasons, account creation and deletion in both storage kinds, and recovery
 * from broken JSON files. They also cover the balance and transaction events, the 100-entry
 * history limit and the balance sync packet. After a restart, AccountManagerAPI.getInstance() is
 * fetched again rather than reusing the earlier reference.
 */
package com.elberel.accountmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.elberel.accountmanager.api.AccountManagerAPI;
import com.elberel.accountmanager.data.AccountDataManager;
import com.elberel.accountmanager.event.PlayerBalanceEvent;
import com.elberel.accountmanager.event.PlayerTransactionEvent;
import com.elberel.accountmanager.network.NetworkHandler;
import com.elberel.accountmanager.network.SyncBalancePacket;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What other mods call, through AccountManagerAPI.getInstance() on a started server. */
class ApiTest {
    /**
     * JUnit gives each test its own empty folder, so saved accounts never carry over from one test
     * to the next.
     */
    @TempDir
    Path dir;

    /**
     * Random for each test; the assertions below rely on a new account holding the default 100.
     */
    private final UUID alice = UUID.randomUUID();
    private final UUID bob = UUID.randomUUID();

    /**
     * Kept so that a test can restart the server that api() started.
     */
    private TestServer server;

    /**
     * Writes the given config lines, starts the server and returns the API singleton of that
     * server.
     */
    private AccountManagerAPI api(String... config) throws IOException {
        server = new TestServer(dir, config);
        return AccountManagerAPI.getInstance();
    }

    @Test
    void depositWithdrawSetAndTransferRefuseWhatTheRulesForbid() throws IOException {
        // With the cap at 150, alice goes 100 + 20 - 5 = 115, so depositing 36 more would reach
        // 151.
        AccountManagerAPI api = api("maxBalance = 150.0");
        assertTrue(api.deposit(alice, 20, "quest"));
        assertTrue(api.withdraw(alice, 5, "shop"));
        assertEquals(115, api.getBalance(alice));
        // Zero and negative amounts are refused; || stops at the first true, so all three calls
        // must return false for this to pass.
        assertFalse(api.deposit(alice, 0, null) || api.deposit(alice, -1, null) || api.withdraw(alice, -1, null));
        assertFalse(api.deposit(alice, 36, "over the cap"));
        // Taking 115.01 from 115 would leave -0.01.
        assertFalse(api.withdraw(alice, 115.01, "below the minimum"));
        assertFalse(api.transfer(alice, alice, 1, "self"));
        assertFalse(api.transfer(alice, bob, 116, "too much"));
        // The receiver here is alice: 115 + 36 = 151 passes the cap of 150, so nothing moves and
        // bob still has 100.
        assertFalse(api.transfer(bob, alice, 36, "receiver would pass the cap"));
        assertEquals(100, api.getBalance(bob));
        // After the gift alice has 100 and bob 115; setBalance then puts alice at 7.
        assertTrue(api.transfer(alice, bob, 15, "gift"));
        assertTrue(api.setBalance(alice, 7, "reset"));
        assertFalse(api.setBalance(alice, -1, "negative"));
        assertEquals(Map.of(alice, 7.0, bob, 115.0), api.getAllBalances());
        // Highest balance first, and the count cuts the list.
        assertEquals(List.of(Map.entry(bob, 115.0), Map.entry(alice, 7.0)), api.getTopBalances(5));
        assertEquals(List.of(Map.entry(bob, 115.0)), api.getTopBalances(1));
    }

    @Test
    void globalAccountKeepsItsBalanceAndReasonsAcrossARestart() throws IOException {
        AccountManagerAPI api = api();
        // The global account's opening value is not assumed, so every check is relative to it.
        double start = api.getGlobalBalance();
        assertTrue(api.depositToGlobal(250, "tax"));
        assertTrue(api.withdrawFromGlobal(40, "grant"));
        // After +250 and -40 the global holds start + 210, so start + 211 is one too many.
        assertFalse(api.withdrawFromGlobal(start + 211, "too much"));
        // alice goes 100 - 30 = 70 and bob 100 + 30 = 130, while the global gains 30 and loses 30.
        assertTrue(api.transferToGlobal(alice, 30, "fee"));
        assertTrue(api.transferFromGlobal(bob, 30, "prize"));
        assertFalse(api.transferFromGlobal(bob, start + 211, "too much"));
        assertEquals(70, api.getBalance(alice));
        assertEquals(130, api.getBalance(bob));
        assertEquals(start + 210, api.getGlobalBalance());
        // The restart reloads from disk, so the balance checked next must have been saved.
        server.restart();
        assertEquals(start + 210, AccountManagerAPI.getInstance().getGlobalBalance());
        String file = Files.readString(dir.resolve("world/data/accountmanager/global_account.json"));
        // Looks for the quoted reasons in the raw file text instead of parsing it.
        assertTrue(file.contains("\"tax\"") && file.contains("\"grant\""), file);
    }

    /**
     * Shared by the JSON and NBT tests: an account exists only after createAccount or a balance
     * change, and a deletion must outlast a restart.
     */
    private void assertCreateHasAndDelete(String storage) throws IOException {
        AccountManagerAPI api = api("dataStorageType = \"" + storage + "\"");
        Path data = dir.resolve("world/data/accountmanager");
        assertFalse(api.hasAccount(alice));
        // No file may name alice's UUID before creation, whatever its extension.
        assertFalse(Files.list(data).anyMatch(file -> file.toString().contains(alice.toString())));
        assertFalse(api.deleteAccount(alice));
        assertTrue(api.createAccount(alice, 500));
        // createAccount refuses an existing account, so alice keeps 500.
        assertFalse(api.createAccount(alice, 600));
        assertEquals(500, api.getBalance(alice));
        assertTrue(api.hasAccount(alice));
        // Gives bob a second account, whose 101 must survive the deletion of alice's.
        api.deposit(bob, 1, null);
        server.restart();
        api = AccountManagerAPI.getInstance();
        assertTrue(api.hasAccount(alice));
        assertTrue(api.deleteAccount(alice));
        assertFalse(api.hasAccount(alice));
        // A second restart shows the deletion reached storage and not just memory.
        server.restart();
        assertFalse(AccountManagerAPI.getInstance().hasAccount(alice));
        assertEquals(101, AccountManagerAPI.getInstance().getBalance(bob));
    }

    @Test
    void accountsAreCreatedFoundAndDeletedInJson() throws IOException {
        assertCreateHasAndDelete("json");
    }

    @Test
    void accountsAreCreatedFoundAndDeletedInNbt() throws IOException {
        assertCreateHasAndDelete("nbt");
    }

    @Test
    void emptyOrMalformedJsonFilesAreSkippedAtStartAndStartOverWhenLookedUp() throws IOException {
        AccountManagerAPI api = api("dataStorageType = \"json\"");
        api.deposit(bob, 1, null);
        double global = api.getGlobalBalance();
        UUID carol = UUID.randomUUID();
        Path data = dir.resolve("world/data/accountmanager");
        // The server is stopped before the files are damaged, so any save made on stopping comes
        // first and the damaged files are what the next start reads.
        Main.stop();
        // An empty file for alice, a malformed one for carol and an empty global file.
        Files.writeString(data.resolve(alice + ".json"), "");
        Files.writeString(data.resolve(carol + ".json"), "{oops");
        Files.writeString(data.resolve("global_account.json"), "");
        server.server = Main.start(dir);
        api = AccountManagerAPI.getInstance();
        // bob's intact file still loads, alice and carol start over at 100, and the global balance
        // equals its value from before the stop.
        assertEquals(101, api.getBalance(bob));
        assertEquals(100, api.getBalance(alice));
        assertEquals(100, api.getBalance(carol));
        assertEquals(global, api.getGlobalBalance());
    }

    @Test
    void balanceEventsFollowEachChangeAndTransactionEventsCanCancel() throws IOException {
        AccountManagerAPI api = api();
        List<String> seen = new ArrayList<>();
        // Records the type, whether the account is alice's, and the old and new balances.
        MinecraftForge.EVENT_BUS.addListener((PlayerBalanceEvent event) -> seen.add(event.getChangeType() + " "
                + event.getAccount().getUuid().equals(alice) + " " + event.getOldBalance() + "->" + event.getNewBalance()));
        api.deposit(alice, 10, null);
        api.withdraw(alice, 5, null);
        api.setBalance(alice, 50, null);
        api.transfer(alice, bob, 20, null);
        api.fireBalanceEvent(PlayerBalanceEvent.BalanceChangeType.DEPOSIT, alice, 1, 2, "other mod");
        // Traced: 100 + 10 = 110, 110 - 5 = 105, set to 50, then a transfer of 20 fires
        // TRANSFER_OUT for alice (50 -> 30) before TRANSFER_IN for bob (100 -> 120);
        // fireBalanceEvent posts its event as given.
        assertEquals(List.of("DEPOSIT true 100.0->110.0", "WITHDRAW true 110.0->105.0", "SET true 105.0->50.0",
                "TRANSFER_OUT true 50.0->30.0", "TRANSFER_IN false 100.0->120.0", "DEPOSIT true 1.0->2.0"), seen);

        List<PlayerTransactionEvent.TransactionType> cancelled = new ArrayList<>();
        // Cancelling every transaction event makes each kind of transfer return false.
        MinecraftForge.EVENT_BUS.addListener((PlayerTransactionEvent event) -> {
            cancelled.add(event.getTransactionType());
            event.setCanceled(true);
        });
        assertFalse(api.transfer(alice, bob, 5, null));
        assertFalse(api.transferToGlobal(alice, 5, null));
        assertFalse(api.transferFromGlobal(alice, 5, null));
        // An event posted through fireTransactionEvent reaches the same listener.
        api.fireTransactionEvent(PlayerTransactionEvent.TransactionType.PLAYER_TO_PLAYER, alice, bob, 1, "other mod");
        assertEquals(List.of(PlayerTransactionEvent.TransactionType.PLAYER_TO_PLAYER,
                PlayerTransactionEvent.TransactionType.PLAYER_TO_GLOBAL,
                PlayerTransactionEvent.TransactionType.GLOBAL_TO_PLAYER,
                PlayerTransactionEvent.TransactionType.PLAYER_TO_PLAYER), cancelled);
        // The balances left by the first half, so the cancelled transfers moved nothing.
        assertEquals(30, api.getBalance(alice));
        assertEquals(120, api.getBalance(bob));
    }

    @Test
    void cancelledPaymentTellsThePayerAndMovesNothing() throws IOException {
        TestServer server = new TestServer(dir);
        server.run("join Alice", "join Bob");
        MinecraftForge.EVENT_BUS.addListener((PlayerTransactionEvent event) -> event.setCanceled(true));
        // A cancelled payment gives the payer the same message as lacking funds.
        assertEquals("[Bob] Payment failed! Check your balance.\n", server.run("Bob: pay Alice 5"));
        assertEquals(100, AccountManagerAPI.getInstance().getBalance(server.uuid("Alice")));
        assertEquals(100, AccountManagerAPI.getInstance().getBalance(server.uuid("Bob")));
    }

    @Test
    void historyKeepsTheLatestHundredEntries() throws IOException {
        AccountManagerAPI api = api();
        // 101 deposits are one more than the limit, so "deposit 1" is dropped and "deposit 2"
        // comes first; the trailing space in the check keeps "deposit 20" and the like from
        // matching.
        for (int i = 1; i <= 101; i++) {
            api.deposit(alice, 1, "deposit " + i);
        }
        List<String> history = AccountDataManager.getInstance().getAccount(alice).getTransactionHistory();
        assertEquals(100, history.size());
        assertTrue(history.get(0).contains("deposit 2 "), history.get(0));
    }

    @Test
    void balancePacketArrivesDecodedAndHandled() throws IOException {
        TestServer server = new TestServer(dir);
        server.run("join Alice");
        ServerPlayer player = server.server.getPlayer("Alice");
        NetworkHandler.sendToPlayer(new SyncBalancePacket(42.5), player);
        // The player's connection collects what it receives; it must hold exactly this packet,
        // with its balance decoded.
        List<Object> received = player.f_8906_.f_9742_.received;
        assertEquals(1, received.size());
        assertEquals(42.5, ((SyncBalancePacket) received.get(0)).getBalance());
    }
}
