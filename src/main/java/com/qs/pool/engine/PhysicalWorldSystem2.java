package com.qs.pool.engine;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.IntArray;
import com.qs.pool.Config;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.component.PoolBall;
import com.qs.pool.component.PoolBlocker;
import com.qs.pool.component.PoolHole;
import com.qs.pool.component.WhiteComponent;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.tuto.GameLogicsSystemTutorial;
import com.qs.pool.sound.SoundPlayer;

import java.util.Comparator;

import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class PhysicalWorldSystem2 extends EntitySystem {
    /**
     * Ball components kept in step with the engine by the listener from addedToEngine; hita and
     * hitb are indices into this array, so its order must not change between getNextHitTime() and
     * processHit().
     */
    public Array<PoolBall> balls = new Array<>();
    /**
     * Cushion segments from (x0,y0) to (x1,y1), in the order the engine reported them; processHit
     * treats indices above 3 differently, so that order matters.
     */
    public Array<PoolBlocker> blockers = new Array<>();
    /**
     * Hole circles; a ball counts as entering a hole once its centre comes within hole.rad of the
     * hole centre.
     */
    public Array<PoolHole> holes = new Array<>();
    /**
     * Must be set from outside to start a shot; updateRunning clears it and sets it again each
     * step while any available ball is in a hole, sliding, spinning or rolling.
     */
    public boolean stillRunning = false;
    /**
     * Component-to-entity lookups used to test for WhiteComponent, to choose the ball config and
     * to hand entities to the game-logic systems.
     */
    ArrayMap<PoolBall, Entity> poolBallEntityArrayMap = new ArrayMap<>();
    ArrayMap<PoolHole, Entity> poolHoleEntityArrayMap = new ArrayMap<>();

    /**
     * Scratch quaternion, static and so shared by all instances; updateRunning uses it only within
     * a single call.
     */
    private static Quaternion tempQuat = new Quaternion();
    /**
     * Time meaning "no hit"; the solvers return it (or the equal literal 3600) for misses, so such
     * a candidate never becomes the chosen event inside a frame.
     */
    public static final float MAX_TIME = 3600.0f;
    /**
     * Index into balls of the ball in the chosen event; for a ball pair it is the larger of the
     * two indices.
     */
    static int hita;
    /**
     * Index of the other party: the smaller ball index, the blocker, or the hole in holes; 0 for
     * hittype 3.
     */
    static int hitb;
    /**
     * Kind of event picked by getNextHitTime(): 0 ball–ball, 1 ball–blocker, 2 ball enters a hole,
     * 3 a pocketed ball's vis timer runs out; -1 before any event is found.
     */
    static int hittype;
    /**
     * Contact point of the chosen blocker hit, copied from hitx0/hity0 only when a blocker wins;
     * doHit(PoolBall) builds the bounce normal from it.
     */
    static float hitx, hity;
    /**
     * Scratch contact point written by the blocker timing (and getNextHitTime2) for the candidate
     * just tested, valid only right after that call.
     */
    static float hitx0, hity0;
    /**
     * Turning speed in degrees per second when update swings forceTarget toward a tapped
     * direction.
     */
    float rotatedeg = 360.0f;
    /**
     * Ball used only by simulateRunning and simTime, with radius 47.15 and ballchoose -1; the
     * prediction reads the real balls but changes only this one.
     */
    PoolBall simball = new PoolBall(0, 0, 47.15f, -1);
    /**
     * Indices of balls the predicted ball ignores: the cue ball it starts from and every ball it
     * has already struck.
     */
    IntArray hittedb = new IntArray();
    /**
     * Public static copy of the candidate time most recently tested in getNextHitTime(); the
     * search's minimum is that method's return value instead.
     */
    public static float nextHitTime;
    /**
     * Number of simTime calls in which the predicted ball struck a ball; path points are recorded
     * only while it is 1, and reaching 2 ends the prediction.
     */
    int r0;

    // Time until a point moving with (vx, vy) crosses the segment starting at (rx, ry) with direction (kx, ky) and length len
    private float workout(float rx, float ry, float kx, float ky, float vx, float vy, float len) {
        // Solves v·t = r + s·k by crossing both sides with k: k1 is v×k and k2 is r×k, so t =
        // k2/k1, and u is where the crossing lies along the segment. Near-parallel motion (|k1| <
        // 0.001), crossings at t ≤ 0 and crossings outside [0, len] give MAX_TIME.
        float t = MAX_TIME, k1, k2, k;
        k1 = (ky * vx) - (kx * vy);
        k2 = (rx * ky) - (ry * kx);
        if (abs(k1) < 0.001) return t;
        // Example: r=(0,10), k=(1,0), v=(0,5) and len=20 give k1=-5, k2=-10, t=2 and u=0, a hit
        // right at the segment start after 2 time units.
        k = k2 / k1;
        if (k > 0) {
            float u = (-rx + vx * k) * kx + (-ry + vy * k) * ky;
            if (0 <= u && u <= len) {
                t = k;
            }
        }
        return t;
    }


    // Time until a point at (x, y) moving with (vx, vy) reaches distance r from the origin
    private float workout(float x, float y, float vx, float vy, float r) {
        // Solves |p + v·t| = r, that is a·t² − b·t + c = 0 with b defined as −2(v·p), and takes
        // the smaller root (b − √delta)/(2a) as the first contact.
        float t = MAX_TIME;
        float a = vx * vx + vy * vy;
        float b = 2 * (vx * x + vy * y) * (-1);
        float c = x * x + y * y - r * r;
        // Near-zero relative speed means the distance does not change, so there is no hit.
        if (a < 0.0001f)
            return 3600;
        else {
            float delta = b * b - 4 * a * c;
            // A tangent or missed path (delta not clearly positive) gives no hit.
            if (delta <= 0.001f) {
                return t;
            } else {
                // Already overlapping (c ≤ 0.001) and still closing (b > 0 means v·p < 0): the hit
                // is due now, so the overlap is resolved before anything moves.
                if (c <= 0.001f && b > 0)
                {
                    return 0;
                }
                // Example: p=(100,0), v=(−50,0), r=94.3 give a=2500, b=10000, c≈1107.5,
                // √delta≈9430 and t≈0.114, the time to close the 5.7 gap at speed 50.
                t = (b - (float) sqrt(delta)) / (2 * a);
                // A negative smaller root means either the approach lies in the past or the pair
                // overlaps while moving apart, so there is no hit.
                if (t < 0) {
                    t = MAX_TIME;
                }
                return t;
            }
        }
    }

    private float cacuInholeTime(PoolBall poolBall, PoolHole poolHole) {
        // The event time for a pocketed ball is its remaining vis timer, so hittype 3 fires when
        // doRunning2 has counted vis down to zero.
        float time = poolBall.vis / 1;
        return time;
    }

    private float getNextHitTime(PoolBall ball0, PoolBall ball1) {
        // Pocketed balls no longer collide with other balls.
        if (ball0.inHole != null)
            return MAX_TIME;
        if (ball1.inHole != null)
            return MAX_TIME;
        float nextHitTime;
        // Works in ball1's frame, using relative position and velocity, with contact at the sum of
        // the two radii.
        float rx = ball0.x - ball1.x, ry = ball0.y - ball1.y;
        float vx = ball0.vx - ball1.vx, vy = ball0.vy - ball1.vy;
        float r = ball0.rad + ball1.rad;
        nextHitTime = workout(rx, ry, vx, vy, r);
        return nextHitTime;
    }


    private float getNextHitTime2(PoolBall ball, PoolHole hole) {
        // Intersects the path from the ball over one time unit (p1 to p1 + v) with a circle of
        // radius hole.rad − ball.rad round the hole via LineCross2. The time is the distance to i1
        // divided by the speed, and the crossing is stored in hitx0/hity0; a result of 0 crossings
        // gives MAX_TIME.
        float r = hole.rad, r2 = ball.rad;
        float r3 = r - r2;
        Vector2 p1 = new Vector2(ball.x, ball.y);
        Vector2 vv = new Vector2(ball.vx, ball.vy);
        Vector2 p2 = new Vector2(p1).add(vv);
        Vector2 p0 = new Vector2(hole.x, hole.y);
        Vector2 i1 = new Vector2();
        Vector2 i2 = new Vector2();
        int p = LineCross2.LineInterCircle(p1, p2, p0, r3 * r3, i1, i2);
        if (p == 0) {
            return MAX_TIME;
        } else {
            float t;
            if (p == 1) {
                hitx0 = i1.x;
                hity0 = i1.y;
                t = i1.sub(p1).len() / vv.len();
            } else if (p == 2) {
                hitx0 = i2.x;
                hity0 = i2.y;
                t = i1.sub(p1).len() / vv.len();
            } else {
                return MAX_TIME;
            }
            return t;
        }
    }

    private float getNextHitTime(PoolBall ball, PoolHole hole) {
        // For the hole the ball is already falling into, the event is the end of its timer. For
        // any other hole, it is the moment the ball centre comes within hole.rad of the hole
        // centre, found with the circle solver and the ball treated as a point.
        float rx = ball.x - hole.x, ry = ball.y - hole.y;
        float vx = ball.vx, vy = ball.vy;
        float r = hole.rad;
        if (hole == ball.inHole) {
            return cacuInholeTime(ball, hole);
        } else {
            return workout(rx, ry, vx, vy, r);
        }
    }

    private float getNextHitTime(PoolBall ball, PoolBlocker blocker) {
        // Takes the earliest of three candidates: the ball touching either end point (a circle of
        // radius ball.rad round it) and the ball's rim crossing the straight part. hitx0/hity0 end
        // at the contact point of the winner, which doHit(PoolBall) needs for the bounce normal.
        float x0, y0, x1, y1;
        x0 = blocker.x0;
        y0 = blocker.y0;
        x1 = blocker.x1;
        y1 = blocker.y1;
        // hits on the two end points
        float d0, d1;
        d0 = workout(ball.x - x0, ball.y - y0, ball.vx, ball.vy, ball.rad);
        hitx0 = x0;
        hity0 = y0;
        d1 = workout(ball.x - x1, ball.y - y1, ball.vx, ball.vy, ball.rad);
        if (d1 < d0) {
            d0 = d1;
            hitx0 = x1;
            hity0 = y1;
        }
        {// hit on the segment itself
            float len, w, kw, kh;
            // (kw, kh) becomes the unit direction of the blocker, and len its length.
            len = x1 - x0;
            w = y1 - y0;
            len = (float) sqrt(len * len + w * w);
            kw = (x1 - x0) / len;
            kh = (y1 - y0) / len;
            float dlen, dwid;
            // (dlen, dwid) is the blocker normal scaled to the ball radius, flipped to point along
            // the velocity, so (cx, cy) is the rim point that reaches the line first.
            dlen = kh * ball.rad;
            dwid = -kw * ball.rad;
            if (dlen * ball.vx + dwid * ball.vy < 0) {
                dlen = -dlen;
                dwid = -dwid;
            }
            float cx, cy;
            cx = ball.x + dlen;
            cy = ball.y + dwid;
            // Example: blocker (0,0)–(100,0), ball at (50,60) with rad 47.15 and v=(0,−100) give
            // c=(50,12.85), t=0.1285 and u=50, so the hit point is (50,0).
            float t = workout(x0 - cx, y0 - cy, kw, kh, ball.vx, ball.vy, len);
            if (t < d0) {
                d0 = t;
                hitx0 = cx + ball.vx * t;
                hity0 = cy + ball.vy * t;
            }
        }
        return d0;
    }

    private void doHit(PoolBall ball, PoolBall ball1) {
        // Resolves an equal-mass elastic hit: after any overlap is undone, the velocity components
        // along the centre line are exchanged while the tangential parts stay.
        float dx, dy, len, kw, kh;
        dx = ball1.x - ball.x;
        dy = ball1.y - ball.y;
        len = dx * dx + dy * dy;
        double angle;
        // atan2(vx, vy) makes sin the x share and cos the y share of ball's own direction, so the
        // overlap dr is undone by moving ball straight back along its path; twice ball's radius is
        // used as the contact distance.
        angle = (float) atan2(ball.vx, ball.vy);
        float ssin = (float) sin(angle);
        float ccos = (float) cos(angle);
        float dr = ball.rad * 2 - (float) sqrt(len);
        if (dr > 0) {
            ball.x = (ball.x -= dr * ssin);
            ball.y = (ball.y -= dr * ccos);
            dx = ball1.x - ball.x;
            dy = ball1.y - ball.y;
            len = dx * dx + dy * dy;
        }
        len = (float) sqrt(len);
        kw = dx / len;
        kh = dy / len;
        // sw is the closing speed along the unit centre line (kw, kh). Example: ball moving at
        // (100,0) straight into ball1 at rest on its right gives sw=100, leaving ball at rest and
        // ball1 at (100,0).
        float sw = ball.vx * kw + ball.vy * kh;
        float sw1 = ball1.vx * kw + ball1.vy * kh;
        sw -= sw1;
        float dvx1 = sw * kw;
        float dvy1 = sw * kh;
        ball.vx -= dvx1;
        ball.vy -= dvy1;
        ball1.vx += dvx1;
        ball1.vy += dvy1;
        Vector2 rv = new Vector2(dvx1, dvy1);
        // The impact volume is the size of the exchanged velocity divided by 2000.
        SoundPlayer.instance.playsound(SoundData.Ball_Bump, rv.len() / 2000);
        // If ball is the cue ball (ballchoose −1), ball1's ballchoose is recorded, otherwise
        // ball's own; the recorded entity becomes firstHitBall only while that is still null.
        if (ball.ballchoose == -1)
        {
            {
                GameStateData.instance.ballHitBallNum.add(ball1.ballchoose);
                if (GameStateData.instance.firstHitBall == null)
                    GameStateData.instance.firstHitBall = poolBallEntityArrayMap.get(ball1);
            }
        }
        else
        {
            {
                GameStateData.instance.ballHitBallNum.add(ball.ballchoose);
                if (GameStateData.instance.firstHitBall == null)
                    GameStateData.instance.firstHitBall = poolBallEntityArrayMap.get(ball);
            }
        }
    }

    private void doHit(PoolBall ball, PoolHole inHole) {
        // Marks the ball as falling into the hole and keeps its entry velocity in ivx/ivy for the
        // later pot-sound volume; the ball stays in balls and doRunning2 animates it until its vis
        // timer ends.
        ball.inHole = inHole;
        ball.ivx = ball.vx;
        ball.ivy = ball.vy;
        GameLogicsSystem gameLogicsSystem = getEngine().getSystem(GameLogicsSystem.class);
        GameLogicsSystemTutorial gameLogicsSystemTutorial = getEngine().getSystem(GameLogicsSystemTutorial.class);
        // The regular game-logic system takes precedence over the tutorial one. In SCORE mode it
        // scores the ball against this hole, in SELECTHIT mode it handles the pot, and in every
        // mode it receives the hit.
        if (gameLogicsSystem != null) {
            if (GameStateData.instance.gameMode == GameStateData.GameMode.SCORE) {
                gameLogicsSystem.addScore2(poolBallEntityArrayMap.get(ball), poolHoleEntityArrayMap.get(inHole));
            }
            else if (GameStateData.instance.gameMode == GameStateData.GameMode.SELECTHIT)
            {
                gameLogicsSystem.dealOnPotBall(poolBallEntityArrayMap.get(ball));
            }
            gameLogicsSystem.doHit(poolBallEntityArrayMap.get(ball), poolHoleEntityArrayMap.get(inHole));
        } else if (gameLogicsSystemTutorial != null) {
            gameLogicsSystemTutorial.doHit(poolBallEntityArrayMap.get(ball), poolHoleEntityArrayMap.get(inHole));
        }
    }

    // Ball bounces off a blocker at the hit point (hitx, hity)
    private void doHit(PoolBall ball) {
        // (sin, cos) is the unit normal from the contact point (hitx, hity) chosen by
        // getNextHitTime() to the ball centre, and k is the velocity along that normal.
        float dx = ball.x - hitx, dy = ball.y - hity;
        float len = (float) sqrt(dx * dx + dy * dy);
        float sin = dx / len, cos = dy / len;
        Vector2 rv = new Vector2(ball.vx, ball.vy);
        float k = ball.vx * sin + ball.vy * cos;
        if (k < 0) // moving towards the hit point
        {
            // Adding −2k along the normal mirrors the normal part of the velocity. Example: normal
            // (0,1) and v=(30,−100) give k=−100 and a new v of (30,100).
            float k2 = k * (-2);
            float dvy1 = k2 * cos;
            float dvx1 = k2 * sin;
            ball.vx = (ball.vx += dvx1);
            ball.vy = (ball.vy += dvy1);
            Config.BallConfig ballConfig = Config.getBallConfig(poolBallEntityArrayMap.get(ball).getComponent(WhiteComponent.class) != null);
            // bw is the spin w turned into rim speed with the ball radius. Spin of at least
            // BLOCKER_FORCE pushes the ball sideways along the cushion by BLOCKER_FORCE, with the
            // sign set by the spin direction, and takes the matching amount off the spin.
            float bw = ball.w * 47.15f;
            if (abs(bw) >= ballConfig.BLOCKER_FORCE) {
                float k3 = bw < 0 ? ballConfig.BLOCKER_FORCE : -ballConfig.BLOCKER_FORCE;
                ball.vx -= k3 * cos;
                ball.vy += k3 * sin;
                ball.w -= k3 * ballConfig.ROLL_K / 47.15f;
            }
            // The speed is then scaled by BLOCK_HIT_LOST, the spin is halved, and the roll
            // velocity becomes half its difference from the new velocity.
            ball.vx = (ball.vx *= ballConfig.BLOCK_HIT_LOST);
            ball.vy = (ball.vy *= ballConfig.BLOCK_HIT_LOST);
            ball.w /= 2;
            ball.rvx = (ball.rvx - ball.vx) / 2;
            ball.rvy = (ball.rvy - ball.vy) / 2;


        }
        // The sound volume is the velocity change over 2000; a contact with k ≥ 0 changes nothing
        // and so gives volume 0.
        rv.sub(ball.vx, ball.vy);
        SoundPlayer.instance.playsound(SoundData.Ball_BumpTable, rv.len() / 2000);
    }

    private void processRunning(float dt) {
        // Splits the frame dt at each event: the balls move up to the earliest event, it is
        // resolved, and the search repeats with the time that is left.
        hittype = -1;
        while (true) {
            float t = getNextHitTime();
            // With no event inside the remaining time, the balls move the full rest and the loop
            // ends; an event at or after dt is left for a later frame.
            if (t >= dt) {
                doRunning2(dt);
                break;
            } else if (t < 0.00001) {
                // too close to move; handle the hit directly
            } else {
                // Example: dt=1/60 and an event at t=0.01 move the balls 0.01, leave about 0.0067,
                // and resolve the hit before searching again.
                dt -= t;
                doRunning2(t);
            }
            // An event closer than 0.00001 is resolved without moving. The loop relies on the
            // response ending the pair's approach, since workout returns 0 only while the pair is
            // still closing.
            processHit();
        }
    }




    // Finds the earliest hit; sets hittype, hita and hitb
    private float getNextHitTime() {
        // Scans each ball against every earlier ball (j < i, so each pair once), every blocker,
        // and either its own hole timer or all holes. It keeps the first strictly smaller time, so
        // ties go to the candidate found first.
        float nextHitTime;
        float thisNextHitTime = MAX_TIME;
        for (int i = 0; i < balls.size; i++) {
            {
                for (int j = 0; j < i; j++) {
                    nextHitTime = getNextHitTime(balls.get(i), balls.get(j));
                    this.nextHitTime = nextHitTime;
                    if (nextHitTime < thisNextHitTime) {
                        thisNextHitTime = nextHitTime;
                        hittype = 0;
                        hita = i;
                        hitb = j;
                    }
                }
                for (int j = 0; j < blockers.size; j++) {
                    nextHitTime = getNextHitTime(balls.get(i), blockers.get(j));
                    this.nextHitTime = nextHitTime;
                    if (nextHitTime < thisNextHitTime) {
                        thisNextHitTime = nextHitTime;
                        hittype = 1;
                        hita = i;
                        hitb = j;
                        // The blocker's contact point must be saved now, because later candidates
                        // overwrite hitx0/hity0.
                        hitx = hitx0;
                        hity = hity0;
                    }
                }
                // A pocketed ball is timed only against its own hole, though blockers are still
                // checked for it.
                if (balls.get(i).inHole != null)
                {
                    nextHitTime = getNextHitTime(balls.get(i), balls.get(i).inHole);
                    this.nextHitTime = nextHitTime;
                    if (nextHitTime < thisNextHitTime) {
                        thisNextHitTime = nextHitTime;
                        hittype = 3;
                        hita = i;
                        hitb = 0;
                    }
                } else
                {
                    for (int j = 0; j < holes.size; j++) {
                        nextHitTime = getNextHitTime(balls.get(i), holes.get(j));
                        this.nextHitTime = nextHitTime;
                        if (nextHitTime < thisNextHitTime) {
                            thisNextHitTime = nextHitTime;
                            hittype = 2;
                            hita = i;
                            hitb = j;
                        }
                    }
                }
            }
        }
        return thisNextHitTime;
    }

    private void processHit()
    {
        // In SCORE mode the event also feeds the shot bookkeeping in GameStateData before the same
        // physical response used in the other modes.
        if (GameStateData.instance.gameMode == GameStateData.GameMode.SCORE)
        {
            if (hittype == 0) // ball against ball
            {
                // The faster ball of the pair counts as the striker, and ties go to hitb. If the
                // striker is the cue ball, the struck ball's cushion list gains every blocker in
                // whiteHitBlockers; hitBall stores the striker for the struck ball only on its
                // first contact.
                if (maxVBall(balls.get(hita), balls.get(hitb)))
                {
                    if (balls.get(hita).ballchoose == -1)
                    {
                        if (!GameStateData.instance.ballHitBlockers.containsKey(balls.get(hitb))) {
                            Array<PoolBlocker> poolBlockers = new Array<>();
                            GameStateData.instance.ballHitBlockers.put(balls.get(hitb), poolBlockers);
                        }
                        for (PoolBlocker blocker : GameStateData.instance.whiteHitBlockers) {
                            GameStateData.instance.ballHitBlockers.get(balls.get(hitb)).add(blocker);
                        }
                    }
                    {
                        if (!GameStateData.instance.hitBall.containsKey(balls.get(hitb)))
                            GameStateData.instance.hitBall.put(balls.get(hitb), balls.get(hita));
                    }
                } else {
                    if (balls.get(hitb).ballchoose == -1)
                    {
                        if (!GameStateData.instance.ballHitBlockers.containsKey(balls.get(hita))) {
                            Array<PoolBlocker> poolBlockers = new Array<>();
                            GameStateData.instance.ballHitBlockers.put(balls.get(hita), poolBlockers);
                        }
                        for (PoolBlocker blocker : GameStateData.instance.whiteHitBlockers) {
                            GameStateData.instance.ballHitBlockers.get(balls.get(hita)).add(blocker);
                        }
                    }
                    {
                        if (!GameStateData.instance.hitBall.containsKey(balls.get(hita)))
                            GameStateData.instance.hitBall.put(balls.get(hita), balls.get(hitb));
                    }
                }
                doHit(balls.get(hita), balls.get(hitb));
            } else if (hittype == 1) // ball against blocker
            {
                // Only blockers after the first four in blockers are recorded: cue ball contacts
                // go to whiteHitBlockers, and other balls' contacts go to that ball's own list,
                // created on first use.
                if (hitb > 3)
                {
                    if (balls.get(hita).ballchoose == -1)
                        GameStateData.instance.whiteHitBlockers.add(blockers.get(hitb));
                    else {
                        if (!GameStateData.instance.ballHitBlockers.containsKey(balls.get(hita)))
                        {
                            Array<PoolBlocker> poolBlockers = new Array<>();
                            GameStateData.instance.ballHitBlockers.put(balls.get(hita), poolBlockers);
                        }
                        GameStateData.instance.ballHitBlockers.get(balls.get(hita)).add(blockers.get(hitb));
                    }
                }
                doHit(balls.get(hita));
            } else if (hittype == 2) // ball enters a hole
            {
                doHit(balls.get(hita), holes.get(hitb));
            } else if (hittype == 3) {
                // The timer ran out, so the ball is removed; the cue ball plays its own sound, and
                // other balls play a volume taken from their entry speed.
                onPotBall(balls.get(hita), balls.get(hita).inHole);
                {
                    if (poolBallEntityArrayMap.get(balls.get(hita)) == GameStateData.instance.white) {
                        SoundPlayer.instance.playsound(SoundData.CueBall_In);
                    } else {
                        Vector2 rv = new Vector2(balls.get(hita).ivx, balls.get(hita).ivy);
                        SoundPlayer.instance.playsound(SoundData.Ball_In, rv.len() / 2000);
                    }
                }
            } else if (hittype == 4) {
                doHit(balls.get(hita));
            }
        }
        else {
            if (hittype == 0) // ball against ball
            {
                doHit(balls.get(hita), balls.get(hitb));
            } else if (hittype == 1) // ball against blocker
            {
                doHit(balls.get(hita));
            } else if (hittype == 2) // ball enters a hole
            {
                doHit(balls.get(hita), holes.get(hitb));
            } else if (hittype == 3) {
                onPotBall(balls.get(hita), balls.get(hita).inHole);
                {
                    if (poolBallEntityArrayMap.get(balls.get(hita)) == GameStateData.instance.white) {
                        SoundPlayer.instance.playsound(SoundData.CueBall_In);
                    } else {
                        Vector2 rv = new Vector2(balls.get(hita).ivx, balls.get(hita).ivy);
                        SoundPlayer.instance.playsound(SoundData.Ball_In, rv.len() / 2000);
                    }
                }
            } else if (hittype == 4) {
                doHit(balls.get(hita));
            }
        }
    }

    private boolean maxVBall(PoolBall ball0, PoolBall ball1) {
        // Compares the two speeds; equal speeds return false.
        if (sqrt(ball0.vx * ball0.vx + ball0.vy * ball0.vy) > sqrt(ball1.vy * ball1.vy + ball1.vx * ball1.vx))
            return true;
        return false;
    }

    private void onPotBall(PoolBall ball, PoolHole hole) {
        // Parks the ball at the hole centre, disables it and removes its entity from the engine,
        // which reaches the ball listener that drops it from balls and the map. Losing the cue
        // ball sets whitedie; other balls leave GameStateData.balls except in SELECTHIT mode. The
        // game-logic systems are then told, the regular one taking precedence.
        ball.x = hole.x;
        ball.y = hole.y;
        ball.isAvailable = false;
        ball.reset();
        Entity entity = poolBallEntityArrayMap.get(ball);
        getEngine().removeEntity(entity);
        if (entity.getComponent(WhiteComponent.class) != null) {
            GameStateData.instance.whitedie = true;
        } else if (GameStateData.instance.gameMode != GameStateData.GameMode.SELECTHIT) {
            GameStateData.instance.balls.removeValue(entity, true);
        }
        GameLogicsSystem gameLogicsSystem = getEngine().getSystem(GameLogicsSystem.class);
        GameLogicsSystemTutorial gameLogicsSystemTutorial = getEngine().getSystem(GameLogicsSystemTutorial.class);
        if (gameLogicsSystem != null) {
            gameLogicsSystem.onPotBall(poolBallEntityArrayMap.get(ball), poolHoleEntityArrayMap.get(hole));
        } else if (gameLogicsSystemTutorial != null) {
            gameLogicsSystemTutorial.onPotBall(poolBallEntityArrayMap.get(ball), poolHoleEntityArrayMap.get(hole));
        }
    }

    private void doRunning2(float dt) {
        // Moves every available ball in a straight line for dt, which processRunning keeps no
        // longer than the time to the next event. Pocketed balls also get a scripted fall: their
        // velocity is reshaped before the move and their position clamped after it.
        for (int i = 0; i < balls.size; i++) {
            PoolBall pb = balls.get(i);
            if (!pb.isAvailable) continue;
            if (pb.inHole != null) {
                // On the first step in the hole, a target point is fixed at three times the
                // current offset from the hole centre, on the same side; phase two accelerates
                // toward it.
                if (pb.iset == false) {
                    pb.iset = true;
                    pb.ix = pb.x + (pb.x - pb.inHole.x) * 2;
                    pb.iy = pb.y + (pb.y - pb.inHole.y) * 2;
                }
                pb.vis -= dt;
                // Phase one (vis ≥ 0.5): the ball rattles inside the hole circle.
                if (pb.vis >= 0.5f) {
                    float x1 = pb.inHole.x, y1 = pb.inHole.y;
                    float x0 = pb.x, y0 = pb.y;
                    Vector2 p0 = new Vector2(x0, y0);
                    Vector2 p1 = new Vector2(x1, y1);
                    Vector2 pr = new Vector2(pb.x, pb.y).sub(pb.inHole.x, pb.inHole.y);
                    Vector2 pv = new Vector2(pb.vx, pb.vy);
                    // More than 20 from the centre, an outward velocity is mirrored about the
                    // radial line (pr scaled to 2(v·r̂) along r̂). The squared speed is scaled by
                    // BLOCK_HIT_LOST⁴, so the speed drops by BLOCK_HIT_LOST².
                    if (p0.dst2(p1) > 20 * 20)
                    {
                        float dot0 = pv.dot(pr);
                        if (dot0 > 0) {
                            // bounce back off the hole wall
                            pr.setLength(2 * dot0 / pr.len());
                            pv.sub(pr);
                            Config.BallConfig ballConfig = Config.getBallConfig(poolBallEntityArrayMap.get(pb).getComponent(WhiteComponent.class) != null);
                            float BLOCK_HIT_LOST2 = ballConfig.BLOCK_HIT_LOST * ballConfig.BLOCK_HIT_LOST;
                            float k2 = BLOCK_HIT_LOST2 * BLOCK_HIT_LOST2;
                            pv.setLength2(pv.len2() * k2);
                        }
                        // A ball slower than 100 is pulled inward by adding its offset to the hole
                        // centre to its velocity.
                        if (pv.x * pv.x + pv.y * pv.y < 100 * 100)
                        {
                            pv.x += x1 - x0;
                            pv.y += y1 - y0;
                        }
                        pb.vx = pv.x;
                        pb.vy = pv.y;
                    } else {
                        // Close to the centre and slow, the timer is cut to 0.5, which starts
                        // phase two on the next step.
                        if (pv.x * pv.x + pv.y * pv.y < 100 * 100)
                        {
                            pb.vis = 0.5f;
                        }
                    }
                } else {
                    // Phase two accelerates toward (ix, iy) at 500·10 = 5000 units per second²,
                    // with the speed capped at 300.
                    float g = 1;
                    float x1 = pb.ix, y1 = pb.iy;
                    float x0 = pb.x, y0 = pb.y;
                    x1 -= x0;
                    y1 -= y0;
                    Vector2 p1 = new Vector2(x1, y1);
                    p1.setLength(500);
                    float dt2 = dt * g * 10;

                    Vector2 pv = new Vector2(pb.vx, pb.vy);
                    pv.add(p1.scl(dt2));
                    if (pv.len2() > 300 * 300) {
                        pv.setLength(300);
                    }
                    pb.vx = pv.x;
                    pb.vy = pv.y;
                }
            }
            pb.x += dt * pb.vx;
            pb.y += dt * pb.vy;
            if (pb.inHole != null) {
                Vector2 p0 = new Vector2(pb.x, pb.y);
                Vector2 p1 = new Vector2(pb.inHole.x, pb.inHole.y);
                // In phase one the ball is held within max(vis·70, 30) of the hole centre: vis 1.0
                // allows 70, vis 0.6 allows 42, and anything below about 0.43 allows 30.
                if (pb.vis >= 0.5f) {
                    float d2 = p0.sub(p1).len2();
                    float r2 = pb.vis * 70 * (pb.vis * 70);
                    if (r2 < 30 * 30) r2 = 30 * 30;
                    if (d2 > r2) // keep the ball inside the shrinking radius
                    {
                        p0.setLength2(r2);
                        p0.add(p1);
                        pb.x = p0.x;
                        pb.y = p0.y;
                    }
                }
            }
        }
    }

    private void doRunning1(float dt) {
        // Simpler in-hole motion: the timer runs at double speed, and an outward velocity beyond
        // 30 from the centre is mirrored with the same BLOCK_HIT_LOST² speed loss. The ball is
        // clamped within max(vis·70, 30) of the centre, with no inward pull.
        for (int i = 0; i < balls.size; i++) {
            PoolBall pb = balls.get(i);
            if (!pb.isAvailable) continue;
            if (pb.inHole != null)
            {
                pb.vis -= dt * 2;
                Vector2 p1 = new Vector2(pb.inHole.x, pb.inHole.y);
                Vector2 p0 = new Vector2(pb.x, pb.y);
                Vector2 pr = new Vector2(pb.x, pb.y).sub(pb.inHole.x, pb.inHole.y);
                Vector2 pv = new Vector2(pb.vx, pb.vy);
                if (p0.dst2(p1) > 30 * 30)
                {
                    float d = pv.dot(pr);
                    if (d > 0) {
                        pr.setLength(2 * d / pr.len());
                        pv.sub(pr);
                        Config.BallConfig ballConfig = Config.getBallConfig(poolBallEntityArrayMap.get(pb).getComponent(WhiteComponent.class) != null);
                        float BLOCK_HIT_LOST2 = ballConfig.BLOCK_HIT_LOST * ballConfig.BLOCK_HIT_LOST;
                        float k2 = BLOCK_HIT_LOST2 * BLOCK_HIT_LOST2;
                        pv.setLength2(pv.len2() * k2);
                        pb.vx = pv.x;
                        pb.vy = pv.y;
                    }
                }
            }
            pb.x += dt * pb.vx;
            pb.y += dt * pb.vy;
            if (pb.inHole != null) {
                Vector2 p0 = new Vector2(pb.x, pb.y);
                Vector2 p1 = new Vector2(pb.inHole.x, pb.inHole.y);
                float d2 = p0.sub(p1).len2();
                float r2 = pb.vis * 70 * (pb.vis * 70);
                if (r2 < 30 * 30) r2 = 30 * 30;
                if (d2 > r2)
                {
                    p0.setLength2(r2);
                    p0.add(p1);
                    pb.x = p0.x;
                    pb.y = p0.y;
                }
            }
        }
    }

    private void doRunning0(float dt) {
        // In-hole motion with a pull toward the centre. Velocity away from the centre is removed,
        // the rest is damped by (1 − 5·dt), and a pull of 0.5·dt·GRAVITY is added; the step is
        // then kept from reaching past the centre, and any outward part left is projected out.
        for (int i = 0; i < balls.size; i++) {
            PoolBall pb = balls.get(i);
            if (!pb.isAvailable) continue;
            if (pb.inHole != null) {
                Config.BallConfig ballConfig = Config.getBallConfig(poolBallEntityArrayMap.get(pb).getComponent(WhiteComponent.class) != null);
                pb.vis = pb.vis - 2 * dt;
                float x1 = pb.inHole.x, y1 = pb.inHole.y;
                float x0 = pb.x, y0 = pb.y;
                // dist is the squared distance to the centre, and (sin, cos) the unit direction
                // toward it.
                float dist = (x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0);
                float dist0 = (float) sqrt(dist);
                float sin = (x1 - x0) / dist0, cos = (y1 - y0) / dist0;
                float f = 0.5f * dt * ballConfig.GRAVITY;
                float k = pb.vx * sin + pb.vy * cos;
                if (k < 0) // moving away from the hole centre
                {
                    pb.vx = (pb.vx -= k * sin);
                    pb.vy = (pb.vy -= k * cos);
                }
                pb.vx = (pb.vx *= (1 - dt * 5));
                pb.vy = (pb.vy *= (1 - dt * 5));
                pb.vx = (pb.vx += f * sin);
                pb.vy = (pb.vy += f * cos);
                float v2 = (pb.vx * pb.vx + pb.vy * pb.vy) * dt * dt;
                if (v2 > dist) // do not overshoot the centre
                {
                    // Scaling by dist/v2, a ratio of squared lengths, turns a step s into d²/s for
                    // distance d, which is shorter than d whenever s > d.
                    float scale = dist / v2;
                    pb.vx = (pb.vx *= scale);
                    pb.vy = (pb.vy *= scale);
                }
                Vector2 p1 = new Vector2(pb.x, pb.y).sub(pb.inHole.x, pb.inHole.y);
                Vector2 p2 = new Vector2(pb.vx, pb.vy);
                float dot0 = p2.dot(p1);
                if (dot0 > 0) {
                    p1.setLength(dot0 / p1.len());
                    p2.sub(p1);
                    pb.vx = (p2.x);
                    pb.vy = (p2.y);
                }
            }
            pb.x = (pb.x += dt * pb.vx);
            pb.y = (pb.y += dt * pb.vy);
            if (pb.inHole != null) {
                Vector2 p0 = new Vector2(pb.x, pb.y);
                Vector2 p1 = new Vector2(pb.inHole.x, pb.inHole.y);
                float d2 = p0.sub(p1).len2();
                // Here the clamp radius vis·70 has no 30 minimum, so it shrinks toward the centre
                // as vis falls.
                float r2 = pb.vis * 70 * (pb.vis * 70);
                if (d2 > r2)
                {
                    p0.setLength2(r2);
                    p0.add(p1);
                    pb.x = (p0.x);
                    pb.y = (p0.y);
                }
            }
        }
    }

    // Advances the simulated cue ball by dt; returns whether it is still moving
    private boolean simTime(float dt) {
        // Runs one dt step of the predicted ball on a still table: other balls do not move, and
        // only the predicted ball's velocity changes when it strikes one. A blocker or hole
        // contact, two zero-time events in one call, or r0 reaching 2 ends the prediction with
        // false; otherwise updateRunning's friction is applied.
        PoolBall simball = this.simball;
        boolean moving = false;
        int zeroHits = 0;
        boolean hitBall = false;
        while (true) {
            float minTime = MAX_TIME;
            int hitIndex = 0;
            int type = -1;
            for (int i = 0; i < balls.size; i++) {
                // Balls in hittedb are skipped, so each ball deflects the path at most once.
                if (!hittedb.contains(i)) {
                    float t = getNextHitTime(simball, balls.get(i));
                    if (t < minTime) {
                        type = 0;
                        hitIndex = i;
                        minTime = t;
                    }
                }
            }
            // Blockers and holes share type 1, since either contact stops the prediction the same
            // way.
            for (int i = 0; i < blockers.size; i++) {
                float t = getNextHitTime(simball, blockers.get(i));
                if (t < minTime) {
                    minTime = t;
                    type = 1;
                }
            }
            for (int i = 0; i < holes.size; i++) {
                float t = getNextHitTime(simball, holes.get(i));
                if (t < minTime) {
                    minTime = t;
                    type = 1;
                }
            }
            // Two events at time exactly 0 in one call would otherwise repeat without progress.
            if (minTime == 0 && ++zeroHits >= 2) {
                return false;
            }
            if (minTime >= dt) {
                simball.x += simball.vx * dt;
                simball.y += simball.vy * dt;
                // r0 goes up only in a call that struck a ball, and simulateRunning records points
                // only while it is 1.
                if (hitBall) {
                    r0++;
                }
                if (r0 >= 2) {
                    return false;
                }
                // Same sliding, spin and rolling friction as updateRunning, with the near-hole
                // values chosen by distance to each hole.
                Config.BallConfig ballConfig = Config.getBallConfig(poolBallEntityArrayMap.get(simball).getComponent(WhiteComponent.class) != null);
                float sx = simball.rvx + simball.vx, sy = simball.rvy + simball.vy;
                float v = (float) sqrt(sx * sx + sy * sy);
                float force = ballConfig.FORCE;
                float roll_force = ballConfig.ROLLFORCE;
                for (PoolHole hole : holes) {
                    if (new Vector2(hole.x, hole.y).dst2(simball.x, simball.y) <= ballConfig.HOLE_DISTANCE * ballConfig.HOLE_DISTANCE) {
                        force = ballConfig.HOLE_FORCE;
                        roll_force = ballConfig.HOLE_ROLLFORCE;
                        break;
                    }
                }
                if (v > ballConfig.ROLL_K * force * dt) {
                    float k = force / v;
                    float dvx = sx * k * dt;
                    float dvy = sy * k * dt;
                    simball.vx -= dvx;
                    simball.vy -= dvy;
                    simball.rvx -= dvx * ballConfig.ROLL_K;
                    simball.rvy -= dvy * ballConfig.ROLL_K;
                    moving = true;
                } else {
                    simball.rvx = -simball.vx;
                    simball.rvy = -simball.vy;
                }
                if (abs(simball.w) > force * ballConfig.ROLLW_FORCE_K * dt) {
                    float dw = force * ballConfig.ROLLW_FORCE_K;
                    if (simball.w < 0) simball.w = (simball.w + dw * dt);
                    else simball.w = (simball.w - dw * dt);
                    moving = true;
                } else {
                    simball.w = 0;
                }
                v = (float) sqrt(simball.vx * simball.vx + simball.vy * simball.vy);
                if (v > roll_force * dt) {
                    float k1 = roll_force / v;
                    float dvx = simball.vx * k1 * dt;
                    float dvy = k1 * simball.vy * dt;
                    simball.vx -= dvx;
                    simball.vy -= dvy;
                    simball.rvx += dvx;
                    simball.rvy += dvy;
                } else {
                    simball.rvx += simball.vx;
                    simball.rvy += simball.vy;
                    simball.vx = 0;
                    simball.vy = 0;
                    // On stopping, the return reports whether sliding or spin was still active in
                    // this step.
                    return moving;
                }
                return true;
            }
            // Events closer than 0.00001 are resolved in place without using up time.
            if (!(minTime < 0.00001)) {
                dt -= minTime;
                simball.x += simball.vx * minTime;
                simball.y += simball.vy * minTime;
            }
            if (type == 0) {
                hittedb.add(hitIndex);
                PoolBall ball = balls.get(hitIndex);
                // On a ball hit, the overlap is undone along the predicted ball's own direction,
                // and its closing speed along the centre line is removed; the struck ball keeps
                // its state.
                float dx = ball.x - simball.x;
                float dy = ball.y - simball.y;
                float len = dx * dx + dy * dy;
                double angle = (float) atan2(simball.vx, simball.vy);
                float ssin = (float) sin(angle);
                float ccos = (float) cos(angle);
                float dr = simball.rad * 2 - (float) sqrt(len);
                if (dr > 0) {
                    simball.x -= ssin * dr;
                    simball.y -= dr * ccos;
                    dx = ball.x - simball.x;
                    dy = ball.y - simball.y;
                    len = dx * dx + dy * dy;
                }
                len = (float) sqrt(len);
                float kw = dx / len;
                float kh = dy / len;
                float sw = simball.vx * kw + simball.vy * kh - (ball.vx * kw + ball.vy * kh);
                simball.vx -= kw * sw;
                simball.vy -= sw * kh;
                hitBall = true;
                moving = false;
            } else {
                moving = false;
                if (type != -1) {
                    return false;
                }
            }
        }
    }

    // Simulates the cue ball path after its first ball contact and stores it in GameStateData.vector2s
    private void simulateRunning() {
        hittedb.clear();
        // Puts the predicted ball on the cue ball (ballchoose −1) and excludes the cue ball's
        // index from its collisions.
        for (int i = 0; i < balls.size; i++) {
            PoolBall ball = balls.get(i);
            if (ball.ballchoose == -1) {
                simball.setTransform(new Vector2(ball.x, ball.y));
                simball.isAvailable = true;
                hittedb.add(i);
            }
        }
        GameStateData.instance.vector2s.clear();
        Vector2 aimpoint = GameStateData.instance.aimpoint;
        float aimX = aimpoint.x;
        float aimY = -aimpoint.y;
        float shootProgress = GameStateData.instance.shootProgress;
        // Shot speed is shootProgress times the cue ball's MAX_FORCE, with a non-positive progress
        // treated as full power. The negated aimpoint.y scales the roll velocity, and aimpoint.x
        // sets side spin through the radius 47.15.
        float force = (shootProgress <= 0 ? 1 : shootProgress) * Config.getBallConfig(true).MAX_FORCE;
        Vector2 velocity = new Vector2(GameStateData.instance.forceTarget);
        velocity.setLength(force);
        Vector2 rollVelocity = new Vector2(velocity);
        rollVelocity.scl(aimY);
        simball.setVelocity(velocity);
        simball.setRollVelocity(rollVelocity);
        simball.setRRoll(-force * aimX / 47.15f);
        // Steps at 1/60 until simTime reports a stop. Points are taken only while r0 is 1, spaced
        // at least 50 apart, within a total path budget of 200.
        r0 = 0;
        float remaining = 200;
        boolean finished = false;
        boolean running = true;
        while (true) {
            if (!running) {
                finished = true;
                break;
            }
            running = simTime(1 / 60f);
            if (r0 != 1) {
                continue;
            }
            Vector2 position = simball.getPosition();
            Array<Vector2> points = GameStateData.instance.vector2s;
            // The first point is the predicted position once it is at least 47.15 from ed (the
            // aim-line contact point), pulled back to exactly that distance.
            if (points.size == 0) {
                if (position.dst(GameStateData.instance.ed) >= 47.15f) {
                    position.sub(GameStateData.instance.ed).setLength(47.15f).add(GameStateData.instance.ed);
                    GameStateData.instance.vector2s.add(new Vector2(position.x, position.y));
                }
                continue;
            }
            Vector2 last = points.get(points.size - 1);
            float dst = position.dst(last);
            // Example with budget 200: gaps of 60 and 70 add points and leave 70; a following gap
            // of 80 adds a point only 70 along it and ends the path.
            if (dst >= 50 && remaining > dst) {
                GameStateData.instance.vector2s.add(new Vector2(simball.x, simball.y));
                remaining -= dst;
                continue;
            }
            if (dst >= 50) {
                position.sub(last).setLength(remaining).add(last);
                GameStateData.instance.vector2s.add(new Vector2(position.x, position.y));
                break;
            }
        }
        // If the ball stopped on its own between strikes, its final position closes the path.
        if (r0 == 1 && finished) {
            GameStateData.instance.vector2s.add(new Vector2(simball.x, simball.y));
        }
    }

    @Override
    public void addedToEngine(Engine engine) {
        // Registers three listeners that mirror blocker, ball and hole entities into the arrays
        // and maps; removal is by identity, so the same component instance must come back on
        // removal.
        engine.addEntityListener(Family.all(PoolBlocker.class).get(), new EntityListener() {
            @Override
            public void entityAdded(Entity entity) {
                PoolBlocker poolBlocker = entity.getComponent(PoolBlocker.class);
                blockers.add(poolBlocker);
            }

            @Override
            public void entityRemoved(Entity entity) {
                PoolBlocker poolBlocker = entity.getComponent(PoolBlocker.class);
                blockers.removeValue(poolBlocker, true);
            }
        });
        engine.addEntityListener(Family.all(PoolBall.class).get(), new EntityListener() {
            @Override
            public void entityAdded(Entity entity) {
                PoolBall poolBall = entity.getComponent(PoolBall.class);
                balls.add(poolBall);
                poolBallEntityArrayMap.put(poolBall, entity);
            }

            @Override
            public void entityRemoved(Entity entity) {
                PoolBall poolBall = entity.getComponent(PoolBall.class);
                balls.removeValue(poolBall, true);
                poolBallEntityArrayMap.removeKey(poolBall);
            }
        });
        engine.addEntityListener(Family.all(PoolHole.class).get(), new EntityListener() {
            @Override
            public void entityAdded(Entity entity) {
                PoolHole poolHole = entity.getComponent(PoolHole.class);
                holes.add(poolHole);
                poolHoleEntityArrayMap.put(poolHole, entity);
            }

            @Override
            public void entityRemoved(Entity entity) {
                PoolHole poolHole = entity.getComponent(PoolHole.class);
                holes.removeValue(poolHole, true);
                poolHoleEntityArrayMap.removeKey(poolHole);
            }
        });
    }

    public void act(float dt) {
        // Physics advances only while stillRunning is set; once updateRunning clears it, the balls
        // stay put until something sets it again.
        if (stillRunning) {
            updateRunning(dt);
        }
    }

    private void updateRunning(float dt) {
        // Moves the balls through this frame's events, then applies friction and spin to each
        // available ball; any pocketed ball alone keeps stillRunning true.
        processRunning(dt);
        stillRunning = false;
        for (int i = 0; i < balls.size; i++) {
            PoolBall ball = balls.get(i);
            if (!ball.isAvailable) continue;
            Config.BallConfig ballConfig = Config.getBallConfig(poolBallEntityArrayMap.get(ball).getComponent(WhiteComponent.class) != null);
            if (ball.inHole != null) {
                stillRunning = true;
            }
            // The rendered orientation rolls about (rvy, −rvx), the horizontal axis perpendicular
            // to the roll velocity, by |rv|·dt degrees, then turns about z by −w·dt for side spin;
            // roll speeds up to 1 are ignored.
            float rv = (float) sqrt(ball.rvx * ball.rvx + ball.rvy * ball.rvy);
            if (rv > 1) {
                tempQuat.setFromAxis(ball.rvy, -ball.rvx, 0, rv * dt);
                tempQuat.mul(ball.quat);
                ball.quat.set(tempQuat);
            }
            tempQuat.setFromAxis(0, 0, 1, -ball.w * dt);
            tempQuat.mul(ball.quat);
            ball.quat.set(tempQuat);
            // (sx, sy) is the slip between roll velocity and travel velocity; with rv = −v the
            // ball rolls without slipping.
            float sx = ball.rvx + ball.vx, sy = ball.rvy + ball.vy;
            float v = (float) sqrt(sx * sx + sy * sy);
            float force = ballConfig.FORCE;
            float roll_force = ballConfig.ROLLFORCE;
            if (ball.ballchoose == -1) {
                for (PoolHole hole : holes) {// the cue ball gets other friction near a hole
                    if (new Vector2(hole.x, hole.y).dst2(ball.x, ball.y) <= ballConfig.HOLE_DISTANCE * ballConfig.HOLE_DISTANCE) {
                        force = ballConfig.HOLE_FORCE;
                        roll_force = ballConfig.HOLE_ROLLFORCE;
                        break;
                    }
                }
            }
            if (v > ballConfig.ROLL_K * force * dt) // still sliding
            {
                // Sliding friction takes force·dt off the velocity along the slip and ROLL_K times
                // that off the roll velocity, so the slip shrinks until rolling sets in and rv is
                // locked to −v.
                float k = force / v;
                float dvx = sx * k * dt;
                float dvy = sy * k * dt;
                ball.vx -= dvx;
                ball.vy -= dvy;
                ball.rvx -= dvx * ballConfig.ROLL_K;
                ball.rvy -= dvy * ballConfig.ROLL_K;

                stillRunning = true;
            } else {
                ball.rvx = -ball.vx;
                ball.rvy = -ball.vy;
            }
            // Side spin decays linearly by force·ROLLW_FORCE_K per second and snaps to 0 when the
            // next step would pass it.
            if (abs(ball.w) > force * ballConfig.ROLLW_FORCE_K * dt) {
                float dw = force * ballConfig.ROLLW_FORCE_K;
                if (ball.w < 0) ball.w = (ball.w + dw * dt);
                else ball.w = (ball.w - dw * dt);
                stillRunning = true;
            } else {
                ball.w = 0;
            }
            // Rolling resistance lowers the speed by roll_force·dt: speed 10 with roll_force·dt =
            // 4 becomes 6, then 2, then stops, with the remainder moved into the roll velocity.
            v = (float) sqrt(ball.vx * ball.vx + ball.vy * ball.vy);
            if (v > roll_force * dt) {
                float k1 = roll_force / v;
                float dvx = ball.vx * k1 * dt;
                float dvy = k1 * ball.vy * dt;
                ball.vx -= dvx;
                ball.vy -= dvy;
                ball.rvx += dvx;
                ball.rvy += dvy;
                stillRunning = true;
            } else {
                ball.rvx += ball.vx;
                ball.rvy += ball.vy;
                ball.vx = 0;
                ball.vy = 0;
            }
            // Renormalising keeps rounding from growing the quaternion over many multiplications.
            ball.quat.nor();
        }
    }

    public void renderdebug(Batch batch, ShapeRenderer shapeRenderer, Matrix4 combined) {
        // Ends the sprite batch because ShapeRenderer and Batch cannot draw at once, outlines
        // balls, holes and blockers, and restarts the batch, so it must be called while the batch
        // is active.
        batch.end();
        shapeRenderer.begin();
        shapeRenderer.setProjectionMatrix(combined);
        for (PoolBall ball : balls) {
            shapeRenderer.circle(ball.x, ball.y, ball.rad);
        }
        for (PoolHole hole : holes) {
            shapeRenderer.circle(hole.x, hole.y, hole.rad);
        }
        for (PoolBlocker poolBlocker : blockers) {
            shapeRenderer.line(poolBlocker.x0, poolBlocker.y0, poolBlocker.x1, poolBlocker.y1);
        }
        shapeRenderer.end();
        batch.begin();
    }

    public void createWhite2() {
        // Builds one candidate for each target point of each hole and each ball: the target point,
        // the ball position, the hole's first target point, and their squared distance.
        Array<HoleBallDistance> hballs = new Array<>();
        for (Entity entity : GameStateData.instance.holes) {
            PoolHole hole = entity.getComponent(PoolHole.class);
            for (Vector2 hp : hole.interPointers) {
                for (Entity entity1 : GameStateData.instance.balls) {
                    Vector2 cp = EntityMethod2.getComponentPosition(entity1);
                    HoleBallDistance hb = new HoleBallDistance();
                    hb.hole = hp;
                    hb.ball = cp;
                    hb.hp = hole.interPointers[0];
                    hb.distance = new Vector2(cp).sub(hp).len2();
                    hballs.add(hb);
                }
            }
        }
        // Sorting by squared distance makes the nearest ball–target pairs get tried first.
        hballs.sort(new Comparator<HoleBallDistance>() {
            @Override
            public int compare(HoleBallDistance o1, HoleBallDistance o2) {
                float s = o1.distance - o2.distance;
                if (s < 0) return -1;
                else if (s > 0) return 1;
                return 0;
            }
        });
        boolean findwhite = false;
        // Round 0 accepts only candidates for which caputeFront reports a clear line from the ball
        // toward the hole; round 1 drops that test.
        for(int round=0;round<2;round++)
        {
            for (int i = 0; i < hballs.size; i++) {
                HoleBallDistance hb = hballs.get(i);

                // The third argument works out to the hole target point itself.
                if(round == 0 && caputeFront(hb.ball, hb.hp, new Vector2(hb.hole).sub(hb.ball).add(hb.ball))) continue;
                // ball + (ball − hole) lies on the far side of the ball from the target point;
                // caputeBack walks that way from the ball for up to 500 units, stopping short of
                // obstacles.
                Vector2 tryWhitePos = caputeBack(hb.ball, new Vector2(hb.ball).sub(hb.hole).add(hb.ball));
                if(tryWhitePos == null) continue;
                // A candidate is dropped if a non-cue ball lies within two radii, a blocker within
                // one radius, or the point falls outside the table edge polygon.
                boolean allok = true;
                // keep clear of the other balls
                for (PoolBall ball : balls) {
                    if (poolBallEntityArrayMap.get(ball).getComponent(WhiteComponent.class) != null) continue;
                    if (ball.getPosition().dst(tryWhitePos) < 47.15f * 2) {
                        allok = false;
                        continue;
                    }
                }
                if (!allok) continue;
                for (PoolBlocker blocker : blockers) {
                    float dist = LineCross.PointToSegDist(tryWhitePos.x, tryWhitePos.y, blocker.x0, blocker.y0, blocker.x1, blocker.y1);
                    if (dist < 47.15f) {
                        allok = false;
                    }
                }
                if(allok == false) continue;
                // must lie inside the table edge
                if(!AreaIn.pnpoly2(GameStateData.instance.rawEdgeData.edges,tryWhitePos))continue;
                findwhite = true;
                GameStateData.instance.whitePosition.set(tryWhitePos);
                break;
            }
            if(findwhite) break;
        }
        // If no candidate passes either round, whitePosition keeps its previous value and the cue
        // ball is created there.
        GameStateData.instance.white = EntityCreater2.createWhite2(getEngine(),GameStateData.instance.whitePosition);
        GameLogicsSystem gameLogicsSystem = getEngine().getSystem(GameLogicsSystem.class);
        if (gameLogicsSystem != null){
            gameLogicsSystem.cacuNewForceTarget();
        }
        GameStateData.instance.needUpdateShootline = true;
    }

    public boolean caputeFront(Vector2 white,Vector2 holepoint,Vector2 holeBallPos)
    {
        // Aims from white through holeBallPos and 500 beyond it, lets
        // AimLineHelper.computeAimResult fill its outputs, and reports the line as blocked unless
        // the point written to normal lies within 164.3 of holepoint.
        Vector2 p3 = new Vector2(holeBallPos).sub(white).setLength(500).add(holeBallPos);
        Vector2 p1 = new Vector2();
        Vector2 normal = new Vector2();
        Vector2 colp = new Vector2();
        AimLineHelper.computeAimResult(poolBallEntityArrayMap,balls,blockers,holes,white,p3,p1,colp,normal);
        if (holepoint.dst(normal) <= 164.3f)
        {
            return false;
        }
        return true;
    }

    public Vector2 caputeBack(Vector2 hball, Vector2 tWhitePos) {
        Vector2 p0 = hball;
        // p1 is the offset from hball toward tWhitePos, starting at length 500 and shortened to
        // the nearest obstacle on the cast. Other balls count as circles of two radii, holes as
        // their radius plus 47.15, and blockers by their crossing.
        Vector2 p1 = new Vector2(tWhitePos).sub(hball).setLength(500);
        Vector2 p3 = new Vector2(p1).add(tWhitePos);
        for (PoolBall ball : balls)// other balls
        {
            if (poolBallEntityArrayMap.get(ball).getComponent(WhiteComponent.class) != null) continue;
            // A ball within 23.575 of hball is taken to be that ball itself.
            if (hball.dst(ball.x, ball.y) < 23.575f) continue;
            Vector2 i1 = new Vector2();
            Vector2 i2 = new Vector2();
            int ret = LineInterCircle(p0, p3, new Vector2(ball.x, ball.y), (2 * ball.rad) * (2 * ball.rad), i1, i2);
            if (ret >= 1) {
                float dist = i1.sub(p0).len2();
                if (dist < p1.len2()) {
                    p1.setLength2(dist);
                }
            }
            if (ret >= 2) {
                float dist = i2.sub(p0).len2();
                if (dist < p1.len2()) {
                    p1.setLength2(dist);
                }
            }
        }
        for (PoolHole hole : holes)// holes
        {
            Vector2 i1 = new Vector2();
            Vector2 i2 = new Vector2();
            int ret = LineInterCircle(p0, p3, new Vector2(hole.x, hole.y), (hole.rad + 47.15f) * (hole.rad + 47.15f), i1, i2);
            if (ret >= 1) {
                float dist = i1.sub(p0).len2();
                if (dist < p1.len2()) {
                    p1.setLength2(dist);
                }
            }
            if (ret >= 2) {
                float dist = i2.sub(p0).len2();
                if (dist < p1.len2()) {
                    p1.setLength2(dist);
                }
            }
        }
        for (PoolBlocker blocker : blockers) {
            Vector2 i0 = new Vector2();
            if (LineCross.get_line_intersection_2_2(p0, p3, new Vector2(blocker.x0, blocker.y0), new Vector2(blocker.x1, blocker.y1), i0)) {
                float dist = i0.sub(p0).len2();
                if (dist < p1.len2()) {
                    // A blocker hit takes 60² off the squared length, so a crossing 100 away
                    // leaves √(10000 − 3600) = 80.
                    p1.setLength2(dist - 60 * 60);
                }
            }
        }
        // The returned point lies at most 500 from hball.
        p3 = new Vector2(p1).add(p0);
        return p3;
    }

    private void trySet(Vector2 p0) {
        // Accepts p0 as the new cue ball spot only if it is at least two radii from every non-cue
        // ball, outside every hole radius, at least one radius from every blocker, and inside the
        // table edge; otherwise whitenewposition is left as it was.
        for (PoolBall ball : balls)// other balls
        {
            if (poolBallEntityArrayMap.get(ball).getComponent(WhiteComponent.class) != null) continue;
            if (ball.getPosition().dst(p0) < 47.15f * 2) return;
        }
        for (PoolHole hole : holes)// holes
        {
            if (hole.getPosition().dst(p0) < hole.rad) return;
        }
        for (PoolBlocker blocker : blockers) {
            float dist = LineCross.PointToSegDist(p0.x, p0.y, blocker.x0, blocker.y0, blocker.x1, blocker.y1);
            if (dist < 47.15f) return;
        }
        // must lie inside the table edge
        if(!AreaIn.pnpoly2(GameStateData.instance.rawEdgeData.edges,p0))return;
        GameStateData.instance.whitenewposition.set(p0);
    }

    @Override
    public void update(float delta) {
        {
            // Outside PoolGame the step is fixed at 1/60 regardless of the frame time.
            if (!(PoolBase.getBase() instanceof PoolGame)) {
                delta = 1 / 60f;
            }
            // Physics runs only during SHOOTING.
            if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                act(delta);
            }
            // A tapped aim direction is reached by turning forceTarget at rotatedeg per second,
            // the sign of the angle giving the direction, and snapping once the gap is under one
            // step. At delta 1/60 that is 6° a frame, so a 30° gap takes about six frames.
            if (GameStateData.instance.needUpdateShootline) {
                // Without a pending tap, one refresh of the shoot line is enough, so the flag is
                // cleared at once.
                if (!GameStateData.instance.forceTap) {
                    GameStateData.instance.needUpdateShootline = false;
                }
                else {
                    float deg = GameStateData.instance.forceTarget.angle(GameStateData.instance.forceTargetTap);
                    if (abs(deg) < delta * rotatedeg) {
                        GameStateData.instance.forceTarget.set(GameStateData.instance.forceTargetTap);
                        GameStateData.instance.forceTap = false;
                        GameStateData.instance.needUpdateShootline = false;
                    } else {
                        if (deg > 0)
                            GameStateData.instance.forceTarget.rotate(rotatedeg * delta);
                        else
                            GameStateData.instance.forceTarget.rotate(-rotatedeg * delta);
                    }
                }
                updateShootline();
            }
            // A pending placement request is consumed once and checked by trySet.
            if (GameStateData.instance.trySet) {
                GameStateData.instance.trySet = false;
                trySet(GameStateData.instance.trySetP1);
            }
        }
    }

    private void updateShootline() {
        Vector2 white = EntityMethod2.getComponentPosition(GameStateData.instance.white);
        Vector2 p1 = new Vector2(GameStateData.instance.forceTarget).setLength(4000).add(white);
        GameStateData.instance.st.set(white);
        GameStateData.instance.ed.set(p1);
        computeAimResult(white, p1, GameStateData.instance.ed, GameStateData.instance.bp, GameStateData.instance.wp);
    }

    // Intersections of the segment p0-p1 with the circle around p2 of squared radius r2; returns their count
    protected int LineInterCircle(Vector2 p0, Vector2 p1, Vector2 p2, double r2, Vector2 inter1, Vector2 inter2) {
        // length of p0-p1
        float len1 = (float) Math.sqrt((p1.x - p0.x) * (p1.x - p0.x) + (p1.y - p0.y) * (p1.y - p0.y));
        // unit direction of p0-p1
        Vector2 vector1 = new Vector2();
        vector1.x = (p1.x - p0.x) / len1;
        vector1.y = (p1.y - p0.y) / len1;
        // from p0 to the circle centre
        Vector2 vector2 = new Vector2();
        vector2.x = p2.x - p0.x;
        vector2.y = p2.y - p0.y;
        // projection of the centre onto the direction
        float edotn = vector1.x * vector2.x + vector1.y * vector2.y;
        // suqahalf is the squared half chord: r2 minus the squared distance from the centre to the
        // line. Example: p0=(0,0), p1=(10,0), centre (5,0), r2=4 give edotn=5, half chord 2, and
        // crossings (3,0) and (7,0) with count 2.
        double suqahalf = r2 - (vector2.x * vector2.x + vector2.y * vector2.y) + edotn * edotn;
        int count = 0;
        if (suqahalf < 0) // no intersection
        {
            return 0;
        }
        float sign = (float) Math.sqrt(suqahalf);
        // Only crossings within [0, len1] along the segment count, with a 0.000001 tolerance; if
        // only the far one counts, as when p0 is inside the circle, it goes to inter1, and a
        // tangent line gives the same point twice.
        float dis1 = edotn - sign;
        if (dis1 - 0.0 > -0.000001f && dis1 - len1 < 0.000001f) {
            inter1.x = p0.x + vector1.x * dis1;
            inter1.y = p0.y + dis1 * vector1.y;
            count = 1;
        }
        float dis2 = edotn + sign;
        if (dis2 - 0.0 > -0.000001f && dis2 - len1 < 0.000001f) {
            if (count == 0) {
                inter1.x = p0.x + vector1.x * dis2;
                inter1.y = p0.y + dis2 * vector1.y;
            } else {
                inter2.x = p0.x + vector1.x * dis2;
                inter2.y = p0.y + dis2 * vector1.y;
            }
            count++;
        }
        return count;
    }

    public void computeAimResult(Vector2 p0, Vector2 p2, Vector2 p1, Vector2 bp, Vector2 wp) {
        // Finds what the cue ball centre meets first on the line from p0: balls as circles of two
        // radii, holes as circles of hole.rad, and blockers as two lines offset by ±47.15 plus
        // circles of that radius round their end points. Each nearer contact sets p1 to the centre
        // at contact and updates the onShoot* fields; if nothing is met, those fields keep their
        // earlier values.
        float dist, mindist = Float.MAX_VALUE;
        // The cast end is pushed 4000 further beyond p2.
        Vector2 p3 = new Vector2(p2).sub(p0).setLength(4000).add(p2);
        p2 = p3;
        Vector2 i1, i2;
        for (int i = 0; i < balls.size; i++)// balls
        {
            PoolBall ball = balls.get(i);
            if (poolBallEntityArrayMap.get(ball).getComponent(WhiteComponent.class) != null)// skip the white ball
            {
                continue;
            }
            i1 = new Vector2();
            i2 = new Vector2();
            int ret = LineInterCircle(p0, p2, new Vector2(ball.x, ball.y), (2 * ball.rad) * (2 * ball.rad), i1, i2);
            if (ret >= 1) {
                dist = i1.sub(p0).len2();
                if (dist < mindist) {
                    i1.add(p0);
                    p1.set(i1);
                    // For a ball, bp is 4000 along the line from the contact point through the
                    // object ball's centre, the direction the object ball is sent.
                    bp.set(new Vector2(ball.x, ball.y).sub(i1).setLength(4000).add(i1));
                    mindist = dist;
                    GameStateData.instance.onShootLineBall = true;
                    GameStateData.instance.onShootLineHole = false;
                    GameStateData.instance.onShootLineBlocker = false;
                    GameStateData.instance.onBallChoose = ball.ballchoose;
                    GameStateData.instance.onShootBall = poolBallEntityArrayMap.get(ball);
                }
            }
            if (ret >= 2) {
                dist = i2.sub(p0).len2();
                if (dist < mindist) {
                    i2.add(p0);
                    p1.set(i2);
                    bp.set(new Vector2(ball.x, ball.y).sub(i2).setLength(4000).add(i2));
                    mindist = dist;
                    GameStateData.instance.onShootLineBall = true;
                    GameStateData.instance.onShootLineHole = false;
                    GameStateData.instance.onShootLineBlocker = false;
                    GameStateData.instance.onBallChoose = ball.ballchoose;
                    GameStateData.instance.onShootBall = poolBallEntityArrayMap.get(ball);
                }
            }
        }
        for (PoolHole hole : holes)// holes
        {
            i1 = new Vector2();
            i2 = new Vector2();
            int ret = LineInterCircle(p0, p2, new Vector2(hole.x, hole.y), hole.rad * hole.rad, i1, i2);
            if (ret >= 1) {
                dist = i1.sub(p0).len2();
                if (dist < mindist) {
                    i1.add(p0);
                    p1.set(i1);
                    bp.set(i1);
                    wp.set(i1);
                    mindist = dist;
                    GameStateData.instance.onShootLineBall = false;
                    GameStateData.instance.onShootLineHole = true;
                    GameStateData.instance.onShootLineBlocker = false;
                    GameStateData.instance.onShootHole = hole;
                }
            }
            if (ret >= 2) {
                dist = i2.sub(p0).len2();
                if (dist < mindist) {
                    i2.add(p0);
                    p1.set(i2);
                    bp.set(i2);
                    mindist = dist;
                    GameStateData.instance.onShootLineBall = false;
                    GameStateData.instance.onShootLineHole = true;
                    GameStateData.instance.onShootLineBlocker = false;
                    GameStateData.instance.onShootHole = hole;
                }
            }
        }
        Vector2 vector2;
        PoolBlocker tempblocker = null;
        for (PoolBlocker blocker : blockers) {
            // vector2 is the blocker normal scaled to the ball radius, so the two offset lines are
            // where the cue ball centre sits when touching either face.
            vector2 = (new Vector2(blocker.x0, blocker.y0).sub(blocker.x1, blocker.y1)).rotate(90);

            vector2.setLength(47.15f);//radius

            if (LineCross.get_line_intersection_2_2(p0, p2, new Vector2(blocker.x0, blocker.y0).add(vector2), new Vector2(blocker.x1, blocker.y1).add(vector2), i1 = new Vector2())) {
                if ((dist = i1.sub(p0).len2()) < mindist) {
                    i1.add(p0);
                    p1.set(i1);
                    bp.set(i1);
                    mindist = dist;
                    tempblocker = blocker;
                    GameStateData.instance.onShootLineBall = false;
                    GameStateData.instance.onShootLineHole = false;
                    GameStateData.instance.onShootLineBlocker = true;
                    GameStateData.instance.onShootBlocker = blocker;

                }
            }

            if (LineCross.get_line_intersection_2_2(p0, p2, new Vector2(blocker.x0, blocker.y0).sub(vector2), new Vector2(blocker.x1, blocker.y1).sub(vector2), i1)) {

                if ((dist = i1.sub(p0).len2()) < mindist) {
                    i1.add(p0);
                    p1.set(i1);
                    bp.set(i1);
                    mindist = dist;
                    tempblocker = blocker;
                    GameStateData.instance.onShootLineBall = false;
                    GameStateData.instance.onShootLineHole = false;
                    GameStateData.instance.onShootLineBlocker = true;
                    GameStateData.instance.onShootBlocker = blocker;

                }
            }

            // first end point
            i1 = new Vector2();
            i2 = new Vector2();
            int ret = LineInterCircle(p0, p2, new Vector2(blocker.x0, blocker.y0), 47.15f * 47.15f, i1, i2);
            if (ret >= 1) {
                dist = i1.sub(p0).len2();
                if (dist < mindist) {
                    i1.add(p0);
                    p1.set(i1);
                    bp.set(i1);
                    mindist = dist;
                    tempblocker = blocker;
                    GameStateData.instance.onShootLineBall = false;
                    GameStateData.instance.onShootLineHole = false;
                    GameStateData.instance.onShootLineBlocker = true;
                    GameStateData.instance.onShootBlocker = blocker;
                }
            }
            if (ret >= 2) {
                dist = i2.sub(p0).len2();
                if (dist < mindist) {
                    i2.add(p0);
                    p1.set(i2);
                    bp.set(i2);
                    mindist = dist;
                    tempblocker = blocker;
                    GameStateData.instance.onShootLineBall = false;
                    GameStateData.instance.onShootLineHole = false;
                    GameStateData.instance.onShootLineBlocker = true;
                    GameStateData.instance.onShootBlocker = blocker;
                }
            }
            // second end point
            i1 = new Vector2();
            i2 = new Vector2();
            ret = LineInterCircle(p0, p2, new Vector2(blocker.x1, blocker.y1), 47.15f * 47.15f, i1, i2);
            if (ret >= 1) {
                dist = i1.sub(p0).len2();
                if (dist < mindist) {
                    i1.add(p0);
                    p1.set(i1);
                    bp.set(i1);
                    mindist = dist;
                    tempblocker = blocker;
                    GameStateData.instance.onShootLineBall = false;
                    GameStateData.instance.onShootLineHole = false;
                    GameStateData.instance.onShootLineBlocker = true;
                    GameStateData.instance.onShootBlocker = blocker;
                }
            }

            if (ret >= 2) {
                dist = i2.sub(p0).len2();
                if (dist < mindist) {
                    i2.add(p0);
                    p1.set(i2);
                    bp.set(i2);
                    mindist = dist;
                    tempblocker = blocker;
                    GameStateData.instance.onShootLineBall = false;
                    GameStateData.instance.onShootLineHole = false;
                    GameStateData.instance.onShootLineBlocker = true;
                    GameStateData.instance.onShootBlocker = blocker;
                }
            }
        }
        // A ball contact splits the guide: computeAimResult2 clips bp to the object ball's path,
        // and the cue ball's deflection out1 goes to AimLineHelper.computeAimResult3 to get wp.
        if (GameStateData.instance.onShootLineBall) {
            Vector2 out1 = new Vector2(p1).sub(p0).setLength(400);
            Vector2 out2 = new Vector2(bp).sub(p1).setLength(400);
            float bdeg = out1.angle(out2);
            if (Math.abs(bdeg) <= 0.001f)// head-on hit
            {
                out1.nor().setLength(4000).add(p0);
            } else {
                // cue ball leaves perpendicular to the object ball's direction
                out2.setLength(out1.dot(out2) / 400);
                // Removing out1's projection on out2 leaves the tangent direction the cue ball
                // takes after a glancing hit.
                out1.sub(out2);
                out1.nor().setLength(4000).add(p1);
            }
            float dlen = 94.3f;  // 2 * ball radius
            computeAimResult2(p1, bp, dlen);
            AimLineHelper.computeAimResult3(tempblocker, blockers, holes, p1, out1, wp);
        } else if (GameStateData.instance.onShootLineBlocker) {
            // The incoming direction is mirrored about the blocker line: dd is the angle between
            // the blocker and the reversed path, folded to at most 90°, and the reversed path is
            // turned by 180 − 2·dd. Example: blocker (1,0) and reversed path (1,1) give dd=45 and
            // a 90° turn to (−1,1), the mirror of the incoming (−1,−1).
            Vector2 edge = new Vector2(tempblocker.x0, tempblocker.y0);
            Vector2 edge2 = new Vector2(tempblocker.x1, tempblocker.y1);
            Vector2 popout2 = new Vector2(p0);
            edge.sub(edge2);
            popout2.sub(p1);
            float dd = edge.angle(popout2);
            float sign = 1;
            if (dd > 90) {
                sign = -1;
                dd = 180 - dd;
            }
            popout2.rotate(sign * (180 - 2 * dd));
            Vector2 hitr = new Vector2();
            popout2.nor().setLength(4000).add(p1);
            AimLineHelper.computeAimResult3(tempblocker, blockers, holes, p1, popout2, hitr);
            wp.set(hitr);
        } else {
            // For a hole or no contact, wp is the contact or end point itself.
            wp.set(p1);
        }
    }

    // Shortens p1 to the first obstacle on the line starting dlen beyond p0
    private void computeAimResult2(Vector2 p0, Vector2 p1, float dlen) {
        float mindist = Float.MAX_VALUE;
        // The search starts at p2, dlen along the path from p0. Holes are tested as circles of
        // hole.rad and blockers as offset lines and end circles, as in computeAimResult; balls are
        // not tested.
        Vector2 p2 = new Vector2(p1).sub(p0).setLength(dlen).add(p0);
        Vector2 i1;
        Vector2 i2;
        float dist;
        // holes
        for (PoolHole hole : holes)
        {
            i1 = new Vector2();
            i2 = new Vector2();
            int ret = LineInterCircle(p2, p1, new Vector2(hole.x, hole.y), hole.rad * hole.rad, i1, i2);
            if (ret >= 1) {
                dist = i1.sub(p2).len2();
                if (dist < mindist) {
                    i1.add(p2);
                    p1.set(i1);
                    mindist = dist;
                }
            }
            if (ret >= 2) {
                dist = i2.sub(p2).len2();
                if (dist < mindist) {
                    i2.add(p2);
                    p1.set(i2);
                    mindist = dist;
                }
            }
        }
        // blockers
        for (PoolBlocker blocker : blockers) {
            Vector2 vector2 = (new Vector2(blocker.x0, blocker.y0).sub(blocker.x1, blocker.y1)).rotate(90);

            vector2.setLength(47.15f);//radius

            if (LineCross.get_line_intersection_2_2(p2, p1, new Vector2(blocker.x0, blocker.y0).add(vector2), new Vector2(blocker.x1, blocker.y1).add(vector2), i1 = new Vector2())) {
                if ((dist = i1.sub(p2).len2()) < mindist) {
                    i1.add(p2);
                    p1.set(i1);
                    mindist = dist;
                }
            }

            if (LineCross.get_line_intersection_2_2(p2, p1, new Vector2(blocker.x0, blocker.y0).sub(vector2), new Vector2(blocker.x1, blocker.y1).sub(vector2), i1)) {

                if ((dist = i1.sub(p2).len2()) < mindist) {
                    i1.add(p2);
                    p1.set(i1);
                    mindist = dist;
                }
            }

            // first end point
            i1 = new Vector2();
            i2 = new Vector2();
            int ret = LineInterCircle(p2, p1, new Vector2(blocker.x0, blocker.y0), 47.15f * 47.15f, i1, i2);
            if (ret >= 1) {
                dist = i1.sub(p2).len2();
                if (dist < mindist) {
                    i1.add(p2);
                    p1.set(i1);
                    mindist = dist;
                }
            }
            if (ret >= 2) {
                dist = i2.sub(p2).len2();
                if (dist < mindist) {
                    i2.add(p2);
                    p1.set(i2);
                    mindist = dist;
                }
            }
            // second end point
            i1 = new Vector2();
            i2 = new Vector2();
            ret = LineInterCircle(p2, p1, new Vector2(blocker.x1, blocker.y1), 47.15f * 47.15f, i1, i2);
            if (ret >= 1) {
                dist = i1.sub(p2).len2();
                if (dist < mindist) {
                    i1.add(p2);
                    p1.set(i1);
                    mindist = dist;
                }
            }

            if (ret >= 2) {
                dist = i2.sub(p2).len2();
                if (dist < mindist) {
                    i2.add(p2);
                    p1.set(i2);
                    mindist = dist;
                }
            }
        }
    }
}
