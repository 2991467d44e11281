/*
 * Holds one JDBC connection to MySQL for the plugin, opened from the hungergames.database settings
 * in the constructor, and records success in isConnected, which onEnable checks. On connect it
 * creates the chest, start-location and player-score tables if they are absent. executeInsert and
 * executeGet share one Statement field: each call closes the previous statement and makes a new
 * one, so only one result set is usable at a time. Every SQL error goes to the error logger and
 * the console and is not rethrown; callers see only a null result or no effect.
 */
package uk.co.zalrilin.HungerGames;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.configuration.file.FileConfiguration;

public class MySQLHandler {

    HungerGames plugin;
    FileConfiguration config;

    /**
     * Stays null when connecting fails; both execute methods test for that before use.
     */
    private Connection DBConnection = null;
    private Statement DBStatement = null;
    public boolean isConnected = false;

    public MySQLHandler(HungerGames plugin) {
        this.plugin = plugin;
        config = plugin.getConfig();
        // The boolean result is ignored here, so isConnected is the only record of the outcome,
        // and this class makes no second attempt.
        _connect();
    }

    private boolean _connect() {

        String hostname = config.getString("hungergames.database.hostname");
        String port = config.getString("hungergames.database.port");
        String username = config.getString("hungergames.database.username");
        String password = config.getString("hungergames.database.password");
        String database = config.getString("hungergames.database.database");

        
        
        try {
            // DriverManager hands the jdbc:mysql URL to a registered driver that accepts it; a
            // missing setting is concatenated as the text null.
            DBConnection = DriverManager.getConnection(
                "jdbc:mysql://" + hostname + ":"
                + port + "/" + database + "?user="
                + username + "&password=" + password);
            
            // Set before table creation, and executeInsert catches its own errors, so a failed
            // CREATE TABLE still leaves the handler marked connected.
            isConnected = true;

            // This message names the database and user but not the password.
            if(config.getBoolean("hungergames.database.debug")){
                plugin.logInfo("Connected to MySQL Database `" + database + "` using username `" + username+"`");
            }
            
            _initiateTables();
            
            return true;
        } catch (SQLException ex) {
            // handle any errors
            plugin.errorLogger.logError(Integer.toString(ex.getErrorCode()),ex.getMessage()+"\nState:" +ex.getSQLState(), 42,"_connect()");
            plugin.logError("SQLException: " + ex.getMessage());
            plugin.logError("    SQLState: " + ex.getSQLState());
            plugin.logError(" VendorError: " + Integer.toString(ex.getErrorCode()));
            return false;

        }

    }
    
    /**
     * isConnected turns false only when close succeeds; on an SQLException it keeps its value and
     * the error is logged.
     */
    public void close(){
    	try{
    		DBConnection.close();
                isConnected =false;
    	} catch(SQLException ex){
    		plugin.errorLogger.logError(Integer.toString(ex.getErrorCode()),ex.getMessage()+"\nState:" +ex.getSQLState(), 55,"close()");
    		plugin.logError("SQLException: " + ex.getMessage());
            plugin.logError("    SQLState: " + ex.getSQLState());
            plugin.logError(" VendorError: " + Integer.toString(ex.getErrorCode()));
    	}
    }

    /**
     * Runs any update or DDL statement through executeUpdate and returns nothing, so a caller
     * learns of a failure only from the logs.
     */
    public void executeInsert(String SQL) {
        if (DBConnection == null) {
            plugin.logError("No MySQL connection.");
            return;
        }
        
        if(config.getBoolean("hungergames.database.debug")){
            plugin.logInfo(SQL);
        }
        
        try {
            // Each call closes the previous statement before it replaces it.
            if (DBStatement != null) {
                DBStatement.close();
            }
            DBStatement = DBConnection.createStatement();
            // RETURN_GENERATED_KEYS asks the driver to keep auto-increment keys on the statement,
            // readable until the next call closes it.
            DBStatement.executeUpdate(SQL, Statement.RETURN_GENERATED_KEYS);
        } catch (SQLException ex) {
            // handle any errors
            plugin.errorLogger.logError(Integer.toString(ex.getErrorCode()),ex.getMessage()+"\nState:" +ex.getSQLState(), 75,"executeInsert()");
            plugin.logError("Error in function executeInsert()");
            plugin.logError("SQLException: " + ex.getMessage());
            plugin.logError("    SQLState: " + ex.getSQLState());
            plugin.logError(" VendorError: " + Integer.toString(ex.getErrorCode()));
        }
    }

