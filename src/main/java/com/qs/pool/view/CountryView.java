/*
 * Draws one selectable country row in the map menu from a shared editor layout, showing its flag,
 * level range, star progress and a lock, download or unlocked state. A per-frame action recomputes
 * the status from level and download data and rebuilds the row's look; once the country is
 * unlocked, that action wires a click handler and removes itself. act then keeps the progress bar
 * and the selected highlight in step with the game's selectCountry, which clicks set together with
 * doSelect.
 */
package com.qs.pool.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.actor.QsProgressActor;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListenerGroup;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.NetData;
import com.qs.pool.data.SoundData;
import com.qs.pool.panel.NetworkPanel;
import com.qs.pool.screen.MapData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;

public class CountryView extends Group implements Disposable {

	private String uiPath = "ccs/menu/countryInfo.json";
	private Group uiGroup;

	private Actor download_point;
	private Image selectProgress;
	private Image unlockProgress;
	private Actor selectBox;
	private QsProgressActor qsProgressActor;
	private float progressWidth;
	private int countryIndex;
	private QsProgressActor downloadProgress;
	private MapData mapData;
	private String flagPath;

	public CountryView(int countryIndex) {
		this.countryIndex = countryIndex;
		// mapData stays null without a running game; the constructor then returns before
		// initCountryGroup, leaving the progress and selection fields unset.
		if (PoolGame.getGame() != null) mapData = PoolGame.getGame().assets.mapDataB[countryIndex];
		flagPath = "ccs/pics/menu/countryflag/flag_" + (countryIndex + 1) + ".png";
		// get is used without load, so the layout must already be loaded in the asset manager
		// before any row is built.
		uiGroup = MyAssets.getManager().<ManagerUIEditor>get(uiPath).createGroup();
		addActor(uiGroup);
		setSize(374, 100);
		if (mapData == null) return;
		initCountryGroup();

	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (qsProgressActor != null) {
			// Fraction of the maximum of three stars per page, e.g. 12 stars over 8 pages gives 12
			// / 24 = 0.5.
			qsProgressActor.setPercent(LevelData.instance.pagecompletestar[countryIndex] / (LevelData.instance.pagecount[countryIndex] * 3f));
		}
		// Selection changes apply only to countries up to the unlocked page. A row switches on
		// only after its own click set doSelect, and switches off as soon as another index is
		// selected.
		if (countryIndex < LevelData.instance.unlockpage + 1) {
			if (PoolGame.getGame().selectCountry == countryIndex) {
				if (!selected && doSelect) {
					doSelect = false;
					selected = true;
					setSelected();
				}
			} else if (selected) {
				selected = false;
				setNoSelected();
			}
		}

	}

