// Stand-in for the Bukkit API type of this name: only what the HungerGames plug-in calls.
package org.bukkit.inventory;

public class Inventory {
	private final ItemStack[] items;

	public Inventory(int size) {
		items = new ItemStack[size];
	}

	public int getSize() {
		return items.length;
	}

	public void clear() {
		java.util.Arrays.fill(items, null);
	}

	public void setItem(int index, ItemStack item) {
		items[index] = item;
	}

	/** Puts the item in the first empty slot; a full inventory keeps what it has. */
	public void addItem(ItemStack item) {
		// Never stacks onto like items, unlike Bukkit.
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) {
				items[i] = item;
				return;
			}
		}
	}

	public ItemStack[] getContents() {
		return items.clone();
	}
}
