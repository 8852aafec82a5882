/*
 * Items built from one row of a shared DataTable, which loadData must fill before any constructor
 * runs. describe turns an item into tagged text, where braces open coloured spans and '|' ends a
 * line. applyItem acts by category: 0 restores hp and mp and then grants the stat gains of 1, 2
 * adds an effect, 3 strips effects, and 4 to 13 equip into Gfx.equipped[category - 4]. Equipping
 * returns the old item to Gfx.inventory, re-evaluates the single set bonus held in Gfx.activeSetId
 * and recomputes the two static ignore totals.
 */
package unnamed;

import java.util.Vector;

public final class Equipment {

	static DataTable dataTable;
	private static String[] tierNames;
	private static String[] partNames;
	int id;
	String name;
	private int category;
	int attack;
	int defense;
	int agility;
	int hpBonus;
	int mpBonus;
	private int strength;
	private int constitution;
	private int dexterity;
	private int intelligence;
	private int wisdom;
	private int luck;
	private int cooldown;
	private int duration;
	private int range;
	private int hit;
	private int crit;
	private int evade;
	private int block;
	private int setId;
	private int setBonus;
	private int spirit;
	private int levelFactor;
	private int maxStack;
	private String extraText;
	int grade;
	int value;
	/**
	 * addToInventory raises this count for stackable duplicates, and consumeAt lowers it.
	 */
	int count;
	int penetration;
	int rank;
	/**
	 * indexOfEquipped compares this value, and the constructor sets it to -1.
	 */
	byte slot = -1;
	private static int firstStatIndex;
	private static int endStatIndex;
	private static int firstSkillIndex;
	private static int endSkillIndex;
	public static int totalIgnoreDefense;
	public static int totalIgnoreAttack;

	static {

		tierNames = new String[] { "\u4e0b\u7ea7", "\u4e2d\u7ea7", "\u4e0a\u7ea7", "\u6700\u4e0a\u7ea7" };
		partNames = new String[] { "\u80a9\u90e8", "\u8eab\u4f53", "\u817f\u90e8", "\u976f\u5b50", "\u8170\u5e26",
				"\u624b\u956f", "\u9879\u94fe", "\u6212\u6307", "\u79f0\u53f7", "\u6b66\u5668" };

		// describe scans table columns 3 to 17, and describeSetBonus scans the same columns of the
		// bonus row. The end indices are exclusive.
		firstStatIndex = 3;
		endStatIndex = 18;
		firstSkillIndex = 3;
		endSkillIndex = 18;
	}

	/**
	 * Copies columns 1 to 26 of row id unscaled, while the strings take the column first. The rank
	 * comes from Gfx.randomInt(0, 4) and is forced to 0 for items that cannot be equipped.
	 * describe indexes tierNames with it, so it must stay below 4.
	 */
	public Equipment(final int id) {
		this.id = id;
		this.category = Equipment.dataTable.getValue(id, 1);
		this.attack = Equipment.dataTable.getValue(id, 2);
		this.defense = Equipment.dataTable.getValue(id, 3);
		this.agility = Equipment.dataTable.getValue(id, 4);
		this.hpBonus = Equipment.dataTable.getValue(id, 5);
		this.mpBonus = Equipment.dataTable.getValue(id, 6);
		this.strength = Equipment.dataTable.getValue(id, 7);
		this.constitution = Equipment.dataTable.getValue(id, 8);
		this.dexterity = Equipment.dataTable.getValue(id, 9);
		this.intelligence = Equipment.dataTable.getValue(id, 10);
		this.wisdom = Equipment.dataTable.getValue(id, 11);
		this.luck = Equipment.dataTable.getValue(id, 12);
		this.hit = Equipment.dataTable.getValue(id, 13);
		this.crit = Equipment.dataTable.getValue(id, 14);
		this.evade = Equipment.dataTable.getValue(id, 15);
		this.block = Equipment.dataTable.getValue(id, 16);
		this.spirit = Equipment.dataTable.getValue(id, 17);
		this.value = Equipment.dataTable.getValue(id, 18);
		this.maxStack = Equipment.dataTable.getValue(id, 19);
		this.setId = Equipment.dataTable.getValue(id, 20);
		this.setBonus = Equipment.dataTable.getValue(id, 21);
		this.grade = Equipment.dataTable.getValue(id, 22);
		this.cooldown = Equipment.dataTable.getValue(id, 23);
		this.duration = Equipment.dataTable.getValue(id, 24);
		this.range = Equipment.dataTable.getValue(id, 25);
		this.levelFactor = Equipment.dataTable.getValue(id, 26);
		this.name = Equipment.dataTable.getString(0, id);
		this.extraText = Equipment.dataTable.getString(1, id);
		this.slot = -1;
		this.count = 1;
		this.rank = Gfx.randomInt(0, Equipment.tierNames.length);
		if (!this.isEquippable()) {
			this.rank = 0;
		}
	}

