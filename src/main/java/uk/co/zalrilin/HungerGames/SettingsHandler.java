/*
 * Registers default values for the plugin configuration when constructed: round timing, player
 * counts, lobby coordinates, chest refill bounds, chest item lists, database connection, update
 * and statistics options. It then copies any missing keys into the stored config and saves it.
 * Other code reads settings through the typed getters, and `setString` writes a value and saves it
 * straight away.
 */
package uk.co.zalrilin.HungerGames;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

public class SettingsHandler {
	
	HungerGames plugin;
	FileConfiguration config;
	
	public FileConfiguration ChestItemsFile;
	File fileChestItems;
	
	public SettingsHandler(HungerGames plugin){
		
		this.plugin = plugin;
		// Defaults are registered in the constructor, so the getters see them as soon as the
		// object exists.
		_initSettings();
	}
	
	private void _initSettings(){	
		
		config=plugin.getConfig();
		
		// HungerGames Settings
		
		config.addDefault("hungergames.active",true);
		config.addDefault("hungergames.autostart",true);
		config.addDefault("hungergames.gamelength",360);
		config.addDefault("hungergames.countdownlength",20);
		config.addDefault("hungergames.countdownlobby",20);	
		config.addDefault("hungergames.minplayerlobbycount",5);
		config.addDefault("hungergames.minplayers",4);
		
		config.addDefault("hungergames.borderdistance",20);
			
		// Lobby Settings
		config.addDefault("hungergames.lobby.active",true);
	
		// These lobby coordinates are read when a player joins during a running game to teleport
		// them to the lobby.
		config.addDefault("hungergames.lobby.x",0);
		config.addDefault("hungergames.lobby.y",0);
		config.addDefault("hungergames.lobby.z",0);
		
		// Chest Info
		
		config.addDefault("hungergames.chest.refillmin", 10);
		config.addDefault("hungergames.chest.refillmax", 20);
		
		config.addDefault("hungergames.innerCircleName", "InnerCircle");
		config.addDefault("hungergames.outerCircleName", "OuterCircle");
		
		// Chest item lists are stored as material enum names such as "APPLE" and read back with
		// `getStringList`.
		config.addDefault("hungergames.chestitems.innercircle", getDefaultMaterials(HungerGames.chestGroups.INNERCIRCLE));
		
		config.addDefault("hungergames.chestitems.outercircle", getDefaultMaterials(HungerGames.chestGroups.OUTERCIRCLE));
		
		config.addDefault("hungergames.chestitems.basic", getDefaultMaterials(HungerGames.chestGroups.BASIC));
		
		// Settings for the MySQL database
		config.addDefault("hungergames.database.type", "mysql");
		config.addDefault("hungergames.database.hostname", "localhost");
		config.addDefault("hungergames.database.port", "3306");
		config.addDefault("hungergames.database.username", "root");
		config.addDefault("hungergames.database.password", "");
		config.addDefault("hungergames.database.database", "TestBukkit");
		
		config.addDefault("hungergames.database.debug",true);
		
		// Version Checking
		config.addDefault("hungergames.updateurl","http://dev.bukkit.org/server-mods/zalrilin-hunger-games/files.rss");
		
		// Statistic Settings 		
		config.addDefault("hungergames.apikey","");
		
		config.addDefault("hungergames.sendstats", true);
		config.addDefault("hungergames.allowdata", true);
		
		// `copyDefaults(true)` writes only keys missing from the stored config, so values already
		// set are left as they are; `saveConfig` then writes the result to disk.
		config.options().copyDefaults(true);
		plugin.saveConfig();
		
	}
	
	
	/**
	 * Because defaults are registered above, a registered path that is missing from the file
	 * returns its default.
	 */
	public int getInt(String path){
		return config.getInt(path);
	}
	
	public String getString(String path){
		return config.getString(path);
	}	
	
	/**
	 * The primitive result is boxed, so this never returns null.
	 */
	public Boolean getBoolean(String path){
		return config.getBoolean(path);
	}
	
	public List<String> getStringList(String path){
		return config.getStringList(path);
	}
	
	/**
	 * Each call saves the whole config immediately.
	 */
	public void setString(String path, String value){
		config.set(path, value);
		plugin.saveConfig();
	}
	
	/**
	 * The default lists are nested: every basic item is also in the outer circle list, and every
	 * outer circle item is also in the inner circle list. Any other group gets an empty list.
	 */
	private LinkedList<String> getDefaultMaterials(HungerGames.chestGroups group){
		LinkedList<String> materials = new LinkedList<String>();
				
		if(group==HungerGames.chestGroups.INNERCIRCLE){
			materials.add(Material.EGG.toString());
			materials.add(Material.APPLE.toString());
			materials.add(Material.BREAD.toString());
			materials.add(Material.BOW.toString());
			materials.add(Material.CHAINMAIL_BOOTS.toString());
			materials.add(Material.CHAINMAIL_CHESTPLATE.toString());
			materials.add(Material.CHAINMAIL_HELMET.toString());
			materials.add(Material.CHAINMAIL_LEGGINGS.toString());
			materials.add(Material.COOKED_BEEF.toString());
			materials.add(Material.COOKED_CHICKEN.toString());
			materials.add(Material.COOKED_FISH.toString());
			materials.add(Material.COOKIE.toString());
			materials.add(Material.WOOD_SWORD.toString());
			materials.add(Material.STONE_SWORD.toString());
			materials.add(Material.MELON.toString());
			materials.add(Material.LEATHER_BOOTS.toString());
			materials.add(Material.LEATHER_CHESTPLATE.toString());
			materials.add(Material.LEATHER_HELMET.toString());
			materials.add(Material.LEATHER_LEGGINGS.toString());
			materials.add(Material.WHEAT.toString());	
		}
		else if(group==HungerGames.chestGroups.OUTERCIRCLE){
			materials.add(Material.EGG.toString());
			materials.add(Material.APPLE.toString());
			materials.add(Material.BREAD.toString());
			materials.add(Material.BOW.toString());
			materials.add(Material.WOOD_SWORD.toString());
			materials.add(Material.STONE_SWORD.toString());
			materials.add(Material.MELON.toString());
			materials.add(Material.LEATHER_BOOTS.toString());
			materials.add(Material.LEATHER_CHESTPLATE.toString());
			materials.add(Material.LEATHER_HELMET.toString());
			materials.add(Material.LEATHER_LEGGINGS.toString());
			materials.add(Material.WHEAT.toString());	
		}
		else if(group==HungerGames.chestGroups.BASIC){
			materials.add(Material.EGG.toString());
			materials.add(Material.APPLE.toString());
			materials.add(Material.BREAD.toString());
			materials.add(Material.MELON.toString());
			materials.add(Material.WHEAT.toString());
		
		}
		
		return materials;
	}
	
	
}
