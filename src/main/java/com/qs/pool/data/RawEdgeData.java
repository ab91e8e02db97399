/*
 * Loads a board's line segments from a text file into a flat point list, two consecutive points
 * per segment; a missing file leaves the list empty.
 */
package com.qs.pool.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class RawEdgeData {
	public Array<Vector2> edges = new Array<Vector2>();
	public RawEdgeData(String levelId)
	{
		// A level id of 3_7 reads boardraw/3.txt.
		String boardId = levelId.split("_")[0];
		FileHandle file = Gdx.files.internal("boardraw/"+boardId+".txt");
		if(!file.exists())
			return;
		String[] lines = file.readString().split("\n");
		for(String line:lines)
		{
			String[] eles = line.split(",");
			// Each line needs four comma-separated numbers; both endpoints get the same fixed
			// offsets.
			float x1 = Float.parseFloat(eles[0])+1435;
			float y1 = Float.parseFloat(eles[1])+805;
			float x2 = Float.parseFloat(eles[2])+1435;
			float y2 = Float.parseFloat(eles[3])+805;
			edges.add(new Vector2(x1, y1));
			edges.add(new Vector2(x2, y2));
			
		}
	}
}