	public static void loadData(final String fileName) {
		Equipment.dataTable = new DataTable(fileName);
	}

	/**
	 * Stats here are rescaled by rank through getScaled. With type 1, the column-18 figure is
	 * divided by ten with a floor of 1, so 25 shows 2 and 7 shows 1.
	 */
	public final String describe(final int type) {
		String s = "";
		if (this.isEquippable()) {
			final int part = this.category - 4;
			s = "{" + (char) 61 + "[" + Equipment.partNames[part] + "]}";
		}
		String s2 = "";
		if (this.penetration > 0) {
			s2 = "+" + this.penetration;
		}
		// The colour code is levelFactor offset from '5', so 0 gives '5' and 2 gives '7'.
		final char color = (char) (this.levelFactor + 5 + 48);
		String s3 = "{" + color + s2 + this.name + "}" + s + "|";
		// Ranks 2 and 3 share one code, and any rank outside 0 to 3 keeps '>'.
		char c = '>';
		switch (this.rank) {
		case 0: {
			c = '>';
			break;
		}
		case 1: {
			c = '?';
			break;
		}
		case 2:
		case 3: {
			c = '@';
			break;
		}
		}
		if (this.isEquippable()) {
			s3 = s3 + "{" + c + "  " + Equipment.tierNames[this.rank] + "}|";
		}
		// Column 2's value is listed only when it is positive and above the first player's level.
		if (this.attack > 0 && Gfx.players[0].level < this.attack) {
			s3 = s3 + "{4  " + this.attack + Equipment.dataTable.getName(3) + "}|";
		}
		if (this.penetration > 0) {
			if (this.category == 13) {
				s3 = s3 + "{" + (char) 60 + "  " + "\u65e0\u89c6\u9632\u5fa1"
						+ this.defenseIgnoreValue(this.penetration) + "}|";
			} else {
				s3 = s3 + "{" + (char) 60 + "  " + "\u65e0\u89c6\u653b\u51fb"
						+ this.attackIgnoreValue(this.penetration) + "}|";
			}
		}
		if (this.extraText != null && !this.extraText.equals("-")) {
			s3 = s3 + this.extraText + "|";
		}
		for (int i = Equipment.firstStatIndex; i < Equipment.endStatIndex; ++i) {
			final int value = Equipment.dataTable.getScaled(this.id, i, this.rank);
			if (value != 0) {
				final String attrName = Equipment.dataTable.getName(i + 1);
				s3 = s3 + attrName + "{0" + value + "}|";
			}
		}
		int statVal2 = Equipment.dataTable.getScaled(this.id, 18, this.rank);
		if (statVal2 != 0) {
			final String statName2 = Equipment.dataTable.getName(19);
			if (type == 1) {
				statVal2 /= 10;
				if (statVal2 <= 0) {
					statVal2 = 1;
				}
			}
			s3 = s3 + statName2 + "{0" + statVal2 + "}|";
		}
		if (this.setId > 0) {
			s3 = s3 + "|[" + Equipment.dataTable.getName(22) + "]|" + describeSetBonus(this.setBonus);
		}
		return s3;
	}

