/*
 * Animates a boat along a four-point cubic Bezier path, with a particle trail following its stern,
 * then removes the boat. The constructor may reverse the path, picks one of two boat looks, and
 * places two rotated images under this group. The group's move action ends by letting the particle
 * effect finish, removing the particle actor a second later, and then removing the ship. Both
 * images grow, stay enlarged, and shrink over the same duration, and they turn along the curve as
 * it goes. myParticleActor must exist before setPosition runs, because that override moves it as
 * well.
 */
package com.qs.pool.view.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.qs.action.MyActions;
import com.qs.actor.MyParticleActor;
import com.qs.assets.MyAssets;

public class ShipActor extends Group {
    
    /**
     * Asset key for the trail ParticleEffect, which is copied for each ship so that instances
     * don't share emitter state.
     */
    String boateffectpath = "effect2/" + "cy";
    public Vector2 direction = new Vector2();
    public float time;
    public final MyParticleActor myParticleActor;
    /**
     * Wrapper group around the main boat image, sized to that image so its center origin and
     * width/2 stern point are correct.
     */
    private final Group boati;

    public ShipActor(Vector2 [] point) {
        // Swapping 0 with 3 and 1 with 2 runs the same Bezier curve backwards, so the boat may
        // travel either way.
        if (MathUtils.randomBoolean()) {
            Vector2 p0 = point[0];
            point[0] = point[3];
            point[3] = p0;
            
            Vector2 p2 = point[1];
            point[1] = point[2];
            point[2] = p2;
        }
        ParticleEffect boatEffect = MyAssets.getManager().get(boateffectpath);
        myParticleActor = new MyParticleActor(new ParticleEffect(boatEffect)){
            Vector2 v2 = new Vector2();
            @Override
            public void act(float delta) {
                // Each frame, converts the midpoint of boati's bottom edge from boati's space to
                // this group's space, then to this group's parent space. The trail therefore lines
                // up only if the particle actor's own parent shares that space.
                v2.set(boati.getWidth()/2, 0);
                boati.localToParentCoordinates(v2);
                ShipActor.this.localToParentCoordinates(v2);
                setPosition(v2.x, v2.y);
                super.act(delta);
            }
        }; 
        myParticleActor.timescale = 0.25f;
        myParticleActor.setTouchable(Touchable.disabled);
        // This must come after myParticleActor is assigned, since the overridden setPosition moves
        // it too.
        this.setPosition(point[0].x, point[0].y);
        
        // Uses only the first segment's length: distance / 7.5 seconds, e.g. a p0–p1 distance of
        // 75 gives 10 seconds.
        time = (point[1].dst(point[0]) / 750f * 2f * 5f ) * 2f * 5f;
        Interpolation i = Interpolation.linear;

        // Picks "2" or "3"; the same value selects both the boat texture and its "s" counterpart,
        // so the two images match.
        String st = "" +MathUtils.random(2, 3);
        Texture boat =  MyAssets.getManager().get("pic_plane/boat"+st +".png");
        boat.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image b1 = new Image(boat);
        boati = new Group();
        boati.setSize(b1.getWidth(),b1.getHeight());
        boati.addActor(b1);
        
        Texture boat2 =  MyAssets.getManager().get("pic_plane/boat"+st +"s" +".png");
        boat2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image b2 = new Image(boat2);

        // The initial heading points from the start toward the third control point; subtracting 90
        // turns up-facing art along it, as the curve rotation does later.
        direction.set(point[2]).sub(point[0]);
        b2.setOrigin(Align.center);
        b2.setRotation(direction.angle() -90);
        b2.setPosition(0, 0, Align.center);
        this.addActor(b2);
        
        boati.setOrigin(Align.center);
        boati.setRotation(direction.angle() -90);
        boati.setPosition(0, 0, Align.center);
        this.addActor(boati);


        direction.set(point[2]).sub(point[0]);
        this.setPosition(point[0].x, point[0].y);
        
        
        // After the Bezier move, allowCompletion stops new particles from being emitted while
        // existing ones live out their life. The particle actor is removed one second later, but
        // the ship is removed at once.
        this.addAction(Actions.sequence(
                MyActions.bezierMoveActionTo(point[0].x, point[0].y, point[1].x, point[1].y, point[2].x, point[2].y, point[3].x, point[3].y, 1, time, i),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        myParticleActor.getParticleEffect().allowCompletion();
                        myParticleActor.addAction(Actions.delay(1, Actions.removeActor()));
                    }
                }),
                Actions.removeActor()
        ));
        
        boati.setScale(0.5f);
        // For runs over one second, 0.5 s grow, time - 1 hold, and 0.5 s shrink fill exactly time.
        // Shorter runs split time into two halves so no delay is negative.
        if (time > 1f) {
            boati.addAction(
                    Actions.sequence(
                            Actions.scaleTo(1, 1, 0.5f, Interpolation.sineOut), 
                            Actions.delay(time - 0.5f - 0.5f),
                            Actions.scaleTo(0.5f, 0.5f, 0.5f, Interpolation.sineIn)
                            ));
            // moveToAligned puts boati's center at (0, 2), lifting it slightly while enlarged, and
            // then back to the (0, 0) center set up earlier.
            boati.addAction(Actions.sequence(
                    Actions.moveToAligned(0, 2f, Align.center, 0.5f, Interpolation.sineOut),
                    Actions.delay(time - 0.5f - 0.5f),
                    Actions.moveToAligned(0, 0, Align.center, 0.5f, Interpolation.sineOut)
                    ));
            
            // Uses the same points, duration and interpolation as the move, with the same -90
            // offset applied at setup, so the heading follows the path in time with it.
            boati.addAction(
                    MyActions.bezierRotateActionTo(
                            point[0].x, point[0].y,
                            point[1].x, point[1].y,
                            point[2].x, point[2].y,
                            point[3].x, point[3].y, -90, time,i  ));

            b2.setScale(0.5f);
            b2.addAction(
                    Actions.sequence(
                            Actions.scaleTo(1, 1, 0.5f, Interpolation.sineOut), 
                            Actions.delay(time - 0.5f - 0.5f),
                            Actions.scaleTo(0.5f, 0.5f, 0.5f, Interpolation.sineIn)
                            ));

            // b2 is turned in the same way, so both images keep the same heading along the curve.
            b2.addAction(
                    MyActions.bezierRotateActionTo(
                            point[0].x, point[0].y,
                            point[1].x, point[1].y,
                            point[2].x, point[2].y,
                            point[3].x, point[3].y, -90, time,i  ));
        }else {
            // Short run: each scale, lift and return takes half of time, so all of them end
            // together with the move.
            boati.addAction(
                    Actions.sequence(
                            Actions.scaleTo(1, 1, time/2f, Interpolation.sineOut), 
                            Actions.scaleTo(0.5f, 0.5f, time/2f, Interpolation.sineIn)
                            ));
            boati.addAction(Actions.sequence(
                    Actions.moveToAligned(0, 2f, Align.center, time/2f, Interpolation.sineOut),
                    Actions.moveToAligned(0, 0, Align.center, time/2f, Interpolation.sineOut)
                    ));
            
            boati.addAction(
                    MyActions.bezierRotateActionTo(
                            point[0].x, point[0].y,
                            point[1].x, point[1].y,
                            point[2].x, point[2].y,
                            point[3].x, point[3].y, -90, time,i  ));

            b2.setScale(0.5f);
            b2.addAction(
                    Actions.sequence(
                            Actions.scaleTo(1, 1, time/2f, Interpolation.sineOut), 
                            Actions.scaleTo(0.5f, 0.5f, (time/2f), Interpolation.sineIn)
                            ));

            b2.addAction(
                    MyActions.bezierRotateActionTo(
                            point[0].x, point[0].y,
                            point[1].x, point[1].y,
                            point[2].x, point[2].y,
                            point[3].x, point[3].y, -90, time,i  ));
        }
    }
    

    /**
     * Only delegates to Group, so parenting behaves as in the base class.
     */
    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
    }
    
    @Override
    public void setPosition(float x, float y) {
        // Keeps the particle actor at the ship's position as soon as it is placed, before act
        // first repositions it at the stern.
        super.setPosition(x, y);
        myParticleActor.setPosition(x, y);
    }
    
}
