/*
 * Rewrites the chat format when main.usechatformat is set, so a message shows the sender's display
 * name, a grey separator and then the text.
 */
package me.fenlevex.qbw.main.listeners;

import me.fenlevex.qbw.main.QBW;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {

	public static QBW main;
	
	public ChatListener(QBW main) {
		this.main = main;
		
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		
		if(main.usechatformat) {
			
			// %2$s is the message argument of the format; the display name is joined into the
			// string directly.
			e.setFormat(p.getDisplayName() + "§8: §r%2$s");
		
		}
		
	}
	
}