	/**
	 * Lists the unscaled non-zero columns 3 to 17 of row bonusId in colour 60, or in 65 while
	 * activeSetId is below zero.
	 */
	private static String describeSetBonus(final int bonusId) {
		String text = "";
		int color = 60;
		if (Gfx.activeSetId < 0) {
			color = 65;
		}
		for (int i = Equipment.firstSkillIndex; i < Equipment.endSkillIndex; ++i) {
			final int value = Equipment.dataTable.getValue(bonusId, i);
			if (value != 0) {
				final String skillName = Equipment.dataTable.getName(i + 1);
				text = text + "{" + (char) color + skillName + value + "}|";
			}
		}
		return text;
	}

	private int attackIgnoreValue(final int penetration) {
		return this.attack * penetration + this.rank * this.levelFactor;
	}

	private int defenseIgnoreValue(final int penetration) {
		return this.attack * penetration + this.rank * this.levelFactor;
	}

	public final boolean isEquippable() {
		if (this.category >= 4 && this.category <= 13 && this.category != 12) {
			return true;
		}
		return false;
	}

	/**
	 * Replaces the unscaled constructor values of columns 7 to 18 with rank-scaled ones. apply
	 * reads these fields, so without this call it uses the unscaled figures.
	 */
	public final void refreshStats() {
		this.strength = Equipment.dataTable.getScaled(this.id, 7, this.rank);
		this.constitution = Equipment.dataTable.getScaled(this.id, 8, this.rank);
		this.dexterity = Equipment.dataTable.getScaled(this.id, 9, this.rank);
		this.intelligence = Equipment.dataTable.getScaled(this.id, 10, this.rank);
		this.wisdom = Equipment.dataTable.getScaled(this.id, 11, this.rank);
		this.luck = Equipment.dataTable.getScaled(this.id, 12, this.rank);
		this.hit = Equipment.dataTable.getScaled(this.id, 13, this.rank);
		this.crit = Equipment.dataTable.getScaled(this.id, 14, this.rank);
		this.evade = Equipment.dataTable.getScaled(this.id, 15, this.rank);
		this.block = Equipment.dataTable.getScaled(this.id, 16, this.rank);
		this.spirit = Equipment.dataTable.getScaled(this.id, 17, this.rank);
		this.value = Equipment.dataTable.getScaled(this.id, 18, this.rank);
	}

	public static int indexOfEquipped(final int slot) {
		for (int i = 0; i < Gfx.inventory.size(); ++i) {
			final Equipment item = (Equipment) Gfx.inventory.elementAt(i);
			if (item.slot == slot) {
				return i;
			}
		}
		return -1;
	}

