/*
 * Builds one level tile for the level-selection map from a UI layout that is loaded synchronously
 * through the shared asset manager. The constructor reads LevelData once to decide whether the
 * level is current, unlocked or locked. It then shows the matching background, level label and
 * star icons; nothing is updated later. dispose unloads the layout, with a flag so repeated calls
 * unload it only once.
 */
package com.qs.pool.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.pool.data.LevelData;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class LevelItem4 extends Group implements Disposable {

	private final String uipath1 = "ccs/menumap/levelInfo4.json";
	/**
	 * lazyload is always true here, so each instance loads the layout itself; unloaded stops
	 * dispose from unloading twice.
	 */
	boolean lazyload = true;
	boolean unloaded = false;
	public int id;

	public LevelItem4(int id) {
		this.id=id;
		
		
		if (lazyload) {
			unloaded = false;
			MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
			// finishLoading blocks until the layout is ready, so the get call below can return it.
			MyAssets.getManager().finishLoading();
		}

		Group ccsg = ((ManagerUIEditor) MyAssets.getManager().get(uipath1)).createGroup();
		addActor(ccsg);

		setSize(147, 83);
		
		int unlocklevel;
		// Takes the higher of the two unlock counts. For example, unlock 5 and nunlock 3 give 5:
		// level id 4 is current, ids 0 to 3 are unlocked and ids 5 and up are locked.
		unlocklevel=Math.max(LevelData.instance.unlock, LevelData.instance.nunlock);
		int stardata=LevelData.instance.stars[id];
		
        // When this tile is the level held in nlvid, its stars come from nlvstar instead of the
        // stars array.
        if(LevelData.instance.nlvid==id) {
        	stardata=LevelData.instance.nlvstar;
		}
        
		// All background variants are hidden first, so exactly one of them shows.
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
        // The current level also meets id < unlocklevel, so it gets the unlocked label. Labels
        // start at 1, so id 0 reads "Lv. 1".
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
        ccsg.findActor("pic_lock").setVisible(false);

        // The current level shows all four now-style stars whatever stardata holds. An unlocked
        // level lights one star per point; for example, 2 shows s1 and s2 lit and s3 and s4 dark.
        // A locked level shows only the lock icon.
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
        } else {
        	ccsg.findActor("pic_lock").setVisible(true);
        }
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void dispose() {
		// Only instances that loaded the layout unload it, and only once.
		if (lazyload && !unloaded) {
			unloaded = true;
			MyAssets.getManager().unload(uipath1);
		}
	}
}
