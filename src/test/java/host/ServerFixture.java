package host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import server.GameServer;

/**
 * Host part for runs and tests: the game-server stand-in on 127.0.0.1 at the port that the `oblavan.server`
 * property (set in the pom) names, serving a fresh copy of stubs/server/data that a test may change.
 */
public class ServerFixture
{
	public final File dataDir;
	private final GameServer server;

	public ServerFixture() throws Exception
	{
		dataDir = Files.createTempDirectory("server-data").toFile();
		copy(new File("stubs/server/data").toPath(), dataDir.toPath());
		server = new GameServer(Integer.parseInt(System.getProperty("oblavan.server").replaceAll(".*:(\\d+)/$", "$1")), dataDir);
		server.start();
	}

	public void stop()
	{
		server.stop();
	}

	static void copy(Path from, Path to) throws IOException
	{
		try (Stream<Path> paths = Files.walk(from))
		{
			for (Path p : (Iterable<Path>) paths::iterator)
			{
				// Files.walk lists a directory before its contents, so every target directory
				// exists before its files are copied.
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
