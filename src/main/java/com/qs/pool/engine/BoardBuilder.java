/*
 * Loads table background and board layouts from UI editor JSON files and turns them into scene2d
 * Groups. Each method queues its file on the shared asset manager, blocks on finishLoading, and
 * keeps the chosen path in a static field.
 */
package com.qs.pool.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.assets.MyAssets;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class BoardBuilder {
	public final static int boardType = 2;
	public static int boardViewType = 1;

	public static String backFile;

	// 创建背景
	public static Group createBack(int back_id) {
		backFile = "ccs/tablebacks/back" + back_id + ".json";
		String boardId = GameStateData.instance.boardData.filepath;
		// The null test comes first, so equals is never called on null. A null or listed board id
		// forces background 6 whatever back_id is.
		if (boardId == null || boardId.equals("0_1") || GameStateData.instance.boardData.filepath.equals("5_1") || GameStateData.instance.boardData.filepath.equals("4_1")
				|| GameStateData.instance.boardData.filepath.equals("2_1")) {
			backFile = "ccs/tablebacks/back6.json";
		}
		MyAssets.getManager().load(backFile, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		MyAssets.getManager().finishLoading();
		return MyAssets.getManager().get(backFile, ManagerUIEditor.class).createGroup();
	}

	public static String boardFile;

	public static Group createGroup2(String boardId) {
		if (boardId == null) {
			boardId = "0_1";
		}
		boardFile = "ccs/boards/board" + boardId + ".json";
		boardViewType = 1;
		if (!Gdx.files.internal(boardFile).exists()) {
			boardFile = "ccs/boards/board" + boardId + ".json";
			boardViewType = 1;
			
		}
		// A missing board file returns null before the asset manager is touched, so callers must
		// handle null.
		if(!Gdx.files.internal(boardFile).exists()){
			return null;
		}
		MyAssets.getManager().load(boardFile, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		MyAssets.getManager().finishLoading();
		return MyAssets.getManager().get(boardFile, ManagerUIEditor.class).createGroup();
	}
}
