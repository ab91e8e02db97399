/*
 * Shows the level-info panel before a level starts. It loads its layout synchronously, shows the
 * banner and, when PoolBase holds a levelFile, parses that file into GameStateData. The level
 * label, ball count and visible board picture are all read from GameStateData, so loadLevel must
 * run before they are filled. Play switches to a new GameScreen, either directly or through a
 * black overlay when AssetsValues.performance is at least 1. Close hides the panel, and onclose
 * hides the banner and unloads the layout once.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.actor.BallData;
import com.qs.pool.actor.BoardData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.RawEdgeData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.screen.GameScreen;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.BannerView;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

import java.io.File;

/**
 * 关卡信息面板的设置
 *
 */
public class PlayPanel4 extends PlayPanelBase implements Disposable {
    private final String uipath = "ccs/menu/playPanel4.json";
    boolean lazyload = true;
    boolean unloaded = false;
    private final ManagerUIEditor ccs;

    public PlayPanel4(boolean dumblack) {
        super(dumblack);
        PoolGame.getGame().platformAll.doodleHelper.showBanner(true);
        int starcount = LevelData.instance.stars[PoolGame.getGame().gameid];
        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            int performance = AssetsValues.performance;
            MyAssets.getManager().finishLoading();
        }
        ccs = MyAssets.getManager().get(uipath);
        Group ccsg = ccs.createGroup();
        if (PoolBase.getBase().levelFile != null) {
            // Parsed before the labels below are filled. With no levelFile, the panel shows
            // whatever GameStateData already holds.
            loadLevel(PoolBase.getBase().levelFile);
        }
        maindia.addActor(ccsg);
        addActor(new BannerView());
        ccsg.findActor("back").setTouchable(Touchable.enabled);
        ccsg.findActor("button_play").setTouchable(Touchable.enabled);
        ccsg.findActor("button_play").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PoolGame.getGame().setScreen(GameScreen.initGameScreen());
                        SoundPlayer.instance.playsound("sounds/LevelStart_Click.ogg");
                    }
                };
                // On lower performance the screen changes immediately. Otherwise the runnable goes
                // to BlackBackUtils.blackonActor together with an overlay sized to the stage.
                if (AssetsValues.performance >= 1) {
                    getStage().addActor(BlackBackUtils.blackonActor(getStage().getWidth(), getStage().getHeight(), myRunnable));
                } else {
                    myRunnable.run();
                }
            }
        });
        ccsg.findActor("button_close").setTouchable(Touchable.enabled);
        ccsg.findActor("button_close").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
                hide();
            }
        });
        ((Label) ccsg.findActor("text_level")).setText("LEVEL " + (PoolGame.getGame().gameid + 1));
        Label labball = ((Label) ccsg.findActor("text_ball"));
        labball.getStyle().font.getData().markupEnabled = true;
        labball.setText("" + GameStateData.instance.ballPositions.size);
        // Makes visible the child whose name is board followed by the board's filepath, which
        // picks this level's board picture.
        ccsg.findActor("board" + GameStateData.instance.boardData.filepath).setVisible(true);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    @Override
    public synchronized void dispose() {
        // Guarded by unloaded, so the layout is unloaded at most once across onclose and finalize.
        if (lazyload && !unloaded) {
            unloaded = true;
            int performance = AssetsValues.performance;
            MyAssets.getManager().unload(uipath);
        }
    }

    @Override
    protected void onclose() {
        PoolGame.getGame().platformAll.doodleHelper.showBanner(false);
        dispose();
    }

    /**
     * Reads a tab-separated level file. Row 0 names the board file, row 1 holds the white ball's x
     * and y, and each later row holds one ball's x, y and an optional number. GameStateData.init()
     * is called in both branches, so the shared state is reset before it is filled.
     */
    public void loadLevel(FileHandle levelFile) {
        String carray[][];
        // Decoded as GBK, with CRLF and lone CR endings turned into LF, so the split yields one
        // entry per row.
        String data = levelFile.readString("GBK").replaceAll("\r\n", "\n").replaceAll("\r", "\n");
        String[] strs;
        strs = data.split("\n");
        carray = new String[strs.length][];
        for (int i = 0; i < strs.length; i++) {
            carray[i] = strs[i].split("\t");
        }
        String file = carray[0][0];
        // An empty first cell selects BoardData.defaultBoardData, and no raw edge data is built.
        if (file.equals("")) {
            GameStateData.init();
            GameStateData.instance.boardData = BoardData.defaultBoardData;
        } else {
            GameStateData.init();
            // Only the last backslash-separated segment is kept, resolved relative to the working
            // directory. For example, a\b\table.txt becomes table.txt.
            String[] strings = file.split("\\\\");
            file = strings[strings.length - 1];
            FileHandle filefile = new FileHandle(new File(file));
            PoolBase.getBase().boardFile = filefile;

            GameStateData.instance.boardData = new BoardData(filefile);
            // 制作raw边线文件
            GameStateData.instance.rawEdgeData = new RawEdgeData(filefile.name());
        }
        GameStateData.instance.whitePosition.set(Float.parseFloat(carray[1][0]), Float.parseFloat(carray[1][1]));
        for (int i = 2; i < carray.length; i++) {
            Vector2 pos = new Vector2(Float.parseFloat(carray[i][0]), Float.parseFloat(carray[i][1]));
            int number;
            // A third column gives the ball number. Without it, the number is drawn at random from
            // 1 to 15 inclusive.
            if (carray[i].length >= 3) {
                number = Integer.parseInt(carray[i][2]);
            } else {
                number = MathUtils.random(1, 15);
            }
            GameStateData.instance.ballPositions.add(new BallData(pos, number));
        }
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
