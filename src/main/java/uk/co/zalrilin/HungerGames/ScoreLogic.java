/*
 * Keeps per-name scores in the MySQL table `hg_playerscores` through `plugin.mysql`, keyed by a
 * player name or a death cause name. Each change first reads the current score with a SELECT, then
 * writes the new value with `INSERT ... ON DUPLICATE KEY UPDATE`, which creates the row if it is
 * missing. Names are passed through `escape` before being placed into the SQL text. With no
 * connection, an error is logged and nothing is written; an SQL error on the read returns null,
 * and then no write happens.
 */
package uk.co.zalrilin.HungerGames;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.entity.Player;

public class ScoreLogic {
	HungerGames plugin;
		
	public ScoreLogic(HungerGames plugin){
		this.plugin = plugin;
	}
	
	// escape a value for use inside a single-quoted MySQL string literal
	private String escape(String value){
		if(value==null){
			return null;
		}
		// Backslashes are doubled before quotes are escaped, so the backslash added in front of a
		// quote is not doubled again; e.g. `O'Neil` becomes `O\'Neil`.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	public void initPlayer(Player p){
		// A new row starts at score 0; for an existing row only the last login changes, so the
		// score is kept. MySQL runs the update branch only when the insert hits a unique or
		// primary key.
		String sql = "INSERT INTO `hg_playerscores` (`score_player`,`score_score`,`score_lastlogin`) VALUES ('"+escape(p.getName())+"',0,NOW()) ON DUPLICATE KEY UPDATE `score_lastlogin`= NOW();";
		// Without a connection, registration is skipped without logging an error.
		if(plugin.mysql!=null){
			plugin.mysql.executeInsert(sql);
		}
	}
	
	public void scoreUp(Player p){
		// The read happens before the connection check; with no connection it returns 0, and the
		// branch below then logs the error.
		Integer currentScore = getCurrentScore(p);
		
		if(plugin.mysql==null){
			plugin.logError("Unable to change players score. No MySQL connection.");
		}
		else if(currentScore!=null){
			// For example, 3 becomes 4; the new value is also in the VALUES list, so a missing row
			// is created with it.
			int newScore = currentScore+1;
			String sql = "INSERT INTO `hg_playerscores` (`score_player`,`score_score`,`score_lastlogin`) VALUES ('"+escape(p.getName())+"',"+newScore+",NOW()) ON DUPLICATE KEY UPDATE `score_score`= "+newScore+";";
			plugin.mysql.executeInsert(sql);						
			p.sendMessage("Score: "+Integer.toString(newScore));
		}	
	}
	
	/**
	 * Credits a death cause, such as "LAVA" or a mob type name, as a row in the same table. No
	 * message is sent because there is no player to receive it.
	 */
	public void scoreUp(String deathCause){
		Integer currentScore = getCurrentScore(deathCause);

		if(plugin.mysql==null){
			plugin.logError("Unable to change players score. No MySQL connection.");
		}
		else if(currentScore!=null){
			int newScore = currentScore+1;
			String sql = "INSERT INTO `hg_playerscores` (`score_player`,`score_score`,`score_lastlogin`) VALUES ('"+escape(deathCause)+"',"+newScore+",NOW()) ON DUPLICATE KEY UPDATE `score_score`= "+newScore+";";
			plugin.mysql.executeInsert(sql);						
		}	
	}
	
	public void scoreWinner(Player p){
		Integer currentScore = getCurrentScore(p);
		if(plugin.mysql==null){
			plugin.logError("Unable to change players score. No MySQL connection.");
		}
		else if(currentScore!=null){
			// A win adds 5, e.g. 7 becomes 12, and unlike `scoreUp` no message is sent to the
			// player.
			int newScore = currentScore+5;
			String sql = "INSERT INTO `hg_playerscores` (`score_player`,`score_score`,`score_lastlogin`) VALUES ('"+escape(p.getName())+"',"+newScore+",NOW()) ON DUPLICATE KEY UPDATE `score_score`= "+newScore+";";
			plugin.mysql.executeInsert(sql);						
		}
	}
	
	public void scoreDown(Player p){
		Integer currentScore = getCurrentScore(p);
		if(plugin.mysql==null){
			plugin.logError("Unable to change players score. No MySQL connection.");
		}
		else if(currentScore!=null){
			// The score can go below zero, e.g. 0 becomes -1.
			int newScore = currentScore-1;
			String sql = "INSERT INTO `hg_playerscores` (`score_player`,`score_score`,`score_lastlogin`) VALUES ('"+escape(p.getName())+"',"+newScore+",NOW()) ON DUPLICATE KEY UPDATE `score_score`= "+newScore+";";
			plugin.mysql.executeInsert(sql);					
			p.sendMessage("Score: "+Integer.toString(newScore));
		}
	}
	
	/**
	 * Returns 0 when there is no row or no connection, and null after an SQL error so that no score
	 * is written from it; if several rows match, the last one wins.
	 */
	private Integer getCurrentScore(Player p){
		
		
		String sql = "SELECT `score_score` FROM `hg_playerscores` WHERE `score_player` = '"+escape(p.getName())+"';";
		plugin.logInfo(sql);
		// Stays 0 when the query returns no rows or there is no connection.
		int score = 0;
		ResultSet rs;
		
		plugin.logInfo(sql);
		
		if(plugin.mysql!=null){
			rs = plugin.mysql.executeGet(sql);
			
			try{
			
				// Each row overwrites `score`, so only the last row read is kept.
				while (rs.next()){
					score = rs.getInt("score_score");
				}
				rs.close();
				return score;
			}
			catch(SQLException e){
				plugin.errorLogger.logError(Integer.toString(e.getErrorCode()), e.getMessage()+"\nState:"+e.getSQLState(), 85,"getCurrentScore()");
				plugin.logError("SQLException: " +e.getMessage());
				plugin.logError("    SQLState: " + e.getSQLState());
				plugin.logError(" VendorError: " + Integer.toString(e.getErrorCode()));				
				// A null return tells every caller to skip the write.
				return null;
			}	
		}
		
		return score;
		
	}
	
	// Same lookup as above, keyed by a death cause name instead of a player
	private Integer getCurrentScore(String deathCause){
		
		
		String sql = "SELECT `score_score` FROM `hg_playerscores` WHERE `score_player` = '"+escape(deathCause)+"';";
		plugin.logInfo(sql);
		int score = 0;
		ResultSet rs;
		
		plugin.logInfo(sql);
		
		if(plugin.mysql!=null){
			rs = plugin.mysql.executeGet(sql);
			
			try{
			
				while (rs.next()){
					score = rs.getInt("score_score");
				}
				rs.close();
				return score;
			}
			catch(SQLException e){
				plugin.errorLogger.logError(Integer.toString(e.getErrorCode()), e.getMessage()+"\nState:"+e.getSQLState(), 108,"getCurrentScore()");
				plugin.logError("SQLException: " +e.getMessage());
				plugin.logError("    SQLState: " + e.getSQLState());
				plugin.logError(" VendorError: " + Integer.toString(e.getErrorCode()));				
				return null;
			}	
		}
		
		return score;
	}

}
