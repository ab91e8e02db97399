/*
 * Modal panel shown while network content is unavailable, with a retry button, a close button and
 * a loading icon that spins while a retry is in progress. The constructor loads and builds its
 * layout synchronously. Each frame, act sets the retry label, spinner and button touchability from
 * status. A retry that finds a connection starts a request through NetData and polls
 * NetData.BGPath every frame, hiding the panel once it holds no entry for unlockCountry. onclose
 * then runs the caller's callback and unloads the layout.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.NetData;
import com.qs.pool.data.SoundData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class NetworkPanel extends PlayPanelBase implements Disposable {
    private final ManagerUIEditor ccs;
    private Runnable oncloseRun;


    public NetworkPanel(boolean forceShow, int unlockCountry, Runnable oncloseRun) {
        super(forceShow);

        this.oncloseRun = oncloseRun;
        unloaded = false;
        // finishLoading blocks until every queued asset is loaded, so ccs can be fetched on the
        // next line. uipath is already set here because field initializers run right after
        // super(...) returns.
        MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
        MyAssets.getManager().finishLoading();
        ccs = MyAssets.getManager().get(uipath);


        Group group = ccs.createGroup();
        group.setY(group.getY(Align.center) + 80, Align.center);
        maindia.addActor(group);


        RETRY = group.findActor("RETRY");
        pic_loading = group.findActor("pic_loading");
        Actor actor = group.findActor("btn_close");
        // Wraps btn_close in a 70x70 group, so the press-scale effect acts on the wrapper and the
        // click area is that size. The button is re-centred at (35, 35), half the wrapper size, so
        // it stays where it was on screen.
        Group group1 = new Group();
        group1.setSize(70, 70);
        group1.setPosition(actor.getX(Align.center), actor.getY(Align.center), Align.center);
        actor.getParent().addActor(group1);
        group1.addActor(actor);
        actor.setPosition(35, 35, Align.center);
        group1.setTouchable(Touchable.enabled);
        group1.addListener(new BiggerClickListener(group1, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                // Closing during a download drops the callback, so onclose will not run it, but
                // the panel still disposes.
                if (downloading) {
                    NetworkPanel.this.oncloseRun = null;
                }
                hide();
            }
        });


        btn_retry = group.findActor("btn_retry");
        btn_retry.addListener(new BiggerClickListener(btn_retry, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Disabled at once so repeated taps cannot queue more checks; act re-enables it on
                // the next frame only while status is 0.
                btn_retry.setTouchable(Touchable.disabled);
                if (status == 0) {
                    status = 1;

                    btn_retry.clearActions();
                    btn_retry.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {

                            // With no connection, status goes back to 0 and act shows the retry
                            // label again.
                            if (!PoolGame.getGame().platformAll.doodle.isNetworkConnected()) {
                                status = 0;
                            } else {

                                downloading = true;
                                NetData.instance.checkValid(unlockCountry, null);


                                // Polls on the panel itself: returning false keeps the action
                                // running, and returning true right after hide() removes it, so
                                // hide runs once from here.
                                addAction(new Action() {
                                    @Override
                                    public boolean act(float delta) {

                                        if(!NetData.BGPath.containsKey(unlockCountry)){
                                            hide();
                                            return true;
                                        }

                                        return false;
                                    }
                                });
                            }
                        }
                    })));
                }
            }
        });

        // Centring the origin makes the icon spin in place, one full clockwise turn every 2 s.
        pic_loading.setOrigin(Align.center);
        pic_loading.addAction(Actions.forever(Actions.rotateBy(-360, 2f)));


    }

    private int status = 0;//0未连接  1连接中
    private Actor RETRY;
    private Actor btn_retry;
    private Actor pic_loading;
    boolean lazyload = true;
    boolean unloaded = false;


    @Override
    public void act(float delta) {

        super.act(delta);

        if (status == 0) {
            RETRY.setVisible(true);
            pic_loading.setVisible(false);

            btn_retry.setTouchable(Touchable.enabled);
        } else {
            RETRY.setVisible(false);
            pic_loading.setVisible(true);

            btn_retry.setTouchable(Touchable.disabled);
        }

    }

    /**
     * Empty, so a back hit does nothing; the panel closes through the close button or the download
     * poll.
     */
    @Override
    protected void backhit() {

    }


    /**
     * Set once a retry finds a connection and never reset here, so every later close also drops
     * the callback.
     */
    private boolean downloading = false;


    /**
     * The unloaded flag makes the layout unload at most once, although both onclose and finalize
     * call this. It is synchronized because finalize runs on the JVM's finalizer thread.
     */
    @Override
    public synchronized void dispose() {
        if (lazyload) {
            if (!unloaded) {
                unloaded = true;
                MyAssets.getManager().unload(uipath);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    @Override
    public void hide() {
        super.hide();
    }

    /**
     * The callback runs before dispose, while the layout asset is still loaded.
     */
    @Override
    protected void onclose() {

        if (oncloseRun != null) {
            oncloseRun.run();
        }

        dispose();
    }

    @Override
    public void show() {
        super.show();
    }

    private String uipath = "ccs/panel/networkPanel.json";
}