	public void initCountryGroup() {


		Actor flag = uiGroup.findActor("flag");
		// The flag texture is looked up by path without loading, so it must already be in the
		// asset manager.
		Actor flag_png = new Image(MyAssets.getManager().get(flagPath, Texture.class));
		flag_png.setSize(66, 66);
		flag_png.setPosition(flag.getX(Align.center), flag.getY(Align.center), Align.center);
		flag.getParent().addActorAfter(flag, flag_png);
		flag.setVisible(false);
		Group group_download = uiGroup.findActor("group_download");
		group_download.setVisible(false);
		Image download_black = group_download.findActor("download_black");
		download_black.setVisible(true);
		download_black.setRotation(90);
		downloadProgress = new QsProgressActor(download_black);
		download_point = group_download.findActor("download_point");
		// minY and maxY bound the bouncing download point, 10 units apart.
		minY = download_point.getY(Align.center);
		maxY = minY + 10;
		Actor lock = uiGroup.findActor("lock");
		Image black = uiGroup.findActor("black");
		selectBox = uiGroup.findActor("selectBox");
		Actor star = uiGroup.findActor("star");
		Actor gou = uiGroup.findActor("gou");
		Label text_country = uiGroup.findActor("text_country");
		Label text_levels = uiGroup.findActor("text_levels");
		Label text_star = uiGroup.findActor("text_star");
		gou.setVisible(false);
		star.setVisible(false);
		text_star.setVisible(false);
		text_country.setAlignment(Align.left);
		String s = mapData.getTitle();
		StringBuffer stringBuffer = new StringBuffer();
		String[] split = s.split(" ");
		// Title-cases each space-separated word, e.g. "NEW YORK" becomes "New York".
		for (int i = 0; i < split.length; i++) {
			if (i > 0) stringBuffer.append(" ");
			String substring = split[i].substring(0, 1);
			String substring1 = split[i].substring(1);
			stringBuffer.append(substring);
			stringBuffer.append(substring1.toLowerCase());
		}
		text_country.setText(stringBuffer.toString());

		text_levels.setAlignment(Align.left);
		int lvcount = LevelData.instance.lvcount[countryIndex];
		// lvcount is treated as the country's last level number, e.g. lvcount 40 with mapData.all
		// 20 shows "Lv.21-40".
		text_levels.setText("Lv." + (lvcount - mapData.all + 1) + "-" + lvcount);
		Image selectProgress = uiGroup.findActor("selectProgress");
		TextureRegionDrawable drawable = (TextureRegionDrawable) selectProgress.getDrawable();
		// Fresh images built from the editor images' regions are inserted right after them in
		// child order, so they draw on top. The editor originals stay as they are, and the copies
		// are the ones later resized and handed to the progress actor.
		this.selectProgress = new Image(new TextureRegion(drawable.getRegion()));
		this.selectProgress.setVisible(false);
		this.selectProgress.setPosition(selectProgress.getX(Align.center), selectProgress.getY(Align.center), Align.center);
		selectProgress.getParent().addActorAfter(selectProgress, this.selectProgress);
		Image unlockProgress = uiGroup.findActor("unlockProgress");
		TextureRegionDrawable drawable1 = (TextureRegionDrawable) unlockProgress.getDrawable();
		this.unlockProgress = new Image(new TextureRegionDrawable(drawable1.getRegion()));
		this.unlockProgress.setVisible(false);
		this.unlockProgress.setPosition(unlockProgress.getX(Align.center), unlockProgress.getY(Align.center), Align.center);
		unlockProgress.getParent().addActorAfter(unlockProgress, this.unlockProgress);
		this.qsProgressActor = new QsProgressActor(this.selectProgress);
		// Width saved from the editor image so resetProgressSize can restore both copies to it.
		this.progressWidth = selectProgress.getWidth();
		// Re-evaluated every frame: returning false keeps polling so lock and download changes are
		// picked up, and only the UNLOCK branch returns true, which removes the action after one
		// setup.
		uiGroup.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				initStatus();
				if (countryStatus == CountryStatus.UNLOCK) {
					group_download.setVisible(false);
					lock.setVisible(false);
					black.setVisible(false);
					text_country.setColor(178 / 255f, 237 / 255f, 251 / 255f, 0.5f);
					text_levels.setColor(1f, 1f, 1f, 1);
					text_star.setAlignment(Align.left);
					text_star.addAction(new Action() {
						// finalI lets the star text be computed once for this index; later frames
						// return at once without recounting.
						int finalI = -1;
						@Override
						public boolean act(float delta) {
							if (this.finalI == countryIndex) {
								return false;
							}
							this.finalI = countryIndex;
							int starsum = LevelData.instance.pagecompletestar[countryIndex];
							int goldsum = LevelData.instance.pagecompletegold[countryIndex];
							int pageall = LevelData.instance.pagecount[countryIndex];
							int startotal = LevelData.instance.pagecount[countryIndex] * 3;
							// Shows the star count until every page has gold, then shows the gou
							// actor instead.
							if (goldsum < pageall) {
								text_star.setText("" + starsum + "/" + startotal);
								star.setVisible(true);
								text_star.setVisible(true);
							} else {
								gou.setVisible(true);
							}
							return false;
						}
					});
					// Only the current unlock page starts highlighted, with selected already true
					// so act does not redo it.
					if (countryIndex == LevelData.instance.unlockpage) {
						selectBox.setVisible(true);
						CountryView.this.selectProgress.setVisible(true);
						selected = true;
					} else CountryView.this.unlockProgress.setVisible(true);

					CountryView.this.setTouchable(Touchable.enabled);
					CountryView.this.addListener(new ShadowClickListenerGroup() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							super.clicked(event, x, y);
							SoundPlayer.instance.playsound(SoundData.Setting_Click);
							// Setting the game's selectCountry makes every row's act update its
							// highlight, and doSelect lets this row turn on.
							PoolGame.getGame().selectCountry = countryIndex;

							CountryView.this.doSelect = true;
							PoolGame.getGame().doLocation = true;
						}
					});

