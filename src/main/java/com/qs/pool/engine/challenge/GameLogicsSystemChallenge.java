/*
 * Runs the turn logic of a pool game as an Ashley EntitySystem, with all game state kept in the
 * shared GameStateData.instance and GameStateDataChallenge.instance singletons. Each frame, update
 * first applies a pending cue-ball placement, then fires any queued shot through shoot, and once
 * the physics system stops it settles the turn: it costs lives, updates the combo, removes balls,
 * or ends or advances the level. onPotBall and doHit receive each potted ball and its hole. They
 * update score, combo, lives and item triggers, and onPotBall's counter feeds the miss check at
 * settlement. cacuNewForceTarget picks the next aim direction and stores the hole in nexthole,
 * which addLifeItem and addHandItem then use as the place to spawn an item.
 */
package com.qs.pool.engine.challenge;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.Config;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.component.ActorComponent;
import com.qs.pool.component.BallComponent;
import com.qs.pool.component.ItemComponent;
import com.qs.pool.component.PoolBall;
import com.qs.pool.component.PoolHole;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameGroupSystem;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.engine.PhysicalWorldSystem2;
import com.qs.pool.screen.challenge.GameScreenChanllenge;
import com.qs.pool.screen.challenge.WinScreenChallenge;
import com.qs.pool.sound.SoundPlayer;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

public class GameLogicsSystemChallenge extends EntitySystem{
	
	public GameEngineChallenge gameScreen2;
	/**
	 * The game starts with 8 lives; the 10 in the catch is only used if that first setLife call
	 * throws.
	 */
	public GameLogicsSystemChallenge (final GameEngineChallenge game) {
		gameScreen2 = game;
		try{
			GameStateData.instance.setLife(8);
		}catch(Exception e){
			GameStateData.instance.setLife(10);
		}
	}
	
	/**
	 * Counts non-white balls potted since the last shoot call; shoot resets it, onPotBall
	 * increments it, and a value of 0 at settlement counts as a miss.
	 */
	int ballinthisround = 0;
	
	/**
	 * Set only by cacuNewForceTarget and kept from earlier calls when no ball/hole pair qualifies,
	 * so item placement may use an older hole; it is null until a pair first qualifies.
	 */
	public Entity nexthole=null;
	Entity nextball=null;
	
