package me.solsalin.betterpvp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;

// Runs the console server of stubs/ in a folder of its own under target/, with the built plugin jar in its plugins/.
abstract class ConsoleTest {

    static final String PREFIX = "§6[§cBetter§4PVP§6] §e";

    Path folder;

    static void assertHas(String output, String... parts) {
        for (String part : parts) {
            assertTrue(output.contains(part), part + " not in:\n" + output);
        }
    }

    @BeforeEach
    void makeServerFolder() throws IOException {
        folder = Files.createTempDirectory(Files.createDirectories(Path.of("target", "servers")), "server");
        Files.createDirectories(folder.resolve("plugins/BetterPVP"));
        Files.copy(Path.of("target", "BetterPVP-1.0.jar"), folder.resolve("plugins/BetterPVP-1.0.jar"));
        Files.writeString(folder.resolve("version.txt"), "1.0");
    }

    // The plugin's config.yml: this version, the update site in this folder, and the given settings.
    void configure(String settings) throws IOException {
        Files.writeString(folder.resolve("plugins/BetterPVP/config.yml"), "config-version: '1.0'\n"
                + "update-check-url: " + folder.toUri() + "version.txt\nupdate-download-url: " + folder.toUri() + "download.jar\n" + settings);
    }

    // Types the actions, "sleep <ms>" being a pause that ends if the server stops, ends the input and gives all it printed.
    String run(String... actions) throws Exception {
        Path output = folder.resolve("output.txt");
        // The proxy keeps a check of the default update site on this machine.
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dhttps.proxyHost=localhost", "-Dhttps.proxyPort=9", "-jar", Path.of("stubs/target/bukkit-stand-in-1.0.jar").toAbsolutePath().toString())
                .directory(folder.toFile()).redirectErrorStream(true).redirectOutput(output.toFile()).start();
        try (Writer input = new OutputStreamWriter(server.getOutputStream())) {
            for (String action : actions) {
                if (action.startsWith("sleep ")) {
                    input.flush();
                    server.waitFor(Long.parseLong(action.substring(6)), TimeUnit.MILLISECONDS);
                } else {
                    input.write(action + "\n");
                }
            }
        }
        server.waitFor();
        return Files.readString(output);
    }
}
