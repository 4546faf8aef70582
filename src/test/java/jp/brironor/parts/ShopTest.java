/*
 * Robolectric tests of the shop in Scene01Main and its ItemButtonList. They check what buying
 * writes to SAVEDATA._itemHaveFlg, which sprites show each item's state, and chkCanBuy's rule for
 * each row. Each test first starts the app through Host and runs five frames. Scenes are then
 * driven directly with a null FunctionalView, and Sprites lists what would be drawn.
 */
package jp.brironor.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import jp.brironor.savedata.SAVEDATA;
import jp.brironor.scene.Scene01Main;
import jp.pritelor.script.ScriptDataitemlist;
import lib.system.Texture.RenderHelper;
import lib.system.Texture.Sprites;
import tw.talrolor.unagi.Host;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * Fills only the two fields used here: script picks the row of the ownership table and itemid
	 * the index within it.
	 */
	private static ScriptDataitemlist.DATA item(int script, int itemid) {
		ScriptDataitemlist.DATA data = new ScriptDataitemlist.DATA();
		data.script = script;
		data.itemid = itemid;
		return data;
	}

	/**
	 * One update per call with runtime 0, so the touch flag reaches scene_update exactly once.
	 */
	private static void touch(Scene01Main scene, RenderHelper helper, int flg, int x, int y) {
		scene.setTouch(flg, x, y);
		scene.scene_update(null, helper, 0);
	}

	/**
	 * Down and up arrive in separate updates, as a real tap would.
	 */
	private static void tap(Scene01Main scene, RenderHelper helper, int x, int y) {
		touch(scene, helper, 1, x, y);
		touch(scene, helper, 3, x, y);
	}

	@Test
	public void buyingMarksTheItemSoldABoughtHoleReplacesThePondsAndViewModeShowsOwnedItems() {
		new Host().frames(5);
		RenderHelper helper = new RenderHelper();
		Scene01Main scene = new Scene01Main();
		scene.scene_boot(null, helper);
		// A first update with no touch shows the shop with five items as question marks.
		touch(scene, helper, 0, 0, 0);
		assertEquals(5, Collections.frequency(Sprites.paths(helper), "shop_itemhatena.png"));

		// Buys row 1, item 1, which needs nothing.
		tap(scene, helper, 385, 560);
		boolean[][] have = SAVEDATA.instance()._itemHaveFlg;
		assertTrue(have[1][1]);
		assertTrue(Sprites.paths(helper).contains("shop_item_sumi.png"));
		// Row 1, item 2 stays locked, because it needs 30 hole taps and none have been made.
		tap(scene, helper, 525, 560);
		assertTrue(Sprites.paths(helper).contains("shop_item_lock.png"));
		// Thirty taps on the hole at (320, 100) reach the count that unlocks this item.
		for (int i = 0; i < 30; i++) {
			tap(scene, helper, 320, 100);
		}
		tap(scene, helper, 525, 560);
		assertTrue(have[1][2]);
		// Owning row 1, item 2 swaps the ponds for hole2.png.
		assertTrue(Sprites.paths(helper).contains("hole2.png"));

		// The button at (320, 880) switches to the owned-items view. A second tap switches back,
		// where both bought items carry the sold mark.
		tap(scene, helper, 320, 880);
		List<String> paths = Sprites.paths(helper);
		assertTrue(paths.contains("item_hole2.png") && paths.contains("btn_buy.png"));
		assertEquals(5, Collections.frequency(paths, "shop_itemhatena.png"));
		assertEquals(0, Collections.frequency(paths, "shop_item_sumi.png"));
		tap(scene, helper, 320, 880);
		assertEquals(2, Collections.frequency(Sprites.paths(helper), "shop_item_sumi.png"));
	}

	@Test
	public void chkCanBuyFollowsEachRowsRule() {
		new Host().frames(5);
		ItemButtonList list = new ItemButtonList(new RenderHelper());
		// A fresh table: ownership comes from this argument, while tap counts are read from
		// SAVEDATA.
		boolean[][] have = new boolean[3][10];
		SAVEDATA save = SAVEDATA.instance();
		// Rows 0 and 1: item 1 is open, and item 2 gives 0 until item 1 is owned.
		assertEquals(2, list.chkCanBuy(have, item(0, 1)));
		assertEquals(0, list.chkCanBuy(have, item(0, 2)));
		have[0][1] = true;
		assertEquals(2, list.chkCanBuy(have, item(0, 2)));

		assertEquals(2, list.chkCanBuy(have, item(1, 1)));
		assertEquals(0, list.chkCanBuy(have, item(1, 2)));
		have[1][1] = true;
		// Row 1, item 2 also needs SAVEDATA._tapcnt of 30: 29 gives 1 and 30 gives 2.
		save._tapcnt = 29;
		assertEquals(1, list.chkCanBuy(have, item(1, 2)));
		save._tapcnt = 30;
		assertEquals(2, list.chkCanBuy(have, item(1, 2)));

		// Row 2, item 1 follows _unagi's tap total: 0 at none, 1 at 49, 2 at 50. Row 3 gives 0
		// here.
		assertEquals(0, list.chkCanBuy(have, item(2, 1)));
		save._unagi.addTap(49);
		assertEquals(1, list.chkCanBuy(have, item(2, 1)));
		save._unagi.addTap(1);
		assertEquals(2, list.chkCanBuy(have, item(2, 1)));
		assertEquals(0, list.chkCanBuy(have, item(3, 1)));
	}

	@Test
	public void changeVisualShowsHiddenLockedBuyableAndSoldItemsOrOwnedOnes() {
		new Host().frames(5);
		RenderHelper helper = new RenderHelper();
		ItemButtonList list = new ItemButtonList(helper);
		SAVEDATA save = SAVEDATA.instance();
		// One owned item in row 0 and ten catches put the five buttons into a mix of sold,
		// buyable, hidden and locked states.
		save._itemHaveFlg[0][1] = true;
		save._unagi.addTap(10);
		list.changeVisual(true);
		List<String> paths = Sprites.paths(helper);
		assertEquals(List.of(1, 1, 2, 2, 5), List.of(Collections.frequency(paths, "shop_item_sumi.png"), Collections.frequency(paths, "item_02.png"),
				Collections.frequency(paths, "shop_itemhatena.png"), Collections.frequency(paths, "shop_item_lock.png"), Collections.frequency(paths, "shop_item_btn.png")));
		// With false, the owned item's picture shows in place of the shop states.
		list.changeVisual(false);
		paths = Sprites.paths(helper);
		assertEquals(List.of(1, 6, 1), List.of(Collections.frequency(paths, "item_01.png"), Collections.frequency(paths, "shop_itemhatena.png"), Collections.frequency(paths, "shop_item_btn.png")));
	}
}
