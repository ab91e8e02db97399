/*
 * Shows a full-screen loading overlay with a dimming shadow and an animated "Loading" caption. The
 * constructor loads the layout synchronously, builds its widget tree, and adds a see-through
 * stretched shadow behind it, so the group starts hidden. show() and close() drive the State
 * field: show() goes from None to Opening, fades the shadow in, and reaches Opened after 0.33 s.
 * close() works only from Opening or Opened; it returns to None, tells the listener, and detaches
 * the group. dispose() releases the layout asset.
 */
package com.qs.pool.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.qs.assets.MyAssets;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

public class LoadingADSGroup extends Group {


    private String uiPath = "ccs/loading/loadingADSView.json";

    public enum State {
        None, Closing, Opened, Opening
    }

    private State state = State.None;

    public interface LoadGroupListener {
        void closed();
    }

    private LoadGroupListener listener;

    boolean lazyload = true;
    boolean unloaded = false;

    Image mask;

    public LoadingADSGroup() {
        unloaded = false;
        MyAssets.getManager().load(uiPath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
        MyAssets.getManager().finishLoading();


        // The layout was loaded with finishLoading() just above, so get() finds it here and does
        // not fail.
        Group cur = ((ManagerUIEditor) MyAssets.getManager().get(uiPath)).createGroup();
        // The layout is centred on the minimum world area and lifted 80 units above its midpoint.
        cur.setPosition(GlobalViewPort.getShipeiExtendViewport().getMinWorldWidth()/2,GlobalViewPort.getShipeiExtendViewport().getMinWorldHeight()/2+80, Align.center);

        Texture tex = MyAssets.getManager().get("tongyong/shadow.png");
        // A one-pixel border on each side lets the shadow texture stretch to any size.
        mask = new Image(new NinePatch(tex, 1, 1, 1, 1));
        addActor(mask);
        // The shadow starts fully transparent so that show() can fade it in to alpha 1.
        mask.getColor().a = 0;
        mask.setSize(GlobalViewPort.getShipeiExtendViewport().getWorldWidth(), GlobalViewPort.getShipeiExtendViewport().getWorldHeight());

        mask.setPosition(GlobalViewPort.getShipeiExtendViewport().getMinWorldWidth()/2, GlobalViewPort.getShipeiExtendViewport().getMinWorldHeight()/2, Align.center);

        // The group takes the shadow's full world size.
        setSize(mask.getWidth(),mask.getHeight());
        loadingText = (Label) cur.findActor("loading_text");
        loadingText.setText("Loading");
        loadingText.setAlignment(Align.left);
        // The action returns false, so it never ends and updates the caption every 0.2 s for as
        // long as the label acts.
        loadingText.addAction(new Action() {
            float delayTime = 0;
            float dotCount = 0;

            @Override
            public boolean act(float delta) {
                delayTime += delta;
                if (delayTime > 0.2f) {
                    ++dotCount;
                    if (dotCount == 0) {
                        loadingText.setText("Loading");
                    } else if (dotCount == 1) {
                        loadingText.setText("Loading.");
                    } else if (dotCount == 2) {
                        loadingText.setText("Loading..");
                    } else {
                        loadingText.setText("Loading...");
                    }
                    delayTime = 0;
                    // After one tick per step, "Loading." then "Loading.." then "Loading...", the
                    // count wraps to 0 so the next tick shows one dot again.
                    if (dotCount == 3)
                        dotCount = 0;
                }
                return false;
            }
        });
        addActor(cur);
        setVisible(false);
    }

    public boolean close() {
        if (state != State.Opened && state != State.Opening)
            return false;
        // This cancels a pending show() sequence, so its last step cannot set Opened after the
        // state has gone back to None.
        clearActions();
        state = State.None;
        if (listener != null)
            listener.closed();
        remove();
        return true;
    }


    public void dispose() {
        if (lazyload && !unloaded)
            MyAssets.getManager().unload(uiPath);
    }

    public State getState() {
        return state;
    }


    public void setListener(LoadGroupListener listener) {
        this.listener = listener;
    }

    private Label loadingText;

    public boolean show() {
        if (state != State.None)
            return false;
        clearActions();
        // The actions run in act(), so the state set below is already Opening when the sequence
        // starts; its 0.33 s delay covers the 0.3 s fade.
        addAction(Actions.sequence(Actions.visible(true), Actions.run(() -> mask.addAction(Actions.alpha(1, 0.3f))),
                Actions.delay(0.33f), Actions.run(() -> state = State.Opened)));
        state = State.Opening;

        return true;
    }
}
