/*
 * Handles the hungergames command by matching the first argument, ignoring case, against a chain
 * of if blocks, and each block returns true once it has run. Most branches hand work to the
 * plugin's gLogic or change state held on the plugin: start points, in-game players, the chest
 * selection, scheduler task IDs and the game state. config is re-read from the plugin on each call
 * before any branch uses it. Branches guarded by p != null run only for players, so a console
 * sender skips them and reaches the final error log, which returns false.
 */
package uk.co.zalrilin.HungerGames;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/*
 * This class processes the commands initiated in the server console or by a player in a chat prompt
 */
public class CommandProcessor implements CommandExecutor {
	/**
	 * Reassigned on every command, so it always reflects the plugin's current configuration.
	 */
	FileConfiguration config;
	private HungerGames plugin;

	public CommandProcessor(HungerGames plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] arguments) {
		// Stays null for console senders, which is what the player-only branches test.
		Player p = null;
		if (sender instanceof Player) {
			p = (Player) sender;

		}
		config = plugin.getConfig();
		// With no subcommand the sender gets a hint, and returning false tells Bukkit the command
		// was not used correctly.
		if (arguments.length == 0) {
			plugin.sendPlayerWarning(sender, "Please use /hungergames help for a list of commands.");
			return false;
		}
		///START GAME
		if (arguments[0].equalsIgnoreCase("start")) {
			// Each online player needs their own start point. For example, 5 registered points and
			// 6 players online refuses the start, while 6 or more points is enough.
			if (plugin.startPoints.size() < plugin.getServer().getOnlinePlayers().length) {
				plugin.sendPlayerError(sender, "There are insufficient start locations to allow the games to start.");
				plugin.sendPlayerError(sender, "Please ensure that you use /hungergames registerstart to set the start locations.");
				plugin.logError("There are insufficient start locations to start the game.");
			} else {
				//We have sufficient start locations!
				plugin.gLogic.startGame();
			}
			// Returns true even when the start is refused, because the sender has already been
			// told why.
			return true;
			

		}
		///STOP GAME
		if (arguments[0].equalsIgnoreCase("stop")) {
			BukkitScheduler scheduler = plugin.getServer().getScheduler();
			// Cancels every task of the round by its stored ID and goes back to the lobby state with
			// full lengths, so a later start begins a new round.
			scheduler.cancelTask(plugin.gameTaskID);
			scheduler.cancelTask(plugin.countdownTaskID);
			scheduler.cancelTask(plugin.countdownLobbyTaskID);
			scheduler.cancelTask(plugin.chestRefillTaskID);
			plugin.gameTaskID = 0;
			plugin.gameState = HungerGames.gameStates.LOBBY;
			plugin.gameLength = config.getInt("hungergames.gamelength");
			plugin.countdownLength = config.getInt("hungergames.countdownlength");
			plugin.getServer().broadcastMessage(ChatColor.BLUE + "We have had to stop the games. Sorry..");
			return true;
		}
		////REGISTER START
		if (arguments[0].equalsIgnoreCase("registerstart") && p != null) {
			// Stores the block at eye height, so the coordinates are whole-block corners. For
			// example, eyes at 10.7, 65.62, -3.2 are saved as 10, 65, -4.
			plugin.gLogic.registerStartPoint(p.getEyeLocation().getBlock().getLocation());
			plugin.sendPlayerMessage(p, "Start tube registered.");
			return true;
		}
		/////RELOAD START POINTS
		if (arguments[0].equalsIgnoreCase("reloadstartpoints")) {
			// Clears the in-memory start points and rebuilds them from the database, skipping rows
			// whose world is not loaded.
			plugin.gLogic.loadStartPointsFromDB();
			return true;
		}
		
		//PLAYERS
		if (arguments[0].equalsIgnoreCase("players") && p != null) {
			// Only players still in ingamePlayers are listed, so dead players, who have moved to
			// watchingPlayers, do not appear.
			for (int i = 0; plugin.ingamePlayers.size() > i; i++) {
				Player pl = plugin.ingamePlayers.get(i);
				p.sendMessage("Player `" + pl.getName() + "` is still in the game.");

			}
			return true;
		}

		///REFILL ALL CHEST LOCATIONS
		if (arguments[0].equalsIgnoreCase("refill")) {
			plugin.sendPlayerMessage(sender, "Refilling ALL Chests;");
			plugin.gLogic.refillAllChests();
			return true;
		}
		/////////////// DISPLAY SELECTED CHESTS
		if (arguments[0].equalsIgnoreCase("selectedchests") && p != null) {
			p.sendMessage("SelectedChests:");
			for (int i = 0; plugin.chestSelection.size() > i; i++) {
				// The count is shown from 1, so three selected chests print as "Chest 1 of 3" up
				// to "Chest 3 of 3".
				plugin.sendPlayerMessage(p, "Chest " + Integer.toString(i + 1) + " of " + Integer.toString(plugin.chestSelection.size()));
				plugin.sendPlayerMessage(p, "X: " + Integer.toString(plugin.chestSelection.get(i).getBlockX()));
				plugin.sendPlayerMessage(p, "Y: " + Integer.toString(plugin.chestSelection.get(i).getBlockY()));
				plugin.sendPlayerMessage(p, "Z: " + Integer.toString(plugin.chestSelection.get(i).getBlockZ()));
			}
			return true;
		}
		/////////////// LIST THE CHESTS IN THE DATABASE
		if (arguments[0].equalsIgnoreCase("chestlist") && p != null) {
			// Prints every stored chest row with its id, group and block coordinates.
			ResultSet rs = plugin.mysql.executeGet("SELECT * FROM `hg_chestlocations`;");
			p.sendMessage("Chests:");
			try {
				while (rs.next()) {
					plugin.sendPlayerMessage(p, "Chest " + rs.getInt("chest_id") + " in the group " + rs.getString("chest_group"));
					plugin.sendPlayerMessage(p, "X: " + rs.getInt("chest_x"));
					plugin.sendPlayerMessage(p, "Y: " + rs.getInt("chest_y"));
					plugin.sendPlayerMessage(p, "Z: " + rs.getInt("chest_z"));
				}
			} catch (SQLException e) {
				// An SQLException ends the listing early. It goes to the error reporter and the
				// server log, and the command still returns true.
				plugin.errorLogger.logError(Integer.toString(e.getErrorCode()), e.getMessage() + "\nState:" + e.getSQLState(), 116, "onCommand()");
				plugin.logError("SQLException: " + e.getMessage());
			}
			return true;
		}

		///REGISTER A CHEST IN DATABASE
		if (arguments[0].equalsIgnoreCase("registerchest") && p != null) {
			if (arguments.length > 1) {
				if (plugin.chestSelection.size() > 0) {
					for (int i = 0; plugin.chestSelection.size() > i; i++) {
						// Each selected location is inserted with the group exactly as typed. When
						// chests are refilled, innercircle, outercircle and bonus are matched
						// ignoring case, and any other group name gets the basic item list.
						plugin.gLogic.registerChest(plugin.chestSelection.get(i), arguments[1]);
						plugin.sendPlayerMessage(p, "Added chest at X:" + plugin.chestSelection.get(i).getX() + " Y:" + plugin.chestSelection.get(i).getY() + " Z:" + plugin.chestSelection.get(i).getZ() + " to the group " + arguments[1]);
					}
					// The selection is cleared only after every chest has been inserted, so the
					// next selection starts empty.
					plugin.chestSelection.clear();
					plugin.sendPlayerMessage(p, "You have successfully saved the chest to the database");
					return true;
				} else {
					p.sendMessage(ChatColor.BLUE + "You must select some chests to add to the chest list using a stick first.");
				}
			} else {
				plugin.sendPlayerError(p, "You must specify a group. The groups available are: innercircle,outercircle,basic");
			}
			return true;
		}
		///ADD AN ITEM TO THE BASE CHEST LIST
		if (arguments[0].equalsIgnoreCase("additem") && p != null) {
			// Appends the held item's material name to the basic list, writes the list back and
			// saves the config. A material that is already there is added again.
			List<String> items = config.getStringList("hungergames.chestitems.basic");
			items.add(p.getItemInHand().getType().toString());
			config.set("hungergames.chestitems.basic", items);
			plugin.saveConfig();
			plugin.sendPlayerMessage(p, "Added " + p.getItemInHand().getType().toString() + " to the basic chest items list.");
			return true;
		}

		if (arguments[0].equalsIgnoreCase("help") && p != null) {
			plugin.sendPlayerMessage(p, "___________________/ Hunger Games \\___________________");
			plugin.sendPlayerMessage(p, "You can also use /hg to run these commands.");
			// Each admin line is shown only to players who hold that line's permission.
			if (p.hasPermission("hungergames.admin.start")) {
				plugin.sendPlayerMessage(p, "/hungergames start - Start the Hunger Games");
			}
			if (p.hasPermission("hungergames.admin.stop")) {
				plugin.sendPlayerMessage(p, "/hungergames stop - Stops the Hunger Games");
			}
			if (p.hasPermission("hungergames.admin.registerstart")) {
				plugin.sendPlayerMessage(p, "/hungergames registerstart - Registers where you are standing as a starter tube");
			}
			if (p.hasPermission("hungergames.admin.reloadstart")) {
				plugin.sendPlayerMessage(p, "/hungergames reloadstartpoints - Reloads start tubes from database.");
			}
			if (p.hasPermission("hungergames.admin.refillchests")) {
				plugin.sendPlayerMessage(p, "/hungergames refill - Refill the chests around the map");
			}
			if (p.hasPermission("hungergames.admin.chestmanagement")) {
				plugin.sendPlayerMessage(p, "/hungergames registerchest - Register the current queue of chests into the database.");
			}
			if (p.hasPermission("hungergames.admin.chestmanagement")) {
				plugin.sendPlayerMessage(p, "/hungergames selectedchests - List the chests that are currently in the queue");
			}
			if (p.hasPermission("hungergames.admin.chestmanagement")) {
				plugin.sendPlayerMessage(p, "/hungergames chestlist - List the chests that are available on the map");
			}
			if (p.hasPermission("hungergames.admin.chestmanagement")) {
				plugin.sendPlayerMessage(p, "/hungergames additem - Adds either the held item to chest items list.");
			}
			// Shown to every player, with no permission check.
			plugin.sendPlayerMessage(p, "/hungergames players - Lists the current players who have not died in the current match.");
			return true;
		}
		
		// Reached by an unknown subcommand, or by a player-only subcommand sent from the console.
		plugin.logError("The command " + cmd.getLabel() + " was not executed successfully.");
		return false;
	}
}
