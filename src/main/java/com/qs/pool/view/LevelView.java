/*
 * Builds one node of a scrollable map, either a level (type 0) or a country (type 1), from the
 * layout group that the asset manager creates for "ccs/menu/levelInfo.json". The constructor
 * snapshots unlock progress from LevelData, creates the layout, and then calls initLevelGroup and
 * initRode in that order. initLevelGroup picks which status sub-groups show. initRode adds two
 * road images to the shared scroll group. For a country node, a per-frame Action keeps classifying
 * the country from LevelData and NetData and updates its download and lock widgets, and a click on
 * the download group starts a download check. addUnlockAnim, addUnlockCountryAnim and setDisplay
 * later animate the roads and the node.
 */
package com.qs.pool.view;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.actor.MyScrollPane;
import com.qs.actor.QsProgressActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.label.Label3;
import com.qs.listener.ShadowClickListenerGroup;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.NetData;
import com.qs.pool.data.SoundData;
import com.qs.pool.panel.NetworkPanel;
import com.qs.pool.screen.MainScreenBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

/**
 * A type of 0 makes a level node and 1 makes a country node; any other value leaves every status
 * sub-group hidden and both road images invisible.
 */
public class LevelView extends Group implements Disposable {

    /**
     * Zero-based level number; it indexes levelStars and levelDifficulty, and the labels show id +
     * 1.
     */
    private int id;
    /**
     * Derived as unlockpage + 1, capped at the number of map entries; for example unlockpage 2
     * with 5 maps gives 3, and unlockpage 4 with 5 maps gives 5.
     */
    private int unlockCountryCount;

    /**
     * Snapshot of LevelData.nunlock taken at construction, so later changes to nunlock do not
     * affect initLevelGroup or setDisplay; initRode reads LevelData.unlock live instead.
     */
    private int unlock;
    private String rodePath;
    private String rode_GrayPath;
    private String uiPath;
    private String flagPath;
    /**
     * Added to scrollGroup rather than to this group, so it is positioned in scrollGroup
     * coordinates and is not removed along with this node.
     */
    public Image rode;
    public Image rode_gray;
    /**
     * Centre point in scrollGroup coordinates, shared by the coloured road image and the
     * road-drawing spine animation.
     */
    private Vector2 rodesPos;
    private Vector2 rodeGraysPos;

    private Group scrollGroup;

    private Group group_unlock;
    private Group group_lock;
    private Group group_nunlock;
    private Group group_country;
    private Group group_goldBall;

    /**
     * Highlight shown for the newly unlocked level only when AssetsValues.performance is 1 or
     * lower, in place of the spine loop.
     */
    private Actor lightCircle;

    private int type;

    /**
     * Index into mapDataB, and also compared against the unlockpage and nextunlockpage values.
     */
    private int countryIndex;
    private Actor back_unlock_country;
    private Actor back_lock_country;
    /**
     * Public and rewritten every frame by the country action until it reaches UNLOCK; initStatus
     * gives it a value before that action first runs.
     */
    public CountryStatus countryStatus;
    private Group group_download;
    private Group group_countryLock;
    private QsProgressActor downloadProgress;

    /**
     * spinePath is the looping effect placed behind the newly unlocked level; spinePath1 holds the
     * road-drawing clips chosen by getAnimationName.
     */
    private String spinePath = "spineanimation/Quan2.json";
    private String spinePath1 = "spineanimation/xian.json";

    /**
     * While the country is DOWNLOADING, download_point is placed at maxY, which drops 0.1 each
     * frame from minY + 10 and wraps back when it passes minY. The point therefore slides down
     * repeatedly, once about every 100 frames.
     */
    private float minY = 0.0f;
    private float maxY =0.0f;

    private Group ccsg;

    /**
     * Selects the road textures rode<index>.png and rode_gray<index>.png, and the road animation
     * clip.
     */
    private int index;


