/*
 * Sends error details to a remote reporting API when the hungergames.allowdata setting is on.
 * Otherwise it logs two local warnings. logError builds the request body, and the plugin's
 * HTTPHandler sends it.
 */
package uk.co.zalrilin.HungerGames;

import java.util.Date;

import org.bukkit.plugin.PluginDescriptionFile;

public class ErrorLogger {

	HungerGames plugin;
	PluginDescriptionFile pdfFile;

	public ErrorLogger(HungerGames plugin) {
		this.plugin = plugin;
		pdfFile = plugin.getDescription();

	}

	/**
	 * Builds a form-encoded string of error details and posts it only if the hungergames.allowdata
	 * setting is true.
	 */
	public void logError(String eCode, String eMessage, int eLine, String eFunction) {
		// The body is key=value pairs joined by "&" and ending with a trailing "&". Values are
		// added as given, with no encoding.
		String data = "";
		data += "APIKey=" + plugin.apikey + "&";
		data += "ErrorCode="+eCode+"&";
		data += "ErrorMessage="+eMessage+"&";
		data += "ErrorLine="+eLine+"&";
		data += "ErrrorFunction="+eFunction+"&";
		// The timestamp is Date's default toString text in the server's time zone.
		data += "TimeStamp="+new Date()+"&";
		data += "PluginVersion="+pdfFile.getVersion()+"&";
		data += "BukkitVersion="+plugin.getServer().getBukkitVersion()+"&";
		if(plugin.settings.getBoolean("hungergames.allowdata")){
			plugin.HTTPHandler.sendData(data);
		} else {
			plugin.logWarning("You have opted not to send error data to the OreBeacon servers.");
			plugin.logWarning("Please ensure that you submit the server log with you error report");
			
		}
	}
}
