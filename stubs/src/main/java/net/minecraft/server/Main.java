// Stand-in launcher: does what Forge and the dedicated server would for this mod, driven by console lines.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import com.elberel.accountmanager.AccountManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Main {
    private static MinecraftServer server;
    private static CommandDispatcher<CommandSourceStack> dispatcher;

    /** Argument: the game directory (default: the working directory). Reads console lines until stop. */
    public static void main(String[] args) throws Exception {
        // Minecraft's own launcher parses option flags; here the first argument is taken as the
        // game directory.
        start(Path.of(args.length > 0 ? args[0] : ""));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Minecraft runs stop as a permission 4 command through the dispatcher; here the launcher
        // catches the line itself, and end of input stops too.
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            handle(line);
        }
        stop();
    }

    /** Loads the mod and starts the server on game dir/world. */
    public static MinecraftServer start(Path gameDir) {
        MinecraftForge.EVENT_BUS = new EventBus();
        FMLJavaModLoadingContext.modEventBus = new EventBus();
        ModLoadingContext.gameDir = gameDir;
        new AccountManager();
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        FMLJavaModLoadingContext.modEventBus.post(setup);
        // A dedicated Forge server never fires FMLClientSetupEvent; here it is posted as well.
        FMLJavaModLoadingContext.modEventBus.post(new FMLClientSetupEvent());
        setup.runEnqueuedWork();

        server = new MinecraftServer(gameDir.resolve("world"));
        ServerLifecycleHooks.currentServer = server;
        dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        return server;
    }

    /** One console line: join NAME, op NAME, NAME: COMMAND, /COMMAND or complete NAME: PARTIAL. */
    public static void handle(String line) {
        if (line.startsWith("join ")) {
            server.join(line.substring(5).trim());
            return;
        }
        if (line.startsWith("op ")) {
            ServerPlayer player = server.getPlayer(line.substring(3).trim());
            if (player != null) {
                player.permissionLevel = 4;
            }
            return;
        }
        boolean complete = line.startsWith("complete ");
        String rest = complete ? line.substring(9) : line;
        ServerPlayer player = null;
        int colon = rest.indexOf(": ");
        if (!rest.startsWith("/") && colon > 0) {
            player = server.getPlayer(rest.substring(0, colon));
            if (player == null) {
                System.err.println("No player " + rest.substring(0, colon) + " is online");
                return;
            }
            rest = rest.substring(colon + 2);
        } else if (!rest.startsWith("/")) {
            System.err.println("Unknown console line: " + line);
            return;
        }
        String command = rest.startsWith("/") ? rest.substring(1) : rest;
        CommandSourceStack source = new CommandSourceStack(server, player);
        try {
            if (complete) {
                dispatcher.complete(command, source).forEach(System.out::println);
            } else {
                dispatcher.execute(command, source);
            }
        } catch (CommandSyntaxException e) {
            source.m_288197_(() -> Component.m_237113_(e.getMessage()), false);
        }
    }

    /** Stops the server. */
    public static void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        // Forge would follow this with ServerStoppedEvent; none is posted here.
        ServerLifecycleHooks.currentServer = null;
    }
}
