/*
 * Tests the GFly plugin end to end: each test starts a Server that loads and enables the plugin,
 * feeds it console lines such as join, perm, chat and gamemode, and compares the printed text with
 * the expected messages and player states. run types the lines and then empties the shared output
 * buffer, so each assertion sees only the text its own lines printed. Saved state is checked by
 * reading plugins/GFly/data/Fly.data back through YamlConfiguration, keyed by the offline-mode
 * UUIDs from id. start deletes config.yml before each test so a language written by one test does
 * not carry into the next, and stop shuts the server down after each test.
 */
package me.fentedor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the stand-in server with the lines an admin types. The plugin keeps Fly.data in memory
 * for the whole run, so each test uses its own player names.
 */
class GFlyTest {
    /**
     * Relative to the working directory, which the Server also treats as the folder holding
     * plugins/.
     */
    private static final Path Config = Paths.get("plugins/GFly/config.yml");
    /**
     * Collects everything the server prints; start builds the Server over it and run drains it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * startKeepsFilesAndLoadsLangStopSays stops this server and puts a second one here, so stop
     * acts on whichever server the field holds at the end.
     */
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // Runs before the Server is built, so the plugin never sees the previous test's
        // config.yml.
        Files.deleteIfExists(Config);
        server = new Server(new PrintStream(out, true, "UTF-8"));
        // Drops the enable message, so the first run call returns only what the test's own lines
        // print.
        out.reset();
    }

    @AfterEach
    void stop() throws Exception {
        // Disables the plugin, then shuts the main thread down.
        server.line("stop");
    }

    /**
     * Types the lines and returns what was printed since the last call, without colour codes.
     */
    private String run(String... lines) throws Exception {
        for (String l : lines) {
            server.line(l);
        }
        // Removes every section sign together with the char after it, which is the form
        // ChatColor.translateAlternateColorCodes writes, so the expected strings hold plain text.
        String s = out.toString("UTF-8").replaceAll("\u00A7.", "");
        // Without this reset, the next call would return this text again.
        out.reset();
        return s;
    }

    private static FileConfiguration data() {
        // Read from disk on each call, so it shows only what the plugin has saved by then.
        return YamlConfiguration.loadConfiguration(new File("plugins/GFly/data/Fly.data"));
    }

    private static String id(String name) {
        // Builds the same bytes as Player.getUniqueId; getBytes uses the platform charset, which
        // gives the same bytes as UTF-8 for these ASCII names.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()).toString();
    }

    @Test
    void startKeepsFilesAndLoadsLangStopSays() throws Exception {
        assertTrue(new File("plugins/GFly/lang/de_de.yml").exists() && new File("plugins/GFly/lang/en_en.yml").exists());
        assertEquals("[GFly] GFly has been disabled.\n", run("stop"));
        // Written while no server runs, so the next server reads de_de when it enables.
        Files.write(Config, "Lang:\n  lang: de_de\n".getBytes());
        server = new Server(new PrintStream(out, true, "UTF-8"));
        assertEquals("[GFly] GFly wurde aktiviert.\n", run());
        // Starting with this file present leaves it byte for byte as written.
        assertEquals("Lang:\n  lang: de_de\n", new String(Files.readAllBytes(Config)));
    }

    @Test
    void gflyTogglesOwnFlight() throws Exception {
        assertEquals("[Ann] [GFly] You do not have permission to do that.\n", run("join Ann", "chat Ann /gfly"));
        assertEquals("[Ann] [GFly] You can fly now.\nAnn: SURVIVAL, allowFlight true, flying true, fly speed 0.1\n", run("perm Ann GFly.Fly", "chat Ann /gfly", "player Ann"));
        assertTrue(data().getStringList("Fly").contains(id("Ann")));
        assertEquals("[Ann] [GFly] You can no longer fly.\nAnn: SURVIVAL, allowFlight false, flying false, fly speed 0.1\n", run("chat Ann /gfly", "player Ann"));
        assertFalse(data().getStringList("Fly").contains(id("Ann")));
        assertEquals("[Ann] [GFly] You cannot use this in creative or spectator mode.\n", run("gamemode creative Ann", "chat Ann /gfly"));
        // A bare line that handle does not match goes to dispatchCommand with the console as
        // sender.
        assertEquals("[GFly] Only players can use this command.\n", run("gfly"));
    }

    @Test
    void gflyOtherTogglesTarget() throws Exception {
        run("join Ben", "join Cid", "join Dee", "perm Ben GFly.FlyOther", "perm Dee GFly.Fly");
        // The lowercase cid still finds Cid, because Server.getPlayer lowercases the name before
        // the lookup.
        assertEquals("[Ben] [GFly] Cid can fly now.\nCid: SURVIVAL, allowFlight true, flying true, fly speed 0.1\n", run("chat Ben /gfly cid", "player Cid"));
        assertEquals("[Ben] [GFly] Cid can no longer fly.\n", run("chat Ben /gfly Cid"));
        assertEquals("[Ben] [GFly] Eli is not online.\n", run("chat Ben /gfly Eli"));
        assertEquals("[Ben] [GFly] Cid is in creative or spectator mode.\n", run("gamemode creative Cid", "chat Ben /gfly Cid"));
        // Without FlyOther the sender's own flight is toggled.
        assertEquals("[Dee] [GFly] You can fly now.\nBen: SURVIVAL, allowFlight false, flying false, fly speed 0.1\n", run("chat Dee /gfly Ben", "player Ben"));
    }

    @Test
    void gflyspeedSetsOwnSpeed() throws Exception {
        assertEquals("[Eve] [GFly] You do not have permission to do that.\n", run("join Eve", "chat Eve /gflyspeed"));
        run("perm Eve GFly.FlySpeed");
        // Accepting -0.5 shows that negative speeds are in range; /gflyspeed with no argument only
        // reports the speed.
        assertEquals("[Eve] [GFly] Your fly speed is now -0.5.\nEve: SURVIVAL, allowFlight false, flying false, fly speed -0.5\n[Eve] [GFly] Your fly speed is -0.5.\n", run("chat Eve /gflyspeed -0.5", "player Eve", "chat Eve /gflyspeed"));
        assertEquals("-0.5", data().getString("FlySpeed." + id("Eve")));
        run("chat Eve /gflyspeed 0.1");
        // Going back to 0.1, the speed every new Player starts with, removes the stored entry
        // instead of saving 0.1.
        assertNull(data().getString("FlySpeed." + id("Eve")));
        assertEquals("[Eve] [GFly] fast is not a fly speed from -1 to 1.\n[Eve] [GFly] 1.5 is not a fly speed from -1 to 1.\n", run("chat Eve /gflyspeed fast", "chat Eve /gflyspeed 1.5"));
    }

    @Test
    void gflyspeedOtherSetsTargetSpeed() throws Exception {
        run("join Gus", "join Hal", "perm Gus GFly.FlySpeedOther", "perm Hal GFly.FlySpeed");
        assertEquals("[Gus] [GFly] The fly speed of Hal is now 0.7.\nHal: SURVIVAL, allowFlight false, flying false, fly speed 0.7\n", run("chat Gus /gflyspeed 0.7 hal", "player Hal"));
        assertEquals("[Gus] [GFly] Ida is not online.\n", run("chat Gus /gflyspeed 0.7 Ida"));
        // Without FlySpeedOther the sender's own speed is set.
        assertEquals("[Hal] [GFly] Your fly speed is now 0.2.\nGus: SURVIVAL, allowFlight false, flying false, fly speed 0.1\n", run("chat Hal /gflyspeed 0.2 Gus", "player Gus"));
    }

    @Test
    void gflyreloadSwitchesLanguage() throws Exception {
        assertEquals("[Ivy] [GFly] You do not have permission to do that.\n", run("join Ivy", "chat Ivy /gflyreload"));
        Files.write(Config, "Lang:\n  lang: de_de\n".getBytes());
        // The reload message still comes in the old language; only the command after it uses the
        // new one, and the next step shows the same thing in reverse.
        assertEquals("[Ivy] [GFly] The settings have been reloaded.\n[Ivy] [GFly] Dazu hast du keine Rechte.\n", run("perm Ivy GFly.GFlyReload", "chat Ivy /gflyreload", "chat Ivy /gfly"));
        Files.write(Config, "Lang:\n  lang: en_en\n".getBytes());
        assertEquals("[GFly] Die Einstellungen wurden neu geladen.\n[GFly] Only players can use this command.\n", run("gflyreload", "gfly"));
    }

    @Test
    void tabOffersOnlinePlayers() throws Exception {
        run("join Kim", "join kai", "join Lou", "perm Kim GFly.FlyOther", "perm Kim GFly.FlySpeedOther");
        // Joined as Kim, kai, Lou but offered as kai, Kim, Lou, with the typed prefix matched
        // ignoring case: k gives kai and Kim, and for gflyspeed the name is completed in the
        // second argument.
        assertEquals("[Kim] Tab: [kai, Kim, Lou]\n[Kim] Tab: [kai, Kim]\n[Kim] Tab: [Lou]\n", run("tab Kim /gfly ", "tab Kim /gfly k", "tab Kim /gflyspeed 0.5 l"));
        // Lou holds neither Other permission, so both commands offer an empty list.
        assertEquals("[Lou] Tab: []\n[Lou] Tab: []\n", run("tab Lou /gfly ", "tab Lou /gflyspeed 0.5 "));
    }

    @Test
    void joinRestoresFlight() throws Exception {
        // quit keeps the permission set and the data file, so the rejoin below starts from them
        // with a fresh Player at speed 0.1 and no flight.
        run("join Max", "perm Max GFly.*", "chat Max /gflyspeed 0.4", "chat Max /gfly", "quit Max");
        assertEquals("Max: SURVIVAL, allowFlight true, flying true, fly speed 0.4\n", run("join Max", "player Max"));
    }

    @Test
    void survivalRestoresFlightNextTick() throws Exception {
        // Ole never turned flight on, so the second line shows that flight is restored only for
        // players who had enabled it.
        run("join Ned", "join Ole", "perm Ned GFly.Fly", "chat Ned /gfly", "gamemode creative Ned", "gamemode creative Ole");
        // setGameMode turns flight off after calling the event, so seeing Ned flying here shows
        // the plugin turns it back on later, on the main thread, before the player line runs.
        assertEquals("Ned: SURVIVAL, allowFlight true, flying true, fly speed 0.1\nOle: SURVIVAL, allowFlight false, flying false, fly speed 0.1\n", run("gamemode survival Ned", "player Ned", "gamemode survival Ole", "player Ole"));
    }
}
