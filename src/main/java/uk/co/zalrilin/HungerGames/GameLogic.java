package uk.co.zalrilin.HungerGames;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitScheduler;

/*
 * This is the game logic class. It performs all of the hard work behind the scenes and provides most of the game control functions.
 * 
 */
public class GameLogic {
	HungerGames plugin;
	FileConfiguration config;
	Random rand;
	int chestItemCount;
	ScoreLogic sLogic;

	public GameLogic(HungerGames plugin) {
		this.plugin = plugin;
		this.config = plugin.getConfig();
		// Seeding from the plugin name gives the same random sequence after every restart.
		rand = new Random(plugin.getName().hashCode());
		sLogic = new ScoreLogic(plugin);
	}

	public void startGame() {
		Server server = plugin.getServer();
		// A round whose game timer runs is left as it is.
		if (plugin.gameTaskID != 0) {
			plugin.logError("Game is already in progress.");
			return;
		}

		///STEP ONE: RESET VARIABLES INCASE OF REGAME
		plugin.ingamePlayers.clear();
		plugin.watchingPlayers.clear();

		///STEP TWO: REFILL THE LOOT PILES
		plugin.gLogic.refillAllChests();
		//STEP THREE: THROW PLAYERS INTO THE GAME ARENA
		server.broadcastMessage(ChatColor.UNDERLINE + "The hunger games are about to begin!!");
		//Determine the length of the match.
		int matchLengthM = (config.getInt("hungergames.gamelength") / 60);
		// This only logs; the loop below still indexes startPoints per player and throws if there
		// are too few.
		if (plugin.startPoints.size() < plugin.getServer().getOnlinePlayers().length) {
			plugin.logError("There are insufficient start locations to start the game.");
		}
		for (int i = 0; i < plugin.getServer().getOnlinePlayers().length; i++) {
			//PULL OUT THE CURRENT PLAYER AS AN OBJECT
			Player pl = plugin.getServer().getOnlinePlayers()[i];

			pl.sendMessage("Welcome " + pl.getName() + " the games are about to begin.");
			pl.sendMessage("We are going to place you in your starting tube.");
			pl.sendMessage("The match will be " + Integer.toString(matchLengthM) + " minutes long.");
			pl.setDisplayName("[PLAYER]" + pl.getName());
			pl.setGameMode(GameMode.SURVIVAL);
			pl.setHealth(pl.getMaxHealth());
			pl.setFoodLevel(20);
			pl.setAllowFlight(false);
			pl.sendMessage(plugin.startPoints.get(i).toString());
	        Location startPoint = plugin.startPoints.get(i);
	        
			plugin.watchingPlayers.remove(pl);
				
			pl.teleport(startPoint);
			pl.getInventory().clear();
            // The start point is recorded per player alongside joining the in-game list.
            plugin.playerStartLocation.put(pl, startPoint);
			plugin.ingamePlayers.add(pl);
		}
		//Start the countdown for the game.
		plugin.gameState = HungerGames.gameStates.COUNTDOWN;
		BukkitScheduler scheduler = plugin.getServer().getScheduler();
		plugin.getServer().broadcastMessage(ChatColor.GOLD + Integer.toString(plugin.countdownLength) + " Seconds till the games starts");
		scheduler.cancelTask(plugin.countdownTaskID);
		scheduler.cancelTask(plugin.chestRefillTaskID);
		scheduler.cancelTask(plugin.countdownLobbyTaskID);
		plugin.countdownTaskID = scheduler.scheduleSyncRepeatingTask(plugin, plugin.countdownThread, 20, 20);
		plugin.chestRefillTaskID = scheduler.scheduleSyncRepeatingTask(plugin, plugin.chestRefillThread, 20, 20);
	}

	/**
	 * Ends the game and moves all online players to the lobby as watchers.
	 */
	public void endGame() {
		BukkitScheduler scheduler = plugin.getServer().getScheduler();
		scheduler.cancelTask(plugin.gameTaskID);
		scheduler.cancelTask(plugin.countdownTaskID);
		scheduler.cancelTask(plugin.chestRefillTaskID);
		//Update the game state to Game Over
		plugin.gameState = HungerGames.gameStates.GAMEOVER;
		plugin.gameTaskID = 0;
		// The remaining lengths are reset from config so the next round runs its full time.
		plugin.gameLength = config.getInt("hungergames.gamelength");
		plugin.countdownLength = config.getInt("hungergames.countdownlength");
		//Clear all players from the lists ready for the next game.
		for (int i = 0; i < plugin.getServer().getOnlinePlayers().length; i++) {
			Player p = plugin.getServer().getOnlinePlayers()[i];
			p.sendMessage("The games are over.... for now.");

			p.setDisplayName("[WATCHER]" + p.getName());
			//TELEPORT THE PLAYER TO THE LOBBY			
			Location  lobbyLoc = new Location(p.getWorld(),config.getDouble("hungergames.lobby.x"),config.getDouble("hungergames.lobby.y"),config.getDouble("hungergames.lobby.z"));
			// Adding 0.5 on X and Z puts the player in the middle of the lobby block, not on its
			// corner.
			p.teleport(lobbyLoc.add(0.5, 0, 0.5));
			p.setAllowFlight(true);
			p.getInventory().clear();

			plugin.ingamePlayers.remove(p);
			plugin.watchingPlayers.add(p);
		}
		// The lobby task starts only after every player has been moved to the watchers.
		plugin.countdownLobbyTaskID = scheduler.scheduleSyncRepeatingTask(plugin, plugin.lobbyThread, 20, 20);
	}

