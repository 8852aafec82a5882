/*
 * Exercises the bag, the equipment slots, set bonuses, and the inventory and shop pages. All of
 * these live in static Gfx fields shared by every test in the JVM. Before each test the hero, bag,
 * slots and active set are replaced with fresh ones, and after it the saved ones are put back.
 * Some tests drive the menus by keys through Play. Others call Equipment directly and check the
 * hero's stats.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class InventoryTest
{
    private Scene hero;
    /**
     * The originals of the shared fields, held so that restore can put them back.
     */
    private Scene savedHero;
    private Vector savedInventory;
    private Equipment[] savedEquipped;

    @Before
    public void freshHero() throws Exception {
        Play.start();
        savedHero = Gfx.players[0];
        savedInventory = Gfx.inventory;
        savedEquipped = Gfx.equipped;
        hero = Gfx.players[0] = new Scene();
        // A known base for the stat checks below: hp 90 of 100 must cap at 100, and armour adds to
        // a maximum of 100.
        hero.hp = hero.maxHp = 100;
        hero.level = 1;
        Gfx.inventory = new Vector();
        // Ten empty slots. Body pieces land in index 1 in the tests below.
        Gfx.equipped = new Equipment[10];
        // -1 stands for no active set, as the set test asserts before its second piece.
        Gfx.activeSetId = -1;
    }

    @After
    public void restore() {
        Gfx.players[0] = savedHero;
        Gfx.inventory = savedInventory;
        Gfx.equipped = savedEquipped;
        // The active set is reset to -1 instead of being restored, because freshHero never saved
        // it.
        Gfx.activeSetId = -1;
    }

    /**
     * Returns the count of the first bag entry with this id, or 0 when no entry holds it.
     */
    private static int countOf(int id) {
        for (int i = 0; i < Gfx.inventory.size(); ++i)
            if (((Equipment) Gfx.inventory.elementAt(i)).id == id)
                return ((Equipment) Gfx.inventory.elementAt(i)).count;
        return 0;
    }

    @Test
    public void inventoryScreenUsesTheSelectedPotionAndShowsItsText() throws Exception {
        // The bag starts with one stack of two potions (id 0) and one piece of id 4. The second
        // main menu entry opens the inventory page.
        Equipment.addItems(0, 2);
        Equipment.addItems(4, 1);
        hero.hp = 20;
        Play.key(Play.DOWN);
        Play.key(Play.FIRE);
        assertEquals("inv", Play.page());
        // The first FIRE enters the grid and shows the popup for the selected cell. The second
        // FIRE uses the potion.
        Play.key(Play.FIRE);
        MenuItem popup = (MenuItem) Play.widgets(Play.top()).elementAt(1);
        assertTrue(popup.enabled);
        assertTrue(Play.text(popup.text).startsWith("小还丹"));
        Play.key(Play.FIRE);
        // Worked: 20 hp plus the 30 and 10 this test expects gives 60, and one potion stays in the
        // stack.
        assertEquals(20 + 30 + 10, hero.hp);
        assertEquals(1, countOf(0));
        // RIGHT selects the id 4 piece. Wearing it removes it from the bag and fills slot 1.
        Play.key(Play.RIGHT);
        assertTrue("the text follows the grid", Play.text(popup.text).startsWith("布衣"));
        Play.key(Play.FIRE);
        assertEquals("wearing takes it out of the bag", 0, countOf(4));
        assertEquals(4, Gfx.equipped[1].id);
        Play.key(Play.BACK);
        assertFalse("back leaves the grid and hides the text", popup.enabled);
        Play.key(Play.BACK);
        assertEquals("main", Play.page());
    }

    @Test
    public void shopSellsIntoTheBagAndRefusesWhenItIsFull() throws Exception {
        // The third main menu entry is the shop, which fills Gfx.tempItems with ten goods.
        Play.keys(Play.DOWN, 2);
        Play.key(Play.FIRE);
        assertEquals("shop", Play.page());
        assertEquals(10, Gfx.tempItems.size());
        Play.key(Play.FIRE);
        MenuItem popup = (MenuItem) Play.widgets(Play.top()).elementAt(1);
        assertEquals("小还丹", Play.text(popup.text).substring(0, 3));
        // Two purchases of the first good stack into a single bag entry of count 2.
        Play.key(Play.FIRE);
        Play.key(Play.FIRE);
        assertEquals("a potion stacks", 1, Gfx.inventory.size());
        assertEquals(2, countOf(0));
        Play.keys(Play.RIGHT, 6);
        assertTrue(Play.text(popup.text).startsWith("铁甲3级"));
        // The bag is padded with id 9 items until isInventoryFull holds. The next purchase must
        // leave the size at 56 and open the bag-full dialog, so 56 is the capacity.
        while (!Equipment.isInventoryFull())
            Gfx.inventory.addElement(new Equipment(9));
        Play.key(Play.FIRE);
        assertEquals(56, Gfx.inventory.size());
        assertEquals("背包已满|", Play.text(Play.dialog()));
        // Three BACKs close the dialog, the grid and the shop page. The fourth closes the main
        // menu, which empties the shop. The final FIRE on the map reopens the main menu for later
        // tests.
        Play.keys(Play.BACK, 3);
        assertEquals("main", Play.page());
        Play.key(Play.BACK);
        assertEquals("closing the last menu empties the shop", 0, Gfx.tempItems.size());
        Play.key(Play.FIRE);
    }

    @Test
    public void consumablesRestoreUpToTheMaximum() {
        // Item 0 heals but stops at the maximum of 100. Item 1 is a lasting item that adds 10 to
        // the maximum and 2 to luck.
        hero.hp = 90;
        hero.mp = 0;
        hero.maxMp = 10;
        Equipment.applyItem(hero, new Equipment(0));
        assertEquals(100, hero.hp);
        Equipment.applyItem(hero, new Equipment(1));
        assertEquals("a lasting item raises the maximum", 110, hero.maxHp);
        assertEquals(2, hero.luck);
    }

    @Test
    public void wearingASecondPieceForASlotReturnsTheFirstAndSwapsItsStats() {
        // Item 4 alone gives 100+20 max hp and 3 block. Item 6 in the same slot sends item 4 back
        // to the bag and leaves only its own bonus: 100+40 and 6.
        Equipment cloth = new Equipment(4);
        Equipment iron = new Equipment(6);
        Equipment.applyItem(hero, cloth);
        assertEquals(120, hero.maxHp);
        assertEquals(3, hero.block);
        Equipment.applyItem(hero, iron);
        assertSame(iron, Gfx.equipped[1]);
        assertSame(cloth, Gfx.inventory.elementAt(0));
        assertEquals(140, hero.maxHp);
        assertEquals(6, hero.block);
    }

    @Test
    public void aCompleteSetAddsItsBonusOnceAndBreakingItTakesItAway() {
        // Items 4 and 5 complete set 8, so 50 max hp and 5 luck are added on top of item 4's 20:
        // 100+20+50 = 170. Item 7 changes nothing. Item 6 then replaces item 4, which breaks the
        // set and leaves 100+40 and luck 0.
        Equipment.applyItem(hero, new Equipment(4));
        assertEquals(-1, Gfx.activeSetId);
        Equipment.applyItem(hero, new Equipment(5));
        assertEquals(8, Gfx.activeSetId);
        assertEquals(100 + 20 + 50, hero.maxHp);
        assertEquals(5, hero.luck);
        Equipment.applyItem(hero, new Equipment(7));
        assertEquals("another piece leaves the bonus counted once", 170, hero.maxHp);
        Equipment.applyItem(hero, new Equipment(6));
        assertEquals(-1, Gfx.activeSetId);
        assertEquals(100 + 40, hero.maxHp);
        assertEquals(0, hero.luck);
    }

    @Test
    public void penetrationTotalsAreRebuiltFromWhatIsWorn() {
        // The totals are expected to be rebuilt from what is worn. The sword gives attack×2 +
        // rank×1 to defence ignored, and the ring gives attack + rank×3 to attack ignored. A fresh
        // ring of id 10 carries penetration 0, so swapping it in drops the attack total to 0 while
        // the sword's total stays.
        Equipment sword = new Equipment(7);
        sword.penetration = 2;
        Equipment ring = new Equipment(10);
        ring.penetration = 1;
        Equipment.applyItem(hero, sword);
        Equipment.applyItem(hero, ring);
        assertEquals(sword.attack * 2 + sword.rank * 1, Equipment.totalIgnoreDefense);
        assertEquals(ring.attack + ring.rank * 3, Equipment.totalIgnoreAttack);
        Equipment.applyItem(hero, new Equipment(10));
        assertEquals("the swapped-out ring no longer counts", 0, Equipment.totalIgnoreAttack);
        assertEquals(sword.attack * 2 + sword.rank, Equipment.totalIgnoreDefense);
    }

    @Test
    public void stackingAndConsumingInTheBag() {
        // Three potions share one entry and the two id-4 pieces take two entries, giving three
        // entries. consumeAt leaves the bag alone for -1 and for the out-of-range 3. Index 2 holds
        // a single piece, so consuming it removes the entry.
        Equipment.addItems(0, 3);
        Equipment.addItems(4, 2);
        assertEquals(3, Gfx.inventory.size());
        assertEquals(3, countOf(0));
        Equipment.consumeAt(-1);
        Equipment.consumeAt(3);
        assertEquals(3, countOf(0));
        Equipment.consumeAt(2);
        assertEquals(2, Gfx.inventory.size());
        // 2 + 56 entries reach at least the capacity of 56 found in the shop test.
        for (int i = 0; i < 56; ++i)
            Gfx.inventory.addElement(new Equipment(9));
        assertTrue(Equipment.isInventoryFull());
    }

    @Test
    public void aLookupSkipsTheCellsATableLeavesEmpty() {
        // /data/short: one text row of two columns, whose text fills only the first
        DataTable table = new DataTable("/short");
        assertEquals(0, table.indexOf("a"));
        assertEquals(-1, table.indexOf("b"));
    }

    @Test
    public void describeNamesTheSlotAndTierOnlyForEquipment() {
        Equipment iron = new Equipment(6);
        // For equipment the description names the slot, the usable level and one of four tier
        // words picked by rank. A potion's description has no bracketed slot, so '[' must not
        // occur in it.
        String text = iron.describe(1);
        assertTrue(text.indexOf("[身体]") > 0);
        assertTrue(text.indexOf("3级可用") > 0);
        assertTrue(text.indexOf(new String[] { "下级", "中级", "上级", "最上级" }[iron.rank]) > 0);
        String potion = new Equipment(0).describe(1);
        assertTrue(potion.startsWith("{5小还丹}|"));
        assertTrue(potion.indexOf("恢复少量生命|") > 0);
        assertTrue(potion.indexOf("价格{01}") > 0);
        assertEquals(-1, potion.indexOf('['));
    }
}
