/*
 * Picks the menu screen by orientation: MenuScreen9 when AssetsValues.landscape is set, else
 * MenuScreen11P2; the no-argument form passes gameco as false.
 */
package com.qs.pool.screen;

import com.badlogic.gdx.ScreenAdapter;
import com.qs.assets.AssetsValues;

public abstract class MenuScreenBase extends ScreenAdapter {
    public static MenuScreenBase initMenuScreen(){
        return initMenuScreen(false);
    }
    public static MenuScreenBase initMenuScreen(boolean gameco){
        if(AssetsValues.landscape){
            return new MenuScreen9(gameco);
        }else{
            return new MenuScreen11P2(gameco);
        }
    }

}