	/**
	 * Scores every ball/hole pair and turns the shared aim direction toward the best one; the
	 * lowest sin(cut angle) times path length wins, so straight shots on near balls are preferred.
	 */
	public void cacuNewForceTarget(){
		float bestdis = Float.MAX_VALUE;
		float tempForce = GameStateData.instance.forceTarget.angle();
		for(Entity sHole:GameStateData.instance.holes){	
			Vector2 h = EntityMethod2.getComponentPosition(sHole);
			for(Entity sBall: GameStateData.instance.balls){
				Vector2 b = EntityMethod2.getComponentPosition(sBall);	
				Vector2 temp =new Vector2(b).sub(h);
				float distance = temp.len()+94.3f;
							
				temp.setLength(distance).add(h);
				float anglew = new Vector2(temp).sub(EntityMethod2.getComponentPosition(GameStateData.instance.white)).angle();
				// Angle from that contact point to the ball, i.e. the direction the object ball
				// must travel.
				float anglex = b.sub(temp).angle();
				// Folds the gap between the cue-ball travel direction and the object-ball
				// direction into 0..180, e.g. 350 and 10 degrees give 340, which becomes 20.
				float delta = Math.abs(anglex-anglew)%360;
				if(delta>180) delta = 360-delta;
				if(delta<90){
					// Pairs with a cut of 90 degrees or more were skipped above; the sine grows
					// with the cut, e.g. 30 degrees gives 0.5, so a 400-unit path scores 200.
					float cost = MathUtils.sinDeg(delta);
					// outside the easy first shot, modes below 4 aim at a random point around the best ball
					if(PoolGame.getGame()==null || PoolGame.getGame().gameid>=3 || GameStateData.instance.combo!=0 || GameStateData.instance.status!=GameStateData.GameStatus.IDLE)
					if(PoolGame.getGame()!=null && PoolGame.getGame().gameid<4 && delta<90){			
						float score = cost*distance;
						if(score<bestdis){
							bestdis = score;
							nexthole = sHole;
							nextball = sBall;
							// Instead of the exact contact point, aims at a random spot 94.3 units
							// from the ball, so the suggested line is only roughly right.
							temp.set(94.3f, 0).setAngle(MathUtils.random(0,360)).add(EntityMethod2.getComponentPosition(sBall));
							anglew = new Vector2(temp).sub(EntityMethod2.getComponentPosition(GameStateData.instance.white)).angle();
							tempForce = anglew;
						
						}
						
						// Skips the exact-aim scoring below for this pair, so in this branch
						// tempForce always holds the randomized angle.
						continue;
					}
					// Reached when there is no game, when gameid is 4 or more, or when gameid is
					// below 3 on an idle first shot with no combo.
					float score = cost*distance;
					if(score<bestdis){
						bestdis = score;
						tempForce = anglew;
						nexthole = sHole;
						nextball = sBall;
					}
				}
			}
		}
		// If no pair qualified, tempForce is still the current angle, so the first two branches
		// leave the direction unchanged.
		if(PoolGame.getGame()!=null && PoolGame.getGame().gameid<3 && GameStateData.instance.combo==0){
			GameStateData.instance.forceTarget.setAngle(tempForce).nor();
		}else if(PoolGame.getGame()!=null &&PoolGame.getGame().gameid<4){
			GameStateData.instance.forceTarget.setAngle(tempForce).nor();
		}else{
			// For no game or gameid 4 and up, small changes are ignored and larger ones are
			// jittered: from old 100 to target 120 the gap is 20, so the new angle is 120 plus or
			// minus 3 to 5.
			float oldAngle = GameStateData.instance.forceTarget.angle();
			float delta = Math.min(30, Math.abs(oldAngle-tempForce));
			float newAngle;
			if(delta<5) newAngle =oldAngle;
			else newAngle = tempForce+(MathUtils.randomBoolean()?1:-1)*MathUtils.random(3f, 5f);
			GameStateData.instance.forceTarget.setAngle(newAngle).nor();
		}
	}
	
	/**
	 * shootProgress scales the force from 0 to MAX_FORCE; the aim point gives spin, with y for
	 * forward or back roll and x for side spin.
	 */
	public void shoot(float shootProgress,float aimpointX,float aimpointY){
		// Cleared before the guard, so even a rejected shot ends the move state.
		GameStateData.instance.onMove = false;
		
		// Shots are only taken while idle or after a scratch (DEAD); a second trigger during a
		// running shot is dropped.
		if(GameStateData.instance.status!=GameStateData.GameStatus.IDLE && GameStateData.instance.status!=GameStateData.GameStatus.DEAD)
			return;
		
		// Flips the aim point's y axis so that a positive value after the flip adds roll along the
		// shot direction.
		aimpointY=-aimpointY;
		
		float f = shootProgress*Config.getBallConfig(true).MAX_FORCE;				//force
		
		// forceTarget is kept as a unit direction by cacuNewForceTarget and target; here it
		// becomes the cue ball's launch velocity, e.g. progress 0.5 gives half of MAX_FORCE.
		GameStateData.instance.forceTarget.setLength(f);
		
		Vector2 roll = new Vector2(GameStateData.instance.forceTarget);
		// Roll velocity runs along the shot, scaled by the vertical aim offset, so 0 gives no roll
		// and a negative value reverses it.
		roll.scl(aimpointY);
		
		EntityMethod2.setVelocity(GameStateData.instance.white,GameStateData.instance.forceTarget);
		EntityMethod2.setRollVelocity(GameStateData.instance.white,roll);		
		// Side spin grows with both force and horizontal offset; its sign is opposite to
		// aimpointX.
		EntityMethod2.setRRoll(GameStateData.instance.white,-f*aimpointX/47.15f);
		
		GameStateData.instance.status = GameStateData.GameStatus.SHOOTING;
		
		// Without this, checkstop would see the physics as already stopped and settle the turn in
		// the same frame.
		getEngine().getSystem(PhysicalWorldSystem2.class).stillRunning = true; //need wake up
		
		ballinthisround = 0;
	}
	
