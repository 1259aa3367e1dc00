package com.elberel.accountmanager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/**
 * Starts the server from the launcher on a game directory, with the given config lines under
 * [general], and runs console lines, returning what players and the console were told.
 */
class TestServer {
    final Path gameDir;
    MinecraftServer server;

    TestServer(Path gameDir, String... config) throws IOException {
        this.gameDir = gameDir;
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/accountmanager-common.toml"), "[general]\n" + String.join("\n", config));
        server = Main.start(gameDir);
    }

    String run(String... lines) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            for (String line : lines) {
                Main.handle(line);
            }
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    UUID uuid(String name) {
        return server.getPlayer(name).m_20148_();
    }

    void restart() {
        Main.stop();
        server = Main.start(gameDir);
    }
}
