package me.fenlevex.qbw.main.apis;

import java.lang.reflect.Field;

import net.minecraft.server.v1_8_R3.ChatComponentText;
import net.minecraft.server.v1_8_R3.Packet;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerListHeaderFooter;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Sends the action bar and the tab list's header and footer, which the Bukkit API of 1.8.8 lacks,
 * as NMS packets.
 */
public class TitlesAPI {

	/**
	 * A chat packet at position 2 shows its text above the hotbar.
	 */
	public static void sendActionBar(Player p, String message) {
		send(p, new PacketPlayOutChat(new ChatComponentText(message), (byte) 2));
	}

	/**
	 * The packet's constructor takes only the header; the footer is its private field "b".
	 */
	public static void sendTabTitle(Player p, String header, String footer) {
		PacketPlayOutPlayerListHeaderFooter packet = new PacketPlayOutPlayerListHeaderFooter(new ChatComponentText(header));
		try {
			// The field name ties this to v1_8_R3. If the lookup fails, the stack trace is printed
			// and the packet is still sent with only the header.
			Field b = packet.getClass().getDeclaredField("b");
			b.setAccessible(true);
			b.set(packet, new ChatComponentText(footer));
		} catch (Exception e) {
			e.printStackTrace();
		}
		send(p, packet);
	}

	/**
	 * The cast holds only for a CraftBukkit player of this NMS version; any other Player
	 * implementation throws ClassCastException.
	 */
	private static void send(Player p, Packet<?> packet) {
		((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
	}
}
