/*
 * Shows a network-error notice built from a layout JSON file that is loaded synchronously. It
 * ignores touches, stays visible for one second, fades out over 0.3 seconds and then removes
 * itself from its parent.
 */
package com.qs.pool.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class NetErrorView extends Group implements Disposable{
	private final String uipath1 = "ccs/menu/netError.json";
	boolean lazyload = true;
	boolean unloaded = false;
	public NetErrorView(){
		//load ui
		unloaded = false;
		MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		MyAssets.getManager().finishLoading();
		ManagerUIEditor m = MyAssets.getManager().get(uipath1);
		Group g1 = m.createGroup();
		
		addActor(g1);
		setTouchable(Touchable.disabled);
		
		// Removal only takes the group off the stage; the layout asset stays loaded until dispose
		// runs.
		addAction(Actions.sequence(Actions.delay(1), Actions.alpha(0, 0.3f), Actions.removeActor()));
	}
	
	@Override
	public void dispose() {
		// The unloaded flag makes repeated dispose calls release the layout only once.
		if(lazyload && !unloaded) {
			//dispose all temporary data not belong to global
			unloaded = true;
			MyAssets.getManager().unload(uipath1);
		}	
	}
}
