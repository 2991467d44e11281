/*
 * Cancels every block break and block place by a player who is not an op, and sends that player
 * two red warning lines. Both handlers follow the same steps: take the acting player from the
 * event, check the op flag and cancel the event. Ops are left untouched.
 */
package uk.co.zalrilin.HungerGames;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
* This event listener class prevents players who are not ops from breaking or placing blocks.
*/
public class BlockEventListener implements Listener {
	HungerGames plugin;
	public BlockEventListener(HungerGames plugin) {
		this.plugin = plugin;
	}
	@EventHandler
	public void BlockBreakEvent(BlockBreakEvent event){
		Player p = event.getPlayer();
		if(!p.isOp()){
			p.sendMessage(ChatColor.RED + " You are not allowed to remove blocks! ");
			p.sendMessage(ChatColor.RED+" READ THE RULES! ");
			
			// Cancelling stops the server from applying the break, so the block stays in the
			// world.
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void BlockPlaceEvent(BlockPlaceEvent event){
		Player p = event.getPlayer();
		if(!p.isOp()){
			p.sendMessage(ChatColor.RED + " You are not allowed to remove blocks! ");
			p.sendMessage(ChatColor.RED+" READ THE RULES! ");
			
			event.setCancelled(true);
		}
	}

}
