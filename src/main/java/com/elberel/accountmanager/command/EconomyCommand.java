/*
 * Registers the player and admin economy commands on a Brigadier dispatcher and turns each one
 * into a call on the AccountManagerAPI singleton. The register method builds the command trees.
 * Each executes lambda pulls its typed arguments from the context and passes them to a private
 * handler, which reads or changes balances through the API and replies with color-coded chat text.
 * In both the suggestions and the leaderboard, player names come from account UUIDs resolved
 * through the command source's server, with the raw UUID string used when no profile is found.
 * Handlers return 1 on success and 0 on a refusal or a failed API call, and that value becomes the
 * command result.
 */
package com.elberel.accountmanager.command;

import com.elberel.accountmanager.api.AccountManagerAPI;
import com.elberel.accountmanager.config.AccountConfig;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Command handler for economy-related commands
 */
public class EconomyCommand {

    /**
     * Shared by every player argument. Candidates come from the keys of getAllBalances, that is
     * every UUID the API holds a balance for, not from the entity selector's own suggestions.
     */
    private static final SuggestionProvider<CommandSourceStack> PLAYER_SUGGESTIONS = (ctx, builder) -> {
        // The typed text is lowercased once so the filter below compares lowercase with lowercase.
        // For example, typing "STE" still matches "Steve" and also "AlphaSteve", because the test
        // is a substring test and not a prefix test.
        String remaining = builder.getRemaining().toLowerCase();
        AccountManagerAPI api = AccountManagerAPI.getInstance();

        // An Optional<GameProfile> is looked up per UUID. UUIDs with no profile are suggested as
        // their UUID string, which still passes the filter when the typed text appears inside it.
        api.getAllBalances().keySet().stream()
                .map(uuid -> ctx.getSource().m_81377_().m_129927_()
                        .m_11002_(uuid)
                        .map(GameProfile::getName)
                        .orElse(uuid.toString()))
                .filter(name -> name.toLowerCase().contains(remaining))
                .forEach(builder::suggest);

        // Every suggestion has already been added synchronously, so the future returned here is
        // already complete.
        return builder.buildFuture();
    };

