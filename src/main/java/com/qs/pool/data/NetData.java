/*
 * init builds the maps from the map list in assets, which must be loaded first; because the maps
 * are static, each init rebuilds them from scratch. checkValid is the gate screens call before
 * showing a page. A page in neither map passes; otherwise the download of its file starts, and the
 * page is refused until the download reports success.
 */
package com.qs.pool.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.IntMap;
import com.qs.pool.PoolGame;
import com.qs.pool.panel.NetworkPanel;
import com.qs.pool.screen.MapData;

/**
 * Which map pages are on this machine. A page whose map pack or background is not here yet is
 * listed in pagePath and BGPath until it is: packs with download set in Assets.mapDataB (none in
 * this version), and the backgrounds from page 11 on, which MenuBGView reads from the local store
 * once they have been fetched.
 */
public class NetData {
	public static NetData instance;
	// page -> pack still missing here
	public static final IntMap<String> BGPath = new IntMap<>();
	public static final IntMap<String> pagePath = new IntMap<>();
	// page -> name of its background picture under BG<page>/
	public static final IntMap<String> BGName = new IntMap<>();
	// the page being fetched, -1 for none
	public int downloadintpage = -1;

	public static void init() {
		instance = new NetData();
		BGPath.clear();
		pagePath.clear();
		BGName.clear();
		MapData[] maps = PoolGame.getGame().assets.mapDataB;
		for (int i = 0; i < maps.length; i++) {
			// The title is stored first because bgFile reads it for this same page.
			BGName.put(i, maps[i].getTitle());
			if (maps[i].download) {
				pagePath.put(i, maps[i].path);
				BGPath.put(i, maps[i].path);
			} else if (i >= 11 && !Gdx.files.local(bgFile(i)).exists()) {
				// For example, page 12 with title T is listed until BG12/T.png exists in local
				// storage.
				BGPath.put(i, bgFile(i));
			}
		}
	}

	static String bgFile(int page) {
		return "BG" + page + "/" + BGName.get(page) + ".png";
	}

	/**
	 * True when the page exists and its map is here to be shown; false otherwise, and for a
	 * missing file its download starts and the network panel tells the player so when a stage is
	 * given.
	 */
	public boolean checkValid(int page, Stage stage) {
		if (page < 0 || page >= PoolGame.getGame().assets.mapDataB.length) return false;
		return checkValidOne(page, stage);
	}

	public boolean checkValidOne(int page, Stage stage) {
		if (!BGPath.containsKey(page) && !pagePath.containsKey(page)) return true;
		if (stage != null) stage.addActor(new NetworkPanel(false, page, null));
		fetch(page);
		return false;
	}

	/** Fetches the page's missing file, one page at a time; the page leaves BGPath once it is here. */
	private void fetch(final int page) {
		// A request made while another page is downloading, or for a page with nothing left in
		// BGPath, starts nothing, and the caller gets false again.
		if (downloadintpage != -1 || !BGPath.containsKey(page)) return;
		downloadintpage = page;
		PoolGame.getGame().platformAll.downloadRelate.download(BGPath.get(page), ok -> {
			// The busy mark is cleared on failure too, so a later check can retry.
			downloadintpage = -1;
			if (ok) BGPath.remove(page);
		});
	}
}
