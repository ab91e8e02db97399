/*
 * Supplies a Texture with a pixmap decoded from a picture file and shrunk by rate. The texture
 * calls prepare, which decodes and scales, then consumePixmap, which hands the pixmap over and
 * clears the prepared flag. Since the data is managed, the same pair runs again whenever the GL
 * context is rebuilt, re-reading the file each time. Width and height stay 0 until the first
 * prepare.
 */
package com.qs.mini;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Texture data read from a picture file and scaled down by a rate when prepared (the pixmap is
 * re-read and re-scaled on every prepare, so the texture stays managed).
 */
public class MiniFileTextureData implements TextureData {
	final FileHandle file;
	final float rate;
	final Pixmap.Format format;
	final boolean useMipMaps;
	int width = 0;
	int height = 0;
	Pixmap pixmap;
	boolean isPrepared = false;

	public MiniFileTextureData(FileHandle file, float rate, Pixmap.Format format, boolean useMipMaps) {
		this.file = file;
		this.rate = rate;
		this.format = format;
		this.useMipMaps = useMipMaps;
	}

	public FileHandle getFileHandle() {
		return file;
	}

	@Override
	public TextureDataType getType() {
		return TextureDataType.Pixmap;
	}

	@Override
	public boolean isPrepared() {
		return isPrepared;
	}

	@Override
	public void prepare() {
		if (isPrepared) throw new GdxRuntimeException("Already prepared");
		Pixmap src = new Pixmap(file);
		// Each side is rounded and kept at least 1. For example, 1000x600 at rate 0.5 gives
		// 500x300, and a 3-pixel side at rate 0.1 gives round(0.3) = 0, which is raised to 1.
		int w = Math.max(1, Math.round(src.getWidth() * rate));
		int h = Math.max(1, Math.round(src.getHeight() * rate));
		Pixmap dst = new Pixmap(w, h, format != null ? format : src.getFormat());
		// Without blending, the source pixels, alpha included, are copied as they are rather than
		// mixed over the new blank pixmap.
		dst.setBlending(Pixmap.Blending.None);
		dst.setFilter(Pixmap.Filter.BiLinear);
		dst.drawPixmap(src, 0, 0, src.getWidth(), src.getHeight(), 0, 0, w, h);
		src.dispose();
		pixmap = dst;
		width = w;
		height = h;
		isPrepared = true;
	}

	@Override
	public Pixmap consumePixmap() {
		if (!isPrepared) throw new GdxRuntimeException("Call prepare() before calling consumePixmap()");
		// Clearing the flag lets the next prepare, on a context rebuild, run instead of throwing.
		isPrepared = false;
		Pixmap p = pixmap;
		pixmap = null;
		return p;
	}

	@Override
	public boolean disposePixmap() {
		return true;
	}

	@Override
	public void consumeCustomData(int target) {
		throw new GdxRuntimeException("This TextureData implementation does not upload data itself");
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public Pixmap.Format getFormat() {
		return format != null ? format : Pixmap.Format.RGBA8888;
	}

	@Override
	public boolean useMipMaps() {
		return useMipMaps;
	}

	@Override
	public boolean isManaged() {
		return true;
	}
}