    /**
     * The order matters: countryIndex and type must be set before initStatus, ccsg must exist
     * before initLevelGroup searches it, and initRode needs scrollGroup and both road positions.
     */
    public LevelView(final int id, final int index, Vector2 pos, Vector2 rodesPos, Vector2 rodeGraysPos,
                     Group scrollGroup, final int countryIndex, int type) {
        this.id = id;
        this.index = index;
        this.rodesPos = rodesPos;
        this.rodeGraysPos = rodeGraysPos;
        this.scrollGroup = scrollGroup;
        this.countryIndex = countryIndex;
        this.type = type;

        // Only nunlock is captured here; the comparison with LevelData.unlock further down uses
        // live values.
        unlock = LevelData.instance.nunlock;
        rodePath = "ccs/pics/menu/rodeinfo/rode" + index + ".png";
        rode_GrayPath = "ccs/pics/menu/rodeinfo/rode_gray" + index + ".png";
        unlockCountryCount = Math.min(LevelData.instance.unlockpage + 1,
                PoolGame.getGame().assets.mapDataB.length);

        uiPath = "ccs/menu/levelInfo.json";
        // Country nodes get a countryStatus immediately, so the field is never null after
        // construction for type 1.
        if (type == 1) {
            initStatus();
            flagPath = "ccs/pics/menu/countryflag/flag_" + (countryIndex + 1) + ".png";
        }
        ccsg = ((ManagerUIEditor) MyAssets.getManager().get(uiPath)).createGroup();
        addActor(ccsg);
        // The size must be set before the centred setPosition, which uses it; 110x240 centred on
        // pos puts the corner at pos.x - 55, pos.y - 120.
        this.setSize(110,240);
        setPosition(pos.x, pos.y, Align.center);
        initLevelGroup();
        initRode();
    }

