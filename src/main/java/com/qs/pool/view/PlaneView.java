/*
 * Animates decorative planes and ships along the routes stored for one map page, and can draw
 * those routes for debugging. The constructor synchronously loads a particle effect, a spine
 * skeleton and twelve textures. It then adds a forever action that every three seconds randomly
 * picks a plane or ship route and spawns an actor on it unless that route is busy. Per-route flags
 * shared by the closures mark a route busy until the actor's time has elapsed. dispose unloads
 * each asset once and frees the renderer.
 */
package com.qs.pool.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.MyAssets;
import com.qs.pool.PoolGame;
import com.qs.pool.PoolSetting;
import com.qs.pool.view.actor.PlaneActor;
import com.qs.pool.view.actor.ShipActor;
import com.qs.ui.loader.ManagerUILoader;

public class PlaneView extends Group implements Disposable {

    /**
     * Always true as initialized: the constructor loads every path below and dispose unloads the
     * same set, with unloaded limiting that to once.
     */
    boolean lazyload =true;
    boolean unloaded=false;
    String planespinepath = "spine3/plane.skel";
    String boateffectpath="effect2/cy";
    String boat1path = "pic_plane/boat1.png";
    String boat1spath = "pic_plane/boat1s.png";
    String boat2path = "pic_plane/boat2.png";
    String boat2spath = "pic_plane/boat2s.png";
    String boat3path = "pic_plane/boat3.png";
    String boat3spath = "pic_plane/boat3s.png";

    String fly1path = "pic_plane/fly1.png";
    String fly1spath = "pic_plane/fly1s.png";
    String fly2path = "pic_plane/fly2.png";
    String fly2spath = "pic_plane/fly2s.png";
    String fly3path = "pic_plane/fly3.png";
    String fly3spath = "pic_plane/fly3s.png";

    int pagei;
    private final ShapeRenderer shapeRenderer;
    Vector2[][] planeLine;
    Vector2[][] shipLine;

    /**
     * Scratch matrix reused by draw for the combined projection and group transform instead of
     * allocating one per frame.
     */
    Matrix4 matrix4 = new Matrix4();

    public PlaneView(int pagei){
        this.pagei = pagei;

        if(lazyload) {
            unloaded=false;
            MyAssets.getManager().load(boateffectpath, ParticleEffect.class);
            MyAssets.getManager().load(planespinepath, SkeletonData.class);

            MyAssets.getManager().load(boat1path, Texture.class, ManagerUILoader.textureParameter);
            MyAssets.getManager().load(boat1spath, Texture.class, ManagerUILoader.textureParameter);
            MyAssets.getManager().load(boat2path, Texture.class, ManagerUILoader.textureParameter);
            MyAssets.getManager().load(boat2spath, Texture.class, ManagerUILoader.textureParameter);
            MyAssets.getManager().load(boat3path, Texture.class, ManagerUILoader.textureParameter);
            MyAssets.getManager().load(boat3spath, Texture.class, ManagerUILoader.textureParameter);

            MyAssets.getManager().load(fly1path, Texture.class, ManagerUILoader.textureParameter);
            MyAssets.getManager().load(fly1spath, Texture.class, ManagerUILoader.textureParameter);
            MyAssets.getManager().load(fly2path, Texture.class, ManagerUILoader.textureParameter);
            MyAssets.getManager().load(fly2spath, Texture.class, ManagerUILoader.textureParameter);
            MyAssets.getManager().load(fly3path, Texture.class, ManagerUILoader.textureParameter);
            MyAssets.getManager().load(fly3spath, Texture.class, ManagerUILoader.textureParameter);

            // Blocks until all fourteen queued assets are loaded, so everything queued here is
            // available before the constructor continues.
            MyAssets.getManager().finishLoading();
        }

        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setAutoShapeType(true);

        // Both arrays are indexed by page; draw reads two points from each plane route and four
        // from each ship route.
        planeLine = PoolGame.getGame().assets.planeLine[pagei];
        shipLine = PoolGame.getGame().assets.shipLine[pagei];

        setTouchable(Touchable.disabled);

        // true marks a route free, so each route carries at most one actor at a time.
        final boolean [] planes = new boolean[planeLine.length];
        final boolean [] ships = new boolean[shipLine.length];
        final Group gplane = new Group();
        final Group gship = new Group();
        // Children draw in add order, so gship goes first and planes appear above ships.
        addActor(gship);
        addActor(gplane);

        for (int i = 0; i < planes.length; i++) {
            planes[i] = true;
        }
        for (int i = 0; i < ships.length; i++) {
            ships[i] = true;
        }

        addAction(Actions.forever(Actions.sequence(Actions.delay(3), new Action() {
            @Override
            public boolean act(float delta) {

                boolean isPlane = MathUtils.randomBoolean();
                if(isPlane && planeLine.length>0){

                    // random(0, n-1) is inclusive at both ends, so with three plane routes k is 0,
                    // 1 or 2. If route k is busy, this cycle spawns nothing.
                    final int k = MathUtils.random(0,planeLine.length-1);
                    if(planes[k]) {
                        PlaneActor planeActor = new PlaneActor(planeLine[k]);
                        gplane.addActor(planeActor);
                        planes[k] =false;
                        // Frees the route once the plane's time, in seconds, has passed on this
                        // group's action clock.
                        addAction(Actions.delay(planeActor.time,Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                planes[k] =true;
                            }
                        })));
                    }

                }else if(!isPlane && shipLine.length>0){

                    final int k = MathUtils.random(0,shipLine.length-1);
                    if(ships[k]) {
                        ShipActor shipActor = new ShipActor(shipLine[k]);
                        // The ship's particle actor is added before the ship so its effect draws
                        // beneath it.
                        gship.addActor(shipActor.myParticleActor);
                        gship.addActor(shipActor);
                        ships[k] =false;

                        addAction(Actions.delay(shipActor.time,Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                ships[k] =true;
                            }
                        })));
                    }

                }

