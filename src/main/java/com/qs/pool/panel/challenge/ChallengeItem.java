/*
 * Binds one challenge reward card, a prebuilt scene2d Group, to an ItemData. The constructor picks
 * the back frame from the level and hides every item icon except the one for the type. It also
 * writes a colour-marked description and resets the three button states. The card starts face down
 * with its front squashed to zero width, and open() plays a flip that shrinks and removes the
 * unknown back, then widens the front. setChoose and setDisable switch which of the three buttons
 * shows, and once setDisable runs, setChoose has no further effect.
 */
package com.qs.pool.panel.challenge;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.qs.pool.data.challenge.ItemData;
import com.qs.pool.sound.SoundPlayer;

public class ChallengeItem {
	public final ItemData itemid;
	public final Group ccsg;
	private final Actor front;
	private final Actor back_unknown;

	

	/**
	 * Colour tags in libGDX font markup: a bracketed hex colour pushes that colour and "[]" pops
	 * back to the previous one. They only render as colours because the constructor enables markup
	 * on the label's font.
	 */
	static String colorend = "[]";
	static String colorgreen = "[#00B857]";
	static String colorred = "[#ff0000]";
	/**
	 * Types 1 to 7 have three descriptions each, for levels 1, 2 and 3, so the constructor picks
	 * des[(type - 1) * 3 + level - 1] for the first 21 entries. Types 8, 9 and 10 then have one
	 * each, picked as des[type + 13]. The order here must match those branches.
	 */
	static String des[] = {
			"Increase " + colorgreen + "one" + colorend + " life at the beginning.",
			"Increase " + colorgreen + "two" + colorend + " lives at the beginning.",
			"Increase " + colorgreen + "three" + colorend + " lives at the beginning.",

			"Remove " + colorgreen + "one" + colorend + " billiard ball at the beginning.",
			"Remove " + colorgreen + "two" + colorend + " billiard balls at the beginning.",
			"Remove " + colorgreen + "three" + colorend + " billiard balls at the beginning.",

			"Length of aim line is extended by " + colorgreen + "20%" + colorend + " .",
			"Length of aim line is extended by " + colorgreen + "40%" + colorend + " .",
			"Length of aim line is extended by " + colorgreen + "60%"+colorend+" .",

			"Countdown to each stroke is extended by " + colorgreen + "20%" + colorend + " .",
			"Countdown to each stroke is extended by " + colorgreen + "40%" + colorend + " .",
			"Countdown to each stroke is extended by " + colorgreen + "60%" + colorend + " .",

			"Sacrifice " + colorred + "one" + colorend + " life and then obtain " + colorgreen + "three" + colorend
					+ " lives when finishing next level without miss.",
			"Sacrifice " + colorred+ "two" + colorend + " lives and then obtain " + colorgreen + "six" + colorend
					+ " lives when finishing next level without miss.",
			"Sacrifice " + colorred + "three" + colorend + " lives and then obtain " + colorgreen + "eight" + colorend
					+ " lives when finishing next level without miss.",

			"Every goal has a " + colorgreen + "15%" + colorend + " chance to recover " + colorgreen + "one" + colorend
					+ " life.",
			"Every goal has a " + colorgreen + "25%" +colorend + " chance to recover " + colorgreen + "one" +colorend
					+ " life.",
			"Every goal has a " + colorgreen + "35%" +colorend + " chance to recover " + colorgreen + "one" +colorend
					+ " life.",

			"Every goal has a "+colorgreen+"15%"+colorend+" chance to remove "+colorgreen+"one"+colorend+" billiard ball.",
			"Every goal has a "+colorgreen+"25%"+colorend+" chance to remove "+colorgreen+"one"+colorend+" billiard ball.",
			"Every goal has a "+colorgreen+"35%"+colorend+" chance to remove "+colorgreen+"one"+colorend+" billiard ball.",

			"Get a chance to obtain " + colorgreen + "two"+colorend + " rewards next time.",

			"Increase " + colorgreen + "double" + colorend+" lives when collecting bonus life.",
			"Remove " + colorgreen +  "double" + colorend + " billiard balls when collecting bonus ball."
			};
	
	
	public ChallengeItem(Group ccsg,ItemData itemid) {
		this.itemid = itemid;
		this.ccsg = ccsg;
		
		// All three levelled backs are hidden first so that at most one shows. Levels 0 and 3 both
		// pick back_3, and any other level leaves all three hidden.
		ccsg.findActor("back_unknown").setVisible(true);
		ccsg.findActor("back_1").setVisible(false);
		ccsg.findActor("back_2").setVisible(false);
		ccsg.findActor("back_3").setVisible(false);
		if (itemid.level == 0) {
			ccsg.findActor("back_3").setVisible(true);
		} else if (itemid.level == 1) {
			ccsg.findActor("back_1").setVisible(true);
		} else if (itemid.level == 2) {
			ccsg.findActor("back_2").setVisible(true);
		} else if (itemid.level == 3) {
			ccsg.findActor("back_3").setVisible(true);
		}
		// Icons item1 to item10 are all hidden except the one whose number equals the type; a type
		// outside 1 to 10 leaves every icon hidden.
		for (int i = 1; i <= 10; i++) {
			if (i != itemid.type) {
				ccsg.findActor("item" + i).setVisible(false);
			}
		}

		Label label = ((Label) ccsg.findActor("text_descrip"));
		// Enables colour markup on the font's shared data, which affects every label drawing with
		// that same BitmapFont, not only this one.
		label.getStyle().font.getData().markupEnabled = true;
		// The centre is read before narrowing to 130 so the label can be put back on the same
		// centre line. Setting the width alone would keep the left edge and shift the text
		// sideways.
		float x = label.getX(Align.center);
		label.setWidth(130);
		label.setX(x, Align.center);
		label.setWrap(true);
		label.setAlignment(Align.top, Align.left);
		// Worked example: type 5 at level 2 gives (5 - 1) * 3 + 2 - 1 = 13, the two-life sacrifice
		// text. For types 1 to 7, a level outside 1 to 3 sets no text, leaving whatever the layout
		// holds.
		if (itemid.type == 1) {
			if (itemid.level == 1) {
				label.setText(des[0]);
			} else if (itemid.level == 2) {
				label.setText(des[1]);
			} else if (itemid.level == 3) {
				label.setText(des[2]);
			}
		} else if (itemid.type == 2) {
			if (itemid.level == 1) {
				label.setText(des[3]);
			} else if (itemid.level == 2) {
				label.setText(des[4]);
			} else if (itemid.level == 3) {
				label.setText(des[5]);
			}
		} else if (itemid.type == 3) {// 瞄准线延长
			if (itemid.level == 1) {
				label.setText(des[6]);
			} else if (itemid.level == 2) {
				label.setText(des[7]);
			} else if (itemid.level == 3) {
				label.setText(des[8]);
			}
		} else if (itemid.type == 4) {// 倒计时延长
			if (itemid.level == 1) {
				label.setText(des[9]);
			} else if (itemid.level == 2) {
				label.setText(des[10]);
			} else if (itemid.level == 3) {
				label.setText(des[11]);
			}
		} else if (itemid.type == 5) {
			if (itemid.level == 1) {
				label.setText(des[12]);
			} else if (itemid.level == 2) {
				label.setText(des[13]);
			} else if (itemid.level == 3) {
				label.setText(des[14]);
			}
		} else if (itemid.type == 6) {
			if (itemid.level == 1) {
				label.setText(des[15]);
			} else if (itemid.level == 2) {
				label.setText(des[16]);
			} else if (itemid.level == 3) {
				label.setText(des[17]);
			}
		} else if (itemid.type == 7) {
			if (itemid.level == 1) {
				label.setText(des[18]);
			} else if (itemid.level == 2) {
				label.setText(des[19]);
			} else if (itemid.level == 3) {
				label.setText(des[20]);
			}
		} else if (itemid.type == 8) {// 双倍奖励
			// Types 8 to 10 have one description each and ignore the level.
			label.setText(des[21]);
		} else if (itemid.type == 9) {// 双倍附加生命
			label.setText(des[22]);
		} else if (itemid.type == 10) {// 双倍删球
			label.setText(des[23]);
		}
		front = ccsg.findActor("front");
		front.setVisible(false);
		front.setOrigin(Align.center);
		// The front starts hidden, with zero horizontal scale around its centre. This is the
		// starting pose open() needs so its flip can widen the front from nothing.
		front.setScale(0, 1);
		back_unknown = ccsg.findActor("back_unknown");
		back_unknown.setOrigin(Align.center);
	
		// The starting button state is the same as setChoose(false).
		ccsg.findActor("button_using").setVisible(false);
		ccsg.findActor("button_use").setVisible(true);
		ccsg.findActor("button_unuse").setVisible(false);
		
	}