	public static void applyItem(final Scene player, final Equipment item) {
		switch (item.category) {
		default: {
			return;
		}
		case 0: {
			player.hp += item.hpBonus;
			player.mp += item.mpBonus;
			// A percent restore comes on top of the flat bonus: maxHp 200 with defense 25 adds 50.
			// Both values are then capped at their maxima.
			player.hp += player.maxHp * item.defense / 100;
			player.mp += player.maxMp * item.agility / 100;
			if (player.hp > player.maxHp) {
				player.hp = player.maxHp;
			}
			if (player.mp > player.maxMp) {
				player.mp = player.maxMp;
			}
			// 继续执行属性加成
		}
		case 1: {
			player.maxHp += item.strength;
			player.maxMp += item.constitution;
			player.hit += item.dexterity;
			player.crit += item.intelligence;
			player.evade += item.dexterity;
			player.block += item.intelligence;
			player.wisdom += item.wisdom;
			player.luck += item.luck;
			// The caps apply after adding, so wisdom 38 plus 5 becomes 40.
			if (player.wisdom > 40) {
				player.wisdom = 40;
			}
			if (player.luck > 30) {
				player.luck = 30;
				return;
			}
			return;
		}
		case 2: {
			player.addEffect(item.cooldown, item.range);
			return;
		}
		case 3: {
			if (player.effects != null) {
				int i = 0;
				// After a removal, i is stepped back so the element shifted into that index is
				// checked next. This removes every effect whose type equals duration.
				while (i < player.effects.size()) {
					final Effect effect = (Effect) player.effects.elementAt(i);
					if (effect.type == item.duration) {
						player.effects.removeElementAt(i--);
					}
					++i;
				}
				return;
			}
			return;
		}
		case 13:
		case 12:
		case 11:
		case 10:
		case 9:
		case 8:
		case 7:
		case 6:
		case 5:
		case 4: {
			int eSetId = -1;
			int setSlot = -1;
			// The slot index runs 0 to 9 for categories 4 to 13. An occupied slot's item goes back
			// to the inventory, and its stats are subtracted before the new item's stats are
			// added.
			final int index = item.category - 4;
			if (Gfx.equipped[index] == null) {
				Gfx.equipped[index] = item;
				apply(player, item, 0);
			} else {
				addToInventory(Gfx.equipped[index]);
				apply(player, Gfx.equipped[index], -1);
				Gfx.equipped[index] = item;
				apply(player, item, 0);
			}
			// Only the first equipped item with a set id is used, so a second set worn at the same
			// time is not checked.
			for (int k = 0; k < Gfx.equipped.length; ++k) {
				if (Gfx.equipped[k] != null && Gfx.equipped[k].setId > 0) {
					eSetId = Gfx.equipped[k].setId;
					setSlot = k;
					break;
				}
			}
			// A bonus is active only when every table row with that set id is equipped, so a set
			// of three rows needs all three. Activating or switching removes the old bonus row's
			// stats before adding the new one's. An incomplete set drops any active bonus. With no
			// set item worn, findSetId(-1) returns null, the counts cannot match, and the active
			// bonus is removed.
			if (eSetId > 0 || Gfx.activeSetId > 0) {
				final int[] activeEquip = findSetId(eSetId);
				int activeEquipLevel = 0;
				int activeEquipCount = 0;
				if (activeEquip != null) {
					activeEquipCount = activeEquip.length;
				}
				for (int i = 0; i < Gfx.equipped.length; ++i) {
					if (Gfx.equipped[i] != null && Gfx.equipped[i].setId == eSetId) {
						++activeEquipLevel;
					}
				}
				if (activeEquipLevel > 0 && activeEquipLevel == activeEquipCount) {
					final int bonusId = Gfx.equipped[setSlot].setBonus;
					if (Gfx.activeSetId > 0) {
						if (Gfx.activeSetId != bonusId) {
							equipById(Gfx.players[0], Gfx.activeSetId, -1);
							Gfx.activeSetId = bonusId;
							equipById(Gfx.players[0], Gfx.activeSetId, 0);
						}
					} else if (Gfx.activeSetId != bonusId) {
						Gfx.activeSetId = bonusId;
						equipById(Gfx.players[0], Gfx.activeSetId, 0);
					}
				} else if (Gfx.activeSetId > 0) {
					equipById(Gfx.players[0], Gfx.activeSetId, -1);
					Gfx.activeSetId = -1;
				}
			}
			// Both totals are rebuilt from zero on each equip. Both ignore formulas compute attack
			// × penetration + rank × levelFactor, so 10 × 2 + 1 × 3 = 23.
			Equipment.totalIgnoreAttack = 0;
			Equipment.totalIgnoreDefense = 0;
			for (int i = 0; i < Gfx.equipped.length; ++i) {
				if (Gfx.equipped[i] != null && Gfx.equipped[i].penetration > 0) {
					if (Gfx.equipped[i].category == 13) {
						Equipment.totalIgnoreDefense += Gfx.equipped[i]
								.attackIgnoreValue(Gfx.equipped[i].penetration);
					} else {
						Equipment.totalIgnoreAttack += Gfx.equipped[i]
								.defenseIgnoreValue(Gfx.equipped[i].penetration);
					}
				}
			}
		}
		}
	}

