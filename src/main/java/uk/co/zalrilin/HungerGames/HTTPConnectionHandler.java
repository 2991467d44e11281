/*
 * Posts a string to a fixed API address and returns the server's reply as one string. sendData
 * only writes that reply to the plugin's info log, so a caller that needs the text uses getData.
 */
package uk.co.zalrilin.HungerGames;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class HTTPConnectionHandler {
	HungerGames plugin;
	private String APIurl = "http://api.orebeacon.example:80/api.php";

	public HTTPConnectionHandler(HungerGames plugin) {
		this.plugin = plugin;
	}

	public void sendData(String data) {
		plugin.logInfo(getData(data));
	}
	
	public String getData(String data){
		String returnDATA = "";
		try {
			// Send data
			URL url = new URL(APIurl);
			URLConnection conn = url.openConnection();
			// Turning on output makes the HTTP connection send the request as a POST, with data as
			// its body.
			conn.setDoOutput(true);
			OutputStreamWriter wr =
					new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
			plugin.logInfo("Connection made to '" + conn.getURL().getHost() + "'");
			// Get the response
			BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = rd.readLine()) != null) {
				// Reply lines are joined without separators, so a two-line reply "a" and "b"
				// becomes "ab".
				returnDATA += line;

			}
			wr.close();
			rd.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On a malformed URL or I/O failure the stack trace is printed, and whatever was read so
		// far is returned, possibly "".
		return returnDATA;

	}

}
