/*
 * Holds the game's two asset managers, one resolving internal files and one resolving local files,
 * as a lazily built singleton. The constructor picks a performance level from screen size,
 * platform, OS version and device model, sets texture filters on the shared loader parameters, and
 * at levels below 2 swaps in loaders that shrink textures by minirate. The load methods only queue
 * assets, and dispose clears both managers and drops the singleton so the next getAssets builds a
 * fresh one.
 */
package com.qs.assets;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.LocalFileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.mini.MiniTextureAtlasLoader;
import com.qs.mini.MiniTextureLoader;
import com.qs.pool.PoolGame;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.ui.plist.PlistAtlas;
import com.qs.ui.plist.PlistAtlasLoader;
import com.qs.utils.spine.SkeletonDataLoader2;

public class MyAssets{
	
	private static MyAssets asset;
	BitmapFont defaultFont;

	/**
	 * Built on first call, which must happen on the render thread, because each manager records
	 * its creating thread.
	 */
	public static MyAssets getAssets() {
		if(asset == null)
			asset = new MyAssets();
		return asset;
	}

	public static BitmapFont deffont(){
		return getAssets().defaultFont;
	}

	public static AssetManager getManager() {
		return getAssets().internalManager;
	}
	
	public static AssetManager getLocal() {
		return getAssets().localManager;
	}
	
	AssetManager internalManager;
	AssetManager localManager;

	/**
	 * Panels also unload their layouts from finalize(), on the collector's thread; textures can only
	 * be freed on the thread that created the managers, so such an unload is handed to it.
	 */
	static class RenderThreadAssetManager extends AssetManager {
		/**
		 * Captured when the manager is constructed, so it is the thread that called getAssets
		 * first.
		 */
		private final Thread renderThread = Thread.currentThread();
		/**
		 * Set by dispose so unload requests arriving after disposal are ignored.
		 */
		private boolean disposed;

		RenderThreadAssetManager(FileHandleResolver resolver) {
			super(resolver);
		}