    /**
     * The balance and baltop literals are each registered twice. Brigadier merges children with
     * the same literal name into one node, so the bare form and the argument form work side by
     * side. The permission predicate sits only on the player argument node of balance, so bare
     * /balance has no requirement.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /balance - Show your balance
        dispatcher.register(Commands.m_82127_("balance")
                .executes(ctx -> showBalance(ctx, ctx.getSource().m_81375_())));

        // /balance <player> - Show another player's balance (admin)
        dispatcher.register(Commands.m_82127_("balance")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .suggests(PLAYER_SUGGESTIONS)
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> showBalance(ctx, EntityArgument.m_91474_(ctx, "player")))));

        // /baltop - Show top balances
        dispatcher.register(Commands.m_82127_("baltop")
                .executes(ctx -> showTopBalances(ctx, 10)));

        // IntegerArgumentType bounds count to 1 through 100, so showTopBalances never receives
        // zero or a negative number. The bare /baltop form above passes 10.
        dispatcher.register(Commands.m_82127_("baltop")
                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 100))
                        .executes(ctx -> showTopBalances(ctx, IntegerArgumentType.getInteger(ctx, "count")))));

        // /pay <player> <amount> - Pay another player
        dispatcher.register(Commands.m_82127_("pay")
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .suggests(PLAYER_SUGGESTIONS)
                        .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0.01))
                                .executes(ctx -> payPlayer(
                                        ctx.getSource().m_81375_(),
                                        EntityArgument.m_91474_(ctx, "player"),
                                        DoubleArgumentType.getDouble(ctx, "amount"),
                                        null))
                                .then(Commands.m_82129_("reason", StringArgumentType.greedyString())
                                        .executes(ctx -> payPlayer(
                                                ctx.getSource().m_81375_(),
                                                EntityArgument.m_91474_(ctx, "player"),
                                                DoubleArgumentType.getDouble(ctx, "amount"),
                                                StringArgumentType.getString(ctx, "reason")))))));

        // Admin Commands
        dispatcher.register(Commands.m_82127_("economy")
                .requires(src -> src.m_6761_(2))

                // /economy set <player> <amount>
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .suggests(PLAYER_SUGGESTIONS)
                                .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0))
                                        .executes(ctx -> setBalance(
                                                EntityArgument.m_91474_(ctx, "player"),
                                                DoubleArgumentType.getDouble(ctx, "amount"),
                                                "Admin command"))
                                        .then(Commands.m_82129_("reason", StringArgumentType.greedyString())
                                                .executes(ctx -> setBalance(
                                                        EntityArgument.m_91474_(ctx, "player"),
                                                        DoubleArgumentType.getDouble(ctx, "amount"),
                                                        StringArgumentType.getString(ctx, "reason")))))))

                // /economy add <player> <amount>
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .suggests(PLAYER_SUGGESTIONS)
                                .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0.01))
                                        .executes(ctx -> addBalance(
                                                EntityArgument.m_91474_(ctx, "player"),
                                                DoubleArgumentType.getDouble(ctx, "amount"),
                                                "Admin command"))
                                        .then(Commands.m_82129_("reason", StringArgumentType.greedyString())
                                                .executes(ctx -> addBalance(
                                                        EntityArgument.m_91474_(ctx, "player"),
                                                        DoubleArgumentType.getDouble(ctx, "amount"),
                                                        StringArgumentType.getString(ctx, "reason")))))))

                // /economy take <player> <amount>
                .then(Commands.m_82127_("take")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .suggests(PLAYER_SUGGESTIONS)
                                .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0.01))
                                        .executes(ctx -> takeBalance(
                                                EntityArgument.m_91474_(ctx, "player"),
                                                DoubleArgumentType.getDouble(ctx, "amount"),
                                                "Admin command"))
                                        .then(Commands.m_82129_("reason", StringArgumentType.greedyString())
                                                .executes(ctx -> takeBalance(
                                                        EntityArgument.m_91474_(ctx, "player"),
                                                        DoubleArgumentType.getDouble(ctx, "amount"),
                                                        StringArgumentType.getString(ctx, "reason")))))))

                // /economy reload
                .then(Commands.m_82127_("reload")
                        .executes(ctx -> {
                            AccountConfig.getCurrencyName(); // Force config access
                            ctx.getSource().m_288197_(
                                    () -> Component.m_237113_("§aEconomy configuration reloaded!"),
                                    true);
                            return 1;
                        })));
    }

    /**
     * Reads the balance, currency name and symbol from the API and sends one line only to the
     * command source. The %.2f format always shows two decimals, so a balance of 1234.5 with
     * symbol C and name Coins prints as "C1234.50 Coins". Both the bare /balance form, which
     * passes the caller's own player, and /balance <player> use this handler.
     */
    private static int showBalance(CommandContext<CommandSourceStack> ctx, ServerPlayer player)
            throws CommandSyntaxException {

        AccountManagerAPI api = AccountManagerAPI.getInstance();
        double balance = api.getBalance(player);
        String currency = api.getCurrencyName();
        String symbol = api.getCurrencySymbol();

        // The message is built before the feedback call so the supplier lambda captures an
        // effectively final value.
        Component message = Component.m_237113_(String.format("§e%s's balance: §6%s%.2f %s",
                player.m_6302_(), symbol, balance, currency));

        ctx.getSource().m_288197_(() -> message, false);
        return 1;
    }

    /**
     * Asks the API for up to count entries, then prints a header and one line per entry in the
     * order getTopBalances returns them. An empty list still prints the header and returns 1.
     */
    private static int showTopBalances(CommandContext<CommandSourceStack> ctx, int count)
            throws CommandSyntaxException {

        AccountManagerAPI api = AccountManagerAPI.getInstance();
        List<Map.Entry<UUID, Double>> topBalances = api.getTopBalances(count);

        ctx.getSource().m_288197_(
                () -> Component.m_237113_("§6=== Top Balances ==="),
                false);

        // Rank numbers start at 1, so the third entry of the list prints as "3.".
        for (int i = 0; i < topBalances.size(); i++) {
            Map.Entry<UUID, Double> entry = topBalances.get(i);
            // Names are resolved the same way as in the suggestions, with the UUID string used
            // when no profile is found.
            String playerName = ctx.getSource().m_81377_().m_129927_()
                    .m_11002_(entry.getKey())
                    .map(GameProfile::getName)
                    .orElse(entry.getKey().toString());

            // Each line shows only the symbol and the amount, without the currency name. For
            // example, entry 1 with 50.0 and symbol C prints "1. Name: C50.00".
            Component line = Component.m_237113_(String.format("§e%d. §f%s: §6%s%.2f",
                    i + 1, playerName, api.getCurrencySymbol(), entry.getValue()));

            // A new line variable is declared on each pass, so each supplier captures its own
            // component.
            ctx.getSource().m_288197_(() -> line, false);
        }

        return 1;
    }

