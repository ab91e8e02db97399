/*
 * Builds the game-screen banner strip from an editor layout that is loaded synchronously, and fits
 * its banner picture to the current viewport. On every frame it shows or hides itself according to
 * the platform's banner state, the debug flags and the application type.
 */
package com.qs.pool.view;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.pool.PoolGame;
import com.qs.pool.PoolSetting;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

public class BannerViewG extends Group implements Disposable {

	private final String uipath1 = "ccs/game/bannerLayer.json";
	public BannerViewG() {
		lazyload = true;
		unloaded = false;
		MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		// finishLoading blocks until the layout is loaded, so the get call below finds it ready.
		MyAssets.getManager().finishLoading();
		uiGroup = MyAssets.getManager().<ManagerUIEditor>get(uipath1).createGroup();
		addActor(uiGroup);

		uiGroup.findActor("pic_banner").setScaleX(GlobalViewPort.getShipeiExtendViewport().getModScaleX());
		// Lowers the picture by the viewport's extra vertical space, after its width was scaled to
		// the viewport's horizontal factor.
		uiGroup.findActor("pic_banner").setY(uiGroup.findActor("pic_banner").getY() - GlobalViewPort.getShipeiExtendViewport().getYmore());
		this.setTouchable(Touchable.disabled);
		setSize(1280, 100);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The net result is visible only when not on desktop, the platform reports a banner
		// showing, and neither debug2 nor debug3 is set; the desktop test is applied last and
		// overrides the earlier OR.
		boolean b = PoolGame.getGame() != null && PoolGame.getGame().platformAll.doodleHelper.isBannerShowing();
		b = b || Gdx.app.getType().equals(Application.ApplicationType.Desktop);
		b = PoolSetting.debug3 ? false : b;
		b = PoolSetting.debug2 ? false : b;
		b = Gdx.app.getType().equals(Application.ApplicationType.Desktop) ? false : b;
		this.setVisible(Gdx.app.getType().equals(Application.ApplicationType.Desktop) ? false : b);
	}


	@Override
	public void dispose() {
		// The unloaded flag makes repeated dispose calls unload the layout at most once.
		if (lazyload) {
			if (!unloaded) {
				unloaded = true;
				MyAssets.getManager().unload(uipath1);
			}
		}
	}

	public void resize(float h){
		setSize(1280, h);
		// The banner picture is kept 5 units taller than the group's new height.
		uiGroup.findActor("pic_banner").setHeight(h + 5);
	}

	private Group uiGroup;
	boolean lazyload;
	boolean unloaded;
}
