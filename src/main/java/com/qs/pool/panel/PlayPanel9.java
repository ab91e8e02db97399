/*
 * Level-start dialog. The constructor picks a landscape or portrait layout, loads it synchronously
 * (plus a skeleton asset when performance is at least 1), and fills game state from
 * PoolBase.levelFile when one is set. It then fills the level and ball-count labels and shows the
 * board image named after the loaded board. The play button copies lchoose and hchoose into
 * PoolBase and switches to a new GameScreen, through the black overlay when performance is at
 * least 1. loadLevel parses a tab-separated text file into GameStateData: board path, white ball
 * position, then one line per ball.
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
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.actor.BallData;
import com.qs.pool.actor.BoardData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.RawEdgeData;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.screen.GameScreen;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

import java.io.File;

public class PlayPanel9 extends PlayPanelBase implements Disposable {
    private final String spinepath = "spine6/choice.json";

    boolean lazyload = true;
    boolean unloaded = false;
    private final ManagerUIEditor ccs;
    /**
     * Start false and are copied into PoolBase when play is pressed.
     */
    boolean lchoose = false;
    boolean hchoose = false;

    private String uipath = "ccs/menu/playPanel9.json";

    public PlayPanel9(boolean hasCoin) {
        super(hasCoin);
        // The path is fixed before loading and not changed afterwards, so dispose unloads the same
        // key that was loaded.
        if (AssetsValues.landscape) {
            uipath = "ccs/menu/playPanel9.json";
        } else {
            uipath = "ccs/portrait/playPanel9P.json";
        }
        PoolGame.getGame().platformAll.doodleHelper.showBanner(true);

        int lv = LevelData.instance.stars[PoolGame.getGame().gameid];
        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            if (AssetsValues.performance >= 1) {
                MyAssets.getManager().load(spinepath, SkeletonData.class);
            }
            // Blocks until the layout and any skeleton asset are loaded before they are fetched.
            MyAssets.getManager().finishLoading();
        }
        ccs = MyAssets.getManager().get(uipath);
        Group group = ccs.createGroup();
        // Loading the level first fills ballPositions and boardData, which the labels and board
        // lookup at the end of the constructor read.
        if (PoolBase.getBase().levelFile != null) {
            loadLevel(PoolBase.getBase().levelFile);
        }
        maindia.addActor(group);
        group.findActor("back").setTouchable(Touchable.enabled);
        group.findActor("button_play").setTouchable(Touchable.enabled);
        group.findActor("button_play").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Copies the panel's choices into the shared PoolBase before the game
                        // screen is built.
                        if (lchoose) {
                            PoolBase.getBase().lchoose = true;
                        } else {
                            PoolBase.getBase().lchoose = false;
                        }
                        if (hchoose) {
                            PoolBase.getBase().hchoose = true;
                        } else {
                            PoolBase.getBase().hchoose = false;
                        }
                        PoolGame.getGame().setScreen(GameScreen.initGameScreen());
                        SoundPlayer.instance.playsound(SoundData.LevelStart_Click);
                    }
                };
                if (AssetsValues.performance >= 1) {
                    getStage().addActor(BlackBackUtils.blackonActor(getStage().getWidth(), getStage().getHeight(), runnable));
                } else {
                    runnable.run();
                }
            }
        });

        group.findActor("button_close").setTouchable(Touchable.enabled);
        group.findActor("button_close").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                hide();
            }
        });

        Label label = group.findActor("text_level");
        // gameid is zero-based, so gameid 0 shows "LEVEL 1".
        label.setText("LEVEL " + (PoolGame.getGame().gameid + 1));

        Label labelball = group.findActor("text_ball");
        // markupEnabled is set on the label's font data, which any other label using that font
        // also reads.
        labelball.getStyle().font.getData().markupEnabled = true;
        // The count comes from ballPositions, so it reflects only what was loaded into
        // GameStateData before this point.
        labelball.setText(GameStateData.instance.ballPositions.size + "");

        // The layout holds board actors whose names are "board" followed by a board filepath; only
        // the one matching the current board is made visible.
        group.findActor("board" + GameStateData.instance.boardData.filepath).setVisible(true);
    }

    /**
     * Defaults hasCoin to false.
     */
    public PlayPanel9() {
        this(false);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    @Override
    public synchronized void dispose() {
        if (lazyload && !unloaded) {
            unloaded = true;
            // Uses the same performance test as the load, so the skeleton is unloaded only if it
            // was queued.
            if (AssetsValues.performance >= 1) {
                MyAssets.getManager().unload(spinepath);
            }
            MyAssets.getManager().unload(uipath);
        }
    }

    @Override
    protected void onclose() {
        // Requests the banner again as the panel closes, then frees its assets.
        PoolGame.getGame().platformAll.doodleHelper.showBanner(true);
        dispose();
    }

    public void loadLevel(FileHandle fh) {
        // The file is read in the GBK charset, and both line-ending styles are turned into plain
        // newlines before splitting.
        String playingTextLevel = fh.readString("GBK");
        playingTextLevel = playingTextLevel.replaceAll("\r\n", "\n"); // windows Enter
        playingTextLevel = playingTextLevel.replaceAll("\r", "\n"); // mac Enter
        String[] lines = playingTextLevel.split("\n");
        // Each row becomes its tab-separated fields; row 0 is the board path, row 1 the white ball
        // x and y, and each later row one ball.
        String[][] lineDatas = new String[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            lineDatas[i] = lines[i].split("\t");
        }

        // board file path
        String boardPathAbsolute = lineDatas[0][0];
        // default board data
        if (boardPathAbsolute.equals("")) {
            // Game state is reset in both branches before any field is filled, so nothing from an
            // earlier level remains.
            GameStateData.init();
            GameStateData.instance.boardData = BoardData.defaultBoardData;
        }
        // board file named by the last segment of the path
        else {
            GameStateData.init();
            // The regex "\\\\" matches a single backslash, so only the file name is kept; for
            // example C:\boards\b1.txt gives b1.txt, which File then resolves against the working
            // directory.
            String[] tmp = boardPathAbsolute.split("\\\\");
            String boardFileName = tmp[tmp.length - 1];
            FileHandle boardFileHandle = new FileHandle(new File(boardFileName));
            PoolBase.getBase().boardFile = boardFileHandle;
            GameStateData.instance.boardData = new BoardData(boardFileHandle);
            GameStateData.instance.rawEdgeData = new RawEdgeData(boardFileHandle.name());
        }
        // white position
        GameStateData.instance.whitePosition.set(Float.parseFloat(lineDatas[1][0]), Float.parseFloat(lineDatas[1][1]));
        // ball data
        for (int i = 2; i < lineDatas.length; i++) {
            // Column 0 is x and column 1 is y; a row with fewer than two fields fails here.
            Vector2 position = new Vector2(Float.parseFloat(lineDatas[i][0]), Float.parseFloat(lineDatas[i][1]));

            int randomNumber;
            // A third column sets the ball number; without it the number is drawn from
            // MathUtils.random(1, 15), inclusive at both ends.
            if (lineDatas[i].length >= 3) {
                randomNumber = Integer.parseInt(lineDatas[i][2]);
            } else {
                randomNumber = MathUtils.random(1, 15);
            }
            GameStateData.instance.ballPositions.add(new BallData(position, randomNumber));
        }
    }

    @Override
    public void show() {
        // Only delegates to the base panel.
        super.show();
    }

    @Override
    public void hide() {
        // Only delegates to the base panel; the banner and asset release happen in onclose.
        super.hide();
    }
}
