/*
 * Describes a pool table's collision geometry as cushion edge segments and pocket positions, taken
 * either from the built-in default board or from a tab-separated file under Board/. The static
 * initialiser fills defaultBoardData with 18 edges and 6 pockets and builds the 20-entry
 * unlockBoards table. The file constructor reads a count from row 0, then parses edge rows and
 * treats every remaining row as a hole. The FileHandle constructor strips ".png" from the file
 * name and delegates to the string constructor.
 */
package com.qs.pool.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.qs.pool.data.UnlockBoard;

public class BoardData {

	public Array<EdgeData> edgeDataArray=new Array<EdgeData>();
    public Array<HoleData> holeArray=new Array<HoleData>();
    /**
     * A single shared instance with mutable arrays, so any change made through it is seen by every
     * user of the default board.
     */
    public static BoardData defaultBoardData=new BoardData();
    public static UnlockBoard unlockBoards[];
    public String filepath;

    static {
    	// The segments join end to end in six runs of an angled lead-in, a straight cushion and an
    	// angled lead-out; for example, the first run goes 110,224.9 → 170,284.9 → 170,1325.1 →
    	// 110,1385.1 along the cushion at x=170. The gaps between runs are where the pockets sit.
    	defaultBoardData.edgeDataArray.add(new EdgeData(110.0, 224.89124, 170.0, 284.89124));
        defaultBoardData.edgeDataArray.add(new EdgeData(170.0, 284.89124, 170.0, 1325.1088));
        defaultBoardData.edgeDataArray.add(new EdgeData(170.0, 1325.1088, 110.0, 1385.1088));
        defaultBoardData.edgeDataArray.add(new EdgeData(224.89124, 1500.0, 284.89124, 1440.0));
        defaultBoardData.edgeDataArray.add(new EdgeData(284.89124, 1440.0, 1293.7596, 1440.0));
        defaultBoardData.edgeDataArray.add(new EdgeData(1293.7596, 1440.0, 1353.7596, 1500.0));
        defaultBoardData.edgeDataArray.add(new EdgeData(1516.2404, 1500.0, 1576.2404, 1440.0));
        defaultBoardData.edgeDataArray.add(new EdgeData(1576.2404, 1440.0, 2585.109, 1440.0));
        defaultBoardData.edgeDataArray.add(new EdgeData(2585.109, 1440.0, 2645.109, 1500.0));
        defaultBoardData.edgeDataArray.add(new EdgeData(2760.0, 1385.1088, 2700.0, 1325.1088));
        defaultBoardData.edgeDataArray.add(new EdgeData(2700.0, 1325.1088, 2700.0, 284.89124));
        defaultBoardData.edgeDataArray.add(new EdgeData(2700.0, 284.89124, 2760.0, 224.89124));
        defaultBoardData.edgeDataArray.add(new EdgeData(2645.109, 110.0, 2585.109, 170.0));
        defaultBoardData.edgeDataArray.add(new EdgeData(2585.109, 170.0, 1576.2404, 170.0));
        defaultBoardData.edgeDataArray.add(new EdgeData(1576.2404, 170.0, 1516.2404, 110.0));
        defaultBoardData.edgeDataArray.add(new EdgeData(1353.7596, 110.0, 1293.7596, 170.0));
        defaultBoardData.edgeDataArray.add(new EdgeData(1293.7596, 170.0, 284.89124, 170.0));
        defaultBoardData.edgeDataArray.add(new EdgeData(284.89124, 170.0, 224.89124, 110.0));

    	// Four corner pockets plus two middle pockets at x=1435, the midpoint of 110 and 2760;
    	// with two arguments the view position equals the physics position.
    	defaultBoardData.holeArray.add(new HoleData(149.76794f, 149.76794f));
    	defaultBoardData.holeArray.add(new HoleData(149.76794f, 1460.232f));
    	defaultBoardData.holeArray.add(new HoleData(1435.0f, 1525.0f));
    	defaultBoardData.holeArray.add(new HoleData(2720.232f, 1460.232f));
    	defaultBoardData.holeArray.add(new HoleData(2720.232f, 149.76794f));
    	defaultBoardData.holeArray.add(new HoleData(1435.0f, 85.0f));

        unlockBoards=new UnlockBoard[]{
                new UnlockBoard("3_2",6,5, 50),
                new UnlockBoard("2_1",16,10,100),
                new UnlockBoard("0_5",21,5,50),
                new UnlockBoard("1_3",26,5,50),
                new UnlockBoard("0_2",31,5,50),
                new UnlockBoard("4_1",36,5,50),
                new UnlockBoard("0_4",41,5,50),
                new UnlockBoard("5_1",46,5,50),
                new UnlockBoard("6_3",56,10,100),
                new UnlockBoard("7_5",66,10,100),
                new UnlockBoard("0_3",71,5,50),
                new UnlockBoard("8_4",76,5,50),
                new UnlockBoard("9_4",86,10,100),
                new UnlockBoard("10_5",96,10,100),
                new UnlockBoard("11_2",106,10,100),
                new UnlockBoard("12_4",116,10,100),
                new UnlockBoard("13_5",126,10,100),
                new UnlockBoard("16_5",136,10,100),
                new UnlockBoard("14_2",146,10,100),
                new UnlockBoard("15_4",156,10,100)
        };
    }
    public BoardData() {

    }
    
