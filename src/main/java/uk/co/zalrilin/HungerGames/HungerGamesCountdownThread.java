/*
 * Repeating task body for the pre-game countdown: each run takes one off the plugin's
 * countdownLength and broadcasts at 20, at 10, and on each run from 5 down. When a run finds it
 * already zero, it cancels its own task, sets the game INGAME, restores the counter from config
 * for the next round and schedules gameThread every 20 ticks, once a second at normal server
 * speed.
 */
package uk.co.zalrilin.HungerGames;

import org.bukkit.ChatColor;
import org.bukkit.scheduler.BukkitScheduler;

public class HungerGamesCountdownThread extends Thread {

    HungerGames plugin;
    
    public HungerGamesCountdownThread(HungerGames plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {

        if (plugin.countdownLength > 0) {
            plugin.countdownLength--;
            
            if(plugin.countdownLength == 20){
                plugin.getServer().broadcastMessage(ChatColor.GOLD + "20 Seconds till the games begin");
            }else if(plugin.countdownLength==10){
                plugin.getServer().broadcastMessage(ChatColor.GOLD + "10 Seconds till the games begin");
            }else if(plugin.countdownLength<=5){
                plugin.getServer().broadcastMessage(ChatColor.GOLD + Integer.toString(plugin.countdownLength) + " Seconds till the games starts");
            } 
        } else {
            BukkitScheduler scheduler = plugin.getServer().getScheduler();
            scheduler.cancelTask(plugin.countdownTaskID);
            plugin.gameState = HungerGames.gameStates.INGAME;
            plugin.countdownLength = plugin.getConfig().getInt("hungergames.countdownlength");
            plugin.getServer().broadcastMessage(ChatColor.GREEN + "Let the games begin!");
            plugin.gameTaskID = scheduler.scheduleSyncRepeatingTask(plugin, plugin.gameThread, 20L, 20L);
        }
    }

}
