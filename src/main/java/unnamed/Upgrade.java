/*
 * Holds one row of a shared upgrade DataTable. The constructor copies its columns, and
 * describeUpgrade builds tagged text for any row without needing an instance.
 */
package unnamed;

public final class Upgrade extends Sprite {

	static DataTable dataTable;
	String title;
	int id;
	int cost;
	int duration;
	int range;
	int bonusA;
	int bonusB;
	int cooldown;
	int consumption;
	int index;
	byte stage;

	/**
	 * Copies columns 2, 3, 5, 6, 8, 9 and 10, and stage starts at -1.
	 */
	public Upgrade(final int id) {
		this.stage = -1;
		this.id = id;
		this.title = Upgrade.dataTable.getString(0, id);
		this.cost = Upgrade.dataTable.getValue(id, 2);
		this.duration = Upgrade.dataTable.getValue(id, 3);
		this.range = Upgrade.dataTable.getValue(id, 5);
		this.cooldown = Upgrade.dataTable.getValue(id, 6);
		this.consumption = Upgrade.dataTable.getValue(id, 8);
		this.bonusA = Upgrade.dataTable.getValue(id, 9);
		this.bonusB = Upgrade.dataTable.getValue(id, 10);
		this.index = this.id;
	}

	public static String describeUpgrade(final int id) {
		String t = "";
		final int costType = Upgrade.dataTable.getValue(id, 1);
		// The figure shown after LV is Gfx.levels[id].
		final int cost = Gfx.levels[id];
		t = t + "{3LV" + cost + "}|";
		t = t + Upgrade.dataTable.getString(1, id) + "|";
		t = t + Upgrade.dataTable.getName(3) + Upgrade.dataTable.getValue(id, 2) + "|";
		if (costType == 0) {
			t = t + Upgrade.dataTable.getName(4) + Upgrade.dataTable.getValue(id, 3) + "|";
		}
		// Positive columns 4 to 8 are shown with column 10 added, so 5 plus 2 shows 7.
		for (int i = 4; i < 9; ++i) {
			final int stat = Upgrade.dataTable.getValue(id, i);
			if (stat > 0) {
				final int value = stat + Upgrade.dataTable.getValue(id, 10);
				final String statName = Upgrade.dataTable.getName(i + 1);
				t = t + statName + value + "|";
			}
		}
		t = t + "|{2\u5347\u7ea7\u53ef\u51cf\u5c11\u6d88\u8017\u548c\u51b7\u5374}|";
		return t;
	}
}
