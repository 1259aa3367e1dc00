/*
 * Forge mod entry point that wires the economy together. Its constructor registers the common
 * config and attaches lifecycle handlers to the mod and Forge event buses. Common setup
 * initialises networking. Server start loads every stored account and then rebuilds the API
 * singleton over that data, server stop saves all accounts, and command registration installs the
 * economy commands.
 */
package com.elberel.accountmanager;

import com.elberel.accountmanager.api.AccountManagerAPI;
import com.elberel.accountmanager.command.EconomyCommand;
import com.elberel.accountmanager.config.AccountConfig;
import com.elberel.accountmanager.data.AccountDataManager;
import com.elberel.accountmanager.event.EconomyEventListeners;
import com.elberel.accountmanager.network.NetworkHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("accountmanager")
public class AccountManager {
    public static final String MODID = "accountmanager";
    public static final Logger LOGGER = LogManager.getLogger();

    /**
     * Set in the constructor so other code can reach the loaded mod object; it stays null until
     * Forge constructs the mod.
     */
    public static AccountManager INSTANCE;

    public AccountManager() {
        INSTANCE = this;

        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        IEventBus forgeEventBus = MinecraftForge.EVENT_BUS;

        // The config is registered before any listener runs, so AccountConfig values are backed by
        // accountmanager-common.toml by the time accounts load or the API reads the starting
        // balance.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, AccountConfig.SPEC, "accountmanager-common.toml");

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);

        forgeEventBus.addListener(this::onServerStarting);
        forgeEventBus.addListener(this::onServerStopping);
        forgeEventBus.addListener(this::onRegisterCommands);
        
        // 注册内置事件监听器
        MinecraftForge.EVENT_BUS.register(new EconomyEventListeners());
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork defers the network setup to the main thread instead of running it on the
        // parallel thread that delivers this event.
        event.enqueueWork(() -> {
            NetworkHandler.init();
            LOGGER.info("AccountManager Common Setup Complete");
        });
    }

    private void clientSetup(final FMLClientSetupEvent event) {
        LOGGER.info("AccountManager Client Setup Complete");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Accounts are loaded before AccountManagerAPI.init, so the fresh API instance starts out
        // working over the loaded data.
        AccountDataManager.getInstance().loadAllAccounts();
        LOGGER.info("AccountManager: All player accounts loaded");
        AccountManagerAPI.init();
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Every account is written out when the server stops, which pairs with the load at start.
        AccountDataManager.getInstance().saveAllAccounts();
        LOGGER.info("AccountManager: All player accounts saved");
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        EconomyCommand.register(event.getDispatcher());
    }
}
