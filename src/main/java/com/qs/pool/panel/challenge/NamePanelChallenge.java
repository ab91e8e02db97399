/*
 * Lets the player enter a challenge user name. On apply, an empty field opens
 * InputErrorPanelChallenge on top. A non-empty name is stored in UserData, the panel is replaced
 * by WaitPanelChallenge, and an analytics event is logged. A banner is shown while the panel
 * exists and hidden in onclose, together with the on-screen keyboard. The editable field is a
 * TextField built at runtime, borrowing the font of the layout's placeholder label and the
 * drawable of its hover image, which are then removed from the group.
 */
package com.qs.pool.panel.challenge;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.UserData;
import com.qs.pool.panel.Panel2;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.BannerView;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class NamePanelChallenge extends Panel2 implements Disposable {
    private final String uipath = "ccs/challenge/namePanel.json";
    boolean lazyload = true;
    boolean unloaded = false;
    private final ManagerUIEditor ccs;
    private TextField nameEdit;
    private String username;

    public NamePanelChallenge() {
        this(false);
    }

    /**
     * startHidden is passed straight to Panel2; the no-argument constructor uses false.
     */
    public NamePanelChallenge(boolean startHidden) {
        super(startHidden);
        PoolGame.getGame().platformAll.doodleHelper.showBanner(true);
        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            MyAssets.getManager().finishLoading();
        }
        ccs = MyAssets.getManager().get(uipath);
        Group ccsg = ccs.createGroup();
        maindia.addActor(ccsg);
        addActor(new BannerView());
        ccsg.findActor("input_back").setTouchable(Touchable.enabled);
        ccsg.findActor("button_apply").setTouchable(Touchable.enabled);
        ccsg.findActor("button_apply").addListener(new ShadowClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundPlayer.instance.playsound("sounds/Setting_Click.ogg");
                // nameEdit is created later in this constructor, but a click can only arrive after
                // construction finishes, so it is set by then.
                username = nameEdit.getText();
                if (username == null || username.isEmpty()) {
                    // The error dialog is added over this panel without hiding it, so the player
                    // can correct the name after pressing OK there.
                    NamePanelChallenge.this.getStage().addActor(new InputErrorPanelChallenge());
                } else {
                    UserData.data.setUsername(username);
                    NamePanelChallenge.this.getStage().addActor(new WaitPanelChallenge());
                    NamePanelChallenge.this.hide();
                    PoolGame.getGame().blur = true;
                    PoolGame.getGame().platformAll.doodleHelper.flurry("Survival", "Show", "1");
                }
            }
        });

        // The layout's label and hover image serve only as sources for the font and cursor
        // drawable. They are removed so the TextField takes their place.
        Label tr = ccsg.findActor("input_text");
        BitmapFont bft = tr.getStyle().font;
        tr.remove();
        Image im = ccsg.findActor("input_hover");
        Drawable focusBuffer = im.getDrawable();
        im.remove();


        // 创建自定义样式
        TextField.TextFieldStyle ts = new TextField.TextFieldStyle();

        ts.font = bft;

        ts.fontColor = Color.WHITE;// 字体颜色
        ts.messageFontColor = Color.GRAY;

        // 设置光标的图标
        ts.cursor = focusBuffer;

        nameEdit = new TextField("", ts);
        nameEdit.setMessageText("Letters and numbers.");
        nameEdit.setMaxLength(10);
        nameEdit.setAlignment(Align.center);
        // Only ASCII letters and digits pass, so spaces, punctuation and accented letters are
        // refused as they are typed. With setMaxLength and the empty check in apply, a stored name
        // is 1 to 10 of these characters.
        nameEdit.setTextFieldFilter(new TextField.TextFieldFilter() {

            @Override
            public boolean acceptChar(TextField textField, char c) {
                if (c >= 'a' && c <= 'z')
                    return true;
                if (c >= 'A' && c <= 'Z')
                    return true;
                if (c >= '0' && c <= '9')
                    return true;
                return false;
            }
        });
        Actor host = ccsg.findActor("input_back");
        // The field is inset by 10 on each side: it is 20 smaller than input_back in each
        // dimension and offset by 10. For example, a 300 x 60 back yields a 280 x 40 field.
        nameEdit.setSize(host.getWidth() - 20, host.getHeight() - 20);
        nameEdit.setPosition(host.getX() + 10, host.getY() + 10);
        ccsg.addActor(nameEdit);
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
            MyAssets.getManager().unload(uipath);
        }
    }

    @Override
    protected void onclose() {
        // Undoes the showBanner(true) from the constructor and closes any keyboard the TextField
        // opened, before the layout is released.
        PoolGame.getGame().platformAll.doodleHelper.showBanner(false);
        Gdx.input.setOnscreenKeyboardVisible(false);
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
