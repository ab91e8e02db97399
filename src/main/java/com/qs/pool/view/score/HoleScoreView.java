/*
 * Shows a multiplier label over each pocket of a pool table and animates score pop-ups flying into
 * a running total, all driven by flags on the shared GameStateData singleton. The constructor
 * loads the layout (and a skeleton when performance is above 1), builds the total label, and
 * places one named label group per hole. Every frame, act calls updateHoleScore, which polls a
 * series of flags; each block clears its flag as it starts, so it runs once per raise. Label
 * groups are found by the name "labelGroup" plus a hole index, so the rotation block renames them
 * to keep names matching the holes they sit on. animNum counts score animations in flight, and
 * addScoreAnimComplete turns true when it falls back to zero.
 */
package com.qs.pool.view.score;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.component.PoolBall;
import com.qs.pool.component.PoolHole;
import com.qs.pool.engine.GameGroup;
import com.qs.pool.engine.GameStateData;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

import java.util.Random;

/**
 * A Group overlay that adds everything it shows as its own children, yet finds label groups by
 * searching ingroup, so this view must sit inside ingroup's hierarchy for those lookups to
 * succeed.
 */
public class HoleScoreView extends Group implements Disposable {
	/**
	 * Holds score_text centered inside it, so scaling this group about its center pulses the total
	 * in place; flying pop-ups also aim at its center.
	 */
	public Group scoreLabelGroup;
	public Label score_text;
	/**
	 * Hole whose label takes the gold style; its score comes through the first-shot reshuffle
	 * unchanged.
	 */
	private PoolHole goldHole;
	/**
	 * Random hole index picked once in initScoreLabel; it selects goldHole and the list layout
	 * used in the first-shot block.
	 */
	private int goldIndex;
	/**
	 * Skeleton actor for gold feedback, created per gold animation and only when performance is
	 * above 1.
	 */
	private SkeletonActor2 goldScoreSpine;
	/**
	 * ingroup is the coordinate space and search root for label groups; ccsg is built from the
	 * loaded layout and supplies template labels by name.
	 */
	private Group ingroup, ccsg;
	private String uiPath = "ccs/game/holeScoreView.json";
	private String spinePath = "spineanimation/Jinqiu_fankui.json";
	private boolean lazyload = true;
	private boolean unloaded = true;
	private GameGroup gameGroup;

	/**
	 * moveDistance shifts the total label vertically from its layout position; because it is
	 * unboxed, passing null throws a NullPointerException.
	 */
	public HoleScoreView(GameGroup group, Group ingroup, Float moveDistance) {
		this.gameGroup = group;
		this.ingroup = ingroup;
		unloaded = false;
		MyAssets.getManager().load(uiPath, ManagerUIEditor.class,
				new ManagerUILoader.ManagerUIParameter("ccs/"));
		if(AssetsValues.performance>1)MyAssets.getManager().load(spinePath, SkeletonData.class);
		// finishLoading blocks until every queued asset is ready, so the get on the next line and
		// the skeleton lookup in gold animations find their assets loaded.
		MyAssets.getManager().finishLoading();
		ManagerUIEditor ccs = MyAssets.getManager().get(uiPath);
		ccsg = ccs.createGroup();
		addActor(ccsg);

		score_text = ccsg.findActor("score_text");
		score_text.setSize(score_text.getPrefWidth(), score_text.getPrefHeight());
		score_text.setAlignment(Align.center);
		score_text.setOrigin(Align.center);

		scoreLabelGroup = new Group();
		scoreLabelGroup.setSize(score_text.getPrefWidth(), score_text.getPrefHeight());
		scoreLabelGroup.setOrigin(Align.center);
		// Reads score_text's layout center before the text is re-parented below, because
		// afterwards its coordinates are relative to scoreLabelGroup.
		scoreLabelGroup.setPosition(score_text.getX(Align.center), score_text.getY(Align.center)+moveDistance, Align.center);
		// Centers the text in its group, so it stays centered when the group scales about its own
		// center.
		score_text.setPosition(scoreLabelGroup.getWidth() / 2, scoreLabelGroup.getHeight() / 2, Align.center);
		score_text.setFontScale(1.1f);
		scoreLabelGroup.addActor(score_text);
		scoreLabelGroup.toFront();
		ccsg.addActor(scoreLabelGroup);
		
		initScoreLabel();
	}

