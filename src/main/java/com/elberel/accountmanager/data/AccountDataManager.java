/*
 * Keeps one in-memory cache of player accounts keyed by UUID, plus a single global account, and
 * saves them under the world save's data/accountmanager folder as per-player JSON or NBT files,
 * chosen by the dataStorageType config value. loadAllAccounts needs a running server: it sets the
 * data folder, clears the cache and reloads every file. After that, getAccount loads or creates
 * single accounts on demand. Writes go through saveAccount, which does nothing until a data folder
 * is set. The global account is always read and written as global_account.json, whichever
 * per-player format is configured.
 */
package com.elberel.accountmanager.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.elberel.accountmanager.AccountManager;
import com.elberel.accountmanager.config.AccountConfig;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 账户数据管理器 - 管理所有账户数据的存储和读取
 */
public class AccountDataManager {

    /**
     * Created lazily by getInstance; every caller shares this one cache and data folder.
     */
    private static AccountDataManager instance;

    // 玩家账户缓存
    private final Map<UUID, PlayerAccount> accounts = new ConcurrentHashMap<>();

    // 全局账户
    private final GlobalAccount globalAccount = new GlobalAccount();

    // 数据存储路径
    private File dataFolder;

    // Gson 实例
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    private AccountDataManager() {
    }

    public static AccountDataManager getInstance() {
        // Created on the first call and never replaced, so the same instance lives across reloads;
        // loadAllAccounts only clears its contents.
        if (instance == null) {
            instance = new AccountDataManager();
        }
        return instance;
    }

    /**
     * 设置数据存储文件夹
     */
    public void setDataFolder(File folder) {
        // Later loads and saves resolve file names against this folder; creating missing
        // directories here gives later writes a directory to land in.
        this.dataFolder = folder;
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
    }

    /**
     * 获取玩家账户
     */
    public PlayerAccount getAccount(UUID uuid) {
        // The cache is a ConcurrentHashMap, which rejects null keys, so a null UUID returns null
        // before reaching it.
        if (uuid == null) return null;

        // Only a cache miss touches the disk; an account already cached is returned as is, even if
        // its file changed since.
        if (!accounts.containsKey(uuid)) {
            loadAccount(uuid);
        }

        PlayerAccount account = accounts.get(uuid);
        // Still missing after the load attempt means no readable file existed, so a fresh account
        // at the configured starting balance is cached and written at once.
        if (account == null) {
            account = createAccount(uuid, AccountConfig.getStartingBalance());
        }
        return account;
    }

    /**
     * 获取玩家账户（通过玩家对象）
     */
    public PlayerAccount getAccount(Player player) {
        // Passes the UUID from the player object to the UUID overload, so accounts are created on
        // demand the same way.
        return getAccount(player.m_20148_());
    }

    /**
     * 获取全局账户
     */
    public GlobalAccount getGlobalAccount() {
        return globalAccount;
    }

    /**
     * 获取所有账户
     */
    public Map<UUID, PlayerAccount> getAllAccounts() {
        // A read-only view, not a copy: later puts and removals in the cache show through it.
        return Collections.unmodifiableMap(accounts);
    }

    /**
     * 获取前N名富豪
     */
    public List<PlayerAccount> getTopAccounts(int count) {
        // Copies only cached accounts, so players not loaded into the cache are not ranked;
        // sorting the copy leaves the cache order untouched.
        List<PlayerAccount> sortedAccounts = new ArrayList<>(accounts.values());
        // The comparator arguments are swapped to sort highest first: balances 10, 50, 30 come out
        // as 50, 30, 10.
        sortedAccounts.sort((a, b) -> Double.compare(b.getBalance(), a.getBalance()));

        if (sortedAccounts.size() > count) {
            // Returns a view of the sorted copy; with count 2 and five accounts it holds the first
            // two.
            return sortedAccounts.subList(0, count);
        }
        return sortedAccounts;
    }

    /**
     * 创建新账户
     */
    public PlayerAccount createAccount(UUID uuid, double startingBalance) {
        PlayerAccount account = new PlayerAccount(uuid, startingBalance);
        // Replaces any cached account with the same UUID before writing the file, so calling this
        // for an existing player resets it to startingBalance.
        accounts.put(uuid, account);
        saveAccount(account);
        return account;
    }

    /**
     * 加载所有账户
     */
    public void loadAllAccounts() {
        // 获取服务器实例
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Without a running server there is no world path, so the cache and data folder stay as
        // they were.
        if (server == null) {
            AccountManager.LOGGER.error("Server is null, cannot load accounts");
            return;
        }

        // 获取世界保存路径
        ServerLevel level = server.m_129783_();
        Path worldPath = level.m_7654_().m_129843_(LevelResource.f_78182_);
        // The folder sits inside the current world save, so each world keeps its own account
        // files.
        File modDataFolder = new File(worldPath.toFile(), "data/accountmanager");
        setDataFolder(modDataFolder);

        // 清空现有数据
        accounts.clear();

        // 根据配置选择存储方式
        String storageType = AccountConfig.INSTANCE.dataStorageType.get();

        // Only the exact string json selects JSON; any other value falls through to NBT.
        if ("json".equals(storageType)) {
            // JSON 格式加载
            // global_account.json sits in the same folder and is not a player account.
            File[] files = dataFolder.listFiles((dir, name) -> name.endsWith(".json") && !name.equals("global_account.json"));
            if (files != null) {
                for (File file : files) {
                    try (Reader reader = new FileReader(file)) {
                        PlayerAccount account = gson.fromJson(reader, PlayerAccount.class);
                        // The map key comes from the UUID inside the file, not from the file name.
                        // An empty file reads as null and is skipped, like a malformed one.
                        if (account != null) {
                            accounts.put(account.getUuid(), account);
                        }
                    } catch (IOException | JsonParseException e) {
                        AccountManager.LOGGER.error("Failed to load account from " + file.getName(), e);
                    }
                }
            }

            // 加载全局账户
            loadGlobalAccount();
        } else {
            // NBT 格式加载
            loadNBTAccounts();
            // Returns early, so the loaded-count log line below only runs after a JSON load.
            return;
        }

        AccountManager.LOGGER.info("Loaded {} player accounts", accounts.size());
    }

