/*
 * Checks what enabling the plug-in does: the config and tables it creates, how an unreachable
 * database disables it, the API key and the stats and error posts it sends, and its update check
 * against a local RSS feed. start writes a fresh config.yml and loads a new server, while load
 * alone reuses the file already left in the folder.
 */
package uk.co.zalrilin.HungerGames;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class LoadingTest extends ServerTest {
	@Test
	public void enableWritesDefaultsCreatesTablesAndAnswersCommands() throws Exception {
		String out = start();
		String config = new String(Files.readAllBytes(config().toPath()));
		assertTrue(config.contains("gamelength: 360") && config.contains("hostname: localhost") && config.contains("apikey: " + hg.apikey));
		assertTrue(config.contains("lobby:\n    active: true") && config.contains("type: mysql"));
		assertEquals("3", query("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'TestBukkit' AND table_name LIKE 'hg_%'"));
		assertTrue(out.contains("not enough slots") && out.contains("Please use '/hungergames start'"));
		assertTrue(run("hg reloadstartpoints").contains("SELECT * FROM `hg_startlocations`"));
	}

	@Test
	public void autostartBeginsARound() throws Exception {
		assertTrue(start("autostart: true").contains("The hunger games are about to begin!!"));
		assertEquals(HungerGames.gameStates.COUNTDOWN, hg.gameState);
	}

	@Test
	public void anUnreachableDatabaseDisablesThePlugin() throws Exception {
		// Port 1 leaves MySQL unreachable, so the plug-in disables itself during enable.
		String out = start("database: {port: '1'}");
		assertTrue(out.contains("SQLException") && out.contains("cannot connect to MySQL"));
		// Once disabled, hg has no executor and answers as an unknown command, and block breaks
		// are no longer cancelled.
		assertTrue(run("hg start").contains("Unknown command"));
		assertFalse(run("join bob", "break bob 1 1 1").contains("cancelled"));
		// Calls on the failed connection must not throw, and a read gives null.
		hg.mysql.executeInsert("SELECT 1");
		assertNull(hg.mysql.executeGet("SELECT 1"));
	}

	@Test
	public void disableCancelsTheRoundsTasks() throws Exception {
		start();
		run("hg start");
		assertTrue(run("stop").contains("Disabling any currently running tasks."));
		assertEquals("", run("tick 30"));
	}

	@Test
	public void aNewKeyIsSavedAndThenReused() throws Exception {
		start();
		String key = hg.apikey;
		assertTrue(new String(Files.readAllBytes(config().toPath())).contains("apikey: " + key));
		// load reuses the config.yml that start wrote, so the saved key is read back instead of a
		// new one being made.
		assertFalse(load().contains("automatically generated API key"));
		assertEquals(key, hg.apikey);
	}

	@Test
	public void serverDetailsAreSentOnlyWithSendstats() throws Exception {
		start();
		Map<String, String> details = api.recorded.get(hg.apikey).get(0);
		assertTrue(details.get("plugin").equals("HungerGames") && details.get("maxPlayers").equals("20"));
		// start wrote config.yml afresh, so this load has a key of its own, and null means nothing
		// was posted under it.
		start("sendstats: false");
		assertNull(api.recorded.get(hg.apikey));
	}

	@Test
	public void aFailedSqlCallReportsReadableFieldsWithItsOwnTime() throws Exception {
		start();
		long started = System.currentTimeMillis();
		// The timestamp keeps only whole seconds, so after more than a second's sleep it is later
		// than started only if it was taken when the call failed.
		Thread.sleep(1100);
		// A 50-character group name is too long for the table, so the insert fails.
		run("join alice op", "setblock 1 64 1 CHEST", "hold alice STICK", "click alice 1 64 1", "chat alice /hg registerchest " + "x".repeat(50));
		List<Map<String, String>> posts = api.recorded.get(hg.apikey);
		Map<String, String> report = posts.get(posts.size() - 1);
		assertEquals("executeInsert()", report.get("ErrrorFunction"));
		assertTrue(report.get("ErrorMessage").contains("Data too long"));
		assertTrue(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH).parse(report.get("TimeStamp")).getTime() > started);
	}

	@Test
	public void withErrorDataOffAFailedSqlCallOnlyWarns() throws Exception {
		assertTrue(start("allowdata: false", "database: {port: '1'}").contains("You have opted not to send error data"));
		// The one post is the server details; the failed call itself is not reported.
		assertEquals(1, api.recorded.get(hg.apikey).size());
	}

	@Test
	public void updateCheckTellsTheSameAnOlderANewerOrAnUnreadableFeed() throws Exception {
		assertTrue(start().contains("You are currently running the latest version."));
		// The default feed names this plug-in's own version, 0.1, so a lower feed version marks a
		// pre-release.
		assertTrue(start("updateurl: " + feed("0.05")).contains("You are currently running a pre-release."));
		String out = start("updateurl: " + feed("0.2"));
		assertTrue(out.contains("There is a update available.") && out.contains("the latest version is `Version 0.2`"));
		assertTrue(start("updateurl: " + new File(dir.getRoot(), "none.rss").toURI()).contains("Unable to obtain the latest version"));
		assertTrue(start("updateurl: " + feed("1.2.3")).contains("Unable to compare the latest version `Version 1.2.3`"));
	}

	@Test
	public void onlyNotifiedPlayersAreToldOfANewerVersion() throws Exception {
		start("updateurl: " + feed("0.2"));
		assertTrue(run("join alice op").contains("to alice: There is a new version of the HungerGames plugin available."));
		assertFalse(run("join bob").contains("There is a new version"));
		start("updateurl: " + new File(dir.getRoot(), "none.rss").toURI());
		// An unreadable feed gives nothing to tell.
		assertFalse(run("join alice op").contains("There is a new version"));
	}
}
