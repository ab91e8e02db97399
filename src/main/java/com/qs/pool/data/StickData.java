/*
 * Loads cue definitions from a CSV asset into two parallel arrays, one of cue descriptions and one
 * of link records, then builds a second ordering of the link records sorted by showSeq. init()
 * creates the shared instance. The static stickshowseq is rewritten every time an instance is
 * constructed, while stickunlockseq is a fixed table that does not depend on the file.
 */
package com.qs.pool.data;

import com.badlogic.gdx.Gdx;

import java.util.Arrays;

public class StickData {
	public StickDataOne[] sticks;
	public static StickData instance;
	public static void init(){
		instance=new StickData();
	}
	/**
	 * Fixed table built at class load; the trailing comments number the entries 1 to 44, and only
	 * the first uses the no-argument constructor.
	 */
	public static StickDataLink stickunlockseq[]={new StickDataLink(),//1
		new StickDataLink(16,2,1,200,1),//2
		new StickDataLink(61,22,2,200,1),//3
		new StickDataLink(33,19,3,350,1),//4
		new StickDataLink(17,3,4,250,1),//5
		new StickDataLink(26,12,5,480,1),//6
		new StickDataLink(40,23,6,480,1),//7
		new StickDataLink(18,4,7,250,1),//8
		new StickDataLink(27,13,8,480,1),//9
		new StickDataLink(39,24,9,480,1),//10
		new StickDataLink(19,5,10,250,1),//11
		new StickDataLink(28,14,11,480,1),//12
		new StickDataLink(57,25,12,480,1),//13
		new StickDataLink(20,6,13,250,1),//14
		new StickDataLink(29,15,14,480,1),//15
		new StickDataLink(60,26,15,480,1),//16
		new StickDataLink(21,7,16,250,1),//17
		new StickDataLink(30,16,17,480,1),//18
		new StickDataLink(44,27,18,480,1),//19
		new StickDataLink(22,8,19,250,1),//20
		new StickDataLink(31,17,20,480,1),//21
		new StickDataLink(59,28,21,480,1),//22
		new StickDataLink(23,9,22,250,1),//23
		new StickDataLink(32,18,23,480,1),//24
		new StickDataLink(42,29,24,480,1),//25
		new StickDataLink(24,10,25,250,1),//26
		new StickDataLink(34,20,26,480,1),//27
		new StickDataLink(47,30,27,480,1),//28
		new StickDataLink(25,11,28,250,1),//29
		new StickDataLink(35,21,29,480,1),//30
		new StickDataLink(45,31,30,480,1),//31
		new StickDataLink(38,32,31,480,1),//32
		new StickDataLink(53,33,32,480,1),//33
		new StickDataLink(48,34,33,480,1),//34
		new StickDataLink(37,35,34,480,1),//35
		new StickDataLink(54,36,35,480,1),//36
		new StickDataLink(41,37,36,480,1),//37
		new StickDataLink(55,38,37,480,1),//38
		new StickDataLink(49,39,38,480,1),//39
		new StickDataLink(50,40,39,480,1),//40
		new StickDataLink(46,41,40,480,1),//41
		new StickDataLink(58,42,41,480,1),//42
		new StickDataLink(36,43,42,480,1),//43
		new StickDataLink(52,44,43,480,1)//44
	};
	/**
	 * Parallel to sticks: index i of both arrays comes from CSV row i+2.
	 */
	public StickDataLink stickUnlockSeq[];
	/**
	 * The same entries in the order the cue panels list them (by showSeq); the panels re-sort it
	 * in place.
	 */
	public static StickDataLink stickshowseq[];
	public StickData(){
		loadStickData();
	}
	private void loadStickData() {
		// Normalizing CRLF and lone CR to LF lets the split below work on files saved with any
		// line ending.
		String data = Gdx.files.internal("stickdata/stickData.csv").readString().replaceAll("\r\n", "\n").replaceAll("\r", "\n");
		String[] rows = data.split("\n");
		// Row count minus two headers, e.g. 46 rows give 44 entries; a file with fewer than two
		// rows makes the size negative and the allocation throws.
		sticks = new StickDataOne[rows.length-2];
		stickUnlockSeq=new StickDataLink[rows.length-2];
		int index = 0;
		// the first two rows are headers
		for (int i = 2; i < rows.length; i++){
			String[] values = rows[i].split(",");
			for(int j=0;j<values.length;j++){
				// A "*" cell becomes null; that is only usable in the string columns 2 to 5, since
				// the integer columns would fail to parse.
				if(values[j].equals("*")) values[j]=null;
			}
			// Columns 1, 6 and 7 are parsed as integers and 2 to 5 passed as strings; columns 0,
			// 8, 9 and 10 feed the link record.
			sticks[index] = new StickDataOne(Integer.valueOf(values[1]),values[2], values[3], values[4], values[5], 
					Integer.valueOf(values[6]),Integer.valueOf(values[7]));
			stickUnlockSeq[index] = new StickDataLink(Integer.valueOf(values[0]),Integer.valueOf(values[8]),
					Integer.valueOf(values[9]),Integer.valueOf(values[10]),1);
			index++;
		}
		// The clone is shallow, so both arrays share the same link objects; sorting reorders only
		// the copy, leaving stickUnlockSeq in file order.
		stickshowseq = stickUnlockSeq.clone();
		Arrays.sort(stickshowseq, (a, b) -> a.showSeq - b.showSeq);
	}
}
