/*
 * Builds a `key=value&` string from the API key, plugin name and version, data folder, server
 * address, port, name, version, memory, CPU count and player limit, then passes it to the shared
 * HTTP handler to send.
 */
package uk.co.zalrilin.HungerGames;

import org.bukkit.plugin.PluginDescriptionFile;

public class StatisticsHandler {

	  HungerGames plugin;
	  HTTPConnectionHandler HTTPConn;
	  PluginDescriptionFile pdfFile;
	  Runtime runtime;
	  
	  String httpdata;
	  
	  public StatisticsHandler(HungerGames plugin){
		  this.plugin = plugin;
		  this.HTTPConn = plugin.HTTPHandler;
		  this.pdfFile = plugin.getDescription();
		  this.runtime = Runtime.getRuntime();
	  }
	  
	  public void serverStats(){
		  
		  // Reset on each call so that data from earlier calls does not build up.
		  httpdata = "";

		  httpdata +="APIKey="+plugin.apikey+"&";
	    	
	      httpdata +="plugin="+pdfFile.getName()+"&";     
	      httpdata +="version="+pdfFile.getVersion()+"&"; 
	      httpdata +="datafolder="+plugin.getDataFolder().toString()+"&"; 
	      httpdata +="IP="+plugin.getServer().getIp()+"&"; 
	      httpdata +="PORT="+plugin.getServer().getPort()+"&"; 
	      httpdata +="BukkitVersion="+plugin.getServer().getBukkitVersion()+"&"; 
	      httpdata +="ServerName="+plugin.getServer().getServerName()+"&";
	      httpdata +="TotalMemory="+Long.toString(runtime.totalMemory())+"&";
	      httpdata +="FreeMemory="+Long.toString(runtime.freeMemory())+"&";
	      httpdata +="AvailableCPUs="+Integer.toString(runtime.availableProcessors())+"&";
	      httpdata +="maxPlayers="+Integer.toString(plugin.getServer().getMaxPlayers())+"&";
	      
		  // The string ends with a trailing `&`; sending is left entirely to
		  // `HTTPConnectionHandler`.
		  HTTPConn.sendData(httpdata);
		  
	  }
}