	public void logKill(Player killer, Player p) {
		killer.sendMessage("You have killed " + p.getName());
		logDeath(p);
		sLogic.scoreUp(killer);

	}

	public void logKill(String deathCause, Player p) {
		logDeath(p);
		sLogic.scoreUp(deathCause);
	}

	/**
	 * The reason is not used; only the score is lowered before the shared death handling.
	 */
	public void logDeath(Player p, String reason) {
		sLogic.scoreDown(p);
		logDeath(p);
	}

	/**
	 * Moves the player from the in-game list to the watchers, then checks whether the round is
	 * decided.
	 */
	public void logDeath(Player p) {
		p.getWorld().strikeLightningEffect(p.getLocation());
		plugin.getServer().broadcastMessage(ChatColor.RED + p.getDisplayName() + " has died!");
		p.setDisplayName(ChatColor.BLUE +"[WATCHER]" + p.getName()+ChatColor.WHITE);
		p.getInventory().clear();
		p.setAllowFlight(true);
		p.sendMessage("You are now a watcher and can follow other players.");
		plugin.ingamePlayers.remove(p);
		plugin.watchingPlayers.add(p);
		checkForWinningPlayer();

	}

	public void registerStartPoint(Location location) {
		registerStartPoint("District", location);
	}

	public void registerStartPoint(String name, Location location) {
		// Text values go through escapeSql because they are joined straight into the statement.
		plugin.mysql.executeInsert("INSERT INTO `hg_startlocations` (`location_name`, `location_x`, `location_y`, `location_z`,`world`) VALUES ('" + escapeSql(name) + "', " + location.getX() + ", " + location.getY() + ", " + location.getZ() + ",'" + escapeSql(location.getWorld().getName()) + "');");

	}

	public void loadStartPointsFromDB() {
		// Clearing first means a reload replaces the points instead of adding to them.
		plugin.startPoints.clear();

		ResultSet rs = plugin.mysql.executeGet("SELECT * FROM `hg_startlocations`;");
		try {
			while (rs.next()) {

				Double x = rs.getDouble("location_x");
				Double y = rs.getDouble("location_y");
				Double z = rs.getDouble("location_z");
				String world_name = rs.getString("world");
				World world = plugin.getServer().getWorld(world_name);
				// Rows whose world is not loaded are skipped, so fewer points can load than are
				// stored.
				if (world != null) {
					plugin.startPoints.add(new Location(world, x, y, z));
				}

			}
		} catch (SQLException e) {
			plugin.errorLogger.logError(Integer.toString(e.getErrorCode()), e.getMessage() + "\nState:"+e.getSQLState(),156,"loadStartPointsFromDB()");
			plugin.logError("SQLException: " + e.getMessage());
			plugin.logError("    SQLState: " + e.getSQLState());
			plugin.logError(" VendorError: " + Integer.toString(e.getErrorCode()));
			return;
		}
	}

	public void startGameCountdown() {

	}

	/**
	 * @return the current game state as a lower case name, or null if it is unknown
	 */
	public String getGameState() {
		if (plugin.gameState == HungerGames.gameStates.COUNTDOWN) {
			return "countdown";
		} else if (plugin.gameState == HungerGames.gameStates.INGAME) {
			return "ingame";
		} else if (plugin.gameState == HungerGames.gameStates.GAMEOVER) {
			return "gameover";
		} else if (plugin.gameState == HungerGames.gameStates.LOBBY) {
			return "lobby";
		}
		return null;
	}

	public void registerChest(Location location, String group) {
		plugin.mysql.executeInsert("INSERT INTO `hg_chestlocations` (`chest_group`, `chest_x`, `chest_y`, `chest_z`,`chest_world`) VALUES ('" + escapeSql(group) + "', " + location.getX() + ", " + location.getY() + ", " + location.getZ() + ",'" + escapeSql(location.getWorld().getName()) + "');");
	}

