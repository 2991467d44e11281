package uk.co.zalrilin.HungerGames;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.bukkit.plugin.PluginDescriptionFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateChecker {

	
		HungerGames plugin;
		SettingsHandler conf;
		
	public UpdateChecker(HungerGames plugin) {
		this.plugin = plugin;
		conf = plugin.getSettingsHandler();
	}
	
	/**
	 * Returns false only when the feed names a newer version; a feed that could not be read, or
	 * whose version could not be compared, counts as current.
	 */
	public boolean checkIfCurrentVersion() {
		PluginDescriptionFile pdfFile = this.plugin.getDescription();
		String currentVersion = "Version " + pdfFile.getVersion();
		String latestVersion = getLatestVersion();
		
		if (latestVersion != null) {
			// Substring test, not equality: the local string carries a "Version " prefix, so a
			// feed title of "1.2" matches "Version 1.2" and so does "Version 1.20".
			if (currentVersion.contains(latestVersion)) {
				plugin.logInfo("You are currently running the latest version.");
				return true;
			}
			
			String[] cvArr = currentVersion.split(" ");
			String[] lvArr = latestVersion.split(" ");
			
			// Both strings must have a second space-separated token that parses as a double, else
			// the feed's version can't be compared; "1.2.3" can't, and "1.10" compares below "1.9".
			Double versionLatest, versionCurrent;
			try {
				versionLatest = Double.parseDouble(lvArr[1]);
				versionCurrent = Double.parseDouble(cvArr[1]);
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				plugin.logError("Unable to compare the latest version `"+latestVersion+"`. Please check manually. You are running: `"+currentVersion+"`.");
				return true;
			}
			
			// A feed version lower than the running one is treated as a pre-release build and
			// counts as current.
			if (versionLatest < versionCurrent) {
				plugin.logInfo("You are currently running a pre-release. :-) Thank You for supporting ExampleCraft.");
				return true;
			}
				
			plugin.logError("There is a update available.");
			plugin.logError("You are running version `"+currentVersion+"` and the latest version is `"+latestVersion+"`.");
			return false;
		} else {
			plugin.logError("Unable to obtain the latest version. Please check manually. You are running: `"+currentVersion+"`.");
			return true;
		}
	}
	
	/**
	 * Returns null on any caught failure, after logging it.
	 */
	public String getLatestVersion() {
		String version = null;
		
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities from the remote feed
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setXIncludeAware(false);
			docBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
			URL url = new URL( conf.getString("hungergames.updateurl") );
			InputStream stream = url.openStream();
			Document doc;
			try {
				doc = docBuilder.parse(stream);
			} finally {
				stream.close();
			}
			doc.getDocumentElement().normalize();
			NodeList fileList = doc.getElementsByTagName("item");
			// Runs once only, reading the first item, which the feed is assumed to list newest
			// first; a feed with no item leaves the version null.
			for (int s = 0; s < 1; s++) {
				//Loop for the most up-to-date item
				Node FileNode = fileList.item(s);
				if (FileNode != null && FileNode.getNodeType() == Node.ELEMENT_NODE) {
					Element FileElement = (Element) FileNode;
					NodeList fileVersionList = FileElement.getElementsByTagName("title");
					Element FileVersionElement = (Element) fileVersionList.item(0);
					NodeList textFNList = FileVersionElement.getChildNodes();
					// Takes the first child of the first title; a title with no text leaves
					// version null-valued or throws.
					version = textFNList.item(0).getNodeValue();
				}
			}
		} catch (MalformedURLException e) {
			plugin.logError("The updator URL was found to be malformed.");
			plugin.logError("Tried to connect to: `" + conf.getString("hungergames.updateurl") +"`");
			plugin.logError(e.getMessage());
		} catch (IOException e) {
			plugin.logError("Connection Error has occured.");
			plugin.logError(e.getMessage());
		} catch (SAXException e) {
			plugin.logError("Error when parsing latest file list.");
			plugin.logError(e.getMessage());
		} catch (ParserConfigurationException e) {
			plugin.logError("Failed to initiate Document Builder.");
			plugin.logError(e.getMessage());
		}
		
		return version;
	}

}
