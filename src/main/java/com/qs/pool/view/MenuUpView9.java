/*
 * Builds the map screen's top menu overlay from a UI-editor layout and keeps it in step with
 * global game state every frame. The constructor queues the layout, and also two Spine skeletons
 * when AssetsValues.performance is at least 1, then blocks until they load and wires each child
 * actor with listeners and endless per-frame actions. The eased value progress is computed from
 * status by an action on this group. The expanding menu background and the side buttons read
 * progress to slide and fade, and clicking button_menu flips status. Other actions poll UserData
 * flags, PoolGame.viewpage, LevelData counts and menuScreen3.levelprogress to set visibility, text
 * and vertical offsets. dispose releases the constructor's assets at most once.
 */
package com.qs.pool.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.label.Label3Utils;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.StickData;
import com.qs.pool.data.UserData;
import com.qs.pool.panel.CreditPanel;
import com.qs.pool.panel.ExitPanel;
import com.qs.pool.panel.RatePanel;
import com.qs.pool.screen.MenuScreen9;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;
import com.qs.utils.spine.SkeletonGroup;

public class MenuUpView9 extends Group implements Disposable {
    /**
     * Loaded in the constructor and unloaded in dispose, so both must use this same path.
     */
    private final String uipath1 = "ccs/menumap/menuUp9.json"; 

    private final Interpolation fastSlow = Interpolation.fastSlow;
    /**
     * Only the value 1 counts as expanded in the per-frame action; anything else collapses. The
     * button's 1-status toggle stays within 0 and 1 only while it starts there.
     */
    public int status = 0;//0是收起，1是展开
    /**
     * Gates both the loading in the constructor and the unloading in dispose.
     */
    boolean lazyload = true;
    /**
     * Set on the first dispose so a second call does not unload the assets twice.
     */
    boolean unloaded = false;
    /**
     * Linear state of the open animation, kept in 0..1; progress holds the eased copy that the
     * actors read.
     */
    float progress0 = 0f;
    float progress = 0f;
    MenuScreen9 menuScreen3;
    /**
     * Both skeleton paths are loaded, fetched and unloaded only when performance is at least 1.
     */
    private final String spinepath1="spine/map.skel";
    private final String spinepath2="spine4/change.skel";
    private Image whiteImage;
    private SkeletonActor2 zhuanchangSpineActor;

    public MenuUpView9(MenuScreen9 menuScreen3) {
        this.menuScreen3=menuScreen3;
        if (lazyload) {
            unloaded=false;
            MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            if(AssetsValues.performance>= 1){
                MyAssets.getManager().load(spinepath1, SkeletonData.class);
                MyAssets.getManager().load(spinepath2, SkeletonData.class);
            }

            // Blocks until every queued load finishes, so the get calls below find the layout and
            // skeletons already in memory.
            MyAssets.getManager().finishLoading();
        }

        final Group ccsg= ((ManagerUIEditor)MyAssets.getManager().get(uipath1)).createGroup();
        // The layout is authored for a fixed size; menu_all is shifted by the viewport's extra
        // width and height so it stays pinned to its corner.
        ccsg.findActor("menu_all").setX((ccsg.findActor("menu_all").getX()+ GlobalViewPort.getShipeiExtendViewport().getXmore()));
        ccsg.findActor("menu_all").setY((ccsg.findActor("menu_all").getY()+ GlobalViewPort.getShipeiExtendViewport().getYmore()));
        ccsg.findActor("menu_all").addAction(new Action() {
            // Captured once, after the shift above, so each frame sets an absolute Y instead of
            // adding to the previous one; levelprogress 0.5 puts the group 50 units above this
            // base.
            float nameY = ccsg.findActor("menu_all").getY();
            @Override
            public boolean act(float delta) {
                ccsg.findActor("menu_all").setY(nameY+ menuScreen3.levelprogress*100);
                // Returning false means the action never finishes, so it runs on every frame for
                // the life of the actor.
                return false;
            }
        });
        // Group.act runs its own actions before its children's, so progress is updated before the
        // slide actions below read it in the same frame.
        this.addAction(new Action(){
            @Override
            public boolean act(float v) {
                if(status==1) {
                    // Rate 5 gives a full open or close in 0.2 s; at 60 fps progress0 moves about
                    // 0.083 per frame and reaches the limit in 12 frames.
                    progress0 += v*5;
                    if(progress0>1)progress0=1;
                } else {
                    progress0 -= v*5;
                    if(progress0<0)progress0=0;
                }
                progress=fastSlow.apply(progress0);
                return false;
            }
        });
        final Group buttongroup =ccsg.findActor("menu_all");
        {
            final Actor buttonMenu = buttongroup.findActor("button_menu");
            buttonMenu.setTouchable(Touchable.enabled);
            buttonMenu.addListener(new BiggerClickListener(buttonMenu,1.21f) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Ignores taps from any finger other than the first.
                    if (event.getPointer() != 0) return;
                    SoundPlayer.instance.playsound(SoundData.Setting_Click);

                    status=1-status;
                }
            });

