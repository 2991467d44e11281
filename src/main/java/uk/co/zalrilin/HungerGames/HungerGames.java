/*
 * Main plugin class that holds all shared game state: settings, chest and start-point locations,
 * player lists, the current game state, and the task IDs and remaining seconds of each repeating
 * timer. The constructor builds the helpers and the four timer runnables, each given this plugin,
 * and they read and change these public fields directly. onEnable loads the counters from
 * settings, obtains or reads the API key, picks the game world, registers listeners and opens
 * MySQL, disabling the plugin if that fails, then loads start points and may start the game. The
 * log and send helpers put the plugin name in front of each message.
 */
package uk.co.zalrilin.HungerGames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class HungerGames extends JavaPlugin {

    public static enum chestGroups {
        INNERCIRCLE, OUTERCIRCLE, BONUS, STANDARD, BASIC, DIAMOND, GOLD, IRON, DIRT
    };

    /**
     * Phase of the round held in gameState: the countdown and lobby tasks set INGAME when they
     * finish, and the game task sets LOBBY again when time runs out.
     */
    public static enum gameStates {
        LOBBY, COUNTDOWN, INGAME, GAMEOVER
    };

    Logger log = Logger.getLogger("minecraft"); // Used to log ready messages in the console.

    public Map<Player, Location> chestSelectActive = new HashMap<Player, Location>();
    public ArrayList<Location> chestSelection = new ArrayList<Location>();

    public Map<Player, Location> playerStartLocation = new HashMap<Player, Location>();

    protected CommandProcessor commandProcessor; // handles in-game commands.
    protected HTTPConnectionHandler HTTPHandler; // sends statistical information to the server.
    protected ErrorLogger errorLogger;    //logs errors
    protected StatisticsHandler stats;  //handle local statistical info
    public String apikey;   //apikey for stats gathering.

    public SettingsHandler settings; //used to handle config / settings

    public HungerGamesThread gameThread;
    public HungerGamesCountdownThread countdownThread;
    public HungerGamesLobbyThread lobbyThread;
    public int gameTaskID = 0; //keep track of the game timer
    /**
     * The game task takes one off this on each run and reloads it from config once it reaches
     * zero.
     */
    public int gameLength = 0; //timer for the game in seconds.

    public int countdownTaskID = 0; //keep track of the countdown timer
    public int countdownLength = 0; //timer for the countdown in seconds.
    /**
     * The lobby task takes one off this only while enough players are online, and reloads it from
     * config when it hits zero.
     */
    public int countdownLobby = 0; //timer for countdown from lobby
    public int countdownLobbyTaskID = 0; //keep track of the lobby countdown timer
    public HungerGamesChestRefillThread chestRefillThread;
    public int chestRefillTaskID = 0; //keep track of the chest refill timer
    public int chestRefillMin;
    public int chestRefillMax;

    /**
     * Counts lobby runs with too few players; when it reaches minplayerlobbycount, a message is
     * broadcast and it goes back to zero.
     */
    public int lowPlayerNotifyTime = 0; //used to slow message of requiring more players.

    public ArrayList<Location> gameChests = new ArrayList<Location>();  //all the selected chests
    public ArrayList<Location> startPoints = new ArrayList<Location>(); //all the starting points for players on spawn

    public ArrayList<Player> ingamePlayers = new ArrayList<Player>();    //used to keep track of players who are playing the game.
    public ArrayList<Player> watchingPlayers = new ArrayList<Player>();  //keep track of all the players who are watching the game.

    public MySQLHandler mysql; //handles a mysql connection.

    public GameLogic gLogic;

    public UpdateChecker updateChecker;
    public String latestFileDownloadURL = "";

    public gameStates gameState = gameStates.LOBBY;

    public World world;

    /**
     * Only objects that need nothing from settings are built here; settings, stats, mysql and
     * gLogic stay null until onEnable sets them, and the timer runnables dereference gLogic and
     * settings.
     */
    public HungerGames() {
        HTTPHandler = new HTTPConnectionHandler(this);
        errorLogger = new ErrorLogger(this);
        commandProcessor = new CommandProcessor(this);

        gameThread = new HungerGamesThread(this);
        countdownThread = new HungerGamesCountdownThread(this);
        lobbyThread = new HungerGamesLobbyThread(this);
        chestRefillThread = new HungerGamesChestRefillThread(this);
    }

    @Override
    public void onEnable() {

        PluginManager pluginManager = getServer().getPluginManager();

        settings = new SettingsHandler(this);  //load settings and initiate this early.
        logInfo("Loading Settings.");
        gameLength = settings.config.getInt("hungergames.gamelength");

        countdownLength = settings.getInt("hungergames.countdownlength");
        countdownLobby = settings.getInt("hungergames.countdownlobby");
        chestRefillMin = settings.getInt("hungergames.chest.refillmin");
        chestRefillMax = settings.getInt("hungergames.chest.refillmax");

        stats = new StatisticsHandler(this);  //sets up statistics handler.

        // When no key is stored, one is fetched over HTTP and written back to settings, so later
        // starts take the else branch and read it from config.
        if (settings.getString("hungergames.apikey").isEmpty()) {
            String apiKey = HTTPHandler.getData("action=apikey");
            this.apikey = apiKey;
            settings.setString("hungergames.apikey", apiKey);
            logInfo("An automatically generated API key has been obtained and is used for tracking purposes.);");
            logInfo("Your uniquie key is `" + apiKey + "`");
        } else {
            this.apikey = settings.getString("hungergames.apikey");
        }

        if (settings.getBoolean("hungergames.sendstats")) {
            logWarning("Information about your server is being collected. To disable set 'sendstats' to false in config.");
            stats.serverStats();
        }

        List<World> worlds = getServer().getWorlds();

        // With more than three worlds the plugin disables itself and stops enabling; otherwise the
        // first world in the server's list becomes the game world.
        if (worlds.size() > 3) {
            logError("This plugin currently does not support multi-world servers." + Integer.toString(worlds.size()));
            pluginManager.disablePlugin(this);
            return;
        }

        world = worlds.get(0);

        logInfo("Enabling plugin event listener.");
        pluginManager.registerEvents(new PlayerEventListener(this), this);
        pluginManager.registerEvents(new BlockEventListener(this), this);
        pluginManager.registerEvents(new EntityEventListener(this), this);

        logInfo("Loading MySQL Connection.");
        mysql = new MySQLHandler(this);

        // Returning right after disablePlugin leaves the command executor, gLogic and the update
        // checker unset when there is no database.
        if (!mysql.isConnected) {
            logError("Plugin cannot connect to MySQL please check your settings are correct.");
            logError("This plugin requires a working MySQL connection.");
            pluginManager.disablePlugin(this);
            return;
        }

        logInfo("Initialising in-game command handler.");
        getCommand("hungergames").setExecutor(commandProcessor);

        logInfo("Starting Game Logic");
        gLogic = new GameLogic(this);

        // Start points must be loaded before the slot check below, which compares
        // startPoints.size() with the server's player limit.
        gLogic.loadStartPointsFromDB();

        logInfo("Starting update checker.");
        updateChecker = new UpdateChecker(this);
        updateChecker.checkIfCurrentVersion();

        logInfo("Checking if there are enough slots for players.");
        // With 20 start points and a 24-player limit this warns; 24 or more points pass.
        if (startPoints.size() < getServer().getMaxPlayers()) {
            logWarning("There are not enough slots for the maximum number of players on this server.");
        } else {
            logInfo("There are sufficient slots for the maximum number of players to play.");
        }

        // With autostart off, nothing here starts the game and the start command has to do it.
        if (settings.getBoolean("hungergames.autostart")) {
            gLogic.startGame();
        } else {
            logInfo("The Autostart feature has been disabled. Please use '/hungergames start' to start the game.");
        }

    }

    /**
     * Stops the game, lobby countdown and pre-game countdown tasks by the IDs stored when they
     * were scheduled.
     */
    @Override
    public void onDisable() {
        logInfo("Disabling any currently running tasks.");
        BukkitScheduler scheduler = getServer().getScheduler();
        scheduler.cancelTask(gameTaskID);
        scheduler.cancelTask(countdownLobbyTaskID);
        scheduler.cancelTask(countdownTaskID);
    }

    /**
     * Logs to the server logger with the plugin name from its description file as prefix, wrapped
     * in a terminal colour escape and a reset code so the colour ends with the line.
     */
    public void logInfo(String msg) {
        PluginDescriptionFile pdfFile = this.getDescription();
        log.info("\033[1;34m[" + pdfFile.getName() + "] " + msg + "\033[0m");
    }

    public void logError(String msg) {
        PluginDescriptionFile pdfFile = this.getDescription();
        log.severe("\033[1;31m[" + pdfFile.getName() + "] " + msg + "\033[0m");
    }

    public void logWarning(String msg) {
        PluginDescriptionFile pdfFile = this.getDescription();
        log.warning("\033[1;33m[" + pdfFile.getName() + "] " + msg + "\033[0m");
    }

    /**
     * Refreshed by each chat helper before use; the log helpers use a local copy instead.
     */
    PluginDescriptionFile pdfFile;

    /**
     * Chat helpers put the plugin name in blue, then the text in green, yellow or red for message,
     * warning and error.
     */
    public void sendPlayerMessage(CommandSender p, String message) {
        pdfFile = this.getDescription();
        p.sendMessage(ChatColor.BLUE + "[" + pdfFile.getName() + "] " + ChatColor.GREEN + message);
    }

    public void sendPlayerWarning(CommandSender p, String message) {
        pdfFile = this.getDescription();
        p.sendMessage(ChatColor.BLUE + "[" + pdfFile.getName() + "] " + ChatColor.YELLOW + message);
    }

    public void sendPlayerError(CommandSender p, String message) {
        pdfFile = this.getDescription();
        p.sendMessage(ChatColor.BLUE + "[" + pdfFile.getName() + "] " + ChatColor.RED + message);
    }

    /**
     * Same format as sendPlayerMessage, but sent to every online player through the server
     * broadcast.
     */
    public void broadcastMessage(String message) {
        pdfFile = this.getDescription();
        Server server = getServer();
        server.broadcastMessage(ChatColor.BLUE + "[" + pdfFile.getName() + "] " + ChatColor.GREEN + message);
    }

    public SettingsHandler getSettingsHandler() {
        return settings;
    }

}
