/*
 * Builds a portrait modal that lists each entry of the stick show sequence in a vertically
 * scrolling column, then animates it in and out. The constructor loads the layout synchronously,
 * plus the hand animation at performance 1 or above. It then sorts the shared sequence, stacks one
 * item per stick between a bottom and a top panel, scrolls to a starting stick and sizes the
 * ScrollPane to the extended viewport height. show and hide drive slide and fade actions, and hide
 * schedules onclose, which restores banner and game state and unloads the assets through dispose.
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

public class StickPanelP extends StickPanelBase implements Disposable {
	/**
	 * Both paths are loaded in the constructor and unloaded in dispose. spnpath is handled only
	 * when AssetsValues.performance is at least 1, the same test in both places, so loads and
	 * unloads stay paired.
	 */
	private final String uipath = "ccs/portrait/stickPanelP.json";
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

	public StickPanelP(int index) {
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
			// values 2 and 5 give -(2-5)=3, so the stick with 5 comes first. An exception here is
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

		final Actor panelDown = ccsg.findActor("panel_down");
		panelDown.setY(0, Align.bottom);
		panelDown.setTouchable(Touchable.enabled);

		final Actor panelUp = ccsg.findActor("panel_up");
		panelUp.setTouchable(Touchable.enabled);

		final Group itemGroup = new Group();
		ccsg.addActor(itemGroup);

		// Height fits every item at a 199-pixel pitch, both panels and an 80-pixel bottom margin.
		itemGroup.setSize(
			720,
			sequens.length * 199 + panelDown.getHeight() + panelUp.getHeight() + 80);

		final StickItemP[] ps = new StickItemP[sequens.length];
		for (int i1 = 0; i1 < sequens.length; i1++) {
			final int id = sequens[i1].id;
			ps[i1] = new StickItemP(i1, id);
			// Item 0 goes highest so the list reads downward. For example, with 3 sticks and a
			// 100-high bottom panel, item 0 sits at 2*199+180=578 and item 2 at 180.
			ps[i1].setPosition(0, (sequens.length - 1 - i1) * 199 + panelDown.getHeight() + 80);
			itemGroup.addActor(ps[i1]);
		}

		// Adding the panels to itemGroup takes them out of ccsg so they scroll with the items; the
		// bottom panel rests on the margin and the top panel sits just above the highest item.
		itemGroup.addActor(panelDown);
		panelDown.setY(80);
		itemGroup.addActor(panelUp);
		panelUp.setY(sequens.length * 199 + panelDown.getHeight() + 80);

		// ps is indexed by display position while StickData.sticks is indexed by id, so the id
		// taken from sequens maps one to the other.
		for (int i1 = 0; i1 < sequens.length; i1++) {
			final int id = sequens[i1].id;
			ps[i1].setStick(StickData.instance.sticks[id].path);
		}

		final Actor closeButton = ccsg.findActor("button_close");
		// Shifts the button by the getXmore() and getYmore() amounts, keeping its centre the same
		// distance from the widened top-right corner.
		closeButton.setX(closeButton.getX(Align.center) + GlobalViewPort.getShipeiExtendViewport().getXmore(), Align.center);
		closeButton.setY(closeButton.getY(Align.center) + GlobalViewPort.getShipeiExtendViewport().getYmore(), Align.center);
		closeButton.setTouchable(Touchable.enabled);
		closeButton.addListener(new ShadowClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x, final float y) {
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				hide();
			}
		});

		final ScrollPane pane = new ScrollPane(itemGroup) {
		};
		// The pane is 720 wide and spans 1280 plus getYmore() above and below; starting at minus
		// that amount, it covers the whole extended viewport height.
		pane.setSize(720, 1280 + GlobalViewPort.getShipeiExtendViewport().getYmore() * 2);
		pane.setY(-GlobalViewPort.getShipeiExtendViewport().getYmore());
		pane.layout();

		final Group fingergroup = new Group();

		// With index -1 the start slot is the chosen stick's position and no hint is shown; if
		// that id is absent, index stays -1 and the scroll clamps to 0. Any other index is used as
		// given and shows a hand hint: a looping spine animation at performance 1 or above,
		// otherwise the layout's tuto_finger image.
		if (index == -1)
			for (int i1 = 0; i1 < sequens.length; i1++) {
				if (sequens[i1].id == UserData.data.getStick_choosen()) {
					index = i1;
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

		// ScrollPane measures scrollY from the top, matching item 0 being highest, e.g. slot 4
		// gives 4*199-70=726, while slot 0 clamps to 0.
		pane.setScrollY(Math.max(0, index * 199 - 70));
		pane.updateVisualScroll();
		pane.setOverscroll(false, false);

		// Inserts the pane just below the close button in draw order, so the button stays drawn on
		// top and receives touches.
		ccsg.addActorBefore(closeButton, pane);

		// Only records the banner state; unlike the landscape panel, the banner is left as it is
		// while the panel is open.
		if (PoolGame.getGame() != null) {
			banner = PoolGame.getGame().platformAll.doodleHelper.isBannerShowing();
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
				StickPanelP.this.remove();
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
