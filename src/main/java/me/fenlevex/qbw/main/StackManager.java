package me.fenlevex.qbw.main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

/**
 * Builds the named items of the lobby kit, the team picker and the shop menus.
 */
public class StackManager {

	/**
	 * amount items of material with the data value data, the display name name and the one lore
	 * line lore, both set as given.
	 */
	public static ItemStack Stack(String name, Material material, String lore, int amount, short data) {
		// The data value selects the variant of the material; ItemStack takes it as a short.
		ItemStack item = new ItemStack(material, amount, data);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		// The lore always has exactly one line, whatever text lore holds.
		List<String> lines = new ArrayList<String>();
		lines.add(lore);
		meta.setLore(lines);
		item.setItemMeta(meta);
		return item;
	}

	/**
	 * Like Stack, for leather armour dyed with the colour red, green, blue.
	 */
	public static ItemStack colorArmor(String name, Material material, String lore, int amount, short data, int red, int green, int blue) {
		ItemStack item = Stack(name, material, lore, amount, data);
		// This cast throws ClassCastException unless material is leather armour, so colorArmor
		// must only be given such materials.
		LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
		meta.setColor(Color.fromRGB(red, green, blue));
		item.setItemMeta(meta);
		return item;
	}
}
