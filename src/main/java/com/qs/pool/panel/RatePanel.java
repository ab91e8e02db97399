/*
 * Builds a popup from a UI layout file with a single close button that hides the panel. The
 * constructor loads the layout, and the rate skeleton when the performance setting is above 1,
 * then blocks until both are ready. It adds the created group to maindia. dispose releases the
 * same paths under the same performance check. onclose, hide1 and finalize all call dispose, and
 * the unloaded flag means only the first call unloads anything.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.data.SoundData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class RatePanel extends Panel2 implements Disposable {

	/**
	 * The same key is used to load, fetch and unload, so all three must stay identical.
	 */
	private final String uipath = "ccs/panel/ratePanel.json";
	private final String spinepath1 = "spine/rate.skel";

	boolean lazyload = true;
	/**
	 * Set on the first real unload so later dispose calls from onclose, hide1 or finalize do
	 * nothing.
	 */
	boolean unloaded = false;

	private final ManagerUIEditor ccs;

	public Group ccsg;

	public RatePanel(boolean ph) {
		super(ph);
		unloaded = false;

		MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		if (AssetsValues.performance > 1) {
			MyAssets.getManager().load(spinepath1, SkeletonData.class);
		}

		// Blocks until the queued assets are ready, which the get call below depends on.
		MyAssets.getManager().finishLoading();

		ccs = (ManagerUIEditor) MyAssets.getManager().get(uipath);

		ccsg = ccs.createGroup();

		// Keeps X and moves the group's center 80 units up; a center at y 640 ends at 720.
		ccsg.setY(ccsg.getY(Align.center) + 80, Align.center);
		maindia.addActor(ccsg);

		ccsg.findActor("bg").setTouchable(Touchable.enabled);

		Actor btn_close = ccsg.findActor("btn_close");
		// Wraps the close button in a 70 by 70 group to give it a larger tap area. The group is
		// centered on the button's old center, e.g. (600, 900) gives a box from 565 to 635 by 865
		// to 935. The button is then re-centered at (35, 35), the group's middle, so it stays
		// where it was drawn.
		Group closeBtnGroup = new Group();
		closeBtnGroup.setSize(70, 70);
		closeBtnGroup.setPosition(btn_close.getX(Align.center), btn_close.getY(Align.center), Align.center);
		btn_close.getParent().addActor(closeBtnGroup);
		closeBtnGroup.addActor(btn_close);
		btn_close.setPosition(35, 35, Align.center);
		closeBtnGroup.setTouchable(Touchable.enabled);
		closeBtnGroup.addListener(new BiggerClickListener(closeBtnGroup, 0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				SoundPlayer.instance.playsound(SoundData.Setting_Click);

				RatePanel.this.hide();
			}
		});

		((Label) ccsg.findActor("text_label")).setText("Do you enjoy the Pool Tour?");

		addListener();
	}

	public void addListener() {

	}

	@Override
	protected void onclose() {
		dispose();
	}

	@Override
	public synchronized void dispose() {
		if (lazyload && !unloaded) {
			unloaded = true;

			MyAssets.getManager().unload(uipath);
			if (AssetsValues.performance > 1) {
				MyAssets.getManager().unload(spinepath1);
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}

	@Override
	public void hide1() {
		super.hide1();
		dispose();
	}
}
