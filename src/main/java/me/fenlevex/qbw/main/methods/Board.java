/*
 * Gives each joining player a new, private sidebar scoreboard with the server name, the map name,
 * and the fixed text "4x2". If main.usetablist is set, it also sends a tab-list header and footer.
 * Both read "Mapname" and "Servername" from the config, and "&" in the server name becomes the "§"
 * colour prefix.
 */
package me.fenlevex.qbw.main.methods;

import me.fenlevex.qbw.main.QBW;
import me.fenlevex.qbw.main.apis.TitlesAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class Board implements Listener
{
	public static QBW main;
	public Board(QBW main)
	{
		this.main = main;
		
	}
	
	 @EventHandler
	 public void boardjoin(PlayerJoinEvent e) {
			Player p = e.getPlayer();
			// The scoreboard is set before the tab check, so every joining player gets the sidebar
			// even when the tab list is turned off.
			setScoreboard(p);
			String name = main.getConfig().getString("Mapname");
			String Server = main.getConfig().getString("Servername").replace("&", "§");
			if (main.usetablist)
			{
				TitlesAPI.sendTabTitle(p, Server + "\n §7Map §e" + name, "§bSpielmodus §8» §eQW");
			}
	 }
	
	
	@SuppressWarnings("deprecation")
	public static void setScoreboard(Player p)
	{
		//Vars
		String name = main.getConfig().getString("Mapname");
		String Server = main.getConfig().getString("Servername").replace("&", "§");
		//scoreboard creating
		ScoreboardManager manager = Bukkit.getScoreboardManager();
        // A new scoreboard is made on every call, so players never share an objective and calling
        // this again replaces the old sidebar.
        Scoreboard board = manager.getNewScoreboard();
        Objective objective = board.registerNewObjective("test", "dummy");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        objective.setDisplayName(Server);
        
        // The sidebar sorts by score, highest first, so scores 6 down to 0 fix the line order from
        // the top. The blank-looking lines use different colour-code strings because entries are
        // keyed by text, and two identical blanks would merge into one line.
        Score Score13 = objective.getScore("§f§5");
        Score13.setScore(6);
        Score Score12 = objective.getScore("§fMap§7:");
        Score12.setScore(5);
        Score Score11 = objective.getScore("§e" + name);
        Score11.setScore(4);
        Score Score10 = objective.getScore("§7§3 ");
        Score10.setScore(3);
        Score Score9 = objective.getScore("§fSpieler§7:");
        Score9.setScore(2);
        Score Score8 = objective.getScore("§b4x2");
        Score8.setScore(1);
        Score Score1 = objective.getScore("§8");
        Score1.setScore(0);
        
        p.setScoreboard(board);
	}
}