	/**
	 * Out-of-range indexes are ignored. An entry is removed when its count drops to 0, and an
	 * entry already at 0 is left in place.
	 */
	public static void consumeAt(final int index) {
		if (index < 0 || index >= Gfx.inventory.size()) {
			return;
		}
		final Equipment itemObj = (Equipment) Gfx.inventory.elementAt(index);
		if (itemObj.count > 0) {
			--itemObj.count;
			if (itemObj.count <= 0) {
				Gfx.inventory.removeElementAt(index);
			}
		}
	}

	/**
	 * Collects every table id whose column 20 equals setId. It returns null when there are none or
	 * when setId is not positive, and the int[] wrappers let the Vector hold ints.
	 */
	private static int[] findSetId(final int setId) {
		final Vector list = new Vector();
		for (int i = 0; i < Equipment.dataTable.colCount; ++i) {
			final int eSetId = Equipment.dataTable.getValue(i, 20);
			if (eSetId == setId && setId > 0) {
				list.addElement(new int[] { i });
			}
		}
		if (list.size() == 0) {
			return null;
		}
		final int[] ids = new int[list.size()];
		for (int i = 0; i < list.size(); ++i) {
			ids[i] = ((int[]) list.elementAt(i))[0];
		}
		return ids;
	}

	/**
	 * Builds a fresh item from the bonus row and adds or removes its unscaled stats.
	 */
	private static void equipById(final Scene scene, final int id, final int sign) {
		apply(scene, new Equipment(id), sign);
	}

	/**
	 * A sign of 0 or more adds, and a negative sign subtracts and then lowers hp and mp to the new
	 * maxima. Adding never raises current hp or mp.
	 */
	private static void apply(final Scene target, final Equipment equipment, final int sign) {
		if (sign >= 0) {
			target.maxHp += equipment.strength;
			target.maxMp += equipment.constitution;
			target.wisdom += equipment.wisdom;
			target.luck += equipment.luck;
			target.hit += equipment.hit;
			target.crit += equipment.crit;
			target.evade += equipment.evade;
			target.block += equipment.block;
			target.spirit += equipment.spirit;
			return;
		}
		target.maxHp -= equipment.strength;
		target.maxMp -= equipment.constitution;
		target.wisdom -= equipment.wisdom;
		target.luck -= equipment.luck;
		target.hit -= equipment.hit;
		target.crit -= equipment.crit;
		target.evade -= equipment.evade;
		target.block -= equipment.block;
		target.spirit -= equipment.spirit;
		if (target.hp > target.maxHp) {
			target.hp = target.maxHp;
		}
		if (target.mp > target.maxMp) {
			target.mp = target.maxMp;
		}
	}

	/**
	 * A zero or negative count adds one item, and each created item rolls its own rank.
	 */
	public static void addItems(final int itemId, int count) {
		if (count <= 0) {
			count = 1;
		}
		for (int i = 0; i < count; ++i) {
			createAndAdd(itemId);
		}
	}

	public static void createAndAdd(final int itemId) {
		final Equipment item = new Equipment(itemId);
		addToInventory(item);
	}

	/**
	 * addToInventory does not consult this limit of 56.
	 */
	public static boolean isInventoryFull() {
		if (Gfx.inventory.size() >= 56) {
			return true;
		}
		return false;
	}

	/**
	 * If the item is stackable and its id is already present, only that entry's count goes up, so
	 * the item's own rank and stats are dropped. The incoming item's maxStack decides this, and
	 * the count is never compared with it.
	 */
	public static void addToInventory(final Equipment item) {
		boolean add = true;
		for (int i = 0; i < Gfx.inventory.size(); ++i) {
			final Equipment u = (Equipment) Gfx.inventory.elementAt(i);
			if (u.id == item.id && item.maxStack > 1) {
				++u.count;
				add = false;
				break;
			}
		}
		if (add) {
			if (item.count <= 0) {
				item.count = 1;
			}
			Gfx.inventory.addElement(item);
		}
	}

}