    /**
     * Hides every status sub-group first, then shows those that match type, progress and
     * difficulty; it also builds the flag, the country title and the download widgets.
     */
    public void initLevelGroup() {
        //设置旗帜
        if (type == 1) {
            // The layout's placeholder flag is kept only as a position: a 76x76 texture is centred
            // on it, inserted right after it in the same parent to keep draw order, and the
            // placeholder is hidden.
            Actor flag = ccsg.findActor("flag");
            Actor image = new Image(MyAssets.getManager().get(flagPath, Texture.class));
            image.setSize(76, 76);
            image.setPosition(flag.getX(Align.center), flag.getY(Align.center), Align.center);
            Group flagParent = flag.getParent();
            flagParent.addActorAfter(flag, image);
            flag.setVisible(false);
        }
        group_unlock = (Group) ccsg.findActor("group_unlock");
        group_lock = (Group) ccsg.findActor("group_lock");
        group_nunlock = (Group) ccsg.findActor("group_nunlock");
        group_country = (Group) ccsg.findActor("group_country");
        group_goldBall = (Group) ccsg.findActor("group_goldBall");
        lightCircle = ccsg.findActor("lightCircle");
        lightCircle.setVisible(false);

        // Everything starts hidden, so each branch below only has to switch on what its state
        // needs.
        group_unlock.setVisible(false);
        group_lock.setVisible(false);
        group_nunlock.setVisible(false);
        group_goldBall.setVisible(false);
        group_country.setVisible(false);
        back_unlock_country = group_country.findActor("back_unlock");
        back_lock_country = group_country.findActor("back_lock");
        back_lock_country.setVisible(false);
        back_unlock_country.setVisible(false);


        //unlockLevel-Actor
        Actor star1 = group_unlock.findActor("star1");
        Actor star2 = group_unlock.findActor("star2");
        Actor star3 = group_unlock.findActor("star3");
        Actor backUnlock = group_unlock.findActor("back_unlock");
        star1.setVisible(false);
        star2.setVisible(false);
        star3.setVisible(false);
        backUnlock.setVisible(false);

        //unlockLevel-Actor--gray
        Actor star1_gray = group_unlock.findActor("star1_gray");
        Actor star2_gray = group_unlock.findActor("star2_gray");
        Actor star3_gray = group_unlock.findActor("star3_gray");

        star1_gray.setVisible(false);
        star2_gray.setVisible(false);
        star3_gray.setVisible(false);


        //获取Label文本
        Label label_unlock = group_unlock.findActor("text_unlock");
        Label label_lock = group_lock.findActor("text_lock");
        Label label_nunlock = group_nunlock.findActor("text_nunlock");
        Label label_goldBall = group_goldBall.findActor("text_goldBall");
        Label label_title = group_country.findActor("text_countryName");
        label_title.setVisible(false);
        // The layout label is replaced in the same way as the flag: a Label3 with the same style
        // is centred on it and inserted after it, and the title text goes into that copy.
        Label.LabelStyle style = label_title.getStyle();
        Label3 label_title2 = new Label3("", style);
        label_title2.setAlignment(Align.center);
        label_title2.setPosition(label_title.getX(Align.center), label_title.getY(Align.center), Align.center);
        group_country.addActorAfter(label_title, label_title2);

        label_lock.setColor(0.7372549f, 0.827451f, 0.8509804f, 1);
        label_unlock.setColor(0, 0, 0, 1);
        label_nunlock.setColor(0, 0, 0, 1);
        label_goldBall.setColor(0, 0, 0, 1);
        label_unlock.setFontScale(0.75f);

        // The expression is evaluated left to right as (id + 1) + "", so id 4 shows "5" rather
        // than "41".
        label_lock.setText(id + 1 + "");
        label_unlock.setText(id + 1 + "");
        label_nunlock.setText(id + 1 + "");
        label_goldBall.setText(id + 1 + "");
        // mapDataB[countryIndex] is read for level nodes too, so countryIndex must be a valid map
        // index whatever the type.
        label_title2.setText(PoolGame.getGame().assets.mapDataB[countryIndex].getTitle());


        label_lock.setAlignment(Align.center);
        label_unlock.setAlignment(Align.center);
        label_nunlock.setAlignment(Align.center);
        label_goldBall.setAlignment(Align.center);

        group_download = (Group) group_country.findActor("group_download");
        group_countryLock = (Group) group_country.findActor("group_countryLock");

        Group download = group_download.findActor("download");
        Actor downloadPoint = download.findActor("download_point");
        Image downloadBlack = group_download.findActor("downloadBlack");
        downloadBlack.setOrigin(Align.center);
        // The bar image is rotated 90 degrees about its centre before QsProgressActor wraps it;
        // the country action then drives the fill through setPercent.
        downloadBlack.setRotation(90);
        downloadProgress = new QsProgressActor(downloadBlack);

        // With unlock = 5, ids 0 to 3 count as completed, id 4 is the newest unlock, and ids 5 and
        // up are locked.
        if (type == 0) {
            if (id < unlock - 1) { //解锁过的关卡
                int starCounts = LevelData.instance.levelStars[id];
                // Four or more stars show the gold ball group instead of stars. Otherwise all gray
                // stars show and the first starCounts are swapped for coloured ones; for example,
                // 2 gives star1 and star2 coloured and star3 gray.
                if (starCounts >= 4) {
                    group_goldBall.setVisible(true);
                } else {
                    backUnlock.setVisible(true);
                    star1_gray.setVisible(true);
                    star2_gray.setVisible(true);
                    star3_gray.setVisible(true);
                    if (starCounts >= 1) {
                        star1.setVisible(true);
                        star1_gray.setVisible(false);
                    }
                    if (starCounts >= 2) {
                        star2.setVisible(true);
                        star2_gray.setVisible(false);
                    }
                    if (starCounts >= 3) {
                        star3.setVisible(true);
                        star3_gray.setVisible(false);
                    }
                }
                group_unlock.setVisible(true);
            } else if (id == unlock - 1) { //第一次解锁
                // When nunlock differs from unlock, the newest level just shows the lock art. When
                // they are equal, addLevelAnimation(null) sets up the unlocked look with its
                // bobbing pointer, but without fades, sound or panel.
                if (LevelData.instance.nunlock != LevelData.instance.unlock) { //这个没有动画
                    group_lock.setVisible(true);
                } else { //这个有动画
                    addLevelAnimation(null);
                }
            } else { //没解锁过的关卡
                group_lock.setVisible(true);
                // Only levels past the newest unlock stop receiving touches; completed and newest
                // levels stay touchable.
                this.setTouchable(Touchable.disabled);
            }
            // Levels with ids at or beyond lvcount[unlockpage] are built but hidden.
            if (id < LevelData.instance.lvcount[LevelData.instance.unlockpage]) {
                ccsg.setVisible(true);
            } else {
                ccsg.setVisible(false);
            }
        } else if (type == 1) {
            group_country.setVisible(true);
            // The download point's current centre is its resting height and the bottom of its
            // bobbing range.
            minY = downloadPoint.getY(Align.center);
            maxY = minY + 10;

            // In scene2d, an action that returns true is removed. This one returns true only for
            // UNLOCK, so the country is reclassified every frame until it becomes UNLOCK, and
            // after that its widgets are no longer updated.
            group_country.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    // Countries up to nextunlockpage are DOWNLOAD if NetData.BGPath has their key,
                    // or DOWNLOADING if they are also the page in progress. Without a key they are
                    // LOCK when at unlockpage + 1 and UNLOCK otherwise. Every country past
                    // nextunlockpage is LOCK.
                    if (countryIndex <= LevelData.instance.nextunlockpage) {
                        if (NetData.BGPath.containsKey(countryIndex)) {
                            countryStatus = CountryStatus.DOWNLOAD;
                            // Only the DOWNLOAD state leaves the download button touchable; every
                            // other state disables it.
                            group_download.setTouchable(Touchable.enabled);
                            if (NetData.instance.downloadintpage == countryIndex) {
                                countryStatus = CountryStatus.DOWNLOADING;
                                group_download.setTouchable(Touchable.disabled);
                            }
                        } else {
                            if (countryIndex == LevelData.instance.unlockpage + 1) {
                                countryStatus = CountryStatus.LOCK;
                                group_download.setTouchable(Touchable.disabled);
                            } else {
                                countryStatus = CountryStatus.UNLOCK;
                                group_download.setTouchable(Touchable.disabled);
                            }
                        }
                    } else {
                        countryStatus = CountryStatus.LOCK;
                        group_download.setTouchable(Touchable.disabled);
                    }

                    if (countryStatus == CountryStatus.UNLOCK) {
                        group_download.setVisible(false);
                        group_countryLock.setVisible(false);
                        back_unlock_country.setVisible(true);
                        back_lock_country.setVisible(false);
                        return true;
                    } else {
                        back_unlock_country.setVisible(false);
                        back_lock_country.setVisible(true);
                        if (countryStatus == CountryStatus.LOCK) {
                            group_download.setVisible(false);
                            group_countryLock.setVisible(true);
                        } else {
                            group_download.setVisible(true);
                            group_countryLock.setVisible(false);
                            if (countryStatus == CountryStatus.DOWNLOAD) {
                                // While waiting to download, the point sits at rest and the
                                // progress is set to full.
                                downloadPoint.setY(minY, Align.center);
                                downloadProgress.setPercent(1);
                            } else {
                                group_download.findActor("download_point").setY(maxY, Align.center);
                                maxY -= .1f;
                                if (maxY < minY) {
                                    maxY = minY + 10;
                                }
                                // The platform reports progress from 0 to 100 and the bar gets its
                                // complement; for example, a progress of 30 gives setPercent(0.7).
                                downloadProgress.setPercent(1 - PoolGame.getGame().platformAll.downloadRelate.getProgress() / 100.0f);
                            }
                        }
                    }
                    return false;
                }
            });

            // Countries up to and including unlockCountryCount are shown; with unlockCountryCount
            // 3, indices 0 to 3 are visible and 4 onward are hidden.
            if (countryIndex <= unlockCountryCount) {
                ccsg.setVisible(true);
            } else {
                ccsg.setVisible(false);
            }

            group_download.addListener(new ShadowClickListenerGroup() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Without a network connection, a NetworkPanel for this country is added to
                    // the stage this node is on. Otherwise NetData.checkValidOne handles the
                    // country.
                    if (!PoolGame.getGame().platformAll.doodle.isNetworkConnected()) {
                        LevelView.this.getStage().addActor(new NetworkPanel(false, countryIndex, null));
                    } else {
                        NetData.instance.checkValidOne(countryIndex, null);
                    }
                }
            });
        }

        // This runs for both types, keyed by id. Difficulty 0 hides the skull variants; any other
        // value hides the plain background, the number and the gold ball, so the skull artwork
        // shows instead.
        if (LevelData.instance.levelDifficulty.get(this.id) == 0) {
            group_lock.findActor("skull_lock").setVisible(false);
            group_nunlock.findActor("skull_nunlock").setVisible(false);
            group_unlock.findActor("skull_unlock").setVisible(false);
            group_goldBall.findActor("skull_gold").setVisible(false);
        } else {
            group_lock.findActor("back_lock").setVisible(false);
            group_lock.findActor("text_lock").setVisible(false);
            group_nunlock.findActor("back_nunlock").setVisible(false);
            group_nunlock.findActor("text_nunlock").setVisible(false);
            group_unlock.findActor("back_unlock").setVisible(false);
            group_unlock.findActor("text_unlock").setVisible(false);
            group_goldBall.findActor("goldBall").setVisible(false);
        }
    }

    /**
     * Both road images start hidden in scrollGroup and are shown by state: the coloured road for a
     * finished link and the gray road for a link not yet taken.
     */
    public void initRode() {
        rode = new Image(MyAssets.getManager().get(rodePath, Texture.class));
        rode.setPosition(rodesPos.x, rodesPos.y, Align.center);
        rode.setVisible(false);
        scrollGroup.addActor(rode);
        rode_gray = new Image(MyAssets.getManager().get(rode_GrayPath, Texture.class));
        rode_gray.setPosition(rodeGraysPos.x, rodeGraysPos.y, Align.center);
        rode_gray.setVisible(false);
        scrollGroup.addActor(rode_gray);

        if (type == 0) {
            //解锁的page
            if (countryIndex <= LevelData.instance.unlockpage) {
                // Uses the live LevelData.unlock, so ids up to unlock - 1 get both roads.
                if (id <= LevelData.instance.unlock - 1) { //已经解锁过的关卡
                    rode.setVisible(true);
                    rode_gray.setVisible(true);
                } else if (id < LevelData.instance.lvcount[unlockCountryCount - 1]) { //第一次解锁的未开关卡
                    rode.setVisible(false);
                    rode_gray.setVisible(true);
                } else {//其他未开的关卡
                    rode.setVisible(false);
                    rode_gray.setVisible(false);
                }
            }
        } else if (type == 1) {
            // Country 0 never shows a road, the country at unlockCountryCount shows only the gray
            // road, and those in between show both. With a value of 3, countries 1 and 2 show both
            // roads and country 3 shows gray.
            if (countryIndex <= unlockCountryCount) {
                if (countryIndex == 0) {
                    rode.setVisible(false);
                    rode_gray.setVisible(false);
                } else if (countryIndex == unlockCountryCount) {
                    rode.setVisible(false);
                    rode_gray.setVisible(true);
                } else {
                    rode.setVisible(true);
                    rode_gray.setVisible(true);
                }
            } else {
                rode.setVisible(false);
                rode_gray.setVisible(false);
            }
        }
    }

    /**
     * Initial classification: countries up to unlockpage are DOWNLOAD, DOWNLOADING or UNLOCK by
     * the same BGPath and downloadintpage tests as the country action, and later countries are
     * LOCK. Unlike the action, it uses unlockpage rather than nextunlockpage and has no separate
     * unlockpage + 1 case; the action overwrites the value on its first run.
     */
    public void initStatus() {
        if (countryIndex <= LevelData.instance.unlockpage) {
            if (NetData.BGPath.containsKey(countryIndex)) {
                countryStatus = CountryStatus.DOWNLOAD;
                if (NetData.instance.downloadintpage == countryIndex) {
                    countryStatus = CountryStatus.DOWNLOADING;
                }
            } else {
                countryStatus = CountryStatus.UNLOCK;
            }
        } else {
            countryStatus = CountryStatus.LOCK;
        }
    }

    /**
     * A null menuScreen gives the static setup used at construction. A non-null one cross-fades
     * the lock art into the unlocked art over 0.3 s, plays the unlock sound, and after 0.6 s calls
     * addPanel and re-enables touch on the stage root.
     */
    private void addLevelAnimation(final MainScreenBase menuScreen) {
        group_unlock.setVisible(false);
        group_lock.setVisible(true);
        group_nunlock.setVisible(true);
        if (menuScreen != null) {
            group_lock.addAction(sequence(fadeOut(0.3f), visible(false)));
            // Alpha is zeroed so that fadeIn starts from fully transparent.
            group_nunlock.getColor().a = 0;
            group_nunlock.addAction(fadeIn(0.3f));
            SoundPlayer.instance.playsound(SoundData.Level_Unlock);
        }
        final Actor back_nunlock = group_nunlock.findActor("back_nunlock");
        final Actor point_nunlock = group_nunlock.findActor("point_nunlock");
        // The resting height is captured once, so the bobbing stays within 5 units above and below
        // it however long it loops.
        final float pointY = point_nunlock.getY(Align.center);


        // Above performance level 1, a looping spine is centred on back_nunlock and inserted just
        // after it, so it draws over that background; otherwise the static lightCircle is shown.
        if (AssetsValues.performance > 1) {
            SkeletonData data = MyAssets.getManager().get(spinePath);
            final SkeletonActor2 spine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), data);
            spine.state.setAnimation(0, "animation", true);
            spine.setPosition(back_nunlock.getX() + back_nunlock.getWidth() / 2, back_nunlock.getY() +
                    back_nunlock.getHeight() / 2, Align.center);
            Actor actor = group_nunlock.findActor("back_nunlock");
            group_nunlock.addActorAfter(actor, spine);
        } else {
            lightCircle.setVisible(true);
        }

        addAction(sequence(run(new Runnable() {
            @Override
            public void run() {
                // The pointer moves 5 units down in 0.7 s, then up to 5 above rest in 0.59125 s,
                // and repeats forever.
                point_nunlock.addAction(parallel(
                        forever(sequence(
                                moveToAligned(point_nunlock.getX(Align.center), pointY - 5f, Align.center, 0.7f),
                                moveToAligned(point_nunlock.getX(Align.center), pointY + 5f, Align.center, 0.59125f)
                        ))
                ));
            }
        }), delay(0.6f), run(new Runnable() {
            @Override
            public void run() {
                // Stage input is re-enabled only on the animated path, and only once the 0.6 s
                // delay has passed.
                if (menuScreen != null) {
                    menuScreen.addPanel();
                    getStage().getRoot().setTouchable(Touchable.enabled);
                }
            }
        })));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Reveals the road leading to this node: the gray road and the lock show first, then the
     * coloured road appears through a one-shot spine clip or a 0.5 s fade. Level nodes then
     * continue into addLevelAnimation with the same menuScreen.
     */
    public void addUnlockAnim(final MainScreenBase menuScreen) {
        group_lock.setVisible(true);
        rode.setVisible(false);
        rode_gray.setVisible(true);
        if (AssetsValues.performance > 1) {
            SkeletonData spine1Data = MyAssets.getManager().get(spinePath1);
            final SkeletonActor2 rodeAnim = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), spine1Data);
            rodeAnim.state.setAnimation(0, getAnimationName(), false);
            rodeAnim.setPosition(rodesPos.x, rodesPos.y, Align.center);
            // The clip is inserted right after the coloured road in scrollGroup, so it draws above
            // it at the same centre.
            scrollGroup.addActorAfter(rode, rodeAnim);
            rodeAnim.state.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    rode.setVisible(true);
                    if (type == 0) {
                        addLevelAnimation(menuScreen);
                    }
                    // The clip does not loop, so its single completion event shows the real road
                    // and removes the spine actor.
                    rodeAnim.remove();
                    super.complete(entry);
                }
            });
        } else {
            // On the low-performance path the road is made visible at alpha 0 and faded in, and
            // the level animation starts after the fade.
            rode.getColor().a = 0;
            rode.setVisible(true);
            rode.addAction(sequence(fadeIn(0.5f), run(new Runnable() {
                @Override
                public void run() {
                    if (type == 0) {
                        addLevelAnimation(menuScreen);
                    }
                }
            })));
        }
    }

    /**
     * Looks up an actor named "scrollPane" on the stage root and casts it to MyScrollPane, so this
     * node must be on a stage holding such an actor. It scrolls to the top, shows the country
     * group and reveals the road like addUnlockAnim. When the reveal finishes, it sets
     * PoolGame.unlockLevels and plays the unlock sound.
     */
    public void addUnlockCountryAnim() {
        MyScrollPane scrollPane = (MyScrollPane) getStage().getRoot().findActor("scrollPane");
        scrollPane.setScrollY(0);
        // updateVisualScroll applies the new scroll position at once instead of letting the pane
        // ease toward it.
        scrollPane.updateVisualScroll();
        group_country.setVisible(true);
        if (AssetsValues.performance > 1) {
            SkeletonData spine1Data = MyAssets.getManager().get(spinePath1);
            final SkeletonActor2 rodeAnim = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), spine1Data);
            rodeAnim.state.setAnimation(0, getAnimationName(), false);
            rodeAnim.setPosition(rodesPos.x, rodesPos.y, Align.center);
            scrollGroup.addActorAfter(rode, rodeAnim);
            rodeAnim.state.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    PoolGame.getGame().unlockLevels = true;
                    SoundPlayer.instance.playsound(SoundData.Level_Unlock);
                    rode.setVisible(true);
                    rodeAnim.remove();
                    super.complete(entry);
                }
            });
        } else {
            rode.getColor().a = 0;
            rode.setVisible(true);
            rode.addAction(sequence(fadeIn(0.5f), run(new Runnable() {
                @Override
                public void run() {
                    PoolGame.getGame().unlockLevels = true;
                    SoundPlayer.instance.playsound(SoundData.Level_Unlock);
                }
            })));
        }
    }

    /**
     * Index 0 to 3 map to "x5" down to "x2"; any other index, including negative values, uses
     * "x1".
     */
    public String getAnimationName() {
        switch (index) {
            case 0:
                return "x5";
            case 1:
                return "x4";
            case 2:
                return "x3";
            case 3:
                return "x2";
            default:
                return "x1";
        }
    }

    /**
     * Showing fades the layout in from alpha 0 over 1 s. Level nodes on unlocked pages also fade
     * in the gray road, plus the coloured road when id < unlock - 1. Country nodes up to
     * unlockpage + 1 fade in the gray road.
     */
    public void setDisplay(boolean visible) {
        if (visible) {
            ccsg.getColor().a = 0;
            ccsg.setVisible(true);
            if (type == 0) {
                if (countryIndex <= LevelData.instance.unlockpage) {
                    if (id < unlock - 1) {
                        rode.getColor().a = 0;
                        rode.setVisible(true);
                        rode.addAction(fadeIn(1));
                    }
                    rode_gray.getColor().a = 0;
                    rode_gray.setVisible(true);
                    rode_gray.addAction(fadeIn(1));
                }
            } else if (type == 1) {
                if (countryIndex <= LevelData.instance.unlockpage + 1) {
                    rode_gray.getColor().a = 0;
                    rode_gray.setVisible(true);
                    rode_gray.addAction(fadeIn(1));
                }
            }
            ccsg.addAction(fadeIn(1));
        } else {
            // Hiding fades only the layout and then marks it invisible; the road images in
            // scrollGroup are left as they are.
            ccsg.addAction(sequence(fadeOut(1), visible(false)));
        }
    }

    /**
     * UNLOCK is the only state that stops the country action from polling.
     */
    public enum CountryStatus {
        LOCK, DOWNLOAD, DOWNLOADING, UNLOCK;
    }

    @Override
    public void dispose() {
    }
}