            final Actor menuBack=buttongroup.findActor("menu_back");
            // Right edge saved once so that widening grows the background to the left while its
            // right side stays fixed.
            final float menuBackX = menuBack.getX(Align.right);
            menuBack.addAction(new Action() {
                @Override
                public boolean act(float v) {
                    // Width runs from 58 when closed to 462 when open; at progress 0.5 it is 260.
                    // Opacity follows progress directly.
                    menuBack.setWidth(58 + 404 * progress);
                    menuBack.setX(menuBackX,Align.right);
                    menuBack.getColor().a=progress;
                    return false;
                }
            });
        }

        // The page controls move right and the level controls move left by the extra viewport
        // width, and both drop by the extra height and then rise 81 units.
        final Actor buttonPage = ccsg.findActor("button_page");
        buttonPage.setX(buttonPage.getX()+ GlobalViewPort.getShipeiExtendViewport().getXmore());
        buttonPage.setY(buttonPage.getY()-GlobalViewPort.getShipeiExtendViewport().getYmore()+81);
        final Actor pageBack=ccsg.findActor("page_back");
        pageBack.setX(pageBack.getX()+ GlobalViewPort.getShipeiExtendViewport().getXmore());
        pageBack.setY(pageBack.getY()-GlobalViewPort.getShipeiExtendViewport().getYmore()+81);

        final Actor buttonLevel = ccsg.findActor("button_level");
        buttonLevel.setX(buttonLevel.getX()-GlobalViewPort.getShipeiExtendViewport().getXmore());
        buttonLevel.setY(buttonLevel.getY()-GlobalViewPort.getShipeiExtendViewport().getYmore()+81);
        final Actor levelBack=ccsg.findActor("level_back");
        levelBack.setX(levelBack.getX()-GlobalViewPort.getShipeiExtendViewport().getXmore());
        levelBack.setY(levelBack.getY()-GlobalViewPort.getShipeiExtendViewport().getYmore()+81);

        // With the skeletons loaded, each of the two static buttons is swapped for an animated
        // SkeletonGroup.
        if(AssetsValues.performance>= 1){

            final SkeletonData change =MyAssets.getManager().get(spinepath2);
            final SkeletonGroup buttonPageS = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), change);
            // After a play of animation "2" completes, the button returns to looping "1"; act(0)
            // applies the new pose at once rather than on the next frame.
            buttonPageS.actor2.state.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if (entry.getAnimation().getName().equals("2")) {
                        buttonPageS.actor2.state.setAnimation(0, "1", true);
                        buttonPageS.act(0);
                    }
                }
            });
            buttonPageS.actor2.state.setAnimation(0, "1", true);
            buttonPageS.act(0);
            // Half size drawn at scale 2 about the centre gives the same on-screen footprint as
            // the replaced actor.
            buttonPageS.setSize((buttonPage.getWidth()/2) , (buttonPage.getHeight()/2));
            buttonPageS.actor2.setPosition(15.25f, 11/2f);
            buttonPageS.setPosition(buttonPage.getX(Align.center), buttonPage.getY(Align.center), Align.center);
            buttonPageS.setScale(2);
            buttonPageS.setOrigin(Align.center);
            // Inserting before the old actor and then removing it keeps the replacement at the
            // same draw order.
            buttonPage.getParent().addActorBefore(buttonPage, buttonPageS);
            buttonPage.remove();
            // Takes over the old name so later findActor("button_page") calls reach the animated
            // version.
            buttonPageS.setName("button_page");

            // Same swap for the level button, with "4" returning to a looping "3".
            final SkeletonGroup buttonLevelS = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), change);
            buttonLevelS.actor2.state.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if (entry.getAnimation().getName().equals("4")) {
                        buttonLevelS.actor2.state.setAnimation(0, "3", true);
                        buttonLevelS.act(0);
                    }
                }
            });
            buttonLevelS.actor2.state.setAnimation(0, "3", true);
            buttonLevelS.act(0);
            buttonLevelS.setSize((buttonLevel.getWidth()/2) , (buttonLevel.getHeight()/2));
            buttonLevelS.actor2.setPosition(15.25f, 11/2f);
            buttonLevelS.setPosition(buttonLevel.getX(Align.center), buttonLevel.getY(Align.center), Align.center);
            buttonLevelS.setScale(2);
            buttonLevelS.setOrigin(Align.center);
            buttonLevel.getParent().addActorBefore(buttonLevel, buttonLevelS);
            buttonLevel.remove();
            buttonLevelS.setName("button_level");
        }

        final Actor buttonRate = ccsg.findActor("button_rate");
        buttonRate.setTouchable(Touchable.enabled);
        buttonRate.addListener(new BiggerClickListener(buttonRate,1.21f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getPointer()!=0)return;

                // Scans the stage root's children from the top down; any open exit, rate or credit
                // panel cancels the click, so repeated taps cannot stack panels.
                for (int i = getStage().getRoot().getChildren().size-1; i >= 0; i--) {
                    if(getStage().getRoot().getChildren().get(i) instanceof ExitPanel)return;
                    if(getStage().getRoot().getChildren().get(i) instanceof RatePanel)return;
                    if(getStage().getRoot().getChildren().get(i) instanceof CreditPanel)return;
                }


                SoundPlayer.instance.playsound(SoundData.Setting_Click);

                getStage().addActor(new RatePanel(false));

                super.clicked(event, x, y);
            }
        });
        // Closed, the button sits at bx + 404; open, at its layout x bx. Opacity is (459 - x)/(459
        // - bx) clamped to 0..1. For bx = 100: open gives alpha 1; half open gives x = 302 and
        // alpha about 0.44; closed gives x = 504 and alpha 0.
        buttonRate.addAction(new Action(){
            float bx = buttonRate.getX();;
            float ax = 459;
            @Override
            public boolean act(float v) {
                float x = bx + (1f - progress) * 404;
                buttonRate.setX(x);
                buttonRate.getColor().a=MathUtils.clamp((ax - x) / (ax - bx), 0, 1);
                return false;
            }
        });

        final Actor buttonProfile = ccsg.findActor("button_profile");
        buttonProfile.setTouchable(Touchable.enabled);
        buttonProfile.addListener(new BiggerClickListener(buttonProfile,1.21f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getPointer()!=0)return;
                SoundPlayer.instance.playsound(SoundData.Setting_Click);

                getStage().addActor(new CreditPanel());

                super.clicked(event, x, y);
            }
        });
        buttonProfile.addAction(new Action(){
            float bx = buttonProfile.getX();;
            float ax = 459;
            @Override
            public boolean act(float v) {
                float x = bx + (1f - progress) * 404;
                buttonProfile.setX(x);
                buttonProfile.getColor().a=MathUtils.clamp((ax - x) / (ax - bx), 0, 1);
                return false;
            }
        });

        final Actor buttonOrient = ccsg.findActor("button_orient");
        buttonOrient.setTouchable(Touchable.enabled);
        buttonOrient.addListener(new BiggerClickListener(buttonOrient,1.21f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getPointer()!=0)return;
                // Plays no click sound and leaves the orientation change to the platform layer.
                PoolGame.getGame().platformAll.doodle.changeOrient();
            }
        });
        buttonOrient.addAction(new Action(){
            float bx = buttonOrient.getX();;
            float ax = 459;
            @Override
            public boolean act(float v) {
                float x = bx + (1f - progress) * 404;
                buttonOrient.setX(x);
                buttonOrient.getColor().a=MathUtils.clamp((ax - x) / (ax - bx), 0, 1);
                return false;
            }
        });

        final Actor buttonSoundon = ccsg.findActor("button_soundon");
        buttonSoundon.setTouchable(Touchable.enabled);
        buttonSoundon.addListener(new BiggerClickListener(buttonSoundon,1.21f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getPointer()!=0)return;
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                // Turns sound off; the matching soundoff button then appears through the
                // visibility actions below.
                UserData.data.setSound(false);
            }
        });
        // Visibility is recomputed from UserData every frame, so exactly one of the on/off pair
        // shows, even when the flag is changed elsewhere.
        buttonSoundon.addAction(new Action(){
            @Override
            public boolean act(float v) {
                if(UserData.data.sound)buttonSoundon.setVisible(true);
                else buttonSoundon.setVisible(false);
                return false;
            }
        });
        final Actor buttonSoundoff = ccsg.findActor("button_soundoff");
        buttonSoundoff.setTouchable(Touchable.enabled);
        buttonSoundoff.addListener(new BiggerClickListener(buttonSoundoff,1.21f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getPointer()!=0)return;
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                UserData.data.setSound(true);
            }
        });
        buttonSoundoff.addAction(new Action(){
            @Override
            public boolean act(float v) {
                if(UserData.data.sound)buttonSoundoff.setVisible(false);
                else buttonSoundoff.setVisible(true);
                return false;
            }
        });

        // Music buttons follow the same on/off pairing as the sound buttons, driven by
        // UserData.data.music.
        final Actor buttonMusicon = ccsg.findActor("button_musicon");
        buttonMusicon.setTouchable(Touchable.enabled);
        buttonMusicon.addListener(new BiggerClickListener(buttonMusicon,1.21f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getPointer()!=0)return;
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                UserData.data.setMusic(false);
            }
        });
        buttonMusicon.addAction(new Action(){
            @Override
            public boolean act(float v) {
                if(UserData.data.music)buttonMusicon.setVisible(true);
                else buttonMusicon.setVisible(false);
                return false;
            }
        });
        final Actor buttonMusicoff= ccsg.findActor("button_musicoff");
        buttonMusicoff.setTouchable(Touchable.enabled);
        buttonMusicoff.addListener(new BiggerClickListener(buttonMusicoff,1.21f){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getPointer()!=0)return;
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                UserData.data.setMusic(true);
            }
        });
        buttonMusicoff.addAction(new Action(){
            @Override
            public boolean act(float v) {
                if(UserData.data.music)buttonMusicoff.setVisible(false);
                else buttonMusicoff.setVisible(true);
                return false;
            }
        });

        // A second action on each sound and music button handles the slide and fade with the same
        // formula as the rate button, alongside the visibility action.
        buttonSoundon.addAction(new Action(){
            float bx = buttonSoundon.getX();;
            float ax = 459;
            @Override
            public boolean act(float v) {
                float x = bx + (1f - progress) * 404;
                buttonSoundon.setX(x);
                buttonSoundon.getColor().a=MathUtils.clamp((ax - x) / (ax - bx), 0, 1);
                return false;
            }
        });
        buttonSoundoff.addAction(new Action(){
            float bx = buttonSoundoff.getX();;
            float ax = 459;
            @Override
            public boolean act(float v) {
                float x = bx + (1f - progress) * 404;
                buttonSoundoff.setX(x);
                buttonSoundoff.getColor().a=MathUtils.clamp((ax - x) / (ax - bx), 0, 1);
                return false;
            }
        });
        buttonMusicon.addAction(new Action(){
            float bx = buttonMusicon.getX();;
            float ax = 459;
            @Override
            public boolean act(float v) {
                float x = bx + (1f - progress) * 404;
                buttonMusicon.setX(x);
                buttonMusicon.getColor().a=MathUtils.clamp((ax - x) / (ax - bx), 0, 1);
                return false;
            }
        });
        buttonMusicoff.addAction(new Action(){
            float bx = buttonMusicoff.getX();;
            float ax = 459;
            @Override
            public boolean act(float v) {
                float x = bx + (1f - progress) * 404;
                buttonMusicoff.setX(x);
                buttonMusicoff.getColor().a=MathUtils.clamp((ax - x) / (ax - bx), 0, 1);
                return false;
            }
        });

        // The layout is added first so the fade overlay and the skeleton actor added later draw
        // above it.
        this.addActor(ccsg);
        Actor arrowGuide = ccsg.findActor("arrow_guide");
        arrowGuide.setVisible(false);

        if(AssetsValues.performance>= 1) {
            FileHandle handle = Gdx.files.internal("tongyong/white.png");
            // Nine-patch with 1-pixel borders so the white texture stretches over the whole world
            // area without scaling its edges.
            NinePatch ninePatch = new NinePatch(new Texture(handle), 1, 1, 1, 1);
            whiteImage = new Image(ninePatch);
            whiteImage.setSize(GlobalViewPort.getShipeiExtendViewport().getWorldWidth(), GlobalViewPort.getShipeiExtendViewport().getWorldHeight());
            // Centred on 640,360, with size taken from the extended viewport's world so it covers
            // the full screen.
            whiteImage.setPosition(640, 360, Align.center);
            // Colour 0,0,0,0 tints the white texture black at zero opacity; zhuanchang fades only
            // the alpha.
            whiteImage.setColor(0, 0, 0, 0);
            whiteImage.setTouchable(Touchable.disabled);
            whiteImage.setVisible(false);
            this.addActor(whiteImage);

            final SkeletonData map = MyAssets.getManager().get(spinepath1);
            zhuanchangSpineActor= new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), map);
            // 3840 wide and 720 high, with its bottom centre at x 0.
            zhuanchangSpineActor.setSize(3840, 720);
            zhuanchangSpineActor.setPosition(0, 0, Align.bottom);
            zhuanchangSpineActor.setTouchable(Touchable.disabled);
            zhuanchangSpineActor.setVisible(false);
            // Hides the actor and turns off its input when animation "1" completes, so it shows
            // only while that animation plays.
            zhuanchangSpineActor.state.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if (entry.getAnimation().getName().equals("1")) {
                        zhuanchangSpineActor.setVisible(false);
                        zhuanchangSpineActor.setTouchable(Touchable.disabled);
                    }
                }
            });
            this.addActor(zhuanchangSpineActor);
        }

        Label textCountry = ccsg.findActor("text_country");

        ((Group)ccsg.findActor("map_name")).setX(-GlobalViewPort.getShipeiExtendViewport().getXmore());
        ((Group)ccsg.findActor("map_name")).setY(((Group)ccsg.findActor("map_name")).getY()+GlobalViewPort.getShipeiExtendViewport().getYmore());
        ((Group)ccsg.findActor("map_name")).addAction(new Action() {
            // Same absolute-offset scheme as menu_all: base Y captured after the shift, plus
            // levelprogress * 100.
            float nameY = ((Group)ccsg.findActor("map_name")).getY();
            @Override
            public boolean act(float delta) {
                ((Group)ccsg.findActor("map_name")).setY(nameY + menuScreen3.levelprogress * 100);
                return false;
            }
        });

        textCountry.setAlignment(Align.left);
        textCountry.addAction(new Action(){
            @Override
            public boolean act(float v) {
                // Only a changed title triggers a relayout, so an unchanged page costs one string
                // comparison per frame.
                if(!textCountry.getText().equals(PoolGame.getGame().assets.mapDataB[PoolGame.getGame().viewpage].getTitle())){
                    textCountry.setText(PoolGame.getGame().assets.mapDataB[PoolGame.getGame().viewpage].getTitle());
                    // layout() refreshes the glyph layout for the new text before its width is
                    // read on the next line.
                    textCountry.layout();
                    textCountry.setWidth(textCountry.getGlyphLayout().width);
                    Label3Utils.ensureWidthX(textCountry, 210, 1.15f);
                }
                return false;
            }
        });

        // Flag actors are named from 1 while pages count from 0, so flag_(i+1) is shown only when
        // viewpage equals i. Indices up to length + 10 are tried, and any missing names are
        // skipped.
        for (int i = 0; i < PoolGame.getGame().assets.mapDataB.length+10; i++) {
            Actor flag=ccsg.findActor("flag_"+(i+1));
            if(flag!=null){
                final int page=i;
                flag.addAction(new Action(){
                    @Override
                    public boolean act(float v) {
                        if(page== PoolGame.getGame().viewpage)flag.setVisible(true);
                        else flag.setVisible(false);
                        return false;
                    }
                });
            }
        }

        Label starLabel = ccsg.findActor("text_star");
        starLabel.addAction(new Action(){
            // Starting at -1 forces a fill on the first frame; after that the text is rebuilt only
            // when viewpage changes.
            int lastPage = -1;
            @Override
            public boolean act(float v) {
                if(lastPage== PoolGame.getGame().viewpage)return false;
                lastPage= PoolGame.getGame().viewpage;
                // Shows earned stars against three per level; 45 stars on a 20-level page reads
                // "45/60".
                starLabel.setText(LevelData.instance.pagecompletestar[lastPage]+"/"+(LevelData.instance.pagecount[lastPage]*3));
                return false;
            }
        });
        Label goldballLabel = ccsg.findActor("text_goldball");
        goldballLabel.addAction(new Action(){
            int lastPage = -1;
            @Override
            public boolean act(float v) {
                if(lastPage== PoolGame.getGame().viewpage)return false;
                lastPage= PoolGame.getGame().viewpage;
                // Shows gold balls against one per level; 7 on a 20-level page reads "7/20".
                goldballLabel.setText(LevelData.instance.pagecompletegold[lastPage]+"/"+(LevelData.instance.pagecount[lastPage]*1));
                return false;
            }
        });
        // Counts show up toward the current coin total. When the total changes, the old target
        // becomes from, and show rises by (to - from) per 0.5 s, so going from 100 to 200 takes
        // half a second. The compound += truncates the float step to int.
        goldballLabel.addAction(new Action(){
            int from = LevelData.instance.coin;
            int to = LevelData.instance.coin;
            int show = LevelData.instance.coin;
            @Override
            public boolean act(float v) {
                if(to!= LevelData.instance.coin) {
                    from=to;
                    to = LevelData.instance.coin;
                }
                if(show<to)show+=(to-from)*v/0.5f;
                if(show>to)show=to;
                return false;
            }
        });
    }

    /**
     * whiteImage exists only when performance is at least 1, so this is only valid then. It fades
     * the black overlay in over 0.4333 s and back out over the same time.
     */
    public void zhuanchang() {
        whiteImage.addAction(Actions.sequence(Actions.touchable(Touchable.enabled),Actions.visible(true),Actions.alpha(1,0.4333f),Actions.alpha(0,0.4333f),Actions.visible(false),Actions.touchable(Touchable.enabled)));
    }

    @Override
    public void dispose() {
        // Both flags are checked so unloading happens at most once, and only for assets this view
        // loaded.
        if (lazyload&&!unloaded) {
            unloaded = true;
            MyAssets.getManager().unload(uipath1);
            if(AssetsValues.performance>= 1) {
                MyAssets.getManager().unload(spinepath1);
                MyAssets.getManager().unload(spinepath2);
            }
        }
    }

    /**
     * Looks only at sticks whose unlocktype equals page. maxu is the highest unlocklevel among
     * sticks with stickunlocki 2, and minu is the lowest among the rest. The page's star count is
     * clamped between them and compared with minu. Example: levels 10 and 20 in state 2 and levels
     * 30 and 40 not, so maxu = 20 and minu = 30; 35 stars clamps to 30 and returns true, while 25
     * stars returns false.
     */
    private boolean newunlock(int page) {
        int allstars = LevelData.instance.starscount[page];
        int minu = Integer.MAX_VALUE;
        int maxu = 0;
        for (int i = 0; i < StickData.instance.sticks.length; i++) {
            if (StickData.instance.sticks[i].unlocktype == page) {
                if (LevelData.instance.stickunlocki[i] == 2)
                    maxu = Math.max(maxu, StickData.instance.sticks[i].unlocklevel);
                else
                    minu = Math.min(minu, StickData.instance.sticks[i].unlocklevel);
            }
        }
        if (minu == Integer.MAX_VALUE)//没有左边，就是全部都是满级杆
            minu = maxu;
        allstars=(MathUtils.clamp(allstars, maxu,minu));

        // Also covers a page with no matching sticks: maxu stays 0, minu falls back to 0, and the
        // result is false.
        if (maxu==minu)
            return false;

        return allstars>=minu;
    }

}