					return true;
				} else if (countryStatus == CountryStatus.LOCK) {
					CountryView.this.setTouchable(Touchable.disabled);
					group_download.setVisible(false);

					text_country.setColor(1f, 1f, 1f, 0.3f);
					text_levels.setColor(1, 1, 1, 0.3f);
					star.setVisible(false);
					text_star.setVisible(false);
					black.setVisible(true);
					lock.setVisible(true);
				} else {
					group_download.setVisible(true);
					text_country.setColor(1f, 1f, 1f, 0.3f);
					text_levels.setColor(1, 1, 1, 0.3f);
					star.setVisible(false);
					text_star.setVisible(false);
					CountryView.this.setTouchable(Touchable.enabled);
					// DOWNLOAD pins the point at minY with a full bar. Otherwise the point sinks
					// 0.1 per frame from maxY and jumps back up 10 once below minY, a 100-frame
					// loop. The bar shows the remaining share, e.g. progress 30 gives 0.7.
					if (countryStatus == CountryStatus.DOWNLOAD) {
						download_point.setY(minY, Align.center);
						downloadProgress.setPercent(1);
					} else {
						group_download.findActor("download_point").setY(maxY, Align.center);
						maxY -= 0.1f;
						if (maxY < minY) maxY = minY + 10;
						downloadProgress.setPercent(1 - (PoolGame.getGame().platformAll.downloadRelate.getProgress() / 100f));
					}
				}
				return false;
			}
		});
		group_download.addListener(new ShadowClickListenerGroup() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// With no network a NetworkPanel is added to the stage instead of starting the
				// check.
				if (!PoolGame.getGame().platformAll.doodle.isNetworkConnected()) {
					//如网络不行, 显示网络checkNet
					CountryView.this.getStage().addActor(new NetworkPanel(false, countryIndex, null));
					return;
				}
				NetData.instance.checkValidOne(countryIndex, null);
			}
		});
	}

	public CountryStatus countryStatus;
	private boolean selected = false;
	public boolean doSelect = false;
	private float minY, maxY;

	public void initStatus() {
		// Countries up to nextunlockpage are DOWNLOAD while BGPath still has their index, or
		// DOWNLOADING if that index is the one being downloaded, and UNLOCK otherwise; later
		// countries are LOCK.
		if (countryIndex <= LevelData.instance.nextunlockpage) {
			if (NetData.BGPath.containsKey(countryIndex)) {
				countryStatus = CountryStatus.DOWNLOAD;
				if (NetData.instance.downloadintpage == this.countryIndex) {
					countryStatus = CountryStatus.DOWNLOADING;
				}
			} else countryStatus = CountryStatus.UNLOCK;
		} else countryStatus = CountryStatus.LOCK;

	}

	/**
	 * 恢复Progress大小启用即使用我们自己的 显示Progress时用
	 */
	public void resetProgressSize() {
		// Both copies return to the saved width before the progress actor is pointed at one of
		// them, so a width left by the previous image does not carry over.
		selectProgress.setWidth(progressWidth);
		unlockProgress.setWidth(progressWidth);
	}

	public void setNoSelected() {
		selectBox.setVisible(false);
		unlockProgress.setVisible(true);
		selectProgress.setVisible(false);
		resetProgressSize();
		this.qsProgressActor.setImage(unlockProgress);
	}

	public void setSelected() {
		selectBox.setVisible(true);
		unlockProgress.setVisible(false);
		selectProgress.setVisible(true);
		resetProgressSize();
		this.qsProgressActor.setImage(selectProgress);
		// 使用QsProgressActor
	}


	@Override
	public void dispose() {
	}

	public enum CountryStatus {
		LOCK, DOWNLOAD, DOWNLOADING, UNLOCK
	}
}
