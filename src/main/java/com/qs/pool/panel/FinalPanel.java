/*
 * Builds a closing dialog from a UI layout asset that is loaded and fetched synchronously in the
 * constructor. When AssetsValues.performance is at least 1 it also loads five particle effects,
 * shows one at y 720, and schedules six bursts 0.3 seconds apart, each a copy of a randomly chosen
 * coloured effect placed on alternating sides. The yes button hides the panel. Closing the panel
 * calls dispose, which unloads the same assets under the same performance test, guarded so it
 * happens once.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import com.qs.actor.MyParticleActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class FinalPanel extends Panel2 implements Disposable {
    /**
     * Asset keys used for load, get and unload alike, so each string must stay identical across
     * the constructor and dispose.
     */
    private final String uipath = "ccs/menu/finalPanel.json";
    private final String effpathcd = "effect3/cd";
    private final String effpathhong = "effect3/hong"; // 红
    private final String effpathhuang = "effect3/huang"; // 黄
    private final String effpath1an = "effect3/lan"; // 蓝
    private final String effpath1v = "effect3/lv"; // 绿

    /**
     * lazyload is true, so the constructor always queues the assets and dispose always releases
     * them; unloaded records that the release has already happened.
     */
    boolean lazyload = true;
    boolean unloaded = false;
    private final ManagerUIEditor ccs;

    public FinalPanel() {
        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            if (AssetsValues.performance >= 1) {
                MyAssets.getManager().load(effpathcd, ParticleEffect.class);
                MyAssets.getManager().load(effpathhong, ParticleEffect.class);
                MyAssets.getManager().load(effpathhuang, ParticleEffect.class);
                MyAssets.getManager().load(effpath1an, ParticleEffect.class);
                MyAssets.getManager().load(effpath1v, ParticleEffect.class);
            }
            // finishLoading blocks until every queued asset is ready, which is what lets the get
            // calls below run in the same constructor.
            MyAssets.getManager().finishLoading();
        }
        ccs = MyAssets.getManager().get(uipath);
        Group group = ccs.createGroup();

        maindia.addActor(group);

        // Same test as the load block, so effects are fetched only when they were queued.
        if (AssetsValues.performance >= 1) {
            ParticleEffect eff = MyAssets.getManager().get(effpathcd, ParticleEffect.class);
            MyParticleActor p1 = new MyParticleActor(eff);
            p1.setY(720f);
            addActor(p1);

            // Array order matches the index range below: MathUtils.random(0, 3) is inclusive at
            // both ends, so any of the four entries can be picked.
            final ParticleEffect[] lihua = new ParticleEffect[]{MyAssets.getManager().get(effpathhong), MyAssets.getManager().get(effpathhuang), MyAssets.getManager().get(effpath1an), MyAssets.getManager().get(effpath1v),};
            // fireworks alternate between the left and right side of the screen
            addAction(Actions.repeat(6, Actions.sequence(Actions.run(new Runnable() {
                @Override
                public void run() {
                    // The counter is raised before it is read, so the first burst sees 1 (odd) and
                    // lands on the right.
                    spawnCount++;
                    int index = MathUtils.random(0, 3);
                    float x = MathUtils.random(0f, 220f);
                    // Odd counts shift x by 960 and even counts by 100; for example a draw of 50
                    // gives 1010 on the first burst and 150 on the second, so x stays in 960–1180
                    // or 100–320.
                    x = spawnCount % 2 == 0 ? x + 100f : x + 960f;
                    float y = MathUtils.random(100f, 620f);
                    // Each burst wraps a new copy of the loaded effect rather than the loaded
                    // instance, so several bursts of one colour keep separate playback state.
                    MyParticleActor pa = new MyParticleActor(new ParticleEffect(lihua[index]));
                    pa.setPosition(x, y);
                    addActor(pa);
                }
            }), Actions.delay(0.3f))));
        }


        group.findActor("back").setTouchable(Touchable.enabled);
        group.findActor("button_yes").setTouchable(Touchable.enabled);
        group.findActor("button_yes").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // dispose checks unloaded, so reaching it from both onclose and here unloads the assets
        // only once.
        dispose();
    }

    @Override
    public synchronized void dispose() {
        if (lazyload && !unloaded) {
            unloaded = true;
            MyAssets.getManager().unload(uipath);
            if (AssetsValues.performance >= 1) {
                MyAssets.getManager().unload(effpathcd);
                MyAssets.getManager().unload(effpathhong);
                MyAssets.getManager().unload(effpathhuang);
                MyAssets.getManager().unload(effpath1an);
                MyAssets.getManager().unload(effpath1v);
            }
        }
    }

    @Override
    protected void onclose() {
        // Closing the panel releases the assets it loaded.
        dispose();
    }

    /**
     * Counts bursts started; its parity picks the screen side in the repeated action.
     */
    int spawnCount = 0;


}