	/**
	 * Escapes a value for use inside a single-quoted SQL string literal.
	 */
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes so a quote's escape is not escaped again; "it's"
		// becomes "it''s".
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public void refillAllChests() {
		List<Material> materials = new ArrayList<Material>();
		ResultSet rs = null;
		/*
		 * Loading chest locations from the Database and refilling them.
		 */
		try {
			rs = plugin.mysql.executeGet("SELECT * FROM `hg_chestlocations`;");

			while (rs.next()) {
				//Load the coordinates from the database
				Double x = rs.getDouble("chest_x");
				Double y = rs.getDouble("chest_y");
				Double z = rs.getDouble("chest_z");

				//Get the world from the database and then use the server to return a Location
				String world_name = rs.getString("chest_world");
				String group = rs.getString("chest_group");
				World world = plugin.getServer().getWorld(world_name);
				if (world != null) {
					Location chestLocation = new Location(world, x, y, z);

					//CHECK THAT THE BLOCK IS STILL A CHEST.
					//If the chest has been broken then we will skip it.
					if (chestLocation.getBlock().getType() == Material.CHEST) {
						//Get the location of the chest and cast it as a block.
						Chest chest = (Chest) chestLocation.getBlock().getState();

						//Retrieve the chest inventory
						Inventory chestInventory = chest.getInventory();

						//Clear out the chests contents.
						chestInventory.clear();

						//Determine the number of items to place inside the chest 
						chestItemCount = 4 + rand.nextInt(15);

						//Choose a group of materials
						materials.clear();
						materials = loadMaterials(group);

						//Loop till we have filled the chest
						for (int i = 0; chestItemCount > i; i++) {
							//Get the location and the type of item we're adding
							int index = rand.nextInt(chestInventory.getSize());
							// Throws if the group's material list is empty, as nextInt needs a
							// positive bound.
							int randItem = rand.nextInt(materials.size());

							//Build the item
							ItemStack itemStack = new ItemStack(materials.get(randItem), 1);

							//Place Item inside chest
							chestInventory.setItem(index, itemStack);

						}
					}
				}

			}
		} catch (SQLException e) {
			plugin.errorLogger.logError(Integer.toString(e.getErrorCode()), e.getMessage() + "\nState:"+e.getSQLState(),216,"refillAllChests()");
			plugin.logError("SQLException: " + e.getMessage());
			plugin.logError("    SQLState: " + e.getSQLState());
			plugin.logError(" VendorError: " + Integer.toString(e.getErrorCode()));
			return;
		}
	}

	/**
	 * @param group the chest group name
	 * @return the materials configured for the group
	 */
	public List<Material> loadMaterials(String group) {
		List<Material> materials = new LinkedList<Material>();
		List<String> materialNames = new LinkedList<String>();

		//Pick the material list for the group name
		if (group.equalsIgnoreCase("InnerCircle")) {

			//Get the materials from the inner circle config
			materialNames = plugin.settings.getStringList("hungergames.chestitems.innercircle");

		} else if (group.equalsIgnoreCase("OuterCircle")) {
			//Get the materials from the outer circle config
			materialNames = plugin.settings.getStringList("hungergames.chestitems.outercircle");

		} else if (group.equalsIgnoreCase("Bonus")) {
			//Bonus chests also use the inner circle config
			materialNames = plugin.settings.getStringList("hungergames.chestitems.innercircle");
		} else {
			// Any group not named above, including an unknown one, falls back to the basic list.
			materialNames = plugin.settings.getStringList("hungergames.chestitems.basic");
		}
		//Compile the names into materials
		for (int i = 0; materialNames.size() > i; i++) {
			// A name that matches no material adds null to the list.
			materials.add(Material.getMaterial(materialNames.get(i)));
		}

		return materials;
	}


	/*
	 * This method checks to see how many players are left in the current game if it finds that there is one player left it will announce that player as winner.
	 * If there are 0 players left it ends the game.
	 */
	public void checkForWinningPlayer() {
		// One player left wins; none left still ends the game, with no winner.
		if (plugin.ingamePlayers.size() == 1) {
			Player winner = plugin.ingamePlayers.get(0);
			plugin.broadcastMessage("Congratulations to " + winner.getName() + " who has won this round.");
			//Update the player score
			sLogic.scoreWinner(winner);
			plugin.gLogic.endGame();
		} else if (plugin.ingamePlayers.size() == 0) {
			plugin.gLogic.endGame();
		}

	}

	/*
	 * Checks the current match to see if we can start the death match. 
	 */

	public boolean checkDeathMatchCriteria() {
		// True once the in-game count falls to the configured threshold or below.
		if (plugin.ingamePlayers.size() <= plugin.settings.getInt("hungergames.deathmatch.playercount")) {
			return true;
		}
		return false;
	}

	public boolean checkPlayerInBorder(Player p) {
		// A border distance of 0 or less turns the check off and every player counts as inside.
		if (config.getInt("hungergames.borderdistance") > 0) {
			// Distance is measured from the world spawn, and being exactly on the border counts as
			// outside.
			if(p.getLocation().distance(p.getWorld().getSpawnLocation()) < config.getInt("hungergames.borderdistance")){
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

}
