/*
 * A waiting panel for a challenge match. It builds its UI from a layout loaded synchronously
 * through the shared asset manager and shows an elapsed-time label and a player count that rises
 * at random intervals. Each frame, act advances the timer and the count, and label actions read
 * those fields to redraw. Once the count reaches ten or fifty seconds pass, it switches to the
 * challenge game screen. Closing hides the banner and unloads the layout once.
 */
package com.qs.pool.panel.challenge;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.panel.Panel2;
import com.qs.pool.screen.challenge.GameScreenChanllenge;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.BannerView;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class WaitPanelChallenge extends Panel2 implements Disposable {

    /**
     * The same key is loaded in the constructor and unloaded in dispose, so both must use this one
     * path.
     */
    private final String uipath = "ccs/challenge/waitPanelChallenge.json";
    private final ManagerUIEditor ccs;
    boolean lazyload = true, unloaded = false;
    float time = 0;

    public WaitPanelChallenge() {
        this(false);
    }

    public WaitPanelChallenge(boolean debug) {
        super(debug);
        PoolGame.getGame().platformAll.doodleHelper.showBanner(true);

        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            // finishLoading blocks until the layout is ready, so the get on the next line can
            // succeed.
            MyAssets.getManager().finishLoading();
        }
        this.ccs = MyAssets.getManager().get(uipath);
        final Group group = ccs.createGroup();
        maindia.addActor(group);

        this.addActor(new BannerView());
        group.findActor("background").setTouchable(Touchable.enabled);
        group.findActor("button_cancel").setTouchable(Touchable.enabled);
        group.findActor("button_cancel").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
                hide();
            }
        });
        final Label text_time = group.findActor("text_time");
        // Returning false keeps this action attached, so it reformats time every frame; for
        // example, 7.4 seconds shows "00:07" and 12.9 shows "00:12".
        text_time.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (time < 10)
                    text_time.setText("00:0" + (int) time);
                else
                    text_time.setText("00:" + (int) time);
                return false;
            }
        });
        final Label text_people = group.findActor("text_people");
        text_people.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                text_people.setText(peoplenow + "/" + 10);
                return false;
            }
        });
        Actor actor = group.findActor("pic_round");
        // With the origin centred, the full -360 degree turn every two seconds spins the icon in
        // place.
        actor.setOrigin(Align.center);
        actor.addAction(Actions.forever(Actions.rotateBy(-360, 2)));
    }

    float lastwait = 0;
    int peoplenow = 1;
    /**
     * Random gap between arrivals, from about 0.556 to 1.667 seconds.
     */
    float jiange = MathUtils.random(0.5555556f, 1f / 0.6f);

    @Override
    public void act(float delta) {
        super.act(delta);
        time += delta;
        lastwait += delta;

        // Starting at 1, nine gaps of about 1.1 seconds each reach 10 in roughly ten seconds, well
        // before the 50 second limit.
        if (lastwait > jiange) {
            peoplenow++;
            lastwait = 0;
            jiange = MathUtils.random(0.5555556f, 1f / 0.6f);
        }

        if (peoplenow >= 10 || time >= 50) {
            peoplenow = 10;
            // act keeps running after the limit, so the change flag makes the screen switch happen
            // only once.
            if (!change) {
                change = true;
                PoolGame.getGame().setScreen(new GameScreenChanllenge());
            }
        }
    }

    boolean change = false;

    @Override
    protected void backhit() {
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    @Override
    public synchronized void dispose() {
        // onclose and finalize can both call dispose, so this guard unloads the layout once;
        // synchronized because finalize can run on another thread.
        if (lazyload && !unloaded) {
            unloaded = true;
            MyAssets.getManager().unload(uipath);
        }
    }

    @Override
    protected void onclose() {
        PoolGame.getGame().platformAll.doodleHelper.showBanner(false);
        dispose();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }
}