                // Returning true ends this step, so the sequence finishes and forever restarts it,
                // giving one spawn attempt every three seconds. If the chosen kind has no routes,
                // the attempt is skipped.
                return true;
            }
        })));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(PoolSetting.debug1) {
            // The batch must be ended before the ShapeRenderer begins, and restarted afterwards
            // for super.draw.
            batch.end();
            matrix4.set(batch.getProjectionMatrix());
            // Multiplying in this group's transform lets route points be drawn in the group's
            // local coordinates.
            matrix4.mul(computeTransform());

            shapeRenderer.begin();
            shapeRenderer.setProjectionMatrix(matrix4);

            for (Vector2[] line : planeLine) {
                shapeRenderer.line(line[0], line[1]);
            }
            for (Vector2[] line : shipLine) {
                // Ship routes are cubic Bézier curves through four points, approximated with 10
                // segments; plane routes are straight lines between their first two points.
                shapeRenderer.curve(line[0].x, line[0].y, line[1].x, line[1].y, line[2].x, line[2].y, line[3].x, line[3].y, 10);
            }

            shapeRenderer.end();

            batch.begin();
        }

        super.draw(batch, parentAlpha);
    }

    @Override
    public void dispose() {
        // Unloads the fourteen paths loaded in the constructor, only on the first call, keeping
        // the asset manager's reference counts matched to that single load.
        if(lazyload) {
            if (!unloaded) {
                unloaded = true;
                MyAssets.getManager().unload(boateffectpath);
                MyAssets.getManager().unload(planespinepath);
                MyAssets.getManager().unload(boat1path);
                MyAssets.getManager().unload(boat1spath);
                MyAssets.getManager().unload(boat2path);
                MyAssets.getManager().unload(boat2spath);
                MyAssets.getManager().unload(boat3path);
                MyAssets.getManager().unload(boat3spath);
                MyAssets.getManager().unload(fly1path);
                MyAssets.getManager().unload(fly1spath);
                MyAssets.getManager().unload(fly2path);
                MyAssets.getManager().unload(fly2spath);
                MyAssets.getManager().unload(fly3path);
                MyAssets.getManager().unload(fly3spath);
            }
        }
        // The renderer is created by this view, so it is freed here.
        shapeRenderer.dispose();
    }
}
