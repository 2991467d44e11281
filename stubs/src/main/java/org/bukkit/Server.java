// Stand-in for a Bukkit server: one world, the players, the scheduler, events and commands of one
// plug-in loaded from its plugin.yml, and a console that reads lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	/** What was printed since the last console line began. */
	public final StringBuilder said = new StringBuilder();
	/**
	 * Fixed at 20, where Bukkit reads the limit from the server's settings.
	 */
	private final int maxPlayers = 20;

	private final Logger log = Logger.getLogger("minecraft");
	private final File folder;
	private final List<World> worlds = new ArrayList<World>();
	private final List<Player> players = new ArrayList<Player>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler(this);
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final CommandSender console = message -> print(message);
	private JavaPlugin plugin;

	public Server(File folder) {
		this.folder = folder;
		worlds.add(new World(this, "world"));
		log.setUseParentHandlers(false);
		for (Handler h : log.getHandlers()) {
			log.removeHandler(h);
		}
		log.addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				print("[" + r.getLevel() + "] " + r.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."));
		server.load(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			server.console(line);
		}
		server.console("stop");
	}

	/** Reads plugin.yml from the loader, builds the main class and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws Exception {
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			Map<String, Object> yml = new Yaml().load(in);
			Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.get("commands");
			for (String name : declared.keySet()) {
				Command command = new Command(name);
				commands.put(name, command);
				Object aliases = declared.get(name) == null ? null : declared.get(name).get("aliases");
				for (Object alias : aliases instanceof List ? (List<Object>) aliases : Arrays.asList(aliases)) {
					commands.put(String.valueOf(alias), command);
				}
			}
			JavaPlugin.prepare(this, new PluginDescriptionFile(yml));
			plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		}
		print("Enabling " + plugin.getName() + " " + plugin.getDescription().getVersion());
		plugin.setEnabled(true);
		return plugin;
	}

	public void print(String text) {
		text = text.replaceAll("\u00A7.", "");
		System.out.println(text);
		said.append(text).append('\n');
	}

	public void error(Throwable e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		print(trace.toString());
	}

	/** Carries out one console line and returns what was printed meanwhile. */
	public String console(String line) {
		said.setLength(0);
		String[] a = line.trim().split("\\s+");
		try {
			Player p = a.length > 1 ? getPlayer(a[1]) : null;
			switch (a[0]) {
			case "hg":
			case "hungergames":
				command(console, a[0], Arrays.copyOfRange(a, 1, a.length));
				break;
			case "chat":
				command(p, a[2].substring(1), Arrays.copyOfRange(a, 3, a.length));
				break;
			case "join":
				p = new Player(this, a[1], a.length > 2 && a[2].equals("op"), worlds.get(0).getSpawnLocation());
				players.add(p);
				String joined = fire(new PlayerJoinEvent(p, a[1] + " joined the game.")).getJoinMessage();
				if (joined != null) {
					broadcastMessage(joined);
				}
				break;
			case "quit":
				fire(new PlayerQuitEvent(p));
				players.remove(p);
				print(a[1] + " left the game.");
				break;
			case "hold":
				p.setItemInHand(new ItemStack(Material.valueOf(a[2]), 1));
				break;
			case "click":
				Block clicked = a.length > 2 ? block(a, 2) : null;
				fire(new PlayerInteractEvent(p, clicked == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, clicked));
				break;
			case "setblock":
				block(a, 1).setType(Material.valueOf(a[4]));
				break;
			case "break":
				if (!fire(new BlockBreakEvent(p)).isCancelled()) {
					block(a, 2).setType(Material.AIR);
				}
				break;
			case "place":
				if (!fire(new BlockPlaceEvent(p)).isCancelled()) {
					block(a, 2).setType(Material.valueOf(a[5]));
				}
				break;
			case "move":
				Location to = new Location(p.getWorld(), Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
				if (!fire(new PlayerMoveEvent(p, to)).isCancelled()) {
					p.teleport(to);
				}
				Location at = p.getLocation();
				print(a[1] + " is at " + at.getX() + " " + at.getY() + " " + at.getZ());
				break;
			case "pickup":
				if (!fire(new PlayerPickupItemEvent(p)).isCancelled()) {
					p.getInventory().addItem(new ItemStack(Material.valueOf(a[2]), 1));
				}
				break;
			case "drop":
				if (!fire(new PlayerDropItemEvent(p)).isCancelled()) {
					p.setItemInHand(new ItemStack(Material.AIR, 0));
				}
				break;
			case "target":
				if (!fire(new EntityTargetEvent(entity(a[2]))).isCancelled()) {
					print(a[1] + " targets " + a[2]);
				}
				break;
			case "kill":
				p = getPlayer(a[1]);
				DamageCause cause = DamageCause.valueOf(a[2]);
				Entity by = a.length > 3 ? entity(a[3]) : null;
				if (by != null && cause == DamageCause.PROJECTILE) {
					by = new Projectile(EntityType.ARROW, by.getType() == EntityType.ARROW ? null : by);
				}
				p.setLastDamageCause(by == null ? new EntityDamageEvent(cause) : new EntityDamageByEntityEvent(by, cause));
				p.setHealth(0);
				print(a[1] + " died of " + cause);
				fire(new EntityDeathEvent(p));
				break;
			case "chest":
				for (ItemStack item : ((Chest) block(a, 1).getState()).getInventory().getContents()) {
					if (item != null) {
						print(item.toString());
					}
				}
				break;
			case "tick":
				scheduler.runTicks(Long.parseLong(a[1]) * 20);
				break;
			case "stop":
				pluginManager.disablePlugin(plugin);
				break;
			default:
				print("Unknown console line: " + line);
			}
		} catch (RuntimeException e) {
			error(e);
		}
		return said.toString();
	}

	/**
	 * Unlike Bukkit, the command's permission is not tested, and a false result from the executor
	 * prints no usage message.
	 */
	private void command(CommandSender sender, String label, String[] arguments) {
		Command command = commands.get(label.toLowerCase());
		if (command == null || command.getExecutor() == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
		} else {
			command.getExecutor().onCommand(sender, command, label, arguments);
		}
	}

	/**
	 * Bukkit calls listeners without printing; this stub prints a line for each cancelled event.
	 */
	private <T extends Event> T fire(T event) {
		pluginManager.callEvent(event);
		if (event.isCancelled()) {
			print(event.getClass().getSimpleName() + " was cancelled.");
		}
		return event;
	}

	private Block block(String[] a, int from) {
		return worlds.get(0).getBlockAt(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
	}

	/** A player of that name, else a new entity of that type. */
	private Entity entity(String name) {
		Player p = getPlayer(name);
		return p != null ? p : new Entity(EntityType.valueOf(name.toUpperCase()));
	}

	/**
	 * Bukkit's getPlayer also matches a name by its start; this stub finds only whole names,
	 * ignoring case.
	 */
	public Player getPlayer(String name) {
		for (Player p : players) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	public Player[] getOnlinePlayers() {
		return players.toArray(new Player[0]);
	}

	/**
	 * Bukkit sends the message to every online player; this stub prints it once to its own output.
	 */
	public int broadcastMessage(String message) {
		print("to everyone: " + message);
		return players.size();
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public World getWorld(String name) {
		for (World w : worlds) {
			if (w.getName().equals(name)) {
				return w;
			}
		}
		return null;
	}

	public File getWorldContainer() {
		return folder;
	}

	public Command getPluginCommand(String name) {
		return commands.get(name);
	}

	public void dropCommands() {
		commands.clear();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public int getMaxPlayers() {
		return maxPlayers;
	}

	/**
	 * Fixed here, where Bukkit reports the address set in the server's settings.
	 */
	public String getIp() {
		return "";
	}

	public int getPort() {
		return 25565;
	}

	public String getBukkitVersion() {
		return "stand-in-0.1";
	}

	public String getServerName() {
		return "Stand-in Server";
	}
}
