/*
 * Draws a segmented loading bar from a single white texel tinted per shape: a dark frame, then
 * COUNT blocks shown lit or empty according to the lit flags. setProcess marks blocks, tracks the
 * highest block lit, and returns end + 1 as the start of the next range.
 */
package com.qs.kw;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * The loading screen's progress bar: a row of COUNT blocks, block i (1..COUNT) lit once loading
 * reaches i tenths. setProcess lights blocks from start to end and returns the next block to
 * light, so blocks already lit are not set again; getProcess is how many are lit.
 */
public class LoadingProcessGroup extends Group {

	public static final int COUNT = 10;
	static final float BLOCK_W = 40, BLOCK_H = 16, GAP = 6, PAD = 4;
	private static final Color FRAME = new Color(0.12f, 0.12f, 0.12f, 1);
	private static final Color EMPTY = new Color(0.3f, 0.3f, 0.3f, 1);
	private static final Color LIT = new Color(0.35f, 0.85f, 0.3f, 1);
	/** One white texel, tinted for every shape; made at the first draw, freed off stage. */
	private Texture white;

	/**
	 * Indexed by block number 1..COUNT; slot 0 is unused.
	 */
	private final boolean[] lit = new boolean[COUNT + 1];
	/**
	 * The highest block lit so far, not a count: lighting only block 7 makes it 7.
	 */
	private int process;

	public LoadingProcessGroup() {
		// Ten blocks of 40 with nine gaps of 6 and padding of 4 on each side give 462 wide and 24
		// high.
		setSize(COUNT * BLOCK_W + (COUNT - 1) * GAP + 2 * PAD, BLOCK_H + 2 * PAD);
		setTouchable(Touchable.disabled);
	}

	/** Lights blocks start..end (those outside 1..COUNT are skipped); returns end + 1, or start when start > end. */
	public int setProcess(int start, int end) {
		// A reversed range lights nothing and returns start, so the next start stays the same;
		// setProcess(3, 5) lights blocks 3 to 5 and returns 6.
		if (start > end) return start;
		for (int i = Math.max(start, 1); i <= Math.min(end, COUNT); i++) {
			lit[i] = true;
			process = Math.max(process, i);
		}
		return end + 1;
	}

	public int getProcess() {
		return process;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (white == null) {
			// Built at the first draw because a Texture needs the GL context; rebuilt if the group
			// returns to a stage after the texture was freed.
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			white = new Texture(pixmap);
			pixmap.dispose();
		}
		// Copied so the old tint survives the setColor calls below and can be restored, leaving
		// later actors untinted.
		Color old = batch.getColor().cpy();
		// The group's alpha and the parent alpha fade every shape alike.
		float a = getColor().a * parentAlpha;
		batch.setColor(FRAME.r, FRAME.g, FRAME.b, a);
		batch.draw(white, getX(), getY(), getWidth(), getHeight());
		for (int i = 1; i <= COUNT; i++) {
			Color c = lit[i] ? LIT : EMPTY;
			batch.setColor(c.r, c.g, c.b, a);
			batch.draw(white, getX() + PAD + (i - 1) * (BLOCK_W + GAP), getY() + PAD, BLOCK_W, BLOCK_H);
		}
		batch.setColor(old);
		super.draw(batch, parentAlpha);
	}

	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		if (stage == null && white != null) {
			white.dispose();
			white = null;
		}
	}
}
