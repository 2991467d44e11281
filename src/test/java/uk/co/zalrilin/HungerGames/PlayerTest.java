/*
 * Checks the player listeners: forbidden items, where a mid-round joiner is sent, what watchers
 * may do with items, and who may change blocks.
 */
package uk.co.zalrilin.HungerGames;

import static org.junit.Assert.*;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.Test;

public class PlayerTest extends ServerTest {
	@Test
	public void spawnEggsAndBucketsCannotBeUsed() throws Exception {
		start();
		run("join alice op");
		for (String item : new String[] { "MONSTER_EGG", "LAVA_BUCKET", "WATER_BUCKET" }) {
			// Each of the three items is held while a block is clicked, and each use is cancelled.
			assertTrue(run("hold alice " + item, "click alice 1 63 1").contains("PlayerInteractEvent was cancelled."));
		}
		// An apple clicked at no block goes through.
		assertFalse(run("hold alice APPLE", "click alice").contains("cancelled"));
	}

	@Test
	public void aJoinDuringARoundGoesToTheLobbyAndEveryJoinGetsAScoreRow() throws Exception {
		start("lobby: {x: 3, y: 70, z: 4}");
		round("alice");
		assertTrue(run("join bob").contains("The game has already started. Please wait for the next game."));
		Player bob = player("bob");
		// Lobby block 3,70,4 becomes 3.5,70,4.5, the block's centre on x and z.
		assertEquals("Location{world=world,x=3.5,y=70.0,z=4.5}", bob.getLocation().toString());
		assertTrue(bob.getAllowFlight());
		// A late joiner gets a score row of 0 just as the round's player does.
		assertEquals("0", score("bob"));
		assertEquals("0", score("alice"));
	}

	@Test
	public void watchersCannotPickUpOrDropItems() throws Exception {
		start();
		round("alice", "bob", "carol");
		// Carol dies after the countdown and so becomes a watcher.
		run("tick 21", "kill carol FALL", "hold carol APPLE");
		assertTrue(run("pickup carol APPLE").contains("cancelled") && run("drop carol").contains("cancelled"));
		assertFalse(run("pickup alice APPLE").contains("cancelled"));
	}

	@Test
	public void onlyOperatorsBreakOrPlaceBlocks() throws Exception {
		start();
		run("join alice op", "join bob", "setblock 1 64 1 CHEST");
		assertTrue(run("break bob 1 64 1").contains("You are not allowed to remove blocks!"));
		assertTrue(run("place bob 2 64 1 CHEST").contains("BlockPlaceEvent was cancelled."));
		assertTrue(block(1, 64, 1).getType() == Material.CHEST && block(2, 64, 1).getType() == Material.AIR);
		// As an operator, alice may do both.
		run("break alice 1 64 1", "place alice 2 64 1 CHEST");
		assertTrue(block(1, 64, 1).getType() == Material.AIR && block(2, 64, 1).getType() == Material.CHEST);
	}
}
