/*
 * Animates a plane flying in a straight line between two given points, then removing itself from
 * its parent. The constructor may swap the endpoints, picks one of two looks, and stacks a rotated
 * texture and a Spine animation under this group. It moves the group from the first point to the
 * second over a time scaled by distance, and removes it on arrival. Meanwhile, both children grow
 * from half size, stay enlarged, and shrink back, so the plane seems to climb and then descend.
 */
package com.qs.pool.view.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.MyAssets;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

/**
 * Group whose children are all set up in the constructor; it needs no calls after construction to
 * run.
 */
public class PlaneActor extends Group {
    
    String planespinepath = "spine3/" + "plane" + ".skel";
    public Vector2 direction = new Vector2();
    public float time;

    /**
     * Reads point[0] and point[1] and may swap them in the caller's array, so the caller sees the
     * chosen order afterwards.
     */
    public PlaneActor(Vector2 [] point) {
        if (MathUtils.randomBoolean()) {
            Vector2 pp = point[0];
            point[0] = point[1];
            point[1] = pp;
        }
        
    
        // Picks "1" or "2"; the same value selects both the texture file and the Spine animation
        // name, so the two layers always match.
        String st = "" +MathUtils.random(1, 2);
        Texture texture =  MyAssets.getManager().get("pic_plane/fly"+st+"s" +".png");
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image fly = new Image(texture);

        direction.set(point[1]).sub(point[0]);
        fly.setOrigin(Align.center);
        // Vector angle is measured from the +x axis, so subtracting 90 turns art that faces up
        // toward the flight direction; e.g. a direction of (0, 100) has angle 90 and gives
        // rotation 0.
        fly.setRotation(direction.angle() -90);
        fly.setPosition(0, 0, Align.center);
        this.addActor(fly);
        
        SkeletonData skeletonData  = MyAssets.getManager().get(planespinepath);
        SkeletonActor2 skeletonActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
        Group g = new Group();
        g.addActor(skeletonActor);
        // Loops animation "1" or "2" on track 0 for the whole flight.
        skeletonActor.state.setAnimation(0, st, true);
        g.setTouchable(Touchable.disabled);
        
        this.addActor(g);
        direction.set(point[1]).sub(point[0]);
        g.setRotation(direction.angle() -90);
                
        // Simplifies to distance / 37.5 seconds; e.g. points 750 apart give 750 / 750 * 2 * 5 * 2
        // = 20 seconds.
        time = (point[1].dst(point[0]) / 750f * 2f * 5f ) * 2f;
        
        this.setPosition(point[0].x, point[0].y);
        // The move ends at point[1], and then the whole plane is removed from its parent.
        this.addAction(Actions.sequence(Actions.moveTo(point[1].x, point[1].y, time), Actions.removeActor()));
        
        g.setScale(0.5f);
        // For flights over one second, growing (0.5 s), holding (time - 1), and shrinking (0.5 s)
        // add up to exactly time, so the shrink ends as the move does. Shorter flights split time
        // into two halves so the delay never goes negative.
        if (time > 1f) {
            g.addAction(
                    Actions.sequence(
                            Actions.scaleTo(1, 1, 0.5f, Interpolation.sineOut), 
                            Actions.delay(time - 0.5f - 0.5f),
                            Actions.scaleTo(0.5f, 0.5f, 0.5f, Interpolation.sineIn)
                            ));
            // Raises the Spine layer 10 units while it is enlarged and lowers it again by the end,
            // in step with its scale.
            g.addAction(Actions.sequence(
                    Actions.moveTo(0, 10f, 0.5f, Interpolation.sineOut),
                    Actions.delay(time - 0.5f - 0.5f),
                    Actions.moveTo(0, 0, 0.5f, Interpolation.sineOut)
                    ));

            fly.setScale(0.5f);
            fly.addAction(
                    Actions.sequence(
                            Actions.scaleTo(1, 1, 0.5f, Interpolation.sineOut), 
                            Actions.delay(time - 0.5f - 0.5f),
                            Actions.scaleTo(0.5f, 0.5f, 0.5f, Interpolation.sineIn)
                            ));

        }else {
            g.addAction(
                    Actions.sequence(
                            Actions.scaleTo(1, 1, time/2f, Interpolation.sineOut), 
                            Actions.scaleTo(0.5f, 0.5f, time/2f, Interpolation.sineIn)
                            ));
            g.addAction(
                    Actions.sequence(
                            Actions.moveTo(0, 10f, time/2f, Interpolation.sineOut),
                            Actions.moveTo(0, 0, time/2f, Interpolation.sineOut)
                            ));

            fly.setScale(0.5f);
            fly.addAction(
                    Actions.sequence(
                            Actions.scaleTo(1, 1, time/2f, Interpolation.sineOut), 
                            Actions.scaleTo(0.5f, 0.5f, time/2f, Interpolation.sineIn)
                            ));

        }
    }
    

}
