/*
 * Shows the 720x1280 menu background and cross-fades to a new one whenever the game's changeBG
 * flag is set. The constructor picks the starting image from level-unlock progress and writes
 * bgIndex and flagIndex on the game object. Each frame, act checks changeBG, builds the image for
 * the current bgIndex, fades it in above the previous one and releases the image before that.
 * Index -1 is the default background, indices 11 and up come from the local asset manager, and
 * lower ones come from the main manager by map title.
 */
package com.qs.pool.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.NetData;
import com.qs.ui.loader.ManagerUILoader;

public class MenuBGView extends Group implements Disposable{
	private Image BG = null;
	private Image oldBG;
	public MenuBGView(){
		setSize(720f, 1280f);
		if(PoolGame.getGame() != null) {
			// 自动转到新的背景
			int defaultIndex = Math.min(LevelData.instance.unlockpage + 1, PoolGame.getGame().assets.mapDataB.length);
			// 如果在最后一关
			if(LevelData.instance.unlock == LevelData.instance.nunlock && PoolGame.getGame().gameid != 0) {
				// Picks the first page whose entry in lvcount is above gameid; the last entry is
				// never checked. For example, with lvcount {10, 20, 30} and gameid 15 the page is
				// 1; if nothing matches, bgIndex and flagIndex keep their old values.
				for (int i = 0; i < LevelData.instance.lvcount.length-1;i++){ 
					if(PoolGame.getGame().gameid < LevelData.instance.lvcount[i]) {
						PoolGame.getGame().bgIndex = !NetData.BGPath.containsKey(i) ? i : -1;
						PoolGame.getGame().flagIndex = i;
						break;
					}
				}
			} else {
				// defaultIndex - 1 works out to unlockpage, capped at the last map (unlockpage 2
				// gives page 2); a page listed in NetData.BGPath falls back to the default image,
				// -1.
				PoolGame.getGame().bgIndex = !NetData.BGPath.containsKey(defaultIndex-1) ? defaultIndex-1: -1;
				PoolGame.getGame().flagIndex = defaultIndex-1;
			}
			
			BG = createBg(PoolGame.getGame().bgIndex);
			if(BG != null){
				BG.setName(getBgName(PoolGame.getGame().bgIndex));
				addActor(BG);
			}
		}
	}
	
	private Image createBg(int index){
		String bgName = getBgName(index);
		// Both branches load synchronously through finishLoading, so the first request for a new
		// background blocks the frame.
		if (index >= 11){
			if(! MyAssets.getLocal().isLoaded(bgName)) {
				MyAssets.getLocal().load(bgName, Texture.class, ManagerUILoader.textureParameter);
				MyAssets.getLocal().finishLoading();
			}
			return new Image(MyAssets.getLocal().get(bgName, Texture.class));
		} else {
			if(!MyAssets.getManager().isLoaded(bgName)) {
				MyAssets.getManager().load(bgName, Texture.class, ManagerUILoader.textureParameter);
				MyAssets.getManager().finishLoading();
			}
			return new Image(MyAssets.getManager().get(bgName, Texture.class));
		}
	}
	
	private void disposeBg(Image bg){
		if(bg == null) return;
		bg.remove();
		// Only the main manager is checked, so an image from the local manager is just detached
		// here.
		if(MyAssets.getManager().isLoaded(bg.getName()))
			MyAssets.getManager().unload(bg.getName());
	}
	
	private String getBgName(int index){
		if(index == - 1)
			return "ccs/pics/menu/bg/bg.png";
		else if (index >= 11)
			return "BG" + index + "/" + NetData.BGName.get(index) + ".png";
		else
			return "ccs/pics/menu/bg/" + PoolGame.getGame().assets.mapDataB[index].getTitle() + ".png";
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);

		if(PoolGame.getGame() != null && PoolGame.getGame().changeBG){
			Image newBG = createBg(PoolGame.getGame().bgIndex);

			if(newBG != null){
				newBG.setName(getBgName(PoolGame.getGame().bgIndex));
			}
			
			if(newBG == null) return;
			PoolGame.getGame().changeBG = false;
			
			// If the outgoing image shares its path with the new or the current image, the texture
			// is still in use, so the image is only detached and not unloaded.
			if(oldBG != null && (newBG.getName().equals(oldBG.getName())
					|| (BG != null && oldBG.getName().equals(BG.getName())))){
				oldBG.remove();
			}else
				disposeBg(oldBG);
			oldBG = BG;
			// Clearing actions stops an unfinished fade so the outgoing image stays fully opaque
			// under the new one.
			oldBG.clearActions();
			oldBG.getColor().a = 1;
			BG = newBG;
			// The new image starts transparent on top and fades in over 0.6 seconds.
			BG.getColor().a = 0;
			
			addActor(BG);
			BG.addAction(Actions.fadeIn(0.6f, Interpolation.fastSlow));
		}
	}

	@Override
	public void dispose() {
	}
}
