/*
 * Panel that slides up from below, listing cue sticks in a scroll pane. The constructor loads two
 * layouts synchronously and sorts StickData.instance.stickUnlockSeq in place by descending
 * stickunlocki. It then stacks one StickItems per entry 150 px apart and scrolls so the chosen
 * stick is shown. show slides the dialog in and sets open through onopen after 0.5 s. hide works
 * only while open: it slides the dialog down and then calls onclose, which restores the banner and
 * moves a paused game to SHOOTING.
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
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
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
import com.qs.utils.global.GlobalViewPort;

import java.util.Arrays;
import java.util.Comparator;

public class ClubPanel extends StickPanelBase implements Disposable {

    /**
     * The same array object as StickData.instance.stickUnlockSeq, so the sort below reorders that
     * shared array.
     */
    private final StickDataLink[] sequens;
    private final ManagerUIEditor ccs;
    private StickItems[] stickItems;
    private Actor btn_close;
    private ScrollPane scrollPane;
    private final String uipath = "ccs/panel/clubPanel.json", stickItemPath = "ccs/game/stickItem.json";

    /**
     * banner records whether the banner was showing at construction, so onclose can restore that
     * state.
     */
    boolean lazyload = true, unloaded = false, banner = false;

    public ClubPanel(int selected){
        super();

        unloaded = false;

        MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
        MyAssets.getManager().load(stickItemPath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
        MyAssets.getManager().finishLoading();

        ccs = (ManagerUIEditor) MyAssets.getManager().get(uipath);
        Group root = ccs.createGroup();

        sequens = StickData.instance.stickUnlockSeq;
        try {
            Arrays.sort(sequens, new Comparator<StickDataLink>() {
                @Override
                public int compare(StickDataLink o1, StickDataLink o2) {
                    // Negating the difference sorts by descending stickunlocki: values 3 and 1
                    // give -(3 - 1) = -2, so o1 comes first. Any exception is ignored, and the
                    // list is built from the array as it stands.
                    return -(LevelData.instance.stickunlocki[o1.id] - LevelData.instance.stickunlocki[o2.id]);
                }
            });
        }catch (Exception e){}

        root.setY(root.getY(Align.center) - GlobalViewPort.getShipeiExtendViewport().getYmore(), Align.center);

        maindia.addActor(root);

        Actor bg = root.findActor("bg");

        bg.setTouchable(Touchable.enabled);

        try {
            // Opening this panel moves the stick tutorial value to 2.
            if (LevelData.instance.sticktuto != 2)
                LevelData.instance.updateStickTuto(2);
        }catch (Exception e){}

        // extra space at the bottom while the banner is showing
        Group listGroup = new Group();
        if (PoolGame.getGame() != null) {
            if (PoolGame.getGame().platformAll.doodleHelper.isBannerShowing()) {
                // Each row is 150 px tall. With 10 sticks the group is 1500 high, or 1620 while a
                // banner shows, leaving room at the bottom for the banner.
                listGroup.setSize(612, 150 * sequens.length + 120);
            }else
                listGroup.setSize(612, 150 * sequens.length);
        }

        stickItems = new StickItems[sequens.length];
        for (int i = 0; i < sequens.length; i++) {
            int stickId = sequens[i].id;
            {
                stickItems[i] = new StickItems(i, stickId);

                // The selected argument is replaced by the index of the currently chosen stick
                // when one matches; otherwise the passed value is kept.
                if (stickId == UserData.data.getStick_choosen())
                    selected = i;
            }

            stickItems[i].setX(310, Align.center);
            if (PoolGame.getGame() != null) {
                if (PoolGame.getGame().platformAll.doodleHelper.isBannerShowing()){
                    // Rows are laid out from the top down: index 0 gets the highest y, (n - 1) *
                    // 150. Each row is shifted up 120 px when a banner shows.
                    stickItems[i].setY((sequens.length - 1 - i) * 150 + 120);
                }else
                    stickItems[i].setY((sequens.length - 1 - i) * 150);
            }
            listGroup.addActor(stickItems[i]);
        }

        // Stick images are set in a second pass, once every item exists.
        for (int i = 0; i < sequens.length; i++) {
            int stickId = sequens[i].id;
            stickItems[i].setStick(StickData.instance.sticks[stickId].path);
        }

        btn_close = root.findActor("btn_close");
        // The close button is wrapped in a 70 x 70 group centred on it, so the click listener
        // scales the group about its centre.
        Group group = new Group();
        group.setSize(70, 70);
        group.setOrigin(Align.center);
        group.setPosition(btn_close.getX(Align.center), btn_close.getY(Align.center), Align.center);
        root.addActor(group);

        btn_close.setPosition(group.getWidth() / 2, group.getHeight() / 2, Align.center);
        group.addActor(btn_close);
        group.setTouchable(Touchable.enabled);
        group.addListener(new BiggerClickListener(group, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);

                ClubPanel.this.hide();
            }
        });

        scrollPane = new ScrollPane(listGroup);
        scrollPane.setSize(612, 150 * 6);
        scrollPane.setX(root.getX(Align.center), Align.center);
        // layout gives the pane its scroll limits before the scroll position is set.
        // updateVisualScroll then applies that position at once instead of animating. Scroll y is
        // measured from the top, so selected = 3 scrolls 450 px and brings the fourth row to the
        // top.
        scrollPane.layout();
        scrollPane.setScrollY(selected * 150);
        scrollPane.updateVisualScroll();
        scrollPane.setOverscroll(false, false);
        // Adding the pane before the close button's group keeps the button drawn above the list
        // and able to take touches.
        root.addActorBefore(group, scrollPane);

        if (PoolGame.getGame() != null)
            banner = PoolGame.getGame().platformAll.doodleHelper.isBannerShowing();
    }

    @Override
    public void dispose() {
        if (lazyload && !unloaded) {
            unloaded = true;
            MyAssets.getManager().unload(uipath);
            MyAssets.getManager().unload(stickItemPath);

            for (int i = 0; i < stickItems.length; i++)
                stickItems[i].dispose();
        }
    }

    @Override
    public void hide() {
        // Ignored until onopen has run; open is cleared only once the closing sequence ends.
        if (open) {
            maindia.setTouchable(Touchable.disabled);

            maindia.addAction(Actions.moveTo(0, -720, 0.3f, Interpolation.exp5In));
            blackback.clearListeners();
            // Clearing the listeners drops the touch-to-close listener that show added, so
            // repeated opens don't stack copies of it.
            blackback.addAction(Actions.sequence(Actions.delay(0.2f), Actions.alpha(0f, 0.1f)));

            addAction(Actions.sequence(Actions.delay(0.3f), Actions.touchable(Touchable.disabled)));
            // Returns true so that onclose runs once and open is then cleared.
            addAction(Actions.sequence(Actions.delay(0.3f), Actions.visible(false), new Action() {
                @Override
                public boolean act(float delta) {
                    onclose();
                    open = false;
                    return true;
                }
            }));

            if (PoolGame.getGame() != null)
                PoolGame.getGame().blur = false;
        }
    }

    @Override
    protected void onclose() {
        if (PoolGame.getGame() != null)
            PoolGame.getGame().platformAll.doodleHelper.showBanner(banner);

        // A game left in PAUSE goes back to SHOOTING when the panel closes.
        if (GameStateData.instance.status == GameStateData.GameStatus.PAUSE)
            GameStateData.instance.status = GameStateData.GameStatus.SHOOTING;

        // When showbannerOnlose is set, the banner is forced on, overriding the restore above.
        if (showbannerOnlose) {
            PoolGame.getGame().platformAll.doodleHelper.showBanner(true);
        }
    }

    public boolean open = false;
    @Override
    protected void onopen(){
        open = true;

        super.onopen();
    }

    @Override
    public void show() {

        maindia.setScale(1f, 1f);
        maindia.getColor().a = 1;
        // childrenOnly lets the list and buttons take touches while the dialog's own area does
        // not.
        maindia.setTouchable(Touchable.childrenOnly);
        setTouchable(Touchable.enabled);
        setVisible(true);

        blackback.addAction(Actions.alpha(0.7f, 0.1f));
        // Touching the dim backdrop closes the panel.
        blackback.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                hide();

                return super.touchDown(event, x, y, pointer, button);
            }
        });

        maindia.setPosition(0, -720);
        maindia.addAction(Actions.moveTo(0, 0, 0.5f, Interpolation.exp5Out));
        maindia.setVisible(true);

        // open becomes true only after the 0.5 s slide-in finishes, so hide has no effect until
        // then.
        addAction(Actions.sequence(Actions.delay(0.5f), new Action(){
            @Override
            public boolean act(float delta) {
                onopen();

                return true;
            }
        }));
    }
}
