package pl.fendano;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** Runs the plug-in on the stand-in server in a fresh folder and collects what console lines print. */
abstract class HostTest {

    @TempDir
    Path folder;

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Host host;

    /** The lines before enabling run with the server up and the plug-in not yet enabled. */
    void start(boolean luckPerms, String... linesBeforeEnable) throws Exception {
        host = new Host(folder.toFile(), new PrintStream(printed, true, StandardCharsets.UTF_8), luckPerms);
        run(linesBeforeEnable);
        host.start();
    }

    String run(String... lines) {
        printed.reset();
        for (String line : lines) {
            host.line(line);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    Path dataFile() {
        return folder.resolve("plugins/Nametags/data.yml");
    }

    String data() throws IOException {
        return Files.readString(dataFile());
    }
}
