/*
 * Base for modal dialogs: a full-screen black backdrop sits behind maindia, the group that
 * subclasses fill with content. The constructor starts everything invisible, untouchable,
 * transparent and scaled to 0.8, then runs either the animated show or the instant forceshow. Both
 * end by calling onopen and arming a backdrop touch listener that calls backhit, which defaults to
 * hide. hide shrinks and fades the dialog, removes the panel from its parent and then calls
 * onclose.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.utils.global.GlobalViewPort;

public abstract class Panel extends Group {


    protected Image blackback;//黑色背景

    protected void backhit() {

        hide();
    }


    //强制弹出
    public void forceshow() {
        maindia.setScale(1, 1);
        maindia.getColor().a = 1;
        blackback.getColor().a = 0.7f;
        setTouchable(Touchable.enabled);
        setVisible(true);
        onopen();
        blackback.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                backhit();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    //隐藏
    public void hide() {
        // Disabling maindia and clearing the backdrop listeners first blocks further taps,
        // including a second backhit, during the 0.3 s exit.
        maindia.setTouchable(Touchable.disabled);
        maindia.addAction(Actions.scaleTo(0.6f, 0.6f, 0.3f, Interpolation.exp5In));
        maindia.addAction(Actions.sequence(Actions.delay(0.2f), Actions.alpha(0, 0.1f)));
        blackback.clearListeners();
        blackback.addAction(Actions.sequence(Actions.delay(0.2f), Actions.alpha(0, 0.1f)));
        addAction(Actions.sequence(Actions.delay(0.3f), Actions.touchable(Touchable.disabled)));
        // This action returns true, so it runs once; remove() comes before onclose, so onclose
        // sees the panel already detached.
        addAction(Actions.sequence(Actions.delay(0.3f), Actions.visible(false), new Action() {
            @Override
            public boolean act(float delta) {
                remove();
                onclose();
                return true;
            }
        }));
    }

    //显示
    public void show() {

        maindia.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut));
        maindia.addAction(Actions.alpha(1, 0.1f));
        blackback.addAction(Actions.alpha(0.7f, 0.1f));
        addAction(Actions.touchable(Touchable.enabled));
        addAction(Actions.visible(true));
        // onopen and the backdrop listener wait for the 0.5 s scale-in to end, so a backdrop tap
        // cannot call backhit mid-animation.
        addAction(Actions.sequence(Actions.delay(0.5f), new Action() {
            @Override
            public boolean act(float delta) {
                onopen();
                blackback.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        backhit();
                        return super.touchDown(event, x, y, pointer, button);
                    }
                });
                return true;
            }
        }));
    }

    protected Group maindia;//主框体

    public Panel() {
        this(false);
    }

    public Panel(boolean forceShow) {
        //黑色背景
        Texture blackbacktex = MyAssets.getManager().get("tongyong/shadow.png");
        NinePatch blackPatch = new NinePatch(new TextureRegion(blackbacktex), 1, 1, 1, 1);
        blackback = new Image(blackPatch);
        blackback.setSize(AssetsValues.getWidth(), AssetsValues.getHeight());

        blackback.setPosition(AssetsValues.getWidth() / 2f, AssetsValues.getHeight() / 2f, Align.center);
        // These two calls replace the size and position set just above: the backdrop covers the
        // extend viewport's whole world and is centred on the middle of its minimum world.
        blackback.setSize(GlobalViewPort.getShipeiExtendViewport().getWorldWidth(), GlobalViewPort.getShipeiExtendViewport().getWorldHeight());
        blackback.setPosition(GlobalViewPort.getShipeiExtendViewport().getMinWorldWidth() / 2, GlobalViewPort.getShipeiExtendViewport().getMinWorldHeight() / 2, Align.center);

        blackback.setColor(0, 0, 0, 0.5f);
        addActor(blackback);
        //主框体
        maindia = new Group();
        maindia.setSize(AssetsValues.getWidth(), AssetsValues.getHeight());
        maindia.setOrigin(AssetsValues.getWidth() / 2f, AssetsValues.getHeight() / 2f);
        maindia.setPosition(AssetsValues.getWidth() / 2f, AssetsValues.getHeight() / 2f, Align.center);

        addActor(maindia);
        maindia.setTouchable(Touchable.childrenOnly);


        setTouchable(Touchable.disabled);
        setVisible(false);
        // Replaces the 0.5 alpha set above but keeps the black tint; show or forceshow then raise
        // it to 0.7.
        blackback.setColor(0, 0, 0, 0f);

        maindia.setScale(0.8f, 0.8f);
        maindia.setColor(1, 1, 1, 0);

        // Runs inside this constructor, before subclass field initializers and constructor bodies;
        // forceshow calls onopen here, so an overriding onopen cannot rely on subclass state on
        // that path.
        if (!forceShow) {
            show();
        } else {
            forceshow();
        }
    }

    protected void onopen() {

    }

    /**
     * Called by hide after the panel is removed; empty by default.
     */
    protected void onclose() {

    }
}
