package ro.dorneza.nelucampean.uno;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

/**
 * DatabaseConfigUtil run as a plain Java program writes the table config that DbHelper loads.
 */
public class DatabaseConfigUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static List<String> withoutDate(Path config) throws Exception {
        return Files.readAllLines(config).stream().filter(line -> !line.startsWith("# generated on"))
                .collect(Collectors.toList());
    }

    @Test
    public void writesTheConfigThatShipsWithTheApp() throws Exception {
        // the same folders it finds from src/main: res/raw to write to, java to read the entities from
        File main = folder.getRoot();
        Files.createDirectories(main.toPath().resolve("res/raw"));
        Files.createSymbolicLink(main.toPath().resolve("java"), Paths.get("src/main/java").toAbsolutePath());
        Process run = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), DatabaseConfigUtil.class.getName())
                .directory(main).redirectErrorStream(true).redirectOutput(new File(main, "run.log")).start();
        assertEquals(0, run.waitFor());
        assertEquals(withoutDate(Paths.get("src/main/res/raw/ormlite_config.txt")),
                withoutDate(main.toPath().resolve("res/raw/ormlite_config.txt")));
    }
}