	@Override
	public void update (float dt) {
		
		if(GameStateData.instance.whitemove){
			GameStateData.instance.white.getComponent(BallComponent.class).actor.setPosition(
					GameStateData.instance.whitenewposition.x,GameStateData.instance.whitenewposition.y,Align.center);
			EntityMethod2.setPosition(GameStateData.instance.white,GameStateData.instance.whitenewposition);
			GameStateData.instance.whitemove = false;
		}
		
		if(GameStateData.instance.logicShoot){
			GameStateData.instance.logicShoot = false;
			shoot(GameStateData.instance.shootProgress,GameStateData.instance.aimpoint.x,GameStateData.instance.aimpoint.y);
			// Picks the shot sound by strength, e.g. 0.5 plays the medium sound, and 0.7 or more
			// plays the heavy one.
			if(GameStateData.instance.shootProgress<0.4f){
				SoundPlayer.instance.playsound("sounds/Shot_Light.ogg");
			}else if(GameStateData.instance.shootProgress<0.7f){
				SoundPlayer.instance.playsound("sounds/Shot_Medium.ogg");
			}else{
				SoundPlayer.instance.playsound("sounds/Shot_Heavy.ogg");
			}
		}
		
		// Settles the turn once; checkstop also resets shootProgress to 0.
		if(GameStateData.instance.status==GameStateData.GameStatus.SHOOTING && checkstop()){
			
			// hand item: remove random balls still on the table
			boolean remove = true;
			if(GameStateData.instance.itemToRemoveball){
				GameStateData.instance.itemToRemoveball = false;
				
				// Works on a copy so that dropping potted balls (inHole set) does not touch the
				// live ball list.
				Array<Entity> validballs = new Array<Entity>(GameStateData.instance.balls);
				for(int i=validballs.size-1;i>=0;i--){
					if(validballs.get(i).getComponent(PoolBall.class).inHole!=null){
						validballs.removeIndex(i);
					}
				}
				
				// Removes one random remaining ball, or two with the double-remove upgrade, and
				// fewer if not enough are left.
				int limit = GameStateDataChallenge.instance.doubleremove?2:1;
				Array<Entity> rem = new Array<Entity>();
				while(validballs.size>0 && rem.size<limit){
					Entity ball_to_remove = validballs.random();
					validballs.removeValue(ball_to_remove, true);
					rem.add(ball_to_remove);
				}
				
				if(rem.size>=1){
					// Removing the last balls goes to PREWIN rather than IDLE; the status branch
					// below keeps PREWIN because it only changes SHOOTING.
					if(validballs.size==0){
						GameStateData.instance.status = GameStateData.GameStatus.PREWIN;
					}
					// All removed balls fly to the same spot, the hand item's position recorded in
					// onPotBall.
					GameStateData.instance.balls.removeAll(rem, true);
					Array<Vector2> ballpos = new Array<Vector2>();
					Array<Vector2> holepos = new Array<Vector2>();
					for(Entity b:rem){				
						holepos.add(new Vector2(GameStateData.instance.itemToRemoveballhole));
						ballpos.add(b.getComponent(PoolBall.class).getPosition());
					}
					
					gameScreen2.removeBallAnim(holepos, ballpos, rem);
					if(GameStateData.instance.item!=null)
						getEngine().removeEntity(GameStateData.instance.item);
					
					GameStateData.instance.item = null;
					// Stops onWin from firing this frame, since the removal animation is still
					// playing.
					remove = false;
				}
			}
			
			// A cue-ball scratch costs 2 lives and puts the game in DEAD, which shoot also
			// accepts.
			if(GameStateData.instance.whitedie){
				// A new cue ball is only created while object balls remain.
				if(GameStateData.instance.balls.size>0)
					getEngine().getSystem(PhysicalWorldSystem2.class).createWhite2();
				GameStateData.instance.whitedie = false;
				GameStateData.instance.status = GameStateData.GameStatus.DEAD;
				GameStateData.instance.setLife(GameStateData.instance.life-2);
				SoundPlayer.instance.playsound("sounds/Life_Lose.ogg");
				
				if(GameStateData.instance.life<=0)
					GameStateData.instance.setLife(0);
				//death punishment
				if(GameStateData.instance.combostatus2==201){
					GameStateData.instance.combostatus2 =3;
					GameStateData.instance.combo = 0;
				}else if(GameStateData.instance.combostatus2==2){
					GameStateData.instance.combostatus2 =1;
					GameStateData.instance.combo = 0;
				}else if(GameStateData.instance.combostatus2==3){
					GameStateData.instance.combostatus2 =1;
					GameStateData.instance.combo = 0;
				}
				GameStateData.instance.combo = 0;
				GameStateData.instance.clear = false;
				GameStateDataChallenge.instance.nomiss = false;
			}else if(ballinthisround<=0){
				GameStateData.instance.status = GameStateData.GameStatus.IDLE;
				GameStateData.instance.setLife(GameStateData.instance.life-1);
				SoundPlayer.instance.playsound("sounds/Life_Lose.ogg");
				
				//punishment
				if(GameStateData.instance.combostatus2==201){
					GameStateData.instance.combostatus2 =3;
					GameStateData.instance.combo = 0;
				}else if(GameStateData.instance.combostatus2==2){
					GameStateData.instance.combostatus2 =1;
					GameStateData.instance.combo = 0;
				}else if(GameStateData.instance.combostatus2==3){
					GameStateData.instance.combostatus2 =1;
					GameStateData.instance.combo = 0;
				}
				
				GameStateData.instance.showMiss = true;
				
				GameStateData.instance.clear = false;
				GameStateDataChallenge.instance.nomiss = false;
			}else {
				// Only a shot still in SHOOTING returns to IDLE; a PREWIN set above is kept.
				if(GameStateData.instance.status==GameStateData.GameStatus.SHOOTING){
					GameStateData.instance.status = GameStateData.GameStatus.IDLE;
				}
			}
			
			// Running out of lives leaves for the result screen, but only when the base is a
			// PoolGame.
			if(GameStateData.instance.life<=0){
				if((PoolBase.getBase() instanceof PoolGame)){
					PoolGame.getGame().setScreen(new WinScreenChallenge());
				}
				
			}else{
				if(GameStateData.instance.balls.size<=0){
					// An empty table wins at once unless a hand-item removal just emptied it.
					if(remove){
						onWin();
					}
				}else{
					// The next aim is computed before items spawn, because addComboItem places
					// items at the nexthole chosen here.
					cacuNewForceTarget();
					if(PoolBase.getBase() instanceof PoolGame) {
						addComboItem();
					}else if(PoolBase.getBase().addItem){
						addComboItem();
					}
				}
			}
			
			// Resets the spin point and asks for the shot line to be redrawn for the next turn.
			GameStateData.instance.aimpoint.set(0,0);
			GameStateData.instance.needUpdateShootline = true; //update shootline
			
		}
		
		// The jump flag is checked every frame, not only at settlement, and makes a hand item
		// usable right away.
		if(GameStateData.instance.addHandAnimJumpToHoleOne2){
			GameStateData.instance.addHandAnimJumpToHoleOne2 = false;			
			GameStateData.instance.itemable=true;
			addHandItem();
		}
		
	}
	