		@Override
		public synchronized void unload(final String fileName) {
			// a late finalizer of an earlier run's panel
			if (disposed) return;
			// Off-thread requests are re-posted to the application loop; the posted call re-enters
			// unload on the render thread and checks disposed again.
			if (Thread.currentThread() != renderThread) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						unload(fileName);
					}
				});
				return;
			}
			super.unload(fileName);
		}

		@Override
		public synchronized void dispose() {
			// Set before disposing so any unload posted earlier and run afterwards returns at
			// once.
			disposed = true;
			super.dispose();
		}
	}

	private void initInternal() 
	{
		internalManager = new RenderThreadAssetManager(new InternalFileHandleResolver());
		// Both managers get the same custom loaders, each bound to its own manager's resolver.
		internalManager.setLoader(SkeletonData.class,new SkeletonDataLoader2(internalManager.getFileHandleResolver()));
        internalManager.setLoader(ManagerUIEditor.class,new ManagerUILoader(internalManager.getFileHandleResolver()));
		internalManager.setLoader(PlistAtlas.class,new PlistAtlasLoader(internalManager.getFileHandleResolver()));
	}
	
	private void initLocal()
	{
		localManager = new RenderThreadAssetManager(new LocalFileHandleResolver());
		localManager.setLoader(SkeletonData.class,new SkeletonDataLoader2(localManager.getFileHandleResolver()));
		localManager.setLoader(ManagerUIEditor.class,new ManagerUILoader(localManager.getFileHandleResolver()));
		localManager.setLoader(PlistAtlas.class, new PlistAtlasLoader(localManager.getFileHandleResolver()));
	}
	
	public MyAssets(){
		initInternal();
		initLocal();
        int w = Gdx.graphics.getWidth();
        int h = Gdx.graphics.getHeight();
        try {
            System.out.println(AssetsValues.model);
            // Small screens get level 0: 800x480 gives 384000, which is not above the limit, while
            // 1280x720 gives 921600 and falls through.
            if (w <= 400 || h <= 240 || w*h <= (800*480))
            {
                AssetsValues.performance = 0;//小于此参数，性能较低使用小纹理
    
				ManagerUILoader.textureParameter.minFilter = Texture.TextureFilter.Linear;
				ManagerUILoader.textureParameter.magFilter = Texture.TextureFilter.Linear;
				ManagerUILoader.textureParameter.genMipMaps = false;
				ManagerUILoader.plistAtlasParameter.minFilter = Texture.TextureFilter.Linear;
				ManagerUILoader.plistAtlasParameter.magFilter = Texture.TextureFilter.Linear;
				ManagerUILoader.plistAtlasParameter.genMipMaps = false;
			} else if ((Gdx.app.getType().equals(Application.ApplicationType.Android) && Gdx.app.getVersion() < 14) || Gdx.gl20 == null) {
                AssetsValues.performance = 0;

				ManagerUILoader.textureParameter.minFilter = Texture.TextureFilter.Linear;
				ManagerUILoader.textureParameter.magFilter = Texture.TextureFilter.Linear;
				ManagerUILoader.textureParameter.genMipMaps = false;
				ManagerUILoader.plistAtlasParameter.minFilter = Texture.TextureFilter.Linear;
				ManagerUILoader.plistAtlasParameter.magFilter = Texture.TextureFilter.Linear;
				ManagerUILoader.plistAtlasParameter.genMipMaps = false;
            } else if (AssetsValues.model.equals("MT25i") || AssetsValues.model.equals("DROID X2") || AssetsValues.model.equals("SM-J100VPP") ) {
                AssetsValues.performance = 0;
    
				ManagerUILoader.textureParameter.minFilter = Texture.TextureFilter.Linear;
				ManagerUILoader.textureParameter.magFilter = Texture.TextureFilter.Linear;
				ManagerUILoader.textureParameter.genMipMaps = false;
				ManagerUILoader.plistAtlasParameter.minFilter = Texture.TextureFilter.Linear;
				ManagerUILoader.plistAtlasParameter.magFilter = Texture.TextureFilter.Linear;
				ManagerUILoader.plistAtlasParameter.genMipMaps = false;
			}
            else if (Gdx.app.getType().equals(Application.ApplicationType.Android) && Gdx.app.getVersion() <= 18) {
                AssetsValues.performance = 1;
				ManagerUILoader.textureParameter.minFilter = Texture.TextureFilter.Linear;
				ManagerUILoader.textureParameter.magFilter = Texture.TextureFilter.Linear;
				ManagerUILoader.textureParameter.genMipMaps = false;
				ManagerUILoader.plistAtlasParameter.minFilter = Texture.TextureFilter.Linear;
				ManagerUILoader.plistAtlasParameter.magFilter = Texture.TextureFilter.Linear;
				ManagerUILoader.plistAtlasParameter.genMipMaps = false;
            }
            else {
				// Otherwise the level stays whatever AssetsValues already holds; iOS additionally
				// gets linear filtering without mipmaps.
				if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
					ManagerUILoader.textureParameter.minFilter = Texture.TextureFilter.Linear;
					ManagerUILoader.textureParameter.magFilter = Texture.TextureFilter.Linear;
					ManagerUILoader.textureParameter.genMipMaps = false;
					ManagerUILoader.plistAtlasParameter.minFilter = Texture.TextureFilter.Linear;
					ManagerUILoader.plistAtlasParameter.magFilter = Texture.TextureFilter.Linear;
					ManagerUILoader.plistAtlasParameter.genMipMaps = false;
				}
            }
        } catch (Exception e) {

        }
        defaultFont = new BitmapFont();
		defaultFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// Below level 2, plain textures and atlases load through the shrinking loaders: scale 0.3
		// at level 0 and 0.8 at level 1.
		if(AssetsValues.performance < 2){
			if(AssetsValues.performance == 1) {
				minirate = 0.8f;
			}
			if(internalManager != null) {
				internalManager.setLoader(Texture.class, new MiniTextureLoader(internalManager.getFileHandleResolver(), minirate));
				internalManager.setLoader(TextureAtlas.class, new MiniTextureAtlasLoader(internalManager.getFileHandleResolver(), minirate));
			}
			if(localManager != null) {
				localManager.setLoader(Texture.class, new MiniTextureLoader(localManager.getFileHandleResolver(), minirate));
				localManager.setLoader(TextureAtlas.class, new MiniTextureAtlasLoader(localManager.getFileHandleResolver(), minirate));
			}
		}
    }
	/**
	 * Static, so a value of 0.8 set by one instance is still in place for any instance built
	 * later.
	 */
	public static float minirate = 0.3f;
	public void loadFlags(){
		// Queues flag_1 through flag_N, where N is the length of mapDataB; nothing loads until the
		// manager is updated.
		for(int i=1;i<= PoolGame.getGame().assets.mapDataB.length;i++){
			String name = "ccs/pics/menu/countryflag/flag_"+i+".png";
			getManager().load(name,Texture.class,ManagerUILoader.textureParameter);
		}
	}
	
	public void loadMapResource(){

		// Queues five colour and five gray route images, indices 0 to 4.
		for (int i = 0; i < 5 ; i ++ ){
			String p = "ccs/pics/menu/rodeinfo/rode"+i+".png";
			String p2 = "ccs/pics/menu/rodeinfo/rode_gray"+i+".png";
			getManager().load(p, Texture.class, ManagerUILoader.textureParameter);
			getManager().load(p2, Texture.class, ManagerUILoader.textureParameter);
		}
		// Each layout passes "ccs/" as the base folder for the resources it references.
		getManager().load("ccs/menu/countryInfo.json", ManagerUIEditor.class,new ManagerUILoader.ManagerUIParameter("ccs/"));
		getManager().load("ccs/menu/levelInfo.json", ManagerUIEditor.class,new ManagerUILoader.ManagerUIParameter("ccs/"));
		// The two Spine animations are queued only at level 2 or above, so code using them must
		// not assume they exist on weaker devices.
		if(AssetsValues.performance > 1) {
			getManager().load("spineanimation/Quan2.json", SkeletonData.class);
			getManager().load("spineanimation/xian.json", SkeletonData.class);
		}

		getManager().load("ccs/menu/dailyView.json", ManagerUIEditor.class,new ManagerUILoader.ManagerUIParameter("ccs/"));
		getManager().load("ccs/menu/eventsView.json", ManagerUIEditor.class,new ManagerUILoader.ManagerUIParameter("ccs/"));
		getManager().load("ccs/menu/eventsLevelInfo.json", ManagerUIEditor.class,new ManagerUILoader.ManagerUIParameter("ccs/"));
		getManager().load("ccs/menu/mainUpView.json", ManagerUIEditor.class,new ManagerUILoader.ManagerUIParameter("ccs/"));
	}
	
	public void dispose(){
		defaultFont.dispose();
		if(internalManager!=null)
		{
			// clear unloads every asset before dispose, and the disposed flag turns away any later
			// finalizer-driven unloads.
			internalManager.clear();
			internalManager.dispose();
		}
		if(localManager!=null)
		{
			localManager.clear();
			localManager.dispose();
		}

		// Dropping the singleton makes the next getAssets rebuild both managers and repeat the
		// performance checks.
		asset = null;
		
	}

}