	/**
	 * Gives every hole the same starting multiplier: holes.size minus one, doubled, except that a
	 * 10-hole table skips the minus one. For example, 6 holes give ×10 and 10 holes give ×20.
	 * Styles are built with the copy constructor, so each new label's style is separate from the
	 * templates.
	 */
	private void initScoreLabel() {
		Label whiteScorelabel = ccsg.findActor("text_whiteScore");
		Label.LabelStyle whiteScoreStyle = whiteScorelabel.getStyle();
		Label goldScorelabel = ccsg.findActor("text_goldScore");
		Label.LabelStyle goldScoreStyle = goldScorelabel.getStyle();

		int score = GameStateData.instance.holes.size;
		if(score != 10)score = score-1;
		score *= 2;
		// nextInt throws IllegalArgumentException when there are no holes, so at least one hole is
		// required.
		goldIndex = new Random().nextInt(GameStateData.instance.holes.size);
		for (int i = 0; i < GameStateData.instance.holes.size; i++) {
			PoolHole hole = GameStateData.instance.holes.get(i).getComponent(PoolHole.class);
			Label label;
			if (i == goldIndex) {
				label = new Label("×" + score, new Label.LabelStyle(goldScoreStyle));
				goldHole = hole;
			} else label = new Label("×" + score, new Label.LabelStyle(whiteScoreStyle));
			label.setFontScale(0.5f);
			label.setName("label");
			label.setAlignment(Align.center);
			label.setSize(label.getPrefWidth(), label.getPrefHeight());
			label.setOrigin(Align.center);

			// Hole positions are in gameGroup's local space; going through stage coordinates maps
			// them into ingroup's space.
			Vector2 p = new Vector2(hole.getPosition().x, hole.getPosition().y);
			Vector2 vector = gameGroup.localToStageCoordinates(p);
			vector = ingroup.stageToLocalCoordinates(vector);

			Group labelGroup = new Group();
			labelGroup.setSize(label.getPrefWidth(), label.getPrefHeight());
			labelGroup.setOrigin(Align.center);
			labelGroup.addActor(label);
			labelGroup.setPosition(vector.x, vector.y, Align.center);
			// The name ties this group to hole index i, and every later block finds labels by that
			// name.
			labelGroup.setName("labelGroup"+i);
			labelGroup.setTouchable(Touchable.disabled);
			addActor(labelGroup);

			// Seeds holeScore with the shared multiplier for every hole; the first-shot block
			// later replaces every value except the gold hole's.
			GameStateData.instance.holeScore.put(hole, score);
		}
	}

