/*
 * Repeating task body for the lobby: while fewer players than minplayers are online, it only
 * counts toward a periodic "needs more players" broadcast and returns, so the lobby countdown
 * pauses without resetting. With enough players it takes one off countdownLobby per run,
 * announcing at 20, at 10 and from 5 down; once the counter is already zero it cancels its own
 * task, resets both countdown counters from config and asks the game logic to start the game.
 */
package uk.co.zalrilin.HungerGames;

import org.bukkit.ChatColor;
import org.bukkit.scheduler.BukkitScheduler;

public class HungerGamesLobbyThread extends Thread {

    HungerGames plugin;
    
    public HungerGamesLobbyThread(HungerGames plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {

        //Notify players periodically if the player count is too low.
        if(plugin.getServer().getOnlinePlayers().length < plugin.settings.getInt("hungergames.minplayers")){
            // With minplayerlobbycount 30, the counter climbs from 0 to 30 over 30 runs, so the
            // broadcast fires on every 31st run with too few players.
            if(plugin.lowPlayerNotifyTime < plugin.settings.getInt("hungergames.minplayerlobbycount")){
                plugin.lowPlayerNotifyTime++;
            }else{
                   // This is minplayers minus the online count, so with 4 required and 3 online it
                   // reports 1.
                   int pCount = plugin.settings.getInt("hungergames.minplayers")-plugin.getServer().getOnlinePlayers().length ;
                   plugin.logError(Integer.toString(plugin.settings.getInt("hungergames.minplayers")));
                   plugin.logError(Integer.toString(plugin.getServer().getOnlinePlayers().length));
                   plugin.getServer().broadcastMessage("The game needs "+Integer.toString(pCount)+" players before it can start.");
                   
                   plugin.lowPlayerNotifyTime = 0;
            }
            
            return;
        }
        
        if (plugin.countdownLobby > 0) {
            plugin.countdownLobby--;
            
            if(plugin.countdownLobby == 20){
                plugin.getServer().broadcastMessage(ChatColor.GOLD + "20 Seconds till the games begin");
            }else if(plugin.countdownLobby==10){
                plugin.getServer().broadcastMessage(ChatColor.GOLD + "10 Seconds till the games begin");
            }else if(plugin.countdownLobby<=5){
                plugin.getServer().broadcastMessage(ChatColor.GOLD + Integer.toString(plugin.countdownLobby) + " Seconds till the games starts");
            }
        } else {
            BukkitScheduler scheduler = plugin.getServer().getScheduler();
           scheduler.cancelTask(plugin.countdownLobbyTaskID);
            plugin.gameState = HungerGames.gameStates.INGAME;
            plugin.countdownLobby = plugin.getConfig().getInt("hungergames.countdownlobby");
            plugin.countdownLength = plugin.getConfig().getInt("hungergames.countdownlength");
            plugin.gLogic.startGame();
        }
    }

}