	/**
	 * Leaves the status IDLE before starting the next level so that shooting is possible there.
	 */
	public void onWin(){
		GameStateData.instance.status = GameStateData.GameStatus.IDLE;
		
		GameScreenChanllenge.instance.newLevel();
	}
	
	public void clearItem(){
		if(GameStateData.instance.item!=null)
			getEngine().removeEntity(GameStateData.instance.item);
		GameStateData.instance.item = null;
	}
	
	/**
	 * Does nothing until cacuNewForceTarget has picked a hole; the item sits on that hole's vx, vy
	 * at double scale.
	 */
	public void addLifeItem(){
		if(nexthole==null) return;
		
		GameStateData.instance.item = new Entity();
		// Higher performance settings use a looping spine animation, and lower ones use a static
		// image.
		if(AssetsValues.performance>=1){
			Group g = new Group();
			
			SkeletonActor2 s = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),GameStateData.instance.gameUpView.lifeSpine);
			s.state.setAnimation(0, "1", true);
			g.addActor(s);
			s.setName("spine");
			PoolHole sh = nexthole.getComponent(PoolHole.class);
			g.setPosition(sh.vx, sh.vy,Align.center);
			g.setOrigin(Align.center);
			g.setScale(2f);
			GameStateData.instance.item.add(new ActorComponent(g));
		}else{
			Image image = new Image(GameStateData.instance.gameMidData.life.getDrawable());
			PoolHole sh = nexthole.getComponent(PoolHole.class);
			image.setPosition(sh.vx,sh.vy,Align.center);
			image.setOrigin(Align.center);
			image.setScale(2f);
			GameStateData.instance.item.add(new ActorComponent(image));
		}
		
		// type 0: life item
		GameStateData.instance.item.add(new ItemComponent(0,nexthole));

		getEngine().addEntity(GameStateData.instance.item);
	}
	
	/**
	 * Spawns the hand item on nexthole; potting into that hole later starts the ball removal.
	 */
	public void addHandItem(){
		if(nexthole==null) return;
		GameStateData.instance.item = new Entity();		
		
		if(AssetsValues.performance>=1){
			Group g = new Group();
			SkeletonRenderer skeletonRenderer = GlobalSkeletonRenderer.getSkeletonRenderer();
			AssetManager ass = MyAssets.getManager();
			SkeletonData d = ass.get("spine3/caiqiu.skel",SkeletonData.class);
			SkeletonActor2 s = new SkeletonActor2(skeletonRenderer,d);			
			s.state.setAnimation(0, "animation", true);
			g.addActor(s);
			s.setName("spine");
			PoolHole sh = nexthole.getComponent(PoolHole.class);
			g.setPosition(sh.vx, sh.vy,Align.center);
			g.setOrigin(Align.center);
			g.setScale(1.5f);
			GameStateData.instance.item.add(new ActorComponent(g));
		}else{
			Group g = new Group();			
			Drawable hand = GameStateData.instance.gameMidData.hand.getDrawable();
			Image image = new Image(hand);
			PoolHole sh = nexthole.getComponent(PoolHole.class);
			image.setOrigin(Align.center);
			// Centers the image on the group origin, so placing the group at the hole centers the
			// image there.
			image.setPosition(0,0,Align.center);
			image.setScale(3f);
			g.addActor(image);
			g.setPosition(sh.vx,sh.vy,Align.center);
			GameStateData.instance.item.add(new ActorComponent(g));
		}
		
		// type 1: hand item
		GameStateData.instance.item.add(new ItemComponent(1,nexthole));
		getEngine().addEntity(GameStateData.instance.item);
	}
	
	/**
	 * Outcome of the latest doHit rolls; onPotBall reads chanceRemoveBall, so it holds this pot's
	 * roll only if doHit ran first.
	 */
	private boolean chanceAddLife;
	private boolean chanceRemoveBall;
	/**
	 * Replaces any current item, then spawns a new one based on the combo count.
	 */
	private void addComboItem(){
		GameStateData.instance.itemable = true;
		
		if(GameStateData.instance.item!=null){
			ItemComponent ic = GameStateData.instance.item.getComponent(ItemComponent.class);
			
			ActorComponent ac =GameStateData.instance.item.getComponent(ActorComponent.class);
			// An exit animation is only attached for high-performance group actors; otherwise the
			// entity is simply removed.
			if(AssetsValues.performance>=1){
				if(ac.actor instanceof Group){
					
					if(ic.type==0){				
						if(ac.actor instanceof Group){
							final Group g = (Group)ac.actor;
							final SkeletonActor2 spine = (SkeletonActor2)g.findActor("spine");
							// A life item plays animation "4" once and detaches its actor when
							// that animation completes.
							ac.removeAction = new Runnable(){
								public void run() {
									
									spine.state.addListener(new AnimationState.AnimationStateAdapter() {
										public void complete(AnimationState.TrackEntry trackEntry) {
											if(trackEntry.getAnimation().getName().equals("4")){
												ac.actor.remove();
											}
										}
									});
									spine.state.setAnimation(0, "4",false);
								}
							};
						}
					}else{
						// A hand item is replaced by a one-shot effect at its position and scale,
						// then detached.
						final Actor a = ac.actor;
						ac.removeAction = new Runnable(){
							public void run() {
								if(AssetsValues.performance>=1){
									SkeletonData d = MyAssets.getManager().get("spine3/csdjxs.skel");
									SkeletonActor2 sa = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),d);
									Group g = new Group();
									g.addActor(sa);
									g.setPosition(a.getX(), a.getY());

									sa.state.setAnimation(0, "animation4", false);
									g.setScale(a.getScaleX());
									a.getParent().addActor(g);
								}

								ac.actor.remove();

							}
						};
					}
				}
			}
			

			getEngine().removeEntity(GameStateData.instance.item);
		}
		
		GameStateData.instance.item = null;
		
		// Combos below 3 leave the table with no item.
		if(GameStateData.instance.combo<3) return;
		
		// With at most one ball left, a hand item would have nothing to remove, so only a life
		// item is given.
		if(GameStateData.instance.balls.size<=1){
			addLifeItem();
			return;
		}
		
		// Combo 3 always gives a life item; combo 4 gives a hand item 80% of the time, combo 5 20%
		// of the time, and 6 or more 50% of the time.
		if(GameStateData.instance.combo==3){
			addLifeItem();
		}else if(GameStateData.instance.combo==4){
			if(MathUtils.randomBoolean(0.8f)){
				addHandItem();
			}else{
				addLifeItem();
			}
		}else if(GameStateData.instance.combo==5){
			if(MathUtils.randomBoolean(0.2f)){
				addHandItem();
			}else{
				addLifeItem();
			}
		}else{
			if(MathUtils.randomBoolean(0.5f)){
				addHandItem();
			}else{
				addLifeItem();
			}
		}
	}
	
	/**
	 * Reports a stop once the physics system has cleared stillRunning, and resets the shot power
	 * at the same moment.
	 */
	private boolean checkstop(){
		if(!getEngine().getSystem(PhysicalWorldSystem2.class).stillRunning){
			GameStateData.instance.shootProgress = 0;
			return true;
		}
		return false;
	}
	
	/*
	 * called when a ball is potted
	 * */
	public void onPotBall(final Entity sball,final Entity shole){
		// Potting the cue ball never scores; the scratch is handled through whitedie at
		// settlement.
		if(sball==GameStateData.instance.white) return;
		ballinthisround++;

		// Two or more balls in one shot show the excellent banner with the count.
		if(ballinthisround>=2){
			GameStateData.instance.showExcellent = true;
			GameStateData.instance.showExcellentcount = ballinthisround;
		}
		
		// Base points per ball are 4 on tables with 10 or more balls and 8 otherwise, then scaled
		// by addScoreAndCombo.
		int score = GameStateData.instance.allballcount>=10?4:8;
		addScoreAndCombo(score);
		
		// A hand item triggers at most once, because itemable is cleared; the actual removal waits
		// until update sees the balls stop.
		if(GameStateData.instance.item!=null && GameStateData.instance.itemable==true){
			ItemComponent ic = GameStateData.instance.item.getComponent(ItemComponent.class);
			if(ic.hole==shole){
				if (ic.type==1 && GameStateData.instance.balls.size>=1){
					GameStateData.instance.itemable = false;
					GameStateData.instance.itemToRemoveball = true;
					ActorComponent ac =GameStateData.instance.item.getComponent(ActorComponent.class);
					GameStateData.instance.itemToRemoveballhole = new Vector2(ac.actor.getX(), ac.actor.getY());
					GameStateData.instance.itemToRemoveballscore = score;
				}
				
			}
		}
		
		// Queues the jump animation for one ball when the latest doHit roll succeeded.
		if(chanceRemoveBall){
			GameStateDataChallenge.instance.removeBallAnimJump = true;
			GameStateDataChallenge.instance.removeBallAnimJumpNumber = 1;
		}
	}
	
	
	/**
	 * Rolls the pot-based bonus chances, shows the hole effect, and collects any item lying on
	 * this hole.
	 */
	public void doHit(final Entity sball,final Entity shole){
		if(sball==GameStateData.instance.white) return;
		int lifeup = 0;
		int lev_stick = UserData.data.getStick_choosen();
		// The chosen stick's level; 3 or more shows the hole effect on every pot.
		int stat_addlife = LevelData.instance.sticklv[lev_stick];
		
		// Each failed roll raises the chance until a success resets it to base, e.g. base 0.1 and
		// step 0.05 give 0.2 after two misses.
		if(GameStateDataChallenge.instance.addlifeonpot){
			chanceAddLife = MathUtils.randomBoolean(GameStateDataChallenge.instance.addlifeonpotratenow);
			
			if(chanceAddLife){
				GameStateDataChallenge.instance.addlifeonpotratenow = GameStateDataChallenge.instance.addlifeonpotbase;
				lifeup = 1;
			}else{
				GameStateDataChallenge.instance.addlifeonpotratenow+=GameStateDataChallenge.instance.addlifeonpotrate;
			}
		}else{
			chanceAddLife = false;
		}
		
		if(GameStateDataChallenge.instance.removeballonpot){
			chanceRemoveBall = MathUtils.randomBoolean(GameStateDataChallenge.instance.removeballonpotratenow);
			
			if(!chanceRemoveBall){
				GameStateDataChallenge.instance.removeballonpotratenow+=GameStateDataChallenge.instance.removeballonpotrate;
			}else{
				GameStateDataChallenge.instance.removeballonpotratenow = GameStateDataChallenge.instance.removeballonpotbase;
			}
		}else{
			chanceRemoveBall = false;
		}
		
		if(stat_addlife>=3||chanceAddLife||chanceRemoveBall){
			float vx = shole.getComponent(PoolHole.class).vx;
			float vy = shole.getComponent(PoolHole.class).vy;
			Vector2 setto = new Vector2(vx,vy);
			Group g = getEngine().getSystem(GameGroupSystem.class).gameGroup;
			// The hole's position is turned into stage coordinates so the effect lines up with the
			// on-screen overlay.
			g.localToStageCoordinates(setto);
			GameStateData.instance.addHoleEffectP1.set(setto);
			GameStateData.instance.addHoleEffect = true;

			SoundPlayer.instance.playsound("sounds/Life_Gain.ogg");
		}
		
		if(GameStateData.instance.item!=null && GameStateData.instance.itemable==true){
			ItemComponent ic = GameStateData.instance.item.getComponent(ItemComponent.class);
			if(ic.hole==shole){
				ActorComponent ac =GameStateData.instance.item.getComponent(ActorComponent.class);
				Actor a = ac.actor;
				// A life item gives 1 life, or 2 with the double-life upgrade, and is removed at
				// once.
				if(ic.type==0){	
					GameStateData.instance.itemable=false;
					lifeup+=GameStateDataChallenge.instance.doublelife?2:1;
					clearItem();
				}else if(ic.type==1 && GameStateData.instance.balls.size>=1){
					// The hand item stays in place with its animation switched; the removal itself
					// waits for settlement.
					float x = a.getX(Align.center);
					float y = a.getY(Align.center);
					
					Vector2 to = new Vector2(x,y).sub(1435,805);
					float len = to.len();
					
					len=len>200?len+100:len-100;
					
					to.setLength(len).add(1435,805);
					if(AssetsValues.performance>=1){
						if(a instanceof Group){
							Group g = (Group)a;
							SkeletonActor2 spine = (SkeletonActor2)g.findActor("spine");
							spine.state.setAnimation(0, "animation2", true);
						}
					}
					gameScreen2.addHandAnim(new Vector2(x,y));
					
				}
			}
		}
		
		// One animation is started per life gained, each starting from the potting hole.
		if(lifeup>0){
			SoundPlayer.instance.playsound("sounds/Life_Gain.ogg");

			Array<Vector2> mupos = new Array<Vector2>();
			for(int i = 0; i < lifeup; ++i){
				float vx0 = shole.getComponent(PoolHole.class).vx;
				float vy0 = shole.getComponent(PoolHole.class).vy;
				mupos.add(new Vector2(vx0,vy0));
			}
			gameScreen2.addLifeAnim(mupos);
		}
		
	}
	
	/**
	 * The streak state moves 1 to 2, 2 to 201, 201 stays 201, and 3 to 2. With base 8 from state 1
	 * and combo 0, three pots add 8, 16 and 24.
	 */
	public void addScoreAndCombo(int score){
		if(GameStateData.instance.combostatus2==1){
			GameStateData.instance.combostatus2=2;
			GameStateData.instance.combo++;
			GameStateData.instance.addScore(GameStateData.instance.combo*score);
			
		}else if(GameStateData.instance.combostatus2==2){
			GameStateData.instance.combostatus2=201;
			GameStateData.instance.combo++;
			GameStateData.instance.addScore(GameStateData.instance.combo*score);
			
		}else if(GameStateData.instance.combostatus2==201){
			GameStateData.instance.combostatus2=201;
			GameStateData.instance.combo++;
			GameStateData.instance.addScore(GameStateData.instance.combo*score);
			
		}else if(GameStateData.instance.combostatus2==3){
			// The first pot after a broken streak adds a flat score+3 instead of a combo multiple,
			// e.g. 11 for base 8.
			GameStateData.instance.combostatus2=2;
			GameStateData.instance.combo++;
			GameStateData.instance.addScore(score+3);
		}
		
		// The combo banner shows from the second consecutive pot on.
		GameStateData.instance.maxcombo = Math.max(GameStateData.instance.combo,GameStateData.instance.maxcombo);
		
		if(GameStateData.instance.combo>=2){
			GameStateData.instance.showCombo  = true;
			GameStateData.instance.showCombocount = GameStateData.instance.combo;
		}
		
	}
	
	/**
	 * Points the tap aim from the cue ball straight at the tapped hole as a unit vector, for the
	 * shot-line code to use.
	 */
	public void target(final Entity tohole){
		GameStateData.instance.forceTargetTap.set(EntityMethod2.getComponentPosition(tohole).sub(
				EntityMethod2.getComponentPosition(GameStateData.instance.white))).nor();
		GameStateData.instance.forceTap = true;
		SoundPlayer.instance.playsound("sounds/Ball_Click.ogg");
		
		GameStateData.instance.needUpdateShootline = true; //update shootline
	}
}