	/**
	 * Blocks run in the order written, so several flags raised in the same frame are handled in
	 * this order within one call.
	 */
	private void updateHoleScore() {
		// Runs after the first shot, but only once no score animation is in flight (animNum is 0)
		// and play is idle or dead.
		if(GameStateData.instance.isFirstShoot&&GameStateData.instance.animNum==0&&(GameStateData.instance.status==GameStateData.GameStatus.IDLE||GameStateData.instance.status==GameStateData.GameStatus.DEAD)){
			GameStateData.instance.isFirstShoot = false;
			int bonus1Score = GameStateData.instance.holeScore.get(goldHole);
			// Clearing and then re-adding leaves the gold hole's value as the map's only entry
			// until the loop below fills in the others.
			GameStateData.instance.holeScore.clear();
			GameStateData.instance.holeScore.put(goldHole, bonus1Score);

			/** 洞口分数微调 */
			Array<Integer> holeScoreList = new Array<Integer>();

			// Builds one value per hole index from 1 and even numbers. The entry at goldIndex is
			// never read, because the gold hole keeps bonus1Score. With 6 holes, goldIndex 0 gives
			// [bonus,1,2,4,6,8] and goldIndex 5 gives [1,2,4,6,8,10].
			if(goldIndex == 0){
				//1号袋
				holeScoreList.add(bonus1Score);
				holeScoreList.add(1);
				for(int i = 1; i<GameStateData.instance.holes.size-1; i++){
					holeScoreList.add(i*2);
				}
			}else if(goldIndex == GameStateData.instance.holes.size-1){
				//最后出现金球的袋口
				holeScoreList.add(1);
				for(int i = 1; i < GameStateData.instance.holes.size; i++){
					holeScoreList.add(i*2);
				}
			}else{
				/** 非 1号袋 同时 非 最后一个袋口 */
				//先把金球在几号袋口
				int goldBallIsHoleIndex = GameStateData.instance.holes.size - goldIndex - 1;
				for(int i = goldBallIsHoleIndex; i < GameStateData.instance.holes.size; i++){
					holeScoreList.add(i*2);
				}
				holeScoreList.add(1);
				for(int i = 1; i < goldBallIsHoleIndex; i++){
					holeScoreList.add(i*2);
				}
			}
			/** 洞口分数微调 End*/

			//金球袋口index跟随
			for (int i = 0; i < GameStateData.instance.holes.size; i++) {
				Group labelGroup = ingroup.findActor("labelGroup"+i);
				PoolHole hole = GameStateData.instance.holes.get(i).getComponent(PoolHole.class);
				int score;
				if(!GameStateData.instance.holes.get(i).getComponent(PoolHole.class).equals(goldHole)){
					score = holeScoreList.get(i);
					GameStateData.instance.holeScore.put(hole, score);
				}else{
					score = bonus1Score;
				}
				// The stored point is copied first because localToStageCoordinates overwrites the
				// vector passed to it, which would alter the value kept in the map.
				Vector2 scoreAniPoint = new Vector2(GameStateData.instance.scoreAniPoint.get(hole));
				scoreAniPoint = gameGroup.localToStageCoordinates(scoreAniPoint);
				scoreAniPoint = ingroup.stageToLocalCoordinates(scoreAniPoint);
				Vector2 p2 = scoreAniPoint;

				Vector2 p = new Vector2(hole.getPosition().x, hole.getPosition().y);
				// With a combo of 3 or more, the recommended hole's label goes to its scorePoint,
				// and its index is stored so the resetScorePos block can put it back later.
				if (!(GameStateData.instance.combo >= 3 && GameStateData.instance.recommendHole != null
						&& hole.equals(GameStateData.instance.recommendHole.getComponent(PoolHole.class)))){
					p = gameGroup.localToStageCoordinates(p);
					p = ingroup.stageToLocalCoordinates(p);
				}else{
					GameStateData.instance.offsetScoreIndex = i;
					Vector2 scorePoint = new Vector2(GameStateData.instance.scorePoint.get(hole));
					scorePoint = gameGroup.localToStageCoordinates(scorePoint);
					p = ingroup.stageToLocalCoordinates(scorePoint);
				}
				float degrees = GameStateData.instance.holeDire.get(hole);
				Vector2 p1 = new Vector2(p);
				// Effectively final copies, so the anonymous Runnables can capture them.
				int finalScore = score;
				// The first run starts a 0.3s move-and-fade as a separate action, so it plays
				// during the 0.5s delay; the second run then sets the new text and brings the
				// label back to p1.
				labelGroup.addAction(Actions.sequence(Actions.run(new Runnable() {
					@Override
					public void run() {
						labelGroup.addAction(Actions.parallel(Actions.moveToAligned(p2.x, p2.y, Align.center, 0.3f),
								Actions.fadeOut(0.3f)));
					}
				}), Actions.delay(0.5f), Actions.run(new Runnable() {
					@Override
					public void run() {
						Label label = labelGroup.findActor("label");
						label.setText("×" + finalScore);
						// The combo check runs again half a second after the position was chosen,
						// so the rotation follows the state at that later moment.
						if (GameStateData.instance.combo >= 3 && GameStateData.instance.recommendHole != null
								&& hole.equals(GameStateData.instance.recommendHole.getComponent(PoolHole.class))) {
							labelGroup.setRotation(degrees);
						}
						labelGroup.addAction(Actions.parallel(Actions.moveToAligned(p1.x, p1.y, Align.center, 0.3f),
								Actions.fadeIn(0.3f)));
					}
				})));
			}
			GameStateData.instance.hitBall.clear();
		}
		// Shifts every hole's score one place along the hole order and moves each label group with
		// it. For 3 holes, scores [a,b,c] become [c,a,b]: score carries the previous hole's value,
		// and scoreTemp saves the next hole's value before it is overwritten.
		if (GameStateData.instance.scoreLabelRotate&&GameStateData.instance.animNum==0&&(GameStateData.instance.status==GameStateData.GameStatus.IDLE||GameStateData.instance.status==GameStateData.GameStatus.DEAD)) {
			GameStateData.instance.scoreLabelRotate = false;
			Array<Entity> holes = GameStateData.instance.holes;
			int scoreTemp = 0;
			int count = holes.size;
			int score = GameStateData.instance.holeScore.get(holes.get(0).getComponent(PoolHole.class));
			for (int i = 0; i < count; i++) {
				int index = i + 1;
				Group labelGroup = ingroup.findActor("labelGroup"+i);
				labelGroup.setRotation(0);
				// On the board whose filepath is "12_4", indices for 6 holes are visited as
				// 1,2,3,0,5,4. Holes 0 to count-3 rotate as one cycle and the last two swap
				// places, instead of one full cycle.
				if (GameStateData.instance.boardData.filepath.equals("12_4")) {
					if (index == count - 2) {
						index = 0;
					} else if (index == count) {
						index = count - 2;
					}
				} else {
					if (index == count) {
						index = 0;
					}
				}
				scoreTemp = GameStateData.instance.holeScore.get(GameStateData.instance.holes.get(index).getComponent(PoolHole.class));
				// When the walk reaches hole 0 on that board, the saved value is taken from hole
				// count-2 instead; this begins the swap of the last two holes.
				if (GameStateData.instance.boardData.filepath.equals("12_4") && index == 0) {
					scoreTemp = GameStateData.instance.holeScore.get(GameStateData.instance.holes.get(count - 2).getComponent(PoolHole.class));
				}
				PoolHole hole = GameStateData.instance.holes.get(index).getComponent(PoolHole.class);
				GameStateData.instance.holeScore.put(hole, score);
				if (GameStateData.instance.combo >= 3 && GameStateData.instance.recommendHole != null
						&& hole.equals(GameStateData.instance.recommendHole.getComponent(PoolHole.class))) {
					Vector2 p2 = new Vector2(GameStateData.instance.scorePoint.get(hole));
					p2 = gameGroup.localToStageCoordinates(p2);
					p2 = ingroup.stageToLocalCoordinates(p2);
					labelGroup.addAction(Actions.parallel(Actions.moveToAligned(p2.x, p2.y, Align.center, 0.4f),
							Actions.rotateTo(GameStateData.instance.holeDire.get(GameStateData.instance.holes.get(index).getComponent(PoolHole.class)))));
					GameStateData.instance.offsetScoreIndex = index;
				} else {
					Vector2 p2 = new Vector2(hole.getPosition().x, hole.getPosition().y);
					p2 = gameGroup.localToStageCoordinates(p2);
					p2 = ingroup.stageToLocalCoordinates(p2);
					labelGroup.addAction(Actions.moveToAligned(p2.x, p2.y, Align.center, 0.4f));
				}
				score = scoreTemp;
			}
			// Renames from the top down, so each group moves to index+1 only after the group
			// already holding that name has moved on. Renaming upward would leave two groups with
			// one name, and findActor would then return whichever it meets first. Afterwards the
			// names run from 1 to count.
			for (int i = count; i > 0; i--) {
				Group label = ingroup.findActor("labelGroup"+(i-1));
				label.setName("labelGroup"+i);
			}
			// Fixes the wrapped names so each name again equals the index of the hole its group
			// moves to: the group sent to hole 0 becomes labelGroup0, and on the "12_4" board the
			// group sent to hole count-2 takes that name.
			if (GameStateData.instance.boardData.filepath.equals("12_4")) {
				ingroup.findActor("labelGroup"+(count - 2)).setName("labelGroup0");
				ingroup.findActor("labelGroup"+count).setName("labelGroup"+(count - 2));
			} else
				ingroup.findActor("labelGroup"+GameStateData.instance.holes.size).setName("labelGroup0");
			GameStateData.instance.hitBall.clear();
		}
		// Plays the pocket score for holeIndex. animNum rises here and falls in the last step of
		// whichever chain runs, and completion is flagged only at zero, so overlapping animations
		// report completion once.
		if(GameStateData.instance.addScoreAnim){
			GameStateData.instance.addScoreAnim = false;
			GameStateData.instance.addScoreAnimComplete = false;
			GameStateData.instance.animNum++;
			System.out.println("animNum: " + GameStateData.instance.animNum);
			int index = GameStateData.instance.holeIndex;
			PoolHole hole = GameStateData.instance.holes.get(index).getComponent(PoolHole.class);
			// Counts this hole's pop-ups in flight; the hole's multiplier label stays hidden until
			// the count drops back to zero.
			hole.scoreAnimNum += 1;
			Actor labelGroup = ingroup.findActor("labelGroup"+index);
			labelGroup.setVisible(false);
			if(GameStateData.instance.combo >= 3 && GameStateData.instance.recommendHole != null
					&& hole.equals(GameStateData.instance.recommendHole.getComponent(PoolHole.class))) {
				labelGroup.setRotation(0);
				Vector2 p = new Vector2(hole.getPosition());
				p = gameGroup.localToStageCoordinates(p);
				p = ingroup.stageToLocalCoordinates(p);
				labelGroup.setPosition(p.x, p.y, Align.center);
			}

			int whiteScore = hole.whiteScore;
			int goldScore = hole.goldScore;
			// The scores are read before clearScore, so later pockets into this hole start from
			// zero while this animation keeps its own values.
			hole.clearScore();

			Vector2 p = new Vector2(hole.getPosition().x, hole.getPosition().y);
			p = gameGroup.localToStageCoordinates(p);
			p = ingroup.stageToLocalCoordinates(p);

			Label whiteScoreLabel1 = ccsg.findActor("text_whiteScore_get");
			Label.LabelStyle whiteScoreStyle = whiteScoreLabel1.getStyle();
			Label goldScoreLabel1 = ccsg.findActor("text_goldScore_get");
			Label.LabelStyle goldScoreStyle = goldScoreLabel1.getStyle();
			Label trickShotLabel1 = ccsg.findActor("text_TrickShot");
			Label.LabelStyle trickShotStyle = trickShotLabel1.getStyle();

			Group whiteScoreGroup = new Group();
			// Fixed 100x50 box with the label at its center (50,25); it starts at scale 0 so the
			// scale actions pop it in.
			whiteScoreGroup.setSize(100, 50);
			whiteScoreGroup.setOrigin(Align.center);
			whiteScoreGroup.setPosition(p.x, p.y, Align.center);
			Label whiteScore_get = new Label("", new Label.LabelStyle(whiteScoreStyle));
			whiteScore_get.setFontScale(0.6f);
			whiteScore_get.setText(""+whiteScore);
			whiteScore_get.setSize(whiteScore_get.getPrefWidth(), whiteScore_get.getPrefHeight());
			whiteScore_get.setOrigin(Align.center);
			whiteScore_get.setPosition(50, 25, Align.center);
			whiteScoreGroup.addActor(whiteScore_get);
			whiteScoreGroup.setScale(0);
			Vector2 distance = new Vector2(hole.getPosition());
			distance = distance.sub(new Vector2(scoreLabelGroup.getX(Align.center), scoreLabelGroup.getY(Align.center)));
			// Flight time grows with distance: 600 units give 0.2s and 3000 units give 1s.
			float len = distance.len()/3000f;
			// A non-zero gold score plays the gold chain first; the white pop-up is added only
			// when that chain ends, so the two scores reach the total one after another.
			if(goldScore != 0){
				Group goldScoreGroup = new Group();
				goldScoreGroup.setSize(100, 50);
				goldScoreGroup.setOrigin(Align.center);
				goldScoreGroup.setPosition(p.x, p.y, Align.center);
				Label goldScore_get = new Label("", new Label.LabelStyle(goldScoreStyle));
				goldScore_get.setText(""+goldScore);
				goldScore_get.setFontScale(0.6f);
				goldScore_get.setSize(goldScore_get.getPrefWidth(), goldScore_get.getPrefHeight());
				goldScore_get.setOrigin(Align.center);
				goldScore_get.setPosition(50, 25, Align.center);
				goldScoreGroup.addActor(goldScore_get);

				Group trickShotGroup = new Group();
				trickShotGroup.setSize(100, 50);
				trickShotGroup.setOrigin(Align.center);
				trickShotGroup.setPosition(p.x, p.y-10, Align.center);
				Label trickShot_get = new Label("Trick_Shot!", new Label.LabelStyle(trickShotStyle));
				trickShot_get.setFontScale(0.6f);
				trickShot_get.setSize(trickShot_get.getPrefWidth(), trickShot_get.getPrefHeight());
				trickShot_get.setOrigin(Align.center);
				trickShot_get.setPosition(50, 0, Align.center);
				trickShotGroup.addActor(trickShot_get);
				trickShotGroup.setScale(0);
				addActor(trickShotGroup);

				goldScoreGroup.setScale(0);
				if(AssetsValues.performance>1){
					goldScoreSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),(SkeletonData)MyAssets.getManager().get(spinePath));
					goldScoreSpine.state.setAnimation(0, "animation2", false);
					goldScoreSpine.setPosition(p.x, p.y, Align.center);
				}

				// The run inside this parallel fires at once, so the trick-shot text pops on the
				// same 0.6s delay as the gold score.
				goldScoreGroup.addAction(Actions.sequence(
						Actions.parallel(Actions.sequence(Actions.delay(0.6f),Actions.scaleTo(1.2f, 1.2f,0.2f),Actions.scaleTo(1, 1,0.1f)),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										trickShotGroup.addAction(Actions.sequence(Actions.delay(0.6f),Actions.scaleTo(1.2f, 1.2f,0.2f),Actions.scaleTo(1, 1,0.1f)));
										if(AssetsValues.performance>1&&goldScoreSpine!=null)addActor(goldScoreSpine);
									}
								})
						),Actions.delay(0.5f), Actions.parallel(
						Actions.moveToAligned(scoreLabelGroup.getX(Align.center), scoreLabelGroup.getY(Align.center), Align.center, len),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								// Runs as the flight starts, fading the trick-shot text while the
								// gold score travels.
								trickShotGroup.addAction(Actions.fadeOut(0.3f));
								if(AssetsValues.performance>1)goldScoreSpine.remove();
							}
						})
				)
						,Actions.run(new Runnable() {
							@Override
							public void run() {
								// Hands over from the gold chain to the white chain; the gold
								// score is added to the total before the white one.
								goldScoreGroup.remove();
								trickShotGroup.remove();
								addActor(whiteScoreGroup);
								GameStateData.instance.addScore(goldScore);
								score_text.setText(GameStateData.instance.score);

								whiteScoreGroup.addAction(Actions.sequence(Actions.run(new Runnable() {
									@Override
									public void run() {
										scoreLabelGroup.addAction(Actions.sequence(Actions.scaleTo(1.3f,1.3f,0.1f),Actions.scaleTo(1,1,0.1f)));
									}
								}),Actions.scaleTo(1.2f, 1.2f,0.2f),Actions.scaleTo(1, 1,0.1f)
								,Actions.delay(0.5f),Actions.parallel(
										Actions.moveToAligned(scoreLabelGroup.getX(Align.center), scoreLabelGroup.getY(Align.center), Align.center, len),
										Actions.run(new Runnable() {
											// This run is in parallel with the move, so the
											// counter drops and the label can reappear as the
											// flight starts rather than when it lands.
											public void run() {
												hole.scoreAnimNum-=1;
												if(hole.scoreAnimNum==0)labelGroup.setVisible(true);
											}
										})
								),Actions.sequence(Actions.run(new Runnable() {
									@Override
									public void run() {
										whiteScore_get.remove();
										GameStateData.instance.addScore(whiteScore);
										score_text.setText(GameStateData.instance.score);
										scoreLabelGroup.addAction(Actions.sequence(Actions.scaleTo(1.3f,1.3f,0.1f),Actions.scaleTo(1,1,0.1f)));
									}
								}),Actions.delay(0.5f),Actions.run(new Runnable() {
									@Override
									public void run() {
										// Last step of the chain, matching the animNum increment
										// made when the animation began.
										GameStateData.instance.animNum-=1;
										if(GameStateData.instance.animNum==0)
											GameStateData.instance.addScoreAnimComplete = true;
									}
								}))
								));
							}
						})
				));
				addActor(goldScoreGroup);
			}else{
				whiteScoreGroup.addAction(Actions.sequence(
						Actions.delay(0.6f),Actions.scaleTo(1.2f, 1.2f,0.2f),Actions.scaleTo(1, 1,0.1f)
						,Actions.delay(0.5f),Actions.parallel(
								Actions.moveToAligned(scoreLabelGroup.getX(Align.center), scoreLabelGroup.getY(Align.center), Align.center, len),
								Actions.run(new Runnable() {
									// As in the gold path, the counter drops at the start of the
									// flight because this run is in parallel with the move.
									public void run() {
										hole.scoreAnimNum-=1;
										if(hole.scoreAnimNum==0)labelGroup.setVisible(true);
									}
								})
						),Actions.sequence(Actions.run(new Runnable() {
							@Override
							public void run() {
								whiteScore_get.remove();
								GameStateData.instance.addScore(whiteScore);
								score_text.setText(GameStateData.instance.score);
								scoreLabelGroup.addAction(Actions.sequence(Actions.scaleTo(1.3f,1.3f,0.1f),Actions.scaleTo(1,1,0.1f)));
							}
						}),Actions.delay(0.5f),Actions.run(new Runnable() {
							@Override
							public void run() {
								GameStateData.instance.animNum-=1;
								if(GameStateData.instance.animNum==0)
									GameStateData.instance.addScoreAnimComplete = true;
							}
						}))
				));
				addActor(whiteScoreGroup);
			}
		}
		// Returns the label a combo moved: it fades out, snaps to its hole with zero rotation
		// while invisible, then fades back in.
		if(GameStateData.instance.resetScorePos){
			GameStateData.instance.resetScorePos = false;
			Actor labelGroup = ingroup.findActor("labelGroup"+GameStateData.instance.offsetScoreIndex);

			Vector2 p1 = new Vector2(GameStateData.instance.holes.get(GameStateData.instance.offsetScoreIndex).getComponent(PoolHole.class).getPosition());
			p1 = gameGroup.localToStageCoordinates(p1);
			p1 = ingroup.stageToLocalCoordinates(p1);
			Vector2 p2 = p1;
			labelGroup.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
				@Override
				public void run() {
					labelGroup.setPosition(p2.x, p2.y, Align.center);
					labelGroup.setRotation(0);
				}
			}), Actions.fadeIn(0.5f)));
		}
		// Hides holeIndex's label for half a second; fadeOut(0) and fadeIn(0) set the alpha
		// immediately.
		if(GameStateData.instance.whiteBallScoreAnim){
			GameStateData.instance.whiteBallScoreAnim = false;
			int index = GameStateData.instance.holeIndex;
			Actor labelGroup = ingroup.findActor("labelGroup"+index);
			labelGroup.addAction(Actions.sequence(Actions.fadeOut(0), Actions.delay(0.5f), Actions.fadeIn(0)));
		}
		// Sends every label toward its scoreAniPoint while fading it over 0.3s; after 0.5s it
		// resets star and raises showComplete.
		if(GameStateData.instance.holeScoreFadeOut){
			GameStateData.instance.holeScoreFadeOut = false;
			addAction(Actions.sequence(Actions.run(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < GameStateData.instance.holes.size; i++) {
						Group labelGroup = ingroup.findActor("labelGroup"+i);
						Vector2 p = new Vector2(GameStateData.instance.scoreAniPoint.get(GameStateData.instance.holes.get(i).getComponent(PoolHole.class)));
						p = gameGroup.localToStageCoordinates(p);
						Vector2 p1 = ingroup.stageToLocalCoordinates(p);
						// The run wrapper starts the move-and-fade as a separate action on the
						// label.
						labelGroup.addAction(Actions.sequence(Actions.run(new Runnable() {
							@Override
							public void run() {
								labelGroup.addAction(Actions.parallel(Actions.moveToAligned(p1.x, p1.y, Align.center, 0.3f),
										Actions.fadeOut(0.3f)));
							}
						})));
					}
				}
			}), Actions.delay(0.5f), Actions.run(new Runnable() {
				@Override
				public void run() {
					GameStateData.instance.star = 0;
					GameStateData.instance.showComplete = true;
				}
			})));
		}
		// Scores a removed ball: ballchoose times the pocket multiplier, plus rodNum*10 capped at
		// 50 when rodNum is at least 1, plus ballInHoleNum*75 capped at 225. For example,
		// ballchoose 2, multiplier 10, rodNum 3 and ballInHoleNum 1 give 20+30+75=125.
		if (GameStateData.instance.addBallScoreAnim) {
			GameStateData.instance.addBallScoreAnim = false;

			PoolBall ball = GameStateData.instance.balltoremove.getComponent(PoolBall.class);
			int index = GameStateData.instance.removeBallHoleIndex;
			PoolHole hole = GameStateData.instance.holes.get(index).getComponent(PoolHole.class);
			// The map value is unboxed, so a hole missing from holeScore throws a
			// NullPointerException.
			int holescore = GameStateData.instance.holeScore.get(hole);
			int currentScore = 0;
			currentScore += ball.ballchoose * holescore;
			int rodNum = GameStateData.instance.rodNum;
			if(rodNum >= 1){
				int num = rodNum*10;
				currentScore += num<50?num:50;
			}

			int ballInHoleNum = GameStateData.instance.ballInHoleNum*75;
			currentScore += ballInHoleNum>=225?225:ballInHoleNum;

			// Effectively final copy for the Runnable below.
			int f_currentScore = currentScore;
			Vector2 p = new Vector2(ball.getPosition());
			p = this.gameGroup.localToStageCoordinates(p);
			p = this.ingroup.stageToLocalCoordinates(p);

			Group labelGroup = new Group();
			labelGroup.setSize(100, 50);
			labelGroup.setOrigin(Align.center);
			labelGroup.setPosition(p.x, p.y, Align.center);
			Label whiteScorelabel = ccsg.findActor("text_whiteScore_get");
			Label.LabelStyle whiteScoreStyle = whiteScorelabel.getStyle();
			Label score = new Label("", new Label.LabelStyle(whiteScoreStyle));
			score.setFontScale(0.6f);
			score.setText("" + currentScore);
			score.setSize(score.getPrefWidth(), score.getPrefHeight());
			score.setOrigin(Align.center);
			score.setPosition(50, 25, Align.center);
			labelGroup.addActor(score);
			labelGroup.setScale(0);

			Vector2 distance = new Vector2(ball.getPosition());
			distance = distance.sub(new Vector2(scoreLabelGroup.getX(Align.center), scoreLabelGroup.getY(Align.center)));
			float len = distance.len()/3000f;

			// Pops in after 0.6s, holds for 0.5s, flies to the total, and only after landing adds
			// the score and pulses the total label.
			labelGroup.addAction(Actions.sequence(
					Actions.delay(0.6f),
					Actions.scaleTo(1.2f, 1.2f, 0.2f),
					Actions.scaleTo(1, 1, 0.1f),
					Actions.delay(0.5f),
					Actions.moveToAligned(scoreLabelGroup.getX(Align.center), scoreLabelGroup.getY(Align.center), Align.center,len),
					Actions.sequence(Actions.run(new Runnable() {
						@Override
						public void run() {
							score.remove();
							GameStateData.instance.addScore(f_currentScore);
							score_text.setText(GameStateData.instance.score);
							scoreLabelGroup.addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
						}
					}), Actions.delay(0.5f), Actions.run(new Runnable() {
						@Override
						public void run() {
							// Lowers animNum as the pocket chains do; addScoreAnimComplete turns
							// true when it reaches zero.
							GameStateData.instance.animNum -= 1;
							if (GameStateData.instance.animNum == 0) {
								GameStateData.instance.addScoreAnimComplete = true;
							}
						}
					}))

			));
			addActor(labelGroup);
		}
	}

	/**
	 * Calls updateHoleScore before super.act, so actions queued this frame already advance by
	 * delta in the same frame.
	 */
	@Override
	public void act(float delta) {
		updateHoleScore();
		super.act(delta);
	}

	@Override
	public void dispose() {
	}
}
