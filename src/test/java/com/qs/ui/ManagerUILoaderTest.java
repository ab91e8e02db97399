/*
 * Loads a small layout through an AssetManager with ManagerUILoader and builds actors from it. It
 * checks sizes, places, names, visibility and touchability. It also checks that pictures and the
 * font are shared with the manager's own assets. The test runs inside GlTest because textures and
 * fonts need a GL context.
 */
package com.qs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.qs.ui.loader.ManagerUILoader;
import org.junit.Test;

public class ManagerUILoaderTest {

	@Test
	public void layoutLoadsWithItsPicturesAndBuildsNamedActors() throws Exception {
		GlTest.run(() -> {
			AssetManager manager = new AssetManager();
			// The manager has no loader for ManagerUIEditor by default, so one must be set before
			// load is called.
			manager.setLoader(ManagerUIEditor.class, new ManagerUILoader(manager.getFileHandleResolver()));
			// "uitest/" is the base folder that picture names in the layout resolve against. For
			// example, pics/red.png becomes uitest/pics/red.png.
			manager.load("uitest/layout.json", ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("uitest/"));
			// finishLoading blocks until the layout and every dependency it queued have loaded.
			manager.finishLoading();
			// The picture and the font under the base folder came in as dependencies.
			Texture red = manager.get("uitest/pics/red.png", Texture.class);
			BitmapFont font = manager.get("uitest/pics/t.fnt", BitmapFont.class);

			Group group = manager.get("uitest/layout.json", ManagerUIEditor.class).createGroup();
			assertEquals("root", group.getName());
			assertEquals(100, group.getWidth(), 0);

			Image bg = group.findActor("bg");
			assertEquals(10, bg.getX(), 0);
			assertEquals(20, bg.getY(), 0);
			assertEquals(40, bg.getWidth(), 0);
			assertEquals(30, bg.getHeight(), 0);
			// assertSame shows that the image draws the manager's texture itself, not a separately
			// loaded copy.
			assertSame(red, ((TextureRegionDrawable) bg.getDrawable()).getRegion().getTexture());

			Group box = group.findActor("box");
			assertFalse(box.isVisible());
			// Children are taken by index, so this depends on the layout keeping title first and
			// dot second inside box.
			Label title = (Label) box.getChildren().get(0);
			assertEquals("title", title.getName());
			assertEquals("A", title.getText().toString());
			assertSame(font, title.getStyle().font);
			assertEquals(1, title.getX(), 0);
			// Changing the text after building shows that the label still works as a normal Label.
			title.setText("AA");
			assertEquals("AA", title.getText().toString());

			// Without a size an image takes its picture's.
			Image dot = (Image) box.getChildren().get(1);
			assertEquals(4, dot.getWidth(), 0);
			assertEquals(Touchable.disabled, dot.getTouchable());

			// Every call builds fresh actors.
			Group again = manager.get("uitest/layout.json", ManagerUIEditor.class).createGroup();
			assertNotSame(bg, again.findActor("bg"));
			assertTrue(again.findActor("title") instanceof Label);
			// Disposing while still inside the GL context frees the textures and font the manager
			// loaded.
			manager.dispose();
		});
	}
}
