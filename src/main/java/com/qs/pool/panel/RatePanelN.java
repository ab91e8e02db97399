/*
 * Shows a feedback thank-you popup from its own layout, loading it and, when performance is above
 * 1, the rate skeleton, synchronously in the constructor. An OK button and an enlarged close
 * button each play the click sound and then hide the panel. dispose unloads the same paths under
 * the same performance condition, and the unloaded flag makes it act only once. onclose and
 * finalize both route to dispose.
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

public class RatePanelN extends Panel2 implements Disposable {

	private final String uipath = "ccs/panel/ratePaneln.json";
	private final String spinepath1 = "spine/rate.skel";

	boolean lazyload = true;
	boolean unloaded = false;

	private final ManagerUIEditor ccs;

	public RatePanelN(boolean ph) {
		super(ph);
		unloaded = false;

		// The loader parameter passes "ccs/" as the folder the layout's resources are resolved
		// from.
		MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		if (AssetsValues.performance > 1) {
			MyAssets.getManager().load(spinepath1, SkeletonData.class);
		}

		// Must finish before the get below, or the layout would not yet be available.
		MyAssets.getManager().finishLoading();

		ccs = (ManagerUIEditor) MyAssets.getManager().get(uipath);

		Group ccsg = ccs.createGroup();

		// Raises the layout 80 units; its center at y 600 moves to 680 while X is unchanged.
		ccsg.setY(ccsg.getY(Align.center) + 80, Align.center);
		maindia.addActor(ccsg);

		ccsg.findActor("bg").setTouchable(Touchable.enabled);

		// Both buttons behave the same; each hides the panel after the click sound, and neither
		// does anything further.
		Actor btn_ok = ccsg.findActor("btn_ok");
		btn_ok.setTouchable(Touchable.enabled);
		btn_ok.addListener(new BiggerClickListener(btn_ok, 0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				SoundPlayer.instance.playsound(SoundData.Setting_Click);

				RatePanelN.this.hide();
			}
		});
		Actor btn_close = ccsg.findActor("btn_close");
		// The 70 by 70 wrapper is centered where the close button was, and the button is
		// re-centered at (35, 35) inside it, so only the hit area grows.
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

				RatePanelN.this.hide();
			}
		});

		((Label) ccsg.findActor("text_label")).setText("Thank for feedback! \nWe will try to make the game better.");
	}

	@Override
	protected void onclose() {
		dispose();
	}

	@Override
	public synchronized void dispose() {
		// When lazyload is false or unloading already happened, the call does nothing.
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
		// Fallback release if the panel is collected without being closed; the flag makes it
		// harmless after an earlier dispose.
		super.finalize();
		dispose();
	}

}
