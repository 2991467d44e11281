package uk.co.zalrilin.HungerGames;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import standin.StatsApi;

/**
 * Loads the plug-in through its plugin.yml on a new stand-in server in a new folder, against an
 * emptied TestBukkit database and the stats API stand-in, and drives it by console lines.
 */
public abstract class ServerTest {
	static final String DB = "jdbc:mysql://127.0.0.1:3306/TestBukkit?user=root&password=";
	static StatsApi api;
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Server server;
	HungerGames hg;

	@BeforeClass
	public static void startApi() throws IOException {
		if (api == null) {
			// Port 0 picks a free port; the static field keeps one API for every test class.
			api = new StatsApi(0);
			// Plugin HTTP calls go through the local API as their proxy, so stats and error posts
			// are recorded.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(api.getPort()));
		}
	}

	/** Each setting is a YAML line under hungergames:, after autostart off and a feed naming this version. */
	String start(String... settings) throws Exception {
		// Each test starts with the plugin's tables gone.
		sql("DROP TABLE IF EXISTS hg_chestlocations, hg_startlocations, hg_playerscores");
		// Settings are indented two spaces so they sit under hungergames; the feed names 0.1 so
		// the update check finds nothing newer.
		write(config(), "hungergames:\n  autostart: false\n  updateurl: " + feed("0.1") + "\n  " + String.join("\n  ", settings) + "\n");
		return load();
	}

	String load() throws Exception {
		server = new Server(dir.getRoot());
		// The test class loader supplies plugin.yml and the main class from the test classpath.
		hg = (HungerGames) server.load(getClass().getClassLoader());
		return server.said.toString();
	}

	File config() {
		return new File(dir.getRoot(), "plugins/HungerGames/config.yml");
	}

	String feed(String version) throws IOException {
		File feed = new File(dir.getRoot(), "feed" + version + ".rss");
		write(feed, "<rss><channel><item><title>Version " + version + "</title></item></channel></rss>");
		return feed.toURI().toString();
	}

	static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}

	String run(String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines) {
			out.append(server.console(line));
		}
		return out.toString();
	}

	/** Joins each player not yet online as an operator, registers a start point for each and starts a round. */
	String round(String... names) {
		for (int i = 0; i < names.length; i++) {
			if (player(names[i]) == null) {
				run("join " + names[i] + " op");
			}
			// Player i stands at x 10 times i, y 64, so no two start points share a block.
			run("move " + names[i] + " " + 10 * i + " 64 0", "chat " + names[i] + " /hg registerstart");
		}
		// Reloading puts the newly registered rows into startPoints before the start.
		return run("hg reloadstartpoints", "hg start");
	}

	Player player(String name) {
		return server.getPlayer(name);
	}

	Block block(int x, int y, int z) {
		return server.getWorlds().get(0).getBlockAt(x, y, z);
	}

	static void sql(String sql) throws SQLException {
		try (Connection c = DriverManager.getConnection(DB)) {
			c.createStatement().execute(sql);
		}
	}

	/** The first column of the first row, or null. */
	static String query(String sql, String... values) throws SQLException {
		try (Connection c = DriverManager.getConnection(DB); PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters count from 1.
				s.setString(i + 1, values[i]);
			}
			ResultSet rs = s.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	static String score(String name) throws SQLException {
		return query("SELECT score_score FROM hg_playerscores WHERE score_player = ?", name);
	}
}