    /**
     * 从 NBT 加载账户
     */
    private void loadNBTAccounts() {
        // Every .dat file in the folder is read as a player account, keyed by the UUID stored in
        // its tag.
        File[] files = dataFolder.listFiles((dir, name) -> name.endsWith(".dat"));
        if (files != null) {
            for (File file : files) {
                try {
                    CompoundTag nbt = NbtIo.m_128953_(file);
                    if (nbt != null) {
                        PlayerAccount account = PlayerAccount.fromNBT(nbt);
                        accounts.put(account.getUuid(), account);
                    }
                } catch (IOException e) {
                    AccountManager.LOGGER.error("Failed to load NBT account from " + file.getName(), e);
                }
            }
        }

        // 加载全局账户
        loadGlobalAccount();
    }

    /**
     * 加载全局账户
     */
    private void loadGlobalAccount() {
        // Read as JSON in both storage modes; when the file is missing, the in-memory global
        // account keeps its current values.
        File globalFile = new File(dataFolder, "global_account.json");
        if (globalFile.exists()) {
            try (Reader reader = new FileReader(globalFile)) {
                // Read as a raw Map, so Gson turns JSON numbers into Double values. An empty file
                // reads as null and keeps the current values, like a malformed one.
                Map<String, Object> json = gson.fromJson(reader, Map.class);
                if (json != null) {
                    globalAccount.fromJson(json);
                }
            } catch (IOException | JsonParseException e) {
                AccountManager.LOGGER.error("Failed to load global account", e);
            }
        }
    }

    /**
     * 加载单个账户
     */
    public void loadAccount(UUID uuid) {
        // A missing, empty or malformed file leaves the cache unchanged. A loaded account is keyed
        // by the requested UUID, not by the UUID stored in the file.
        String storageType = AccountConfig.INSTANCE.dataStorageType.get();

        // The format is checked on every call, so after the config changes, files in the other
        // format are not found here.
        if ("json".equals(storageType)) {
            File file = new File(dataFolder, uuid.toString() + ".json");
            if (file.exists()) {
                try (Reader reader = new FileReader(file)) {
                    PlayerAccount account = gson.fromJson(reader, PlayerAccount.class);
                    if (account != null) {
                        accounts.put(uuid, account);
                    }
                } catch (IOException | JsonParseException e) {
                    AccountManager.LOGGER.error("Failed to load account for " + uuid, e);
                }
            }
        } else {
            File file = new File(dataFolder, uuid.toString() + ".dat");
            if (file.exists()) {
                try {
                    CompoundTag nbt = NbtIo.m_128953_(file);
                    if (nbt != null) {
                        PlayerAccount account = PlayerAccount.fromNBT(nbt);
                        accounts.put(uuid, account);
                    }
                } catch (IOException e) {
                    AccountManager.LOGGER.error("Failed to load NBT account for " + uuid, e);
                }
            }
        }
    }

    /**
     * 保存单个账户
     */
    public void saveAccount(PlayerAccount account) {
        // dataFolder stays null until loadAllAccounts or setDataFolder runs; until then saves are
        // skipped and the account exists only in the cache.
        if (account == null || dataFolder == null) return;

        String storageType = AccountConfig.INSTANCE.dataStorageType.get();

        if ("json".equals(storageType)) {
            File file = new File(dataFolder, account.getUuid().toString() + ".json");
            try (Writer writer = new FileWriter(file)) {
                // Written with the manager's pretty-printing Gson, the same instance the JSON
                // loaders read with.
                gson.toJson(account, writer);
            } catch (IOException e) {
                AccountManager.LOGGER.error("Failed to save account for " + account.getUuid(), e);
            }
        } else {
            File file = new File(dataFolder, account.getUuid().toString() + ".dat");
            try {
                NbtIo.m_128955_(account.toNBT(), file);
            } catch (IOException e) {
                AccountManager.LOGGER.error("Failed to save NBT account for " + account.getUuid(), e);
            }
        }
    }

    /**
     * 保存所有账户
     */
    public void saveAllAccounts() {
        // Everything, global account included, is skipped while no data folder has been set.
        if (dataFolder == null) return;

        for (PlayerAccount account : accounts.values()) {
            saveAccount(account);
        }

        // 保存全局账户
        File globalFile = new File(dataFolder, "global_account.json");
        try (Writer writer = new FileWriter(globalFile)) {
            // The global account is written as JSON even when player accounts use NBT, matching
            // loadGlobalAccount, which only reads the JSON file.
            gson.toJson(globalAccount.toJson(), writer);
        } catch (IOException e) {
            AccountManager.LOGGER.error("Failed to save global account", e);
        }

        AccountManager.LOGGER.info("Saved {} player accounts", accounts.size());
    }

    /**
     * 删除账户
     */
    public void deleteAccount(UUID uuid) {
        // Removes the cached entry and the file of the storage in use, if present. A later
        // getAccount recreates the account at the starting balance.
        accounts.remove(uuid);
        // Only the file in the currently configured format is removed; a file in the other format
        // stays on disk.
        String extension = "json".equals(AccountConfig.INSTANCE.dataStorageType.get()) ? ".json" : ".dat";
        File file = new File(dataFolder, uuid.toString() + extension);
        if (file.exists()) {
            file.delete();
        }
    }
}
