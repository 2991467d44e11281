/*
 * Drives the plug-in's /hg commands through console lines and checks the replies, player state,
 * game state and database rows that result. Every test begins with start, which drops the hg_
 * tables and writes a new config, so no start point or chest carries over from an earlier test.
 * round joins the named players, registers a start point for each and starts a round. Time passes
 * only through tick lines, one second each.
 */
package uk.co.zalrilin.HungerGames;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.bukkit.block.Chest;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class CommandTest extends ServerTest {
	@Test
	public void startReadiesEveryPlayerOnTheirOwnStartPoint() throws Exception {
		start();
		// The apple lands in slot 0, so an empty slot 0 later shows that the start cleared the
		// inventory.
		run("join alice op", "pickup alice APPLE");
		Player alice = player("alice");
		alice.setHealth(3);
		alice.setFoodLevel(2);
		alice.setAllowFlight(true);
		String out = round("alice", "bob");
		assertTrue(out.contains("to alice: The match will be 6 minutes long.") && out.contains("20 Seconds till the games starts"));
		assertTrue(alice.getHealth() == 20 && alice.getFoodLevel() == 20 && !alice.getAllowFlight() && alice.getInventory().getContents()[0] == null);
		assertEquals("[PLAYER]alice", alice.getDisplayName());
		// Bob is second, so round put him at x 10, y 64 and registered block 10,65,0 at his eyes;
		// the start teleports him to that block's corner, not its centre.
		assertEquals("Location{world=world,x=10.0,y=65.0,z=0.0}", player("bob").getLocation().toString());
		assertEquals(Arrays.asList(alice, player("bob")), hg.ingamePlayers);
		assertEquals(HungerGames.gameStates.COUNTDOWN, hg.gameState);
		// Twenty-one seconds passes the 20-second countdown, after which pickups work again.
		run("tick 21", "pickup alice APPLE");
		assertTrue(run("hg start").contains("Game is already in progress.") && alice.getInventory().getContents()[0] != null);
	}

	@Test
	public void startWithTooFewStartPointsTellsTheSenderAndStartsNothing() throws Exception {
		start();
		run("join alice op");
		// Start dropped the start location table and none was registered since, so alice has no
		// start point.
		assertTrue(run("chat alice /hg start").contains("to alice: [HungerGames] There are insufficient start locations"));
		assertTrue(run("hg start").contains("Please ensure that you use /hungergames registerstart"));
		assertEquals(HungerGames.gameStates.LOBBY, hg.gameState);
	}

	@Test
	public void stopEndsEveryTaskOfTheRoundAndANewRoundCanStart() throws Exception {
		start("chest: {refillmin: 1, refillmax: 1}");
		round("alice", "bob");
		run("tick 3");
		assertTrue(run("hg stop").contains("We have had to stop the games. Sorry.."));
		// An empty reply over 30 seconds shows that no task of the stopped round still runs.
		assertEquals("", run("tick 30"));
		assertFalse(run("move alice 5 65 5").contains("cancelled"));
		assertFalse(run("hg start").contains("already in progress"));
		assertTrue(run("tick 21").contains("Let the games begin!"));
	}

	@Test
	public void registerstartStoresTheBlockAtThePlayersEyes() throws Exception {
		start();
		// Floor of 3.7 is 3 and floor of -2.2 is -3, not the -2 that truncation would give; y
		// reads 65 with the feet at 64.
		run("join alice op", "move alice 3.7 64 -2.2", "chat alice /hg registerstart");
		assertEquals("3,65,-3,world", query("SELECT CONCAT_WS(',', location_x, location_y, location_z, world) FROM hg_startlocations"));
	}

	@Test
	public void reloadstartpointsSkipsRowsWhoseWorldIsNotLoaded() throws Exception {
		start();
		// The server has only the world named world, so row b, in nether, must be skipped.
		sql("INSERT INTO hg_startlocations (location_name, location_x, location_y, location_z, world) VALUES ('a', 1, 2, 3, 'world'), ('b', 4, 5, 6, 'nether')");
		run("hg reloadstartpoints");
		assertEquals(1, hg.startPoints.size());
		assertEquals(1, hg.startPoints.get(0).getX(), 0);
	}

	@Test
	public void playersListsThoseStillInTheRound() throws Exception {
		start();
		round("alice", "bob", "carol");
		String out = run("tick 21", "kill carol FALL", "chat alice /hg players");
		assertTrue(out.contains("Player `bob` is still in the game.") && !out.contains("Player `carol`"));
	}

	@Test
	public void chestsSelectedWithAStickAreListedAndRegisteredUnderAGroup() throws Exception {
		start();
		run("join alice op", "setblock 5 64 5 CHEST", "setblock 6 64 5 CHEST", "hold alice STICK");
		assertTrue(run("click alice 5 64 5").contains("to alice: [HungerGames] X: 5"));
		String out = run("click alice 6 64 5", "chat alice /hg selectedchests");
		// Selected chests are numbered from 1, so two selections read 1 of 2 and 2 of 2.
		assertTrue(out.contains("Chest 1 of 2") && out.contains("Chest 2 of 2") && !out.contains("Chest 0"));
		assertTrue(run("chat alice /hg registerchest").contains("You must specify a group"));
		run("chat alice /hg registerchest outercircle");
		assertEquals("2", query("SELECT COUNT(*) FROM hg_chestlocations WHERE chest_group = ?", "outercircle"));
		// Registering emptied the selection, so there is nothing left to store.
		assertTrue(run("chat alice /hg registerchest basic").contains("You must select some chests"));
		out = run("chat alice /hg chestlist");
		assertTrue(out.contains("in the group outercircle") && out.contains("X: 5") && out.contains("X: 6"));
	}

	@Test
	public void refillFillsEachChestFromItsGroupsList() throws Exception {
		start();
		String[] groups = { "innercircle", "outercircle", "basic" };
		run("join alice op", "hold alice STICK");
		for (int i = 0; i < 3; i++) {
			run("setblock " + i + " 64 9 CHEST", "click alice " + i + " 64 9", "chat alice /hg registerchest " + groups[i]);
		}
		assertTrue(run("hg refill").contains("Refilling ALL Chests"));
		// Five passes: the first checks the console refill, and each later one checks the refill
		// alice issued at the end of the previous pass.
		for (int n = 0; n < 5; n++) {
			for (int i = 0; i < 3; i++) {
				List<String> allowed = hg.settings.getStringList("hungergames.chestitems." + groups[i]);
				int count = 0;
				for (ItemStack item : ((Chest) block(i, 64, 9).getState()).getInventory().getContents()) {
					if (item != null) {
						count++;
						assertTrue(groups[i] + " " + item, allowed.contains(item.getType().name()));
					}
				}
				assertTrue(count >= 1 && count <= 18);
			}
			run("chat alice /hg refill");
		}
	}

	@Test
	public void additemAddsTheHeldMaterialToTheBasicList() throws Exception {
		start();
		run("join alice op", "hold alice BOW", "chat alice /hg additem", "hold alice COOKIE");
		assertTrue(run("chat alice /hg additem").contains("Added COOKIE"));
		List<String> basic = hg.settings.getStringList("hungergames.chestitems.basic");
		assertEquals(Arrays.asList("BOW", "COOKIE"), basic.subList(basic.size() - 2, basic.size()));
		// Reading config.yml back shows the list was saved to disk as well as changed in memory.
		assertEquals(basic, FileConfiguration.load(config()).getStringList("hungergames.chestitems.basic"));
	}

	@Test
	public void helpListsThePermittedCommandsAndABareCommandPointsToIt() throws Exception {
		start();
		run("join alice op", "join bob");
		String op = run("chat alice /hg help"), other = run("chat bob /hungergames help");
		assertTrue(op.contains("/hungergames registerstart - Registers") && op.contains("/hungergames additem"));
		// Bob joined without op, so start is left out of his list.
		assertTrue(other.contains("/hungergames players") && !other.contains("/hungergames start"));
		assertTrue(run("chat bob /hg").contains("to bob: [HungerGames] Please use /hungergames help"));
		assertTrue(run("hg").contains("Please use /hungergames help"));
	}
}
