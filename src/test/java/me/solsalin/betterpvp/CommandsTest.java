/*
 * Checks the plugin's commands, tab completion, update check and config handling against
 * ConsoleTest's console server. Tests that call configure point the update check at version.txt
 * and download.jar in the server folder, so writing those files sets the version the plugin sees
 * as latest. Each run is a new process on the same folder, so a test may change files or settings
 * between runs.
 */
package me.solsalin.betterpvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class CommandsTest extends ConsoleTest {

    /**
     * The config bundled with the plugin, which a saved or replaced config must match byte for
     * byte.
     */
    private static final String DEFAULT_CONFIG = "src/main/resources/config.yml";

    @Test
    void serverLoadsThePluginWhichSavesItsConfigAndShowsItsInfo() throws Exception {
        // Without configure the plugin finds no config, so it writes its default.
        String output = run("join Alice op", "cmd Alice betterpvp");
        assertEquals(Files.readString(Path.of(DEFAULT_CONFIG)), Files.readString(folder.resolve("plugins/BetterPVP/config.yml")));
        assertHas(output, "[Alice] §e     Version §61.0\n[Alice] §e   API-Version §61.20\n");
    }

    @Test
    void dataChecksAndClearsARecord() throws Exception {
        configure("");
        // Eve holds only betterpvp.data yet may check, and the second clear finds the record empty
        // and answers as a check would.
        String output = run("join Alice op", "join Bob", "join Eve betterpvp.data", "hit Alice Bob 2", "hit Eve Bob 1",
                "cmd Eve betterpvp data Bob check", "cmd Alice betterpvp data Bob clear", "cmd Alice betterpvp data Bob clear");
        assertHas(output, "[Eve] " + PREFIX + "This player has been hit, and here is the data: §6Alice:2.0, Eve:1.0\n[Alice] " + PREFIX
                + "Data for this player was cleared!\n[Alice] " + PREFIX + "This player has not been hit yet\n");
    }

    @Test
    void dataAnswersUsageAndOfflineAndNothingWithoutPermission() throws Exception {
        configure("");
        // Bare data gets the full usage, data Bob and the unknown reset get it with Bob filled in,
        // offline Carol gets an error, and Bob, lacking permission, gets no reply.
        String output = run("join Alice op", "join Bob", "join Carol", "quit Carol", "cmd Alice betterpvp data", "cmd Alice betterpvp data Bob",
                "cmd Alice betterpvp data Bob reset", "cmd Alice betterpvp data Carol check", "cmd Bob betterpvp data Bob check");
        String usage = "data Bob §c§n{check,§r §c§nclear}\n[Alice] ";
        assertHas(output, "data§6 §c§n{player}§r §c{check, clear}\n[Alice] " + PREFIX + "Usage §6/betterpvp §a" + usage + PREFIX
                + "Usage §6/betterpvp §a" + usage + PREFIX + "§cThat player is offline\n");
        assertFalse(output.contains("[Bob]"), output);
    }

    @Test
    void tabCompletesDataThenPlayersThenActions() throws Exception {
        configure("");
        // Each tab prints its options joined by commas, the trailing space sending an empty word
        // being typed.
        assertHas(run("join Alice op", "join Bob", "tab Alice betterpvp ", "tab Alice betterpvp data ", "tab Alice betterpvp data Bob "),
                "data\nAlice, Bob\ncheck, clear\n");
    }

    @Test
    void updateCheckTellsOpsAndAdminsOfANewerVersion() throws Exception {
        configure("");
        // A newer 1.0.1 reaches the op Alice and Eve with betterpvp.admin but not Bob, while at
        // 1.0 only the log speaks.
        Files.writeString(folder.resolve("version.txt"), "1.0.1");
        String output = run("join Bob", "join Alice op", "join Eve betterpvp.admin");
        String update = " §f§6[§cBetter§4PVP§6] §bThere is an new update to download! §eNow server is running §61.0 §ebut latest version is §61.0.1"
                + "§e. To download and restart the server click this §f§2[§aUPDATE§2]\n";
        assertHas(output, "[BetterPVP] INFO: Update found use command /bpvpupdate or wait for admin or op to update", "[Alice]" + update, "[Eve]" + update);
        assertFalse(output.contains("[Bob]"), output);
        Files.writeString(folder.resolve("version.txt"), "1.0");
        output = run("join Alice op");
        assertHas(output, "[BetterPVP] INFO: Server is using the latest version of plugin");
        assertFalse(output.contains("[Alice]"), output);
    }

    @Test
    void bpvpupdateDownloadsCountsDownAndRestartsOnce() throws Exception {
        configure("");
        Files.writeString(folder.resolve("version.txt"), "2.0");
        Files.writeString(folder.resolve("download.jar"), "the new jar");
        // The 20000 ms pause outlasts the countdown, and the restart exits the server, which ends
        // the pause early.
        String output = run("join Alice op", "cmd Alice bpvpupdate", "cmd console bpvpupdate", "sleep 20000");
        assertEquals("the new jar", Files.readString(folder.resolve("plugins/update/BetterPVP-2.0.jar")));
        String countdown = "";
        // Five lines, seconds 4 down to 0, follow the message that announces 5 seconds.
        for (int second = 4; second >= 0; second--) {
            countdown += "[Alice] " + PREFIX + "Restart in §6" + second + "\n";
        }
        assertHas(output, "[Alice] " + PREFIX + "New version downloaded resetart in §65 seconds!\n", "[BetterPVP] WARNING: Someone already turn on update\n",
                countdown + "[console] Restarting: the stand-in server stops here and nothing starts it again\n");
    }

    @Test
    void bpvpupdateWithoutANewerVersionSaysSoToWhoMayUpdate() throws Exception {
        // Bob hears only once players-update is on, and the console's answer goes to the log as a
        // warning.
        String[] actions = {"join Alice op", "join Bob", "cmd Bob bpvpupdate", "cmd Alice bpvpupdate", "cmd console bpvpupdate"};
        configure("");
        String output = run(actions);
        assertHas(output, "[Alice] " + PREFIX + "§cServer is using latest version of BetterPVP\n", "[BetterPVP] WARNING: Server is using latest version of BetterPVP\n");
        assertFalse(output.contains("[Bob]"), output);
        configure("players-update: true\n");
        assertHas(run(actions), "[Bob] " + PREFIX + "§cServer is using latest version of BetterPVP\n");
    }

    @Test
    void anOldConfigIsKeptAndReplacedByTheDefaultAfterFiveSeconds() throws Exception {
        Path config = folder.resolve("plugins/BetterPVP/config.yml");
        String old = "config-version: '0.9'\nkill-message: '<killer> got <victim>'\n";
        Files.writeString(config, old);
        // The 9000 ms pause lets the replacement happen before the fight; Carol's 5 beats Dave's
        // 1, so the default message names Carol rather than the old kill-message form.
        String output = run("join Bob", "join Carol", "join Dave", "sleep 9000", "hit Carol Bob 5", "hit Dave Bob 1", "die Bob Dave");
        assertHas(output, "[console] §e§cWarning! §ethe config is old", "[Bob] §e§6Bob §ewas killed by §6Carol\n");
        assertEquals(Files.readString(Path.of(DEFAULT_CONFIG)), Files.readString(config));
        // The old text is kept unchanged in a file whose name starts with config-old-.
        try (var files = Files.list(config.getParent())) {
            assertEquals(old, Files.readString(files.filter(file -> file.getFileName().toString().startsWith("config-old-")).findFirst().orElseThrow()));
        }
    }
}
