/*
 * Builds one level tile for the portrait level map from a layout loaded synchronously through the
 * shared asset manager. The constructor reads LevelData once and sorts the level into current,
 * unlocked or locked, then shows the matching background, label and stars. A locked level shows
 * its lock background and label but no star or lock icon. dispose unloads the layout at most once.
 */
package com.qs.pool.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.pool.data.LevelData;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class LevelItem4P extends Group implements Disposable {
	private final String uipath1 = "ccs/portrait/levelInfo4P.json";
	/**
	 * Always true here, so each instance loads the layout; unloaded guards dispose against a
	 * second unload.
	 */
	boolean lazyload = true;
	boolean unloaded = false;
	public int id;

	public LevelItem4P(int id) {
		this.id=id;
		
		if (lazyload) {
			unloaded = false;
			MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
			// Blocks until the layout is loaded, so the get call below cannot miss it.
			MyAssets.getManager().finishLoading();
		}

		Group ccsg = ((ManagerUIEditor) MyAssets.getManager().get(uipath1)).createGroup();
		addActor(ccsg);
		setSize(147, 83);
		
		int unlocklevel;
		// The larger of the two unlock counts. With unlock 2 and nunlock 6 the value is 6, so id 5
		// is current and ids below 5 are unlocked.
		unlocklevel=Math.max(LevelData.instance.unlock, LevelData.instance.nunlock);
		int stardata=LevelData.instance.stars[id];
		
        // If this tile is the level held in nlvid, nlvstar replaces the stored star count.
        if(LevelData.instance.nlvid==id) {
        	stardata=LevelData.instance.nlvstar;
		}
        
		// Every variant is hidden before one is picked, so only one background is visible.
		ccsg.findActor("back_now").setVisible(false);
		ccsg.findActor("back_unlock").setVisible(false);
		ccsg.findActor("back_lock").setVisible(false);
        if(this.id==unlocklevel-1) {
        	ccsg.findActor("back_now").setVisible(true);
        }else if(this.id<unlocklevel) {
        	ccsg.findActor("back_unlock").setVisible(true);
        } else {
        	ccsg.findActor("back_lock").setVisible(true);
        }
        
		ccsg.findActor("text_back_unlock").setVisible(false);
		ccsg.findActor("text_lv_unlock").setVisible(false);
		ccsg.findActor("text_back_lock").setVisible(false);
		ccsg.findActor("text_lv_lock").setVisible(false);
        // This test also covers the current level, which therefore gets the unlocked label; the
        // shown number is id plus one.
        if(this.id<unlocklevel) {        	
    		ccsg.findActor("text_back_unlock").setVisible(true);
    		ccsg.findActor("text_lv_unlock").setVisible(true);
        	((Label)ccsg.findActor("text_lv_unlock")).setText("Lv. "+(id+1));
        } else {      	
    		ccsg.findActor("text_back_lock").setVisible(true);
    		ccsg.findActor("text_lv_lock").setVisible(true);
    		((Label)ccsg.findActor("text_lv_lock")).setText("Lv. "+(id+1));
        }
        
        ccsg.findActor("s1_dark").setVisible(false);
        ccsg.findActor("s2_dark").setVisible(false);
        ccsg.findActor("s3_dark").setVisible(false);
        ccsg.findActor("s4_dark").setVisible(false);
        ccsg.findActor("s1_unlock").setVisible(false);
        ccsg.findActor("s2_unlock").setVisible(false);
        ccsg.findActor("s3_unlock").setVisible(false);
        ccsg.findActor("s4_unlock").setVisible(false);
        ccsg.findActor("s1_now").setVisible(false);
        ccsg.findActor("s2_now").setVisible(false);
        ccsg.findActor("s3_now").setVisible(false);
        ccsg.findActor("s4_now").setVisible(false);

        // The current level shows all four now-style stars. An unlocked one shows stardata lit
        // stars and dark ones for the rest; for example, 3 gives three lit and one dark. A locked
        // level keeps every star hidden.
        if(this.id==unlocklevel-1) {
        	ccsg.findActor("s1_now").setVisible(true);
        	ccsg.findActor("s2_now").setVisible(true);
        	ccsg.findActor("s3_now").setVisible(true);
        	ccsg.findActor("s4_now").setVisible(true);
        }else if(this.id<unlocklevel) {       
            if(stardata>=1) {
            	ccsg.findActor("s1_unlock").setVisible(true);
            }else {
            	ccsg.findActor("s1_dark").setVisible(true);
            }
            if(stardata>=2) {
            	ccsg.findActor("s2_unlock").setVisible(true);
            }else {
            	ccsg.findActor("s2_dark").setVisible(true);
            }
            if(stardata>=3) {
            	ccsg.findActor("s3_unlock").setVisible(true);
            }else {
            	ccsg.findActor("s3_dark").setVisible(true);
            }
            if(stardata>=4) {
            	ccsg.findActor("s4_unlock").setVisible(true);
            }else {
            	ccsg.findActor("s4_dark").setVisible(true);
            }
        }
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void dispose() {
		// Unloads only when this instance loaded the layout and has not unloaded it yet.
		if (lazyload && !unloaded) {
			unloaded = true;
			MyAssets.getManager().unload(uipath1);
		}
	}   
}