    /**
     * Returns the query's ResultSet, or null when there is no connection or the query throws, so
     * callers need a null check.
     */
    public ResultSet executeGet(String SQL) {
        ResultSet DBResultSet = null;
        if (DBConnection == null) {
            plugin.logError("No MySQL connection.");
            return null;
        }
        
        if(config.getBoolean("hungergames.database.debug")){
            plugin.logInfo(SQL);
        }
        
        try {
            if (DBStatement != null) {
                DBStatement.close();
            }
            DBStatement = DBConnection.createStatement();
            // The result set belongs to the shared statement field, so a later call on this
            // handler closes it; the caller reads it before making another call.
            DBResultSet = DBStatement.executeQuery(SQL);
        } catch (SQLException ex) {
            // handle any errors
            plugin.errorLogger.logError(Integer.toString(ex.getErrorCode()),ex.getMessage()+"\nState:" +ex.getSQLState(), 98,"executeGet()");
            plugin.logError("Error in function executeGet()");
            plugin.logError("SQLException: " + ex.getMessage());
            plugin.logError("    SQLState: " + ex.getSQLState());
            plugin.logError(" VendorError: " + Integer.toString(ex.getErrorCode()));
        }
        
        return DBResultSet;
    }
    
    

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table and its rows alone, so running this on
     * every connect keeps stored data.
     */
    private void _initiateTables() {
        String chestSQL = "CREATE TABLE IF NOT EXISTS `hg_chestlocations` ("
                + "`chest_id` int(11) NOT NULL AUTO_INCREMENT,"
                + "`chest_group` varchar(45) DEFAULT NULL,"
                + "`chest_x` int(11) DEFAULT NULL,"
                + "`chest_y` int(11) DEFAULT NULL,"
                + "`chest_z` int(11) DEFAULT NULL,"
                + "`chest_world` varchar(45) DEFAULT NULL,"
                + "PRIMARY KEY (`chest_id`)) "
                + "ENGINE=InnoDB DEFAULT CHARSET=utf8";
        
        // Start coordinates are decimal(10,0), so the stored values have no fractional part.
        String startSQL ="CREATE TABLE IF NOT EXISTS `hg_startlocations` ("+
                "`location_id` int(11) NOT NULL AUTO_INCREMENT,"+
  "`location_name` varchar(45) NOT NULL,"+
  "`location_x` decimal(10,0) NOT NULL,"+
  "`location_y` decimal(10,0) NOT NULL,"+
  "`location_z` decimal(10,0) NOT NULL,"+
  "`world` varchar(45) NOT NULL,"+
  "PRIMARY KEY (`location_id`)"+
") ENGINE=InnoDB DEFAULT CHARSET=utf8";
        
            // score_player is the primary key, so each player name has at most one score row.
            String scoreSQL = "CREATE TABLE IF NOT EXISTS `hg_playerscores` ("+
                "`score_player` varchar(65) NOT NULL,"+
                    "`score_score` int(11) NOT NULL DEFAULT '0',"+
                    "`score_lastlogin` datetime NOT NULL,"+
                    "PRIMARY KEY (`score_player`)"+
                ") ENGINE=InnoDB DEFAULT CHARSET=utf8";
                
        plugin.logInfo("Initialising tables.");
        executeInsert(chestSQL);
        executeInsert(startSQL);
        executeInsert(scoreSQL);
        
    }

}
