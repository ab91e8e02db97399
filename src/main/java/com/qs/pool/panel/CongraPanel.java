/*
 * Shows a congratulation dialog built from a layout file, plus a falling ribbon effect and six
 * alternating firework bursts when the performance level is above 1. The constructor loads every
 * asset synchronously. It builds the layout into maindia, starts the bursts as an action on the
 * panel and wires the yes button to hide(). onclose runs the caller's close callback and then
 * dispose, which unloads the same assets once, using the same performance test that decided what
 * was loaded.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.actor.MyParticleActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class CongraPanel extends Panel2 implements Disposable{

	private final String uipath = "ccs/panel/congraPanel.json";
	private final String effpathcd = "effectanimation/caidai";    //彩带
	private final String effpathhong = "effectanimation/hong";
	private final String effpathhuang= "effectanimation/huang";
	private final String effpath1an = "effectanimation/lan";
	private final String effpath1v= "effectanimation/lv";

	/**
	 * Always true here, so dispose always takes the unload path; unloaded keeps that path from
	 * running twice.
	 */
	boolean lazyload=true;
	boolean unloaded=false;
	int burstCount=0;

	private Runnable closeRunnable;

	private final ManagerUIEditor ccs;
	
	public CongraPanel(Runnable closeRunnable) {
		
		this.closeRunnable = closeRunnable;
		
		unloaded=false;
		// finishLoading blocks until the layout and any queued effects are ready, so the get calls
		// below find them loaded.
		MyAssets.getManager().load(uipath, ManagerUIEditor.class,new ManagerUILoader.ManagerUIParameter("ccs/"));
		if(AssetsValues.performance>1){
			MyAssets.getManager().load(effpathcd, ParticleEffect.class);
			MyAssets.getManager().load(effpathhong,ParticleEffect.class);
			MyAssets.getManager().load(effpathhuang,ParticleEffect.class);
			MyAssets.getManager().load(effpath1an,ParticleEffect.class);
			MyAssets.getManager().load(effpath1v,ParticleEffect.class);
		}
		MyAssets.getManager().finishLoading();
		ccs = MyAssets.getManager().get(uipath);
		
		final Group ccsg = ccs.createGroup();
		// Re-centres the group vertically on its own centre raised by 80 units.
		ccsg.setY(ccsg.getY(Align.center) + 80, Align.center);
		maindia.addActor(ccsg);

		if (AssetsValues.performance > 1) {
			{
				ParticleEffect effect = MyAssets.getManager().get(effpathcd, ParticleEffect.class);
				Actor actor = new MyParticleActor(effect);
				// The ribbons start at y 1280, twice the 640 centre line the bursts use.
				actor.setY(1280);
				addActor(actor);
			}

			final ParticleEffect[] lihua = new ParticleEffect[4];
			lihua[0] = MyAssets.getManager().get(effpathhong);
			lihua[1] = MyAssets.getManager().get(effpathhuang);
			lihua[2] = MyAssets.getManager().get(effpath1an);
			lihua[3] = MyAssets.getManager().get(effpath1v);

			// Six firework bursts, alternating between the left and right side of the panel
			Action action = Actions.repeat(6,
					Actions.sequence(Actions.run(new Runnable() {
						@Override
						public void run() {
							burstCount++;

							int random = MathUtils.random(0, 3);
							// burstCount is bumped first, so the first burst is odd and lands
							// between 360 and 580, the second between 100 and 320, and so on,
							// right and left in turn.
							float x = MathUtils.random(0f, 220f) + (burstCount % 2 == 0 ? 100 : 360);
							// y spans a quarter of bg's height either side of 640; with a bg 400
							// high that gives 540 to 740.
							float y = MathUtils.random(640 - ccsg.findActor("bg").getHeight() / 4, ccsg.findActor("bg").getHeight() / 4 + 640);
							// Each burst gets its own ParticleEffect built from the loaded one, so
							// overlapping bursts don't share or restart the same emitters.
							ParticleEffect lihuap = new ParticleEffect(lihua[random]);
							Actor actor = new MyParticleActor(lihuap);
							actor.setPosition(x, y);
							addActor(actor);
						}
					}),
							Actions.delay(0.3f)));
			// Six runs, each followed by a 0.3 second delay, keep bursts coming for about 1.8
			// seconds.
			addAction(action);
		}
		
		
		ccsg.findActor("bg").setTouchable(Touchable.enabled);
		ccsg.findActor("btn_yes").setTouchable(Touchable.enabled);
		ccsg.findActor("btn_yes").addListener(new ShadowClickListener(){
			@Override
			public void clicked(InputEvent event, float x,
					float y) {
				hide();
			}
		});
		
	}

	@Override
	public synchronized void dispose() {
		if (lazyload) {
			if (!unloaded) {
				unloaded = true;
				MyAssets.getManager().unload(uipath);
				if(AssetsValues.performance>1){
					MyAssets.getManager().unload(effpathcd);
					MyAssets.getManager().unload(effpathhong);
					MyAssets.getManager().unload(effpathhuang);
					MyAssets.getManager().unload(effpath1an);
					MyAssets.getManager().unload(effpath1v);

				}
			}
		}
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}


	@Override
	protected void onclose() {
		// The callback runs before dispose, while the panel's assets are still loaded.
		if (closeRunnable != null) {
			closeRunnable.run();
		}
		dispose();

	}
}