    /**
     * Rejects paying oneself and non-positive amounts, then delegates the whole transfer to the
     * API. Both players are messaged on success and only the sender on failure.
     */
    private static int payPlayer(ServerPlayer sender, ServerPlayer target, double amount, String reason)
            throws CommandSyntaxException {

        // The check uses reference equality. It relies on the two player lookups giving the same
        // ServerPlayer object when the caller names themselves.
        if (sender == target) {
            sender.m_213846_(Component.m_237113_("§cYou cannot pay yourself!"));
            return 0;
        }

        // This check sits alongside the 0.01 minimum on the amount argument. A value at or below
        // zero stops here, before the API is touched.
        if (amount <= 0) {
            sender.m_213846_(Component.m_237113_("§cAmount must be positive!"));
            return 0;
        }

        AccountManagerAPI api = AccountManagerAPI.getInstance();
        // Without the optional reason argument the reason is null and becomes "Payment". A false
        // result from transfer is reported with one generic message, whatever the cause was.
        boolean success = api.transfer(sender, target, amount, reason != null ? reason : "Payment");

        if (success) {
            String symbol = api.getCurrencySymbol();
            sender.m_213846_(Component.m_237113_(String.format("§aPaid §6%s%.2f §ato §e%s",
                    symbol, amount, target.m_6302_())));
            target.m_213846_(Component.m_237113_(String.format("§aReceived §6%s%.2f §afrom §e%s",
                    symbol, amount, sender.m_6302_())));
            return 1;
        } else {
            sender.m_213846_(Component.m_237113_("§cPayment failed! Check your balance."));
            return 0;
        }
    }

    /**
     * The amount argument for set has a minimum of 0, while add and take require 0.01, so an
     * account can be set to exactly zero. Only the target player is messaged. The admin who ran
     * the command gets no feedback from this method. The reason is "Admin command" when none was
     * given.
     */
    private static int setBalance(ServerPlayer target, double amount, String reason)
            throws CommandSyntaxException {

        AccountManagerAPI api = AccountManagerAPI.getInstance();
        // Whether an amount outside the configured limits is accepted is decided inside the API,
        // and a false result yields the failure message below.
        boolean success = api.setBalance(target, amount, reason);

        if (success) {
            String symbol = api.getCurrencySymbol();
            target.m_213846_(Component.m_237113_(String.format("§aYour balance has been set to §6%s%.2f",
                    symbol, amount)));
            return 1;
        } else {
            target.m_213846_(Component.m_237113_("§cFailed to set balance!"));
            return 0;
        }
    }

    /**
     * Deposits through the API and reports the outcome to the target player only, using the same
     * two-decimal format as the other handlers.
     */
    private static int addBalance(ServerPlayer target, double amount, String reason)
            throws CommandSyntaxException {

        AccountManagerAPI api = AccountManagerAPI.getInstance();
        boolean success = api.deposit(target, amount, reason);

        if (success) {
            String symbol = api.getCurrencySymbol();
            target.m_213846_(Component.m_237113_(String.format("§aAdded §6%s%.2f §ato your balance",
                    symbol, amount)));
            return 1;
        } else {
            target.m_213846_(Component.m_237113_("§cFailed to add balance!"));
            return 0;
        }
    }

    /**
     * Withdraws through the API. A withdrawal the API refuses, for example one the balance cannot
     * cover, returns false and sends the target the failure message.
     */
    private static int takeBalance(ServerPlayer target, double amount, String reason)
            throws CommandSyntaxException {

        AccountManagerAPI api = AccountManagerAPI.getInstance();
        boolean success = api.withdraw(target, amount, reason);

        if (success) {
            String symbol = api.getCurrencySymbol();
            target.m_213846_(Component.m_237113_(String.format("§aRemoved §6%s%.2f §afrom your balance",
                    symbol, amount)));
            return 1;
        } else {
            target.m_213846_(Component.m_237113_("§cFailed to remove balance!"));
            return 0;
        }
    }
}