	public void open() {
		
		// The flip takes 0.4 s in total. The back narrows to zero width over 0.2 s and is then
		// removed from its parent, so this object cannot show it again. The sound and the front's
		// reveal are both delayed 0.2 s so they start as the back vanishes, and the front then
		// widens over the next 0.2 s.
		back_unknown.addAction(Actions.sequence(Actions.scaleTo(0, 1, 0.2f,Interpolation.sineIn),Actions.removeActor()));
		ccsg.addAction(Actions.sequence(Actions.delay(0.2f),Actions.run(new Runnable() {			
			@Override
			public void run() {
				SoundPlayer.instance.playsound("sounds3/Reward_show.ogg");
			}
		})));
		front.addAction(Actions.sequence(Actions.delay(0.2f),Actions.visible(true),Actions.scaleTo(1, 1, 0.2f,Interpolation.sineOut)));
	}

	/**
	 * Set only by setDisable and never cleared, so a disabled card ignores all later setChoose
	 * calls.
	 */
	boolean disable = false;
	public void setChoose(boolean choose) {
		if(disable)
			return;
		if(choose){
			// button_using marks the chosen card and button_use an unchosen one. button_unuse
			// stays hidden in both branches because it belongs to the disabled state.
			ccsg.findActor("button_using").setVisible(true);
			ccsg.findActor("button_use").setVisible(false);
			ccsg.findActor("button_unuse").setVisible(false);
		}else{
			ccsg.findActor("button_using").setVisible(false);
			ccsg.findActor("button_use").setVisible(true);
			ccsg.findActor("button_unuse").setVisible(false);
		}
	}
	public void setDisable() {
		disable = true;
		ccsg.findActor("button_using").setVisible(false);
		ccsg.findActor("button_use").setVisible(false);
		ccsg.findActor("button_unuse").setVisible(true);
	}
}
