/*
 * Base class for the plug-in tests. Each test calls start, which may first write config.yml into
 * the plug-in's data folder inside a JUnit temporary directory. Start then boots the server on
 * that folder and keeps the plug-in, the player and the world named world. Stop runs after each
 * test.
 */
package com.example.mangroveunbound;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;
import standin.StandInWorld;

/** Starts the stand-in server with the plug-in, as its console does. */
abstract class ServerTest
{
    /**
     * JUnit gives each test a fresh folder, so config and tracked files never carry over between
     * tests.
     */
    @TempDir
    File folder;
    StandInServer server;
    MangroveUnboundPlugin plugin;
    StandInPlayer player;
    StandInWorld world;

    File dataFile(String name)
    {
        File data = new File(folder, "plugins/MangroveUnbound");
        // mkdirs lets files be written before the server has ever created the data folder.
        data.mkdirs();
        return new File(data, name);
    }

    /** {@code config} replaces the default config.yml; {@code null} keeps the default. */
    void start(String config) throws Exception
    {
        if (config != null)
        {
            // Written before the server starts, so the plug-in loads it on enable.
            writeConfig(config);
        }
        server = new StandInServer(folder);
        server.start();
        plugin = (MangroveUnboundPlugin) server.plugin();
        player = server.player();
        world = server.world("world");
    }

    void writeConfig(String config) throws IOException
    {
        Files.writeString(dataFile("config.yml").toPath(), config);
    }

    @AfterEach
    void stop()
    {
        server.stop();
    }
}