    /**
     * Only the text before the first underscore selects the file, so "3_2" reads Board/3. CRLF and
     * lone CR endings are turned into \n before splitting, so files with any line ending parse the
     * same way.
     */
    public BoardData(String filename) {
    	this.filepath =filename;
    	String[] content=Gdx.files.internal("Board/"+filename.split("_")[0]).readString().replaceAll("\r\n", "\n").replaceAll("\r", "\n").split("\n");
    	String allData[][]=new String[content.length][];
    	for (int i = 0; i < content.length; i++) {
			allData[i]=content[i].split("\t");
		}
    	// The count includes the header row: edges come from rows 1 to edgeCount-1, so a value of
    	// 19 gives 18 edges and holes start at row 19. String.split drops trailing empty strings,
    	// so a final newline adds no row.
    	int edgeCount=Integer.parseInt(allData[0][0]);
    	
    	for (int i = 1; i < edgeCount; i++) {
    		edgeDataArray.add(new EdgeData(new Vector2(Float.parseFloat(allData[i][0]),Float.parseFloat(allData[i][1])), new Vector2(Float.parseFloat(allData[i][2]),Float.parseFloat(allData[i][3]))));
		}
    	
    	for (int i = edgeCount; i < allData.length; i++) {
			String[] data=allData[i];
    		// A four-field row gives a hole whose drawn position differs from its physics
    		// position; any other row supplies only x and y, which are used for both.
    		if (data.length == 4) {
    			holeArray.add(new HoleData(Float.parseFloat(data[0]), Float.parseFloat(allData[i][1]), Float.parseFloat(allData[i][2]), Float.parseFloat(allData[i][3])));
    		}else {
        		holeArray.add(new HoleData(Float.parseFloat(data[0]), Float.parseFloat(allData[i][1])));
			}
		}
	}
    
    public BoardData(FileHandle file) {
    	// For example, "3_2.png" becomes "3_2", which then loads Board/3.
    	this(file.name().replace(".png", ""));
	}

	public static class EdgeData{
		public Vector2 left,right;
		
		public EdgeData(Vector2 left,Vector2 right) {
			this.left=left;
			this.right=right;
		}
		
		/**
		 * Narrows the double coordinates to float, the precision Vector2 stores.
		 */
		public EdgeData(double la,double lb,double ra,double rb) {
			left=new Vector2((float)la, (float)lb);
			right=new Vector2((float)ra, (float)rb);
		}
	}
	
	/**
	 * x,y place the pocket for physics, and viewx,viewy place it for drawing.
	 */
	public static class HoleData{
		public float x,y,viewx,viewy;
		
		public HoleData(float x,float y) {
			this.x=x;
			this.y=y;
			viewx=x;
			viewy=y;
		}
		
		public HoleData(float x,float y,float viewx,float viewy) {
			this.x=x;
			this.y=y;
			this.viewx=viewx;
			this.viewy=viewy;
		}
	}
}
