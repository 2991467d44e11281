/*
 * Plays whole rounds with short settings: the countdown, the timed game, chest refills, the lobby
 * that waits for enough players before starting the next round, what the countdown holds back, and
 * how deaths and quits are scored and end a round.
 */
package uk.co.zalrilin.HungerGames;

import static org.junit.Assert.*;

import org.bukkit.entity.Player;
import org.junit.Test;

public class RoundTest extends ServerTest {
	@Test
	public void aRoundRunsFromCountdownToTheLobbyAndOnToTheNext() throws Exception {
		start("countdownlength: 6", "gamelength: 61", "minplayers: 2", "countdownlobby: 3");
		round("alice", "bob");
		// Seven seconds covers the 6-second countdown, called from 5 down to 0.
		String out = run("tick 7");
		assertTrue(out.contains("5 Seconds till the games starts") && out.contains("0 Seconds") && out.contains("Let the games begin!"));
		assertEquals(HungerGames.gameStates.INGAME, hg.gameState);
		// Sixty-two seconds outlasts the 61-second game, passing the one-minute and 30-second
		// warnings.
		out = run("pickup alice APPLE", "tick 62");
		assertTrue(out.contains("1 minutes remaining") && out.contains("30 seconds remaining") && out.contains("The games are over"));
		Player alice = player("alice");
		// No lobby coordinates are set, and alice ends at 0.5,0,0.5, the centre of block 0,0,0.
		assertEquals("Location{world=world,x=0.5,y=0.0,z=0.5}", alice.getLocation().toString());
		assertTrue(alice.getAllowFlight() && hg.watchingPlayers.contains(alice) && alice.getInventory().getContents()[0] == null);
		// Within 5 seconds the 3-second lobby wait has passed with two players, meeting minplayers
		// 2.
		assertTrue(run("tick 5").contains("The hunger games are about to begin!!"));
	}

	@Test
	public void theLobbyWaitsForMinplayersAndSaysHowManyMoreAreNeeded() throws Exception {
		start("countdownlength: 0", "gamelength: 0", "minplayers: 3", "minplayerlobbycount: 0", "countdownlobby: 2");
		round("alice", "bob");
		String out = run("tick 4");
		// Two of the required three are online, so 3 minus 2 gives 1 more needed.
		assertTrue(out.contains("The game needs 1 players before it can start.") && !out.contains("about to begin"));
		run("join carol");
		out = run("tick 3");
		assertTrue(out.contains("The hunger games are about to begin!!") && !out.contains("The game needs"));
	}

	@Test
	public void aSecondStartALobbyStartAndARoundDecidedInItsCountdownLeaveNoTaskRunning() throws Exception {
		start("countdownlength: 5", "gamelength: 100", "minplayers: 3", "minplayerlobbycount: 0", "countdownlobby: 2", "chest: {refillmin: 2, refillmax: 1}");
		round("alice", "bob");
		String out = run("tick 3", "hg start", "tick 20");
		// Splitting with limit -1 gives one piece more than there are matches, so exactly one
		// countdown reached its end.
		assertEquals(1, out.split("Let the games begin!", -1).length - 1);
		out = run("hg stop", "tick 10");
		assertFalse(out.contains("Seconds till") || out.contains("Let the games") || out.contains("refilled") || out.contains("remaining"));
		run("hg start", "tick 1");
		// Bob quits 1 second into the countdown, which settles the round for alice.
		assertTrue(run("quit bob").contains("Congratulations to alice"));
		out = run("tick 10");
		// Bob has gone, so one of three remains and 2 more are needed.
		assertTrue(out.contains("The game needs 2 players") && !out.contains("Let the games begin!"));
		assertTrue(round("alice", "bob").contains("5 Seconds till the games starts"));
		assertFalse(run("tick 10").contains("The game needs"));
		// Carol's join during the 100-second game starts no lobby countdown.
		assertFalse(run("join carol", "tick 10").contains("about to begin"));
	}

