/*
 * Builds a tutorial overlay from a layout JSON file that is loaded synchronously in the
 * constructor and exposes the created group as ccsg. It also maps GameStateData's addHoleNum to a
 * colour name, and dispose releases the layout asset once.
 */
package com.qs.pool.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.pool.engine.GameStateData;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class TutorialView extends Group implements Disposable {
	private final String uipath1 = "ccs/game/tutorial.json";

	boolean lazyload = true;
	boolean unloaded = false;
	
	public final Group ccsg;
	public TutorialView(){
		// load ui
		unloaded = false;
		MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		MyAssets.getManager().finishLoading();
		ManagerUIEditor m = MyAssets.getManager().get(uipath1);
		ccsg = m.createGroup();
		
		addActor(ccsg);
	}

	private String getSkinName(){
		// For values 1 to 7, the values n and n + 8 share a colour (for example, 2 and 10 are both
		// blue). 8 gives black, and 0, 3, 11 and any value outside 0 to 15 give red.
		switch (GameStateData.instance.addHoleNum) {
		case 0:
			return "red";
		case 1:
		case 9:
			return "yellow";
		case 2:
		case 10:
			return "blue";
		case 3:
		case 11:
			return "red";
		case 4:
		case 12:
			return "purple";
		case 5:
		case 13:
			return "orange";
		case 6:
		case 14:
			return "green";
		case 7:
		case 15:
			return "brown";
		case 8:
			return "black";
		default:
			return "red";
		}
		
	}
	
	@Override
	public void dispose() {
		// This guard lets dispose be called more than once without unloading the layout a second
		// time.
		if(lazyload && !unloaded) {
			//dispose all temporary data not belong to global
			unloaded = true;
			MyAssets.getManager().unload(uipath1);
		}	
	}
}
