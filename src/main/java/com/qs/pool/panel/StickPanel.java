/*
 * Builds a landscape modal that lists each entry of the stick show sequence in a horizontally
 * scrolling strip, then animates it in and out. The constructor loads the layout synchronously,
 * plus the hand animation at performance 1 or above. It then sorts the shared sequence, lays out
 * one item per stick between two side panels, scrolls to a starting stick and sizes the ScrollPane
 * to the extended viewport. show and hide drive slide and fade actions, and hide schedules
 * onclose, which restores banner and game state and unloads the assets through dispose.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.StickData;
import com.qs.pool.data.StickDataLink;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;

import java.util.Arrays;
import java.util.Comparator;

public class StickPanel extends StickPanelBase implements Disposable {
	/**
	 * Both paths are loaded in the constructor and unloaded in dispose. spnpath is handled only
	 * when AssetsValues.performance is at least 1, the same test in both places, so loads and
	 * unloads stay paired.
	 */
	private final String uipath = "ccs/game/stickPanel.json";
	private final String spnpath = "spine3/hand.skel";
	boolean lazyload = true;

	/**
	 * Set once dispose has unloaded the assets, so a second call from onclose or finalize does not
	 * unload them again.
	 */
	boolean unloaded = false;

	/**
	 * Whether the banner was showing when the panel was built; onclose restores this state.
	 */
	boolean banner = false;

	private final ManagerUIEditor ccs;

	/**
	 * Same array object as StickData.stickshowseq, not a copy, so the sort below reorders the
	 * shared sequence.
	 */
	private final StickDataLink[] sequens;

	public StickPanel(final int index) {
		if (lazyload) {
			unloaded = false;
			MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
			if (AssetsValues.performance >= 1) {
				MyAssets.getManager().load(spnpath, SkeletonData.class);
			}
			// finishLoading blocks until the queued assets are ready, so the get calls below can
			// read them straight away.
			MyAssets.getManager().finishLoading();
		}
		ccs = MyAssets.getManager().get(uipath);

		final Group ccsg = ccs.createGroup();

		sequens = StickData.stickshowseq;
		try {
			// Orders by stickunlocki descending through the negated difference. For example,
			// values 3 and 7 give -(3-7)=4, so the stick with 7 comes first. An exception here is
			// ignored and building continues.
			Arrays.sort(sequens, new Comparator<StickDataLink>() {
				@Override
				public int compare(final StickDataLink o1, final StickDataLink o2) {
					return -(LevelData.instance.stickunlocki[o1.id] - LevelData.instance.stickunlocki[o2.id]);
				}
			});
		} catch (final Exception e) {
		}
		maindia.addActor(ccsg);

		// Writes tutorial state 2 only when it differs, so reopening skips the write; any failure
		// is swallowed so the panel still opens.
		try {
			if (LevelData.instance.sticktuto != 2)
				LevelData.instance.updateStickTuto(2);
		} catch (final Exception e) {
		}

		final Actor panelLeft = ccsg.findActor("panel_left");
		panelLeft.setX(0, Align.left);
		panelLeft.setTouchable(Touchable.enabled);

		final Actor panelRight = ccsg.findActor("panel_right");
		panelRight.setX(1280 + GlobalViewPort.getShipeiExtendViewport().getXmore(), Align.right);
		panelRight.setTouchable(Touchable.enabled);

		final Group itemGroup = new Group();
		ccsg.addActor(itemGroup);

		// Width fits every item at a 141-pixel pitch plus both side panels, e.g. 10 sticks with
		// 200-wide panels give 1410+400=1810.
		itemGroup.setSize(
				sequens.length * 141 + panelLeft.getWidth() + panelRight.getWidth(),
				710);

		final StickItem[] items = new StickItem[sequens.length];
		for (int i1 = 0; i1 < sequens.length; i1++) {
			final int id = sequens[i1].id;
			items[i1] = new StickItem(i1, id);
			// Item i starts right after the left panel, at i*141 plus the left panel's width.
			items[i1].setPosition(i1 * 141 + panelLeft.getWidth(), 0);
			itemGroup.addActor(items[i1]);
		}

		// Adding the panels to itemGroup takes them out of ccsg so they scroll with the items; the
		// right panel is then placed just past the last item.
		itemGroup.addActor(panelLeft);
		itemGroup.addActor(panelRight);
		panelRight.setX(sequens.length * 141 + panelLeft.getWidth());

		items[0].setStar(1);

		// items is indexed by display position while StickData.sticks is indexed by id, so the id
		// taken from sequens maps one to the other.
		for (int i1 = 0; i1 < sequens.length; i1++) {
			final int id = sequens[i1].id;
			items[i1].setStar(StickData.instance.sticks[id].star);
			items[i1].setStick(StickData.instance.sticks[id].path);
		}

		final Actor closeButton = ccsg.findActor("button_close");
		// Shifts the button right by the getXmore() amount, keeping its centre the same distance
		// from the widened right edge.
		closeButton.setX(closeButton.getX(Align.center) + GlobalViewPort.getShipeiExtendViewport().getXmore(), Align.center);
		closeButton.setTouchable(Touchable.enabled);
		closeButton.addListener(new ShadowClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x, final float y) {
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				hide();
			}
		});

		// ScrollPane takes itemGroup as its child. The pane spans 1280 plus getXmore() on each
		// side and starts at minus that amount, so it covers the whole extended viewport.
		final ScrollPane pane = new ScrollPane(itemGroup);
		pane.setSize(1280 + GlobalViewPort.getShipeiExtendViewport().getXmore() * 2, 710);
		pane.setX(-GlobalViewPort.getShipeiExtendViewport().getXmore());
		pane.layout();

		final Group fingergroup = new Group();

		// With index -1 the start slot is the chosen stick's position and no hint is shown; if
		// that id is absent, i1 stays -1 and the scroll clamps to 0. Any other index is used as
		// given and shows a hand hint: a looping spine animation at performance 1 or above,
		// otherwise the layout's tuto_finger image.
		int i1 = index;
		if (index == -1)
			for (int j = 0; j < sequens.length; j++) {
				if (sequens[j].id == UserData.data.getStick_choosen()) {
					i1 = j;
					break;
				}
			}
		else if (AssetsValues.performance >= 1) {
			final SkeletonData handData = MyAssets.getManager().get(spnpath, SkeletonData.class);
			final SkeletonActor2 handActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), handData);
			handActor.state.setAnimation(0, "animation2", true);
			fingergroup.addActor(handActor);
			fingergroup.setPosition(175, 35);
			fingergroup.setRotation(112);
			fingergroup.setPosition(fingergroup.getX() - GlobalViewPort.getShipeiExtendViewport().getXmore(), fingergroup.getY());
			ccsg.addActor(fingergroup);
		} else {
			ccsg.findActor("tuto_finger").setTouchable(Touchable.disabled);
			ccsg.findActor("tuto_finger").setPosition(ccsg.findActor("tuto_finger").getX() - GlobalViewPort.getShipeiExtendViewport().getXmore(), ccsg.findActor("tuto_finger").getY());
			ccsg.findActor("tuto_finger").setVisible(true);
		}

		// Scrolls so the start item sits about 70 pixels in from the left edge, e.g. slot 5 gives
		// 5*141-70=635, while slot 0 clamps to 0.
		pane.setScrollX(Math.max(0, i1 * 141 - 70));
		pane.updateVisualScroll();
		pane.setOverscroll(false, false);

		// Inserts the pane just below the close button in draw order, so the button stays drawn on
		// top and receives touches.
		ccsg.addActorBefore(closeButton, pane);

		// Records the banner state and then hides the banner while the panel is open.
		if (PoolGame.getGame() != null) {
			banner = PoolGame.getGame().platformAll.doodleHelper.isBannerShowing();
			PoolGame.getGame().platformAll.doodleHelper.showBanner(false);
		}

		// On the first touch anywhere in the panel, both hint forms fade out over 0.3 s; fading
		// the one not in use has no visible effect. The base InputListener.touchDown returns
		// false, so the touch is not claimed.
		addListener(new InputListener() {

			boolean tapped = false; // Boolean variable to ensure it only runs
			// once

			@Override
			public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
				if (!tapped) {
					tapped = true;
					ccsg.findActor("tuto_finger").addAction(Actions.alpha(0, 0.3f));
					fingergroup.addAction(Actions.alpha(0, 0.3f));
				}
				return super.touchDown(event, x, y, pointer, button);
			}

		});
	}

	@Override
	public void show() {
		maindia.setScale(1, 1);
		maindia.getColor().a = 1;
		setTouchable(Touchable.enabled);
		setVisible(true);
		blackback.addAction(Actions.alpha(0.7f, 0.1f));
		maindia.setPosition(0, -720f);
		maindia.addAction(Actions.moveTo(0, 0f, 0.5f, Interpolation.exp5Out));
		addAction(Actions.sequence(Actions.delay(0.5f), new Action() {
			@Override
			public boolean act(final float delta) {
				onopen();
				return true;
			}
		}));
		if (PoolGame.getGame() != null) PoolGame.getGame().blur = true;
	}

	/**
	 * Disables input at once, slides the dialog down over 0.3 s and fades the backdrop in its last
	 * 0.1 s, after removing the backdrop's listeners. At 0.3 s the panel is hidden and onclose
	 * runs; at 0.5 s it is removed from its parent.
	 */
	@Override
	public void hide() {
		maindia.setTouchable(Touchable.disabled);
		maindia.addAction(Actions.moveTo(0, -720f, 0.3f, Interpolation.exp5In));
		blackback.clearListeners();
		blackback.addAction(Actions.sequence(Actions.delay(0.2f), Actions.alpha(0, 0.1f)));
		addAction(Actions.sequence(Actions.delay(0.3f), Actions.touchable(Touchable.disabled)));
		addAction(Actions.sequence(Actions.delay(0.3f), Actions.visible(false), new Action() {
			@Override
			public boolean act(final float delta) {
				onclose();
				return true;
			}
		}));

		addAction(Actions.sequence(Actions.delay(0.5f), new Action() {
			@Override
			public boolean act(final float delta) {
				StickPanel.this.remove();
				return true;
			}
		}));
		if (PoolGame.getGame() != null) PoolGame.getGame().blur = false;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}

	/**
	 * synchronized together with the unloaded flag, so calls from the finalizer thread and from
	 * onclose unload the assets at most once.
	 */
	@Override
	public synchronized void dispose() {
		if (lazyload) {
			if (!unloaded) {
				unloaded = true;
				MyAssets.getManager().unload(uipath);
				if (AssetsValues.performance >= 1) {
					MyAssets.getManager().unload(spnpath);
				}
			}
		}
	}

	/**
	 * Puts the banner back as recorded in the constructor, resumes a paused game as SHOOTING and
	 * releases the assets; if showbannerOnlose is set, the banner is then forced on regardless of
	 * the restored state.
	 */
	@Override
	protected void onclose() {
		if (PoolGame.getGame() != null) {
			PoolGame.getGame().platformAll.doodleHelper.showBanner(banner);
		}
		if (GameStateData.instance.status == GameStateData.GameStatus.PAUSE)
			GameStateData.instance.status = GameStateData.GameStatus.SHOOTING;
		dispose();
		if (showbannerOnlose) PoolGame.getGame().platformAll.doodleHelper.showBanner(true);

	}

}