	@Test
	public void chestsAreRefilledAtTheStartAndAfterEachWaitUntilTheRoundEnds() throws Exception {
		start("countdownlength: 2", "gamelength: 3", "chest: {refillmin: 2, refillmax: 1}");
		run("hg start");
		// Refills come at the first second, none in the next two, and again at the fourth.
		assertTrue(run("tick 1").contains("The overlords have refilled the chests."));
		assertFalse(run("tick 2").contains("refilled"));
		assertTrue(run("tick 1").contains("refilled"));
		run("tick 6");
		assertEquals(HungerGames.gameStates.LOBBY, hg.gameState);
		assertFalse(run("tick 10").contains("refilled"));
	}

	@Test
	public void theCountdownHoldsPlayersOfTheRoundOnTheirStartBlock() throws Exception {
		start();
		round("alice");
		// Alice's start block is 0,65,0, and x 0.7, z 0.4 stays inside it.
		assertFalse(run("move alice 0.7 65 0.4").contains("cancelled"));
		assertTrue(run("move alice 2 65 0").contains("PlayerMoveEvent was cancelled."));
		run("tick 21");
		assertFalse(run("move alice 2 65 0").contains("cancelled"));
	}

	@Test
	public void aPlayerWhoJoinsDuringTheCountdownMovesFreely() throws Exception {
		start();
		round("alice");
		run("join bob");
		String out = run("move bob 7 64 7", "move bob 9 64 9");
		// Bob is not in the round, so his moves are neither held nor raise an exception.
		assertTrue(out.contains("bob is at 9.0 64.0 9.0") && !out.contains("Exception"));
	}

	@Test
	public void quittingLeavesTheRoundAsADeath() throws Exception {
		start();
		round("alice", "bob");
		run("tick 21");
		assertTrue(run("quit bob").contains("Congratulations to alice who has won this round."));
		Player alice = player("alice");
		run("quit alice");
		assertFalse(hg.watchingPlayers.contains(alice));
	}

	@Test
	public void targetingOfAPlayerIsCancelledDuringTheCountdown() throws Exception {
		start();
		round("alice", "bob");
		assertTrue(run("target ZOMBIE alice").contains("EntityTargetEvent was cancelled."));
		run("tick 21");
		assertTrue(run("target ZOMBIE alice").contains("ZOMBIE targets alice"));
	}

	@Test
	public void deathsAreScoredByKillerOrCauseAndTheLastPlayerWins() throws Exception {
		start();
		round("alice", "bob", "carol", "dave", "erin", "frank");
		run("tick 21");
		String out = run("kill bob ENTITY_ATTACK alice");
		assertTrue(out.contains("to alice: You have killed bob") && out.contains("Lightning strikes") && out.contains("[PLAYER]bob has died!"));
		Player bob = player("bob");
		assertTrue(bob.getDisplayName().contains("[WATCHER]bob") && bob.getAllowFlight() && hg.watchingPlayers.contains(bob));
		assertFalse(hg.ingamePlayers.contains(bob));
		// Carol is shot by alice's arrow, and frank by an arrow with no shooter.
		out = run("kill carol PROJECTILE alice", "kill dave ENTITY_ATTACK zombie", "kill erin LAVA", "kill frank PROJECTILE arrow");
		assertTrue(out.contains("Congratulations to alice") && out.contains("The games are over"));
		assertEquals("7", score("alice"));
		// Kills without a player killer are scored to the entity's name, or to the cause when no
		// entity did it.
		assertEquals("1", score("Zombie"));
		assertEquals("1", score("LAVA"));
		assertEquals("1", score("Arrow"));
	}

	@Test
	public void theLastDeathWithNoWinnerEndsTheRound() throws Exception {
		start();
		round("alice");
		run("tick 21");
		String out = run("kill alice FALL");
		assertTrue(out.contains("The games are over") && !out.contains("Congratulations"));
		// Killing alice again after the round ends nothing more.
		assertFalse(run("kill alice FALL").contains("The games are over"));
	}
}
