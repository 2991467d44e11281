/*
 * Repeating task body that refills every game chest through the game logic and announces it, then
 * waits a random number of runs; currentRunTime counts runs since the last refill and nextRunTime
 * is the target, both 0 at first, so the very first run refills.
 */
package uk.co.zalrilin.HungerGames;

import java.util.Random;

import org.bukkit.ChatColor;

public class HungerGamesChestRefillThread extends Thread {

    HungerGames plugin;

    int currentRunTime = 0;
    int nextRunTime = 0;

    Random random;

    public HungerGamesChestRefillThread(HungerGames plugin) {

        this.plugin = plugin;
        random = new Random();
    }

    @Override
    public void run() {
        if (currentRunTime >= nextRunTime) {
            plugin.gLogic.refillAllChests();

            nextRunTime = plugin.chestRefillMin + random.nextInt(plugin.chestRefillMax);

            plugin.getServer().broadcastMessage(ChatColor.GREEN + "The overlords have refilled the chests.");

            currentRunTime = 0;
        } else {
            currentRunTime++;
        }
    }

}
