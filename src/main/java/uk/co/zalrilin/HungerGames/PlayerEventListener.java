/*
 * Enforces the round rules for players and mobs by reacting to Bukkit events, using state held on
 * the plugin object: `gameState`, `ingamePlayers`, `watchingPlayers`, `playerStartLocation` and
 * the chest selection collections. A death or quit of a player in the round is reported to
 * `plugin.gLogic`. A join registers the player in the score table through `ScoreLogic` and, while
 * a round is running or counting down, sends them to the lobby. During the countdown, round
 * players are held on their start block and mob targeting of players is cancelled. Watching
 * players cannot pick up or drop items, and right-clicking a chest with a stick records that
 * chest's location.
 */
package uk.co.zalrilin.HungerGames;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class PlayerEventListener implements Listener{
 
	/**
	 * Shared plugin object; its player lists and game state are read and changed by the handlers
	 * below.
	 */
	HungerGames plugin;
	FileConfiguration config;
	ScoreLogic sLogic;
	
	public PlayerEventListener(HungerGames plugin){
		this.plugin = plugin;	
		config = plugin.getConfig();	
		// This listener keeps its own `ScoreLogic`, used here only to register each joining
		// player.
		sLogic = new ScoreLogic(plugin);
	}
	
	@EventHandler
	public void PlayerDeath(EntityDeathEvent event){		
		
		// Only a player of the round leaves it by dying, as by quitting.
		if(!(event.getEntity() instanceof Player) || !plugin.ingamePlayers.contains(event.getEntity())){
			return;
		}
			
		Player p = (Player) event.getEntity();
		
		// A death with no recorded damage, such as by a command, is logged with no killer.
		if(p.getLastDamageCause()==null){
			plugin.gLogic.logDeath(p);
			return;
		}
		
		// Damage not caused by an entity, such as a fall, is logged under the cause's enum name,
		// e.g. "FALL", in place of a killer.
		if(!(p.getLastDamageCause() instanceof EntityDamageByEntityEvent)){
			p.sendMessage("Death by other means: "+p.getLastDamageCause().getCause().toString());
			plugin.gLogic.logKill(p.getLastDamageCause().getCause().toString(), p);
			return;
		}
	
		EntityDamageByEntityEvent lastEvent = (EntityDamageByEntityEvent)p.getLastDamageCause();
		
		Object damager = lastEvent.getDamager();
			
		// for projectile kills, credit whoever fired the projectile; one with no shooter, as from a
		// dispenser, is credited to the projectile itself
		if(lastEvent.getCause()==EntityDamageEvent.DamageCause.PROJECTILE){
			// A PROJECTILE cause is taken to mean the damager is a `Projectile`, so the cast is
			// done without a check.
			Projectile projectile = (Projectile) damager;
			if(projectile.getShooter()!=null){
				damager = projectile.getShooter();		
			}
		}
		
		// A mob or other non-player entity is logged under its entity type name, so the same kind
		// of mob always gets the same killer name.
		if(!(damager instanceof Player)){
	      p.sendMessage(ChatColor.RED+"You were killed by Entity:  "+((Entity)damager).getType().getName());
	      plugin.gLogic.logKill(((Entity)damager).getType().getName(),p);	  			  	  	
			
		}	
		else{
	      Player k = (Player) damager;
	      // When the killer is a player, both players go to the player-versus-player overload of
	      // `logKill`.
	      plugin.gLogic.logKill(k, p); 
		}
		
	}
	
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		Player p = event.getPlayer();
		
		// Only right-clicks are handled; left-clicks and physical actions pass through unchanged.
		if (event.getAction()==Action.RIGHT_CLICK_AIR || event.getAction()==Action.RIGHT_CLICK_BLOCK) {
	    	
	    	if(event.getPlayer().getItemInHand().getType()==Material.MONSTER_EGG){
	            // Spawn eggs cannot be used at all.
	            event.setCancelled(true); 
	    	}
	    	else if(event.getPlayer().getItemInHand().getType()==Material.STICK && event.getClickedBlock()!=null && event.getClickedBlock().getType()==Material.CHEST){
	    		// enable chest selection mode:		
	    		
	    		plugin.chestSelectActive.put(event.getPlayer(), event.getClickedBlock().getLocation());
	    		
	    		// The chest is recorded in two places: `chestSelectActive` maps each player to the
	    		// last chest they clicked, replacing any earlier one, while `chestSelection` has
	    		// the location added to it.
	    		plugin.sendPlayerMessage(p,"Selected chest located at:");	    		
	    		plugin.sendPlayerMessage(p,"X: "+Integer.toString(event.getClickedBlock().getLocation().getBlockX()));
	    		plugin.sendPlayerMessage(p,"Y: "+Integer.toString(event.getClickedBlock().getLocation().getBlockY()));
	    		plugin.sendPlayerMessage(p,"Z: "+Integer.toString(event.getClickedBlock().getLocation().getBlockZ()));
	    		plugin.chestSelection.add(event.getClickedBlock().getLocation());
	    		event.getPlayer().sendMessage("Chest selected.");		
	    	}
	    	else if(event.getPlayer().getItemInHand().getType()==Material.LAVA_BUCKET || event.getPlayer().getItemInHand().getType()==Material.WATER_BUCKET){
	            // Lava and water buckets cannot be used.
	            event.setCancelled(true); 
 
	    	}
		}
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event){
		if(plugin.gameState==HungerGames.gameStates.COUNTDOWN && plugin.ingamePlayers.contains(event.getPlayer())){	
			
			// Block-aligned locations are compared, so small moves inside the start block and
			// turning the head are allowed; e.g. start block x=10, moving to x=10.7 gives block 10
			// and distance 0. Only players of the round are held on their start block.
			Location startBlock = plugin.playerStartLocation.get(event.getPlayer()).getBlock().getLocation();
			Location toBlock = event.getTo().getBlock().getLocation();
			Double distanceX, distanceZ;
			
			// Absolute X and Z block distances are taken by branching. Y is not compared, so
			// jumping in place is allowed. For example, start block (10, 5) and target (11, 5)
			// give distanceX 1, so the move is cancelled.
			if(startBlock.getX()<toBlock.getX()){
			  distanceX = toBlock.getX()-startBlock.getX();
			}
			else{
			  distanceX = startBlock.getX()-toBlock.getX();	
			}
			
			if(startBlock.getZ()<toBlock.getZ()){
				distanceZ = toBlock.getZ()-startBlock.getZ();
			}
			else{
				distanceZ = startBlock.getZ()-toBlock.getZ();
			}
		
			// keep players on their start block during the countdown
			if(distanceZ>0 || distanceX>0){
				event.setCancelled(true);			
			}
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event){
		Player p = event.getPlayer();
		
		if(plugin.gameState==HungerGames.gameStates.INGAME || plugin.gameState==HungerGames.gameStates.COUNTDOWN){			
			
			// The lobby point comes from the `lobby.x`/`lobby.y`/`lobby.z` settings (default 0) in
			// the world the player joined.
			Location lobbyLoc = new Location(p.getWorld(), config.getDouble("hungergames.lobby.x"), config.getDouble("hungergames.lobby.y"), config.getDouble("hungergames.lobby.z"));
			// Adding 0.5 on X and Z centres the player on the lobby block, e.g. x 10 becomes 10.5.
			p.teleport(lobbyLoc.add(0.5,0,0.5));
			
			// Flight is allowed for late joiners.
			p.setAllowFlight(true);
			
			// The usual join broadcast is replaced with this notice.
			event.setJoinMessage("The game has already started. Please wait for the next game.");
		}
		
		// Every join creates or refreshes the player's score row, whatever the game state.
		sLogic.initPlayer(p);
		
		// The update check runs only for players holding the notify permission, because the
		// permission test comes first.
		if(event.getPlayer().hasPermission("hungergames.updatenotify")&&!plugin.updateChecker.checkIfCurrentVersion()){
					
			p.sendMessage("There is a new version of the HungerGames plugin available.");
			
		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event){
	
		//  remove player from the game lists
		if(plugin.ingamePlayers.contains(event.getPlayer())){
		    // The quit is logged as a death before the player is taken off the round list.
		    plugin.gLogic.logDeath(event.getPlayer());
		  	plugin.ingamePlayers.remove(event.getPlayer());
		}
		if(plugin.watchingPlayers.contains(event.getPlayer())){
			plugin.watchingPlayers.remove(event.getPlayer());
		}
		// This line is logged for every quit, even for players who were in neither list.
		plugin.logInfo("Player: "+event.getPlayer().getName()+" has quit the games and has been removed from the system.");
	}
	
	@EventHandler
	public void onPlayerItemPickup(PlayerPickupItemEvent event){
		// Watching players cannot pick up items.
		if(plugin.watchingPlayers.contains(event.getPlayer())){
			event.setCancelled(true);		
		}		
	}
	
	@EventHandler
	public void onPlayerItemDrop(PlayerDropItemEvent event){
		if(plugin.watchingPlayers.contains(event.getPlayer())){
			  event.setCancelled(true);
		} 
	}	
	
	@EventHandler
	public void onEntityTargetPlayer(EntityTargetEvent event){
		// During the countdown, targeting events whose target is a player are cancelled.
		if(plugin.gameState==HungerGames.gameStates.COUNTDOWN && event.getTarget() instanceof Player){
			event.setCancelled(true);
		}	
	}
}
