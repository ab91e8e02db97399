/*
 * Base for modal dialogs that works like Panel: a full-screen black backdrop sits behind maindia,
 * which subclasses fill with content. The constructor starts the panel hidden, transparent and
 * scaled to 0.8, then runs the animated show or the instant forceshow. Both call onopen and arm a
 * backdrop listener that calls backhit, which defaults to hide. The backdrop opacity differs from
 * Panel: 0.3 in forceshow and in landscape show, fully opaque in portrait show. hide1 runs the
 * same exit animation but detaches the panel without calling onclose.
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

public abstract class Panel2 extends Group {


    protected Image blackback;//黑色背景

    protected void backhit() {

        hide();
    }


    //强制弹出
    public void forceshow() {
        maindia.setScale(1, 1);
        maindia.getColor().a = 1;
        // Always 0.3 here, whatever the orientation, unlike show, which uses 1 in portrait.
        blackback.getColor().a = 0.3f;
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
        // Actions.run completes after one call; remove() comes before onclose, so onclose sees the
        // panel already detached.
        addAction(Actions.sequence(Actions.delay(0.3f), Actions.visible(false), Actions.run(new Runnable() {
            @Override
            public void run() {
                remove();
                onclose();
            }
        })));
    }

    /**
     * Same exit animation as hide, but the panel is never set invisible and onclose is never
     * called. It is removed at 0.5 s, which is 0.2 s after the fade ends at 0.3 s.
     */
    public void hide1() {
        maindia.setTouchable(Touchable.disabled);
        maindia.addAction(Actions.scaleTo(0.6f, 0.6f, 0.3f, Interpolation.exp5In));
        maindia.addAction(Actions.sequence(Actions.delay(0.2f), Actions.alpha(0, 0.1f)));
        blackback.clearListeners();
        blackback.addAction(Actions.sequence(Actions.delay(0.2f), Actions.alpha(0, 0.1f)));
        addAction(Actions.sequence(Actions.delay(0.3f), Actions.touchable(Touchable.disabled)));
        addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                remove();
            }
        })));
    }

    //显示
    public void show() {

        maindia.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut));
        maindia.addAction(Actions.alpha(1, 0.1f));
        // Landscape gets a translucent 0.3 backdrop; otherwise it becomes fully opaque black and
        // hides the scene behind the dialog.
        if(AssetsValues.landscape){
            blackback.addAction(Actions.alpha(0.3f, 0.1f));
        }else {
            blackback.addAction(Actions.alpha(1, 0.1f));
        }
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

    public Panel2() {
        this(false);
    }

    public Panel2(boolean forceShow) {
        //黑色背景
        Texture blackbacktex = MyAssets.getManager().get("tongyong/shadow.png");
        NinePatch blackPatch = new NinePatch(new TextureRegion(blackbacktex), 1, 1, 1, 1);
        blackback = new Image(blackPatch);
        blackback.setSize(AssetsValues.getWidth(), AssetsValues.getHeight());

        blackback.setPosition(AssetsValues.getWidth() / 2f, AssetsValues.getHeight() / 2f, Align.center);
        // These two calls replace the size and position set just above: the backdrop covers the
        // extend viewport's whole world, centred on the middle of its minimum world.
        blackback.setSize(GlobalViewPort.getShipeiExtendViewport().getWorldWidth(), GlobalViewPort.getShipeiExtendViewport().getWorldHeight());
        blackback.setPosition(GlobalViewPort.getShipeiExtendViewport().getMinWorldWidth() / 2, GlobalViewPort.getShipeiExtendViewport().getMinWorldHeight() / 2, Align.center);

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
        // The only tint given to the backdrop: black with zero alpha, so the alpha actions fade in
        // a black overlay.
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
     * Called by hide after removal, but never by hide1; empty by default.
     */
    protected void onclose() {

    }
}
