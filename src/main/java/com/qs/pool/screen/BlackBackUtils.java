/*
 * Builds full-screen black overlays for fade transitions. blackoffActor starts opaque, fades out
 * over 0.2 s and then removes itself. blackonActor starts transparent, fades in over 0.2 s and
 * then runs the callback. Both stretch a white texture tinted black, centred on the game's width
 * and height.
 */
package com.qs.pool.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;

public class BlackBackUtils {
    public static Actor blackoffActor(float width, float height) {
        // The texture is loaded synchronously on first use; blackonActor skips this check, so the
        // texture must already be loaded before it is called.
        if (!MyAssets.getManager().isLoaded("tongyong/white.png")) {
            MyAssets.getManager().load("tongyong/white.png", Texture.class);
            MyAssets.getManager().finishLoading();
        }
        // 纯黑背景
        Texture tex = MyAssets.getManager().get("tongyong/white.png");
        // Nine-patch with 1-pixel borders, so the image stretches to any size.
        NinePatch np_back = new NinePatch(tex, 1, 1, 1, 1);
        Actor black_image = new Image(np_back);
        black_image.setSize(width, height);
        black_image.setPosition(AssetsValues.getWidth() / 2f, AssetsValues.getHeight() / 2f, Align.center);
        black_image.setColor(0, 0, 0, 1);
        black_image.addAction(Actions.sequence(Actions.delay(0),
                Actions.alpha(0, 0.2f),
                Actions.removeActor()));
        return black_image;
    }

    /**
     * runAfterEnd runs only after the overlay is fully black, so the screen content can be swapped
     * while hidden.
     */
    public static Actor blackonActor(float width, float height, Runnable runAfterEnd) {
        Texture tex = MyAssets.getManager().get("tongyong/white.png");
        NinePatch np_back = new NinePatch(tex, 1, 1, 1, 1);
        Actor black_image = new Image(np_back);
        black_image.setSize(width, height);
        black_image.setPosition(AssetsValues.getWidth() / 2f, AssetsValues.getHeight() / 2f, Align.center);
        black_image.setColor(0, 0, 0, 0);
        black_image.addAction(Actions.sequence(Actions.delay(0),
                Actions.alpha(1, 0.2f),
                Actions.run(runAfterEnd)));
        return black_image;
    }
}
