package com.qs.pool.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.qs.pool.engine.GameStateData;

/**
 * Draws a texture as a ribbon along a polyline, one textured quad per segment. setS must run
 * before setLine, because setLine offsets the edges by half the scaled height, and setLine must
 * run before drawing, because draw reads the edge points and lengths it builds.
 */
public class CurveActor extends Actor {


    Array<Vector2> mid;
    public CurveActor(Image image) {
        TextureRegionDrawable textureRegionDrawable = (TextureRegionDrawable) image.getDrawable();
        region = textureRegionDrawable.getRegion();
        regionHeight = region.getRegionHeight();

        this.image = new Image(textureRegionDrawable);
        this.image.setHeight(regionHeight);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Quad corners are down(i), up(i), up(i+1), down(i+1); v is 1 on the down edge and 0 on
        // the up edge, and u runs from 1 at the line's start to 0 at its end. Positions are used
        // as given, without this actor's own position or scale.
        for (int i = 0; i < mid.size - 1; i++) {
            Vector2 iDown = down.get(i);
            Vector2 i1Down = down.get(i + 1);
            Vector2 i1Up = up.get(i + 1);
            Vector2 iUp = up.get(i);

            // Fractions of the total length along the line, from the cumulative lengths stored in
            // lens.
            float a = lens.get(i) / linelen;
            float a1 = lens.get(i + 1) / linelen;
            float color = Color.WHITE.toFloatBits();
            float a2 = 1 - a;
            float a3 = 1 - a1;
            this.vertices[0] = iDown.x;
            this.vertices[1] = iDown.y;
            this.vertices[2] = color;
            this.vertices[3] = a2;
            this.vertices[4] = 1;
            this.vertices[5] = iUp.x;
            this.vertices[6] = iUp.y;
            this.vertices[7] = color;
            this.vertices[8] = a2;
            this.vertices[9] = 0;
            this.vertices[10] = i1Up.x;
            this.vertices[11] = i1Up.y;
            this.vertices[12] = color;
            this.vertices[13] = a3;
            this.vertices[14] = 0;
            this.vertices[15] = i1Down.x;
            this.vertices[16] = i1Down.y;
            this.vertices[17] = color;
            this.vertices[18] = a3;
            this.vertices[19] = 1;
            // One sprite's worth of vertices: four corners of five floats each (x, y, color, u,
            // v).
            batch.draw(region.getTexture(),this.vertices , 0, this.vertices.length);
        }

    }


    Array<Vector2> dir = new Array<Vector2>();
    Array<Vector2> up = new Array<Vector2>();
    Array<Vector2> down = new Array<Vector2>();
    public void setLine(Array<Vector2> mid) {
        image.setPosition(mid.get(0).x, mid.get(0).y);
        this.mid = mid;
        dir.clear();
        up.clear();
        down.clear();

        lens.clear();
        linelen = 0;
        // lens holds the running length up to each point, e.g. points (0,0), (3,4), (3,10) give 0,
        // 5, 11.
        for (int i = 0; i < mid.size; i++) {
            if (i > 0) linelen += mid.get(i).dst(mid.get(i - 1));
            lens.add(linelen);
        }
        for (int i = 0; i < mid.size; i++) {
            //计算dir
            if (i == 0) {
                // The first direction points from GameStateData.instance.ed to the first point.
                // Inner points use the chord between their neighbours, and the last point uses its
                // final segment.
                dir.add(new Vector2(mid.get(0)).sub(GameStateData.instance.ed));
            } else if (i + 1 < mid.size) {
                dir.add(new Vector2(mid.get(i + 1)).sub(mid.get(i - 1)));
            } else {
                dir.add(new Vector2(mid.get(mid.size - 1)).sub(mid.get(mid.size - 2)));
            }
            // Each edge point sits half the scaled height to the side of the line, e.g. direction
            // (1,0) with height 10 gives up = point + (0,5) and down = point + (0,-5).
            Vector2 up1 = new Vector2(dir.get(i)).rotate90(1).setLength(scaledHeight / 2).add(mid.get(i));
            Vector2 down1 = new Vector2(dir.get(i)).rotate90(-1).setLength(scaledHeight / 2).add(mid.get(i));
            up.add(up1);
            down.add(down1);
        }
    }
    float scaledHeight;
    public void setS(float s) {
        this.scale = s;
        scaledHeight = this.regionHeight * this.scale;
        this.image.setHeight(scaledHeight);
    }

    FloatArray lens = new FloatArray();
    float linelen = 0;

    float regionHeight;
    float scale;
    private final TextureRegion region;
    Image image;

    /**
     * Room for exactly four vertices of five floats, 20 in all.
     */
    private float[] vertices = new float[4 * 4 + 4];

}
