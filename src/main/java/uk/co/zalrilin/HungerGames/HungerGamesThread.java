/*
 * Repeating task body for a running round, which the countdown task schedules every 20 ticks: each
 * run takes one second off the plugin's gameLength and broadcasts the time left and the
 * ingamePlayers count. That happens at 240, 180, 120 and 60 seconds (shown as minutes), at 30, 20
 * and 10 seconds, and on every run from 5 down. When a run finds gameLength already zero, it ends
 * the game, returns the state to LOBBY and reloads the length from config.
 */
package uk.co.zalrilin.HungerGames;

import java.util.Random;

public class HungerGamesThread extends Thread {

    public HungerGames plugin;

    Random random;

    public HungerGamesThread(HungerGames plugin) {

        this.plugin = plugin;

        random = new Random();
    }

    @Override
    public void run() {

        if (plugin.gameLength > 0) { //game is running

            plugin.gameLength = plugin.gameLength - 1;

            // The <=5 test comes first, so it also covers 0: with gameLength 1 the run drops it to
            // 0 and announces 0 seconds, and the next run ends the game.
            if (plugin.gameLength <= 5) {
                plugin.getServer().broadcastMessage("There are currently " + Integer.toString(plugin.gameLength) + " seconds remaining and " + plugin.ingamePlayers.size() +" players remaining.");
            } else if (plugin.gameLength == 10) {
                plugin.getServer().broadcastMessage("There are currently " + Integer.toString(plugin.gameLength) + " seconds remaining and " + plugin.ingamePlayers.size() +" players remaining.");
            } else if (plugin.gameLength == 20) {
                plugin.getServer().broadcastMessage("There are currently " + Integer.toString(plugin.gameLength) + " seconds remaining and " + plugin.ingamePlayers.size() +" players remaining.");
            } else if (plugin.gameLength == 30) {
                plugin.getServer().broadcastMessage("There are currently " + Integer.toString(plugin.gameLength) + " seconds remaining and " + plugin.ingamePlayers.size() +" players remaining.");
            } else if (plugin.gameLength == 60) {
                // Only exact multiples of 60 reach these branches, so gameLength / 60 has no
                // remainder; 120 becomes 2 minutes.
                plugin.getServer().broadcastMessage("There are currently " + Integer.toString(plugin.gameLength / 60) + " minutes remaining and " + plugin.ingamePlayers.size() +" players remaining.");
            } else if (plugin.gameLength == 120) {
                plugin.getServer().broadcastMessage("There are currently " + Integer.toString(plugin.gameLength / 60) + " minutes remaining and " + plugin.ingamePlayers.size() +" players remaining.");
            } else if (plugin.gameLength == 180) {
                plugin.getServer().broadcastMessage("There are currently " + Integer.toString(plugin.gameLength / 60) + " minutes remaining and " + plugin.ingamePlayers.size() +" players remaining.");
            } else if (plugin.gameLength == 240) {
                plugin.getServer().broadcastMessage("There are currently " + Integer.toString(plugin.gameLength / 60) + " minutes remaining and " + plugin.ingamePlayers.size() +" players remaining.");
            }
        } else {
            // endGame cancels this task; gameLength is reset here for the next round.
            plugin.gLogic.endGame();
            plugin.gameState = HungerGames.gameStates.LOBBY;
            plugin.gameLength = plugin.getConfig().getInt("hungergames.gamelength");
        }
    }

}
