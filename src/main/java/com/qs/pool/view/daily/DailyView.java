/*
 * Builds the daily-challenge calendar screen as a scene2d group. The constructor loads the layout
 * and cup textures synchronously, looks up named template actors, chooses which day to preselect,
 * and builds one page per calendar month in a horizontal scroll pane, with a cup-progress strip
 * under each month. Arrow clicks and drag gestures only change scrollStatus; a per-frame action on
 * the scroll pane snaps to that month and refreshes the header. The play button takes the shared
 * selectDayView, optionally shows a video ad, stores the selection on the game object and opens
 * the level screen, and dispose (also reached from finalize) unloads the same asset paths once.
 */
package com.qs.pool.view.daily;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.qs.actor.MyScrollPane2;
import com.qs.actor.QsProgressActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.listener.ShadowClickListenerGroup;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.calendar.CalendarDate;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.data.SoundData;
import com.qs.pool.panel.daily.CupsShowPanel;
import com.qs.pool.panel.daily.DailyDetailPanel;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.screen.GameScreenScoreBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

public class DailyView extends Group implements Disposable {

	/**
	 * Together with unloaded, decides whether dispose releases the assets queued in the
	 * constructor; unloaded makes the release happen at most once.
	 */
	boolean lazyload = true;
	boolean unloaded = false;
	private String uipath = "ccs/menu/dailyView.json";
	private Group ccsg;
	private float worldWidth;
	private float worldHeight;
	/**
	 * Extra world width and height reported by the viewport beyond the base layout; horizontalFit
	 * and verticalFit spread them over the actors.
	 */
	private float xmore;
	private float ymore;

	private Image blackback;

	private Actor title;
	private Actor btn_detail;
	private Actor title_line;

	private Actor left_dark;
	private Actor left_bright;
	private Actor right_dark;
	private Actor right_bright;
	private Label dateTxt;
	private Actor sun;
	private Actor mon;
	private Actor tue;
	private Actor wed;
	private Actor thu;
	private Actor fri;
	private Actor sat;
	private Actor date_line;
	private Image gridding;
	private Image cup_bg;

	private Image progress_back;
	private Image progress_front;
	private Image coin_progress;
	private Image days_bg;
	private Image hook;
	private Image btn_cup;
	private Label daysNumTxt;
	private Label dayNum;

	private Actor btn_play;
	private Actor btn_play_ad;
	private Actor btn_play_adLoading;
	private Actor pic_loading;
	private Actor redDot;

	private float gWidth, gHeight;
	private Label.LabelStyle labelStyle1;
	private Label.LabelStyle labelStyle2;

	/**
	 * The order of steps matters: initActors must fill the fields before any listener or fit step
	 * uses them, and initSelectDay must set selectDay and showMonthIndex before the month pages
	 * are built, because getMonthGroup picks the selected DayView from them.
	 */
	public DailyView() {
		unloaded = false;

		// Queues the UI layout plus a copper, silver and gold texture for every calendar month;
		// finishLoading blocks until all are ready, so the get calls in getCupGroup find them.
		MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));

		for (int i = 0; i < LevelDailyData.instance.calendarDates.size; i++) {
			MyAssets.getManager().load("ccs/pics/game/cups/copper/" + LevelDailyData.instance.calendarDates.get(i).cupName + ".png", Texture.class, ManagerUILoader.textureParameter);
			MyAssets.getManager().load("ccs/pics/game/cups/silver/" + LevelDailyData.instance.calendarDates.get(i).cupName + ".png", Texture.class, ManagerUILoader.textureParameter);
			MyAssets.getManager().load("ccs/pics/game/cups/gold/" + LevelDailyData.instance.calendarDates.get(i).cupName + ".png", Texture.class, ManagerUILoader.textureParameter);
		}
		MyAssets.getManager().finishLoading();
		ccsg = ((ManagerUIEditor) MyAssets.getManager().get(uipath)).createGroup();

		worldWidth = GlobalViewPort.getShipeiExtendViewport().getWorldWidth();
		worldHeight = GlobalViewPort.getShipeiExtendViewport().getWorldHeight();
		xmore = GlobalViewPort.getShipeiExtendViewport().getXmore();
		ymore = GlobalViewPort.getShipeiExtendViewport().getYmore();

		// The layout's own background is hidden and its region reused as a nine-patch (one-pixel
		// stretch borders except a 150-pixel top band), so it can be stretched to the full world
		// size without distorting that top band.
		Image bg = ccsg.findActor("bg");
		bg.setVisible(false);
		TextureRegionDrawable dra = (TextureRegionDrawable) bg.getDrawable();
		NinePatch np = new NinePatch(new TextureRegion(dra.getRegion()), 1, 1, 150, 1);
		blackback = new Image(np);
		blackback.setSize(worldWidth, worldHeight);
		blackback.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
		addActor(blackback);

		ccsg.setSize(worldWidth, worldHeight);
		// Lowered by topSafeWorld so the content stays below the top safe-area inset while the
		// dark backdrop still covers the whole world.
		ccsg.setPosition(worldWidth / 2, worldHeight / 2 - AssetsValues.topSafeWorld, Align.center);
		addActor(ccsg);

		initActors();

		btn_detail.setTouchable(Touchable.enabled);
		btn_detail.addListener(new BiggerClickListener(btn_detail, 0.9f) {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				getStage().addActor(new DailyDetailPanel(false));
				SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
			}
		});

		// 背景吸收点击事件
		ccsg.findActor("bg").setTouchable(Touchable.enabled);

		initSelectDay();

		// Initial header text; once the scroll action's first frame runs while the pane is not
		// being dragged, it replaces this with dateArray's entry for the current page.
		dateTxt.setText(getDataText(LevelDailyData.instance.currDate.year, LevelDailyData.instance.currDay));

		// Index of the latest month page; the arrows and the snap action clamp scrollStatus to the
		// range 0 to maximum.
		final int maximum = LevelDailyData.instance.calendarDates.size - 1;

		left_bright.setVisible(true);
		// 箭头点击区域增大
		group_left = new Group();
		// A 70 by 70 wrapper centred where the arrow was enlarges its hit area; both arrow images
		// are re-centred at 35,35 inside it, with the bright one drawn above the dark one.
		group_left.setSize(70, 70);
		group_left.setPosition(left_bright.getX(Align.center), left_bright.getY(Align.center), Align.center);
		left_bright.getParent().addActor(group_left);

		left_dark.setPosition(35, 35, Align.center);
		left_bright.setPosition(35, 35, Align.center);
		group_left.addActor(left_dark);
		group_left.addActor(left_bright);

		group_left.setTouchable(Touchable.enabled);
		group_left.addListener(new BiggerClickListener(group_left, 0.9f) {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				// Only moves the target page; the scroll pane's per-frame action performs the
				// actual scroll on the next frame.
				scrollStatus--;
				if (scrollStatus <= 0) {
					scrollStatus = 0;
				}
			}
		});

		right_bright.setVisible(true);
		group_right = new Group();
		group_right.setSize(70, 70);
		group_right.setPosition(right_bright.getX(Align.center), right_bright.getY(Align.center), Align.center);
		right_bright.getParent().addActor(group_right);
		right_bright.setPosition(35, 35, Align.center);
		right_dark.setPosition(35, 35, Align.center);
		group_right.addActor(right_dark);
		group_right.addActor(right_bright);
		// Runs every frame (returning false keeps it attached): on the first page the bright arrow
		// is hidden so only the dark one shows, and the wrapper stops taking touches.
		group_left.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (scrollStatus == 0) {
					left_bright.setVisible(false);
					group_left.setTouchable(Touchable.disabled);
				} else {
					left_bright.setVisible(true);
					group_left.setTouchable(Touchable.enabled);
				}
				return false;
			}
		});
		group_right.setTouchable(Touchable.enabled);
		group_right.addListener(new BiggerClickListener(group_right, 0.9f) {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				scrollStatus++;
				if (scrollStatus > maximum) {
					scrollStatus = maximum;
				}
			}
		});
		// Mirror of the left arrow's action: on the last page, index maximum, the right arrow is
		// dimmed and disabled.
		group_right.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (scrollStatus == maximum) {
					right_bright.setVisible(false);
					group_right.setTouchable(Touchable.disabled);
				} else {
					right_bright.setVisible(true);
					group_right.setTouchable(Touchable.enabled);
				}
				return false;
			}
		});

		// Wraps the four play-button variants and the red dot in one group at btn_play's
		// bottom-left corner, so a single listener and press-scaling serve whichever variant is
		// visible.
		play_group = new Group();
		play_group.setSize(btn_play.getWidth(), btn_play.getHeight());
		play_group.setPosition(btn_play.getX(), btn_play.getY());
		btn_play.getParent().addActor(play_group);

		btn_play.setPosition(play_group.getWidth() / 2, play_group.getHeight() / 2, Align.center);
		btn_play_ad.setPosition(play_group.getWidth() / 2, play_group.getHeight() / 2, Align.center);
		btn_play_adLoading.setPosition(play_group.getWidth() / 2, play_group.getHeight() / 2, Align.center);
		pic_loading.setPosition(play_group.getWidth() / 2, play_group.getHeight() / 2, Align.center);
		play_group.addActor(btn_play);
		play_group.addActor(btn_play_ad);
		play_group.addActor(btn_play_adLoading);
		play_group.addActor(pic_loading);

		// Centred 4 units inside the wrapper's top-right corner.
		redDot.setPosition(play_group.getWidth() - 4, play_group.getHeight() - 4, Align.center);
		play_group.addActor(redDot);
		if (LevelDailyData.instance.showRedDot) {
			redDot.setVisible(true);
		} else {
			redDot.setVisible(false);
		}

		play_group.setTouchable(Touchable.enabled);
		play_group.addListener(new BiggerClickListener(play_group, 0.9f) {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// res starts the level; for ad days it runs only as the callback passed to
				// showVideoAds, otherwise it runs at once.
				Runnable res = new Runnable() {
					public void run() {
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								SoundPlayer.instance.playsound(SoundData.Setting_Click);

								if (LevelDailyData.instance.showRedDot) {
									// Clearing the flag here means the red dot is absent the next
									// time the view is built, since the constructor shows it only
									// while showRedDot is set.
									LevelDailyData.instance.setShowRedDotClose();
								}

								// Level ID 0 means none assigned yet, so it is looked up from the
								// day's date on first play.
								if (selectDayView.getLevelID() == 0) {
									selectDayView.setLevelID(
											LevelDailyData.instance.getLevelDate(selectDayView.getDate()));
								}

								// Stored on the game so the next DailyView's initSelectDay can
								// continue searching from this day.
								PoolGame.getGame().selectDayView = selectDayView;

								// Level IDs are 1-based, so ID 1 reads levelPath entry 0.
								PoolGame.getGame().levelScoreFile = Gdx.files.internal(PoolBase.getBase().scoreLevelDir + LevelDailyData.instance.levelPath.get(selectDayView.getLevelID() - 1));

								PoolGame.getGame().setScreen(GameScreenScoreBase.initGameScreen());
								SoundPlayer.instance.playsound(SoundData.LevelStart_Click);
							}
						};

						// At performance levels above 1 the screen switch is wrapped in a
						// full-stage black transition actor that calls runnable; otherwise the
						// switch happens immediately.
						if (AssetsValues.performance > 1) {
							getStage().addActor(BlackBackUtils.blackonActor(getStage().getWidth(), getStage().getHeight(), runnable));
						} else {
							runnable.run();
						}

					}
				};

				if (selectDayView.isAdDayView()) {
					PoolGame.getGame().platformAll.doodleHelper.showVideoAds("dailyVideo", res);
				} else {
					res.run();
				}
			}
		});
		// Per-frame play-button state: ad days show the ad button only when the dailyVideo ad is
		// ready and the network is connected; otherwise they show the spinner and block touches so
		// the ad cannot be requested early.
		addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (selectDayView != null) {
					if (selectDayView.isAdDayView()) {
						if (PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("dailyVideo") && PoolGame.getGame().platformAll.doodle.isNetworkConnected()) {
							btn_play_ad.setVisible(true);
							btn_play_adLoading.setVisible(false);
							pic_loading.setVisible(false);
							play_group.setTouchable(Touchable.enabled);
						} else {
							btn_play_ad.setVisible(false);
							btn_play_adLoading.setVisible(true);
							pic_loading.setVisible(true);
							play_group.setTouchable(Touchable.disabled);
						}
					} else {
						btn_play.setVisible(true);
						btn_play_ad.setVisible(false);
						btn_play_adLoading.setVisible(false);
						pic_loading.setVisible(false);
						play_group.setTouchable(Touchable.enabled);
					}
				}
				return false;
			}
		});
		pic_loading.setOrigin(Align.center);
		// Spins the loading indicator one full turn every 2 seconds, around its centre set just
		// above.
		pic_loading.addAction(Actions.forever(Actions.rotateBy(-360, 2)));

		// At most one fit runs: horizontal when the scale is stretched in X, vertical otherwise.
		// It must run before gWidth and gHeight are read below, since horizontalFit widens
		// group_calendar to worldWidth and verticalFit adds avgY to its height.
		if (GlobalViewPort.getShipeiExtendViewport().getModScaleX() > 1) {
			horizontalFit();
		} else if (GlobalViewPort.getShipeiExtendViewport().getModScaleY() > 1) {
			verticalFit();
		}

		group_calendar = (Group) ccsg.findActor("group_calendar");

		// gridding and group_cup serve only as templates; each month gets its own copies, so the
		// originals are hidden.
		gridding.setVisible(false);

		gWidth = group_calendar.getWidth();
		gHeight = group_calendar.getHeight();

		// Template label styles; each month's labels get new LabelStyle copies, so changing one
		// label's style leaves the others untouched.
		labelStyle1 = daysNumTxt.getStyle();
		labelStyle2 = dayNum.getStyle();

		group_cup.setVisible(false);

		daysGroup = new Group();
		// Each month occupies one page of width gWidth; month i is centred at gWidth * (i + 0.5),
		// so with gWidth 720, month 2 spans 1440 to 2160.
		daysGroup.setSize(gWidth * 5, gHeight);
		dateArray = new Array<String>();
		for (int i = 0; i < LevelDailyData.instance.calendarDates.size; i++) {
			CalendarDate calendarDate = LevelDailyData.instance.calendarDates.get(i);
			Group monthGroup = getMonthGroup(calendarDate, calendarDate.monthType, i);
			monthGroup.setPosition(gWidth * (i + 0.5f), gridding.getY(Align.center), Align.center);

			// Cup strip is added before the month grid, so the grid draws on top where they
			// overlap.
			Group cupGroup = getCupGroup(calendarDate);
			cupGroup.setPosition(gWidth * (i + 0.5f), group_cup.getY(Align.center), Align.center);

			// The name lets the scroll action and updateSelectDayView find a month's left edge by
			// index.
			monthGroup.setName("monthGroup_" + i);
			daysGroup.addActor(cupGroup);
			daysGroup.addActor(monthGroup);
		}
		// The pane shows exactly one page; overscroll is off so a drag cannot pull past the first
		// or last month.
		scrollPane = new MyScrollPane2(daysGroup);
		scrollPane.setSize(gWidth, gHeight);
		scrollPane.setScrollRectangle(0, gWidth, daysGroup.getHeight() - gridding.getHeight(), daysGroup.getHeight());
		scrollPane.setPosition(group_calendar.getX(Align.center), group_calendar.getY(Align.center), Align.center);
		scrollPane.setOrigin(Align.center);
		scrollPane.setTouchable(Touchable.enabled);
		scrollPane.setOverscroll(false, false);
		// layout runs before setScrollX so the pane knows its scroll limits; updateVisualScroll
		// then jumps straight to the preselected month instead of animating from 0.
		scrollPane.layout();
		scrollPane.setScrollX(daysGroup.findActor("monthGroup_" + showMonthIndex).getX(Align.left));
		scrollPane.updateVisualScroll();
		ccsg.addActor(scrollPane);

		scrollStatus = showMonthIndex;

		// Page-snapping logic. preStatus is the page the pane last settled on and now is that
		// page's left edge. A fling changes the page by one in its direction as soon as the visual
		// scroll leaves now; a drag needs to pass 0.6 of a page. Example with gWidth 720: fixWidth
		// is 432, preStatus 1 gives now 720, and dragging to 1160 (more than 1152) sets
		// scrollStatus to 2.
		scrollPane.addAction(new Action() {

			int preStatus;

			@Override
			public boolean act(float delta) {
				float fixWidth = gWidth * 0.6f;
				float now = daysGroup.findActor("monthGroup_" + preStatus).getX(Align.left);
				if (scrollPane.isFlinging()) {
					if (scrollPane.getVisualScrollX() < now) {
						// Comparing with preStatus allows only one page change per gesture,
						// however far it travels.
						if (scrollStatus == preStatus) {
							scrollStatus--;
							if (scrollStatus < 0) {
								scrollStatus = 0;
							}
						}
					} else if (scrollPane.getVisualScrollX() > now) {
						if (scrollStatus == preStatus) {
							scrollStatus++;
							if (scrollStatus > maximum) {
								scrollStatus = maximum;
							}
						}
					}
				}
				if (scrollPane.isPanning()) {
					if (scrollPane.getVisualScrollX() < now - fixWidth) {
						if (scrollStatus == preStatus) {
							scrollStatus--;
							if (scrollStatus < 0) {
								scrollStatus = 0;
							}
						}
					} else if (scrollPane.getVisualScrollX() > now + fixWidth) {
						if (scrollStatus == preStatus) {
							scrollStatus++;
							if (scrollStatus > maximum) {
								scrollStatus = maximum;
							}
						}
					}
				} else {
					scrollPane.setVelocityX(0);
					preStatus = scrollStatus;
					scrollPane.setScrollX(daysGroup.findActor("monthGroup_" + scrollStatus).getX(Align.left));
					dateTxt.setText(dateArray.get(scrollStatus));
				}
				return false;
			}
		});

	}

	private String getDataText(int year, int month) {
		// The label is whatever LevelDailyData.getCupName returns for the given number, then a
		// space and the year.
		return LevelDailyData.getCupName(month) + " " + year;
	}

	private MyScrollPane2 scrollPane;
	private Group group_calendar;
	/**
	 * Index of the month page the view should rest on; written by the arrows, the snap action and
	 * updateSelectDayView.
	 */
	private int scrollStatus;
	private Group group_left;
	private Group group_right;
	private Group group_cup;
	private Group daysGroup;
	/**
	 * Header text per month index, filled by getMonthGroup; the loop calls it in index order, so
	 * entry i belongs to page i.
	 */
	private Array<String> dateArray;

	private Group getMonthGroup(CalendarDate calendarDate, int monthType,
			final int monthIndex) {
		// Appending here is why months must be built in ascending index order.
		dateArray.add(getDataText(calendarDate.year, calendarDate.month));
		Group res = new Group();
		res.setSize(gridding.getWidth(), gridding.getHeight());
		TextureRegionDrawable dra = (TextureRegionDrawable) gridding
				.getDrawable();
		Image gridding_bg_cpy = new Image(dra.getRegion());
		// The background copy is widened to the world width so it fills the page even after
		// horizontalFit.
		gridding_bg_cpy.setWidth(worldWidth);
		gridding_bg_cpy.setPosition(gridding.getWidth() / 2,
				gridding.getHeight() / 2, Align.center);
		res.addActor(gridding_bg_cpy);

		// month type 1: only days up to today are clickable; type 0: every day is clickable
		int currDay;
		if (monthType == 1) {
			currDay = LevelDailyData.instance.currDay;
		} else {
			currDay = -1;
		}

		int faker = 0;
		int count = 0;
		// Walks a 6-row by 7-column grid; faker is the 1-based cell number and days start at cell
		// firstDay. Example: firstDay 3 leaves the first two cells empty and puts day 1 in the
		// third column; with allDay 31 the last day falls on cell 33 (row 4, column 4), and the
		// labelled break ends both loops.
		out: for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				faker++;
				if (faker >= calendarDate.firstDay && count < calendarDate.allDay) {
					count++;
					final DayView dayView = new DayView(calendarDate, count, currDay, monthType);
					dayView.setOrigin(Align.center);
					dayView.setPosition(LevelDailyData.posXsB[j] + xmore,
							LevelDailyData.posYsB[i], Align.center);
					res.addActor(dayView);
					// Name pattern dayView<month index>_<day>, used by updateSelectDayView to find
					// a day.
					dayView.setName("dayView" + monthIndex + "_" + count);
					// Month type 0 makes every day clickable; otherwise only days up to currDay
					// get a listener, and currDay is -1 for any type other than 1, so those months
					// have no clickable days.
					if (monthType == 0) {
						dayView.addListener(new ShadowClickListenerGroup() {
							public void clicked(InputEvent event, float x,
									float y) {
								SoundPlayer.instance
										.playsound(SoundData.Setting_Click);
								// Moves the single selection: the previous DayView is unmarked
								// before this one becomes selectDayView.
								selectDayView.setSelect(false);
								selectDayView = dayView;
								selectDayView.setSelect(true);
								super.clicked(event, x, y);
							}
						});
					} else if (count <= currDay) {
						dayView.addListener(new ShadowClickListenerGroup() {
							public void clicked(InputEvent event, float x,
									float y) {
								SoundPlayer.instance
										.playsound(SoundData.Setting_Click);
								selectDayView.setSelect(false);
								selectDayView = dayView;
								selectDayView.setSelect(true);
								super.clicked(event, x, y);
							}
						});
					}
					// Marks the day chosen by initSelectDay as the initial selection.
					if (monthIndex == showMonthIndex && count == selectDay) {
						selectDayView = dayView;
						selectDayView.setSelect(true);
					}
					if (count == calendarDate.allDay) {
						break out;
					}
				}
			}
		}

		return res;
	}

	/**
	 * Extra height per band, set only by verticalFit and otherwise 0; getCupGroup also adds it to
	 * each cup background.
	 */
	private float avgY;

	private Group getCupGroup(CalendarDate calendarDate) {
		Group cup_group = new Group();
		cup_group.setSize(group_cup.getWidth(), group_cup.getHeight());

		Image cup_bg_cpy = createImage(cup_bg);
		cup_bg_cpy.setWidth(worldWidth);
		// createImage sizes the copy from its texture region, not from the template, so the avgY
		// that verticalFit added to cup_bg has to be added again here.
		cup_bg_cpy.setHeight(cup_bg_cpy.getHeight() + avgY);
		cup_bg_cpy.setPosition(cup_group.getWidth() / 2,
				cup_group.getHeight() / 2, Align.center);
		cup_group.addActor(cup_bg_cpy);

		cup_group.addActor(createImage(progress_back));
		Image progress_front_cpy = createImage(progress_front);
		// The progress actor drives the filled bar copy; its fill fraction is set once at the end
		// of this method.
		QsProgressActor qsProgressActor = new QsProgressActor(progress_front_cpy);
		cup_group.addActor(progress_front_cpy);
		cup_group.addActor(createImage(coin_progress));
		cup_group.addActor(createImage(days_bg));
		Image btn_cup_cpy = createImage(btn_cup);
		btn_cup_cpy.setTouchable(Touchable.enabled);
		btn_cup_cpy.addListener(new BiggerClickListener(btn_cup_cpy, 0.9f) {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				getStage().addActor(new CupsShowPanel(false));
				SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
			}
		});
		cup_group.addActor(btn_cup_cpy);

		float barWidth = progress_front_cpy.getWidth();
		float barX = progress_front_cpy.getX(Align.left);

		Image cupImage1 = new Image(MyAssets.getManager().get(
				"ccs/pics/game/cups/copper/" + calendarDate.cupName + ".png",
				Texture.class));
		Image cupImage2 = new Image(MyAssets.getManager().get(
				"ccs/pics/game/cups/silver/" + calendarDate.cupName + ".png",
				Texture.class));
		Image cupImage3 = new Image(MyAssets.getManager().get(
				"ccs/pics/game/cups/gold/" + calendarDate.cupName + ".png",
				Texture.class));

		int allDay = calendarDate.allDay;
		int completeNum = calendarDate.completeOfMonth;

		// completed days / total days, with marks at 10, 20 and the whole month
		Label daysNumTxt_cpy = new Label(completeNum + "/" + allDay,
				new Label.LabelStyle(labelStyle1));
		daysNumTxt_cpy.setPosition(daysNumTxt.getX(Align.center),
				daysNumTxt.getY(Align.center), Align.center);
		cup_group.addActor(daysNumTxt_cpy);

		if (completeNum >= 10) {
			Image hook_cpy = createImage(hook);
			hook_cpy.setPosition(barX + 10f / allDay * barWidth,
					hook.getY(Align.center), Align.center);
			cup_group.addActor(hook_cpy);
		} else {
			Label dayNum_cpy = new Label("10", new Label.LabelStyle(labelStyle2));
			dayNum_cpy.setPosition(barX + 10f / allDay * barWidth,
					dayNum.getY(Align.center), Align.center);
			cup_group.addActor(dayNum_cpy);
		}
		// Each cup is drawn at 45% size about its centre, on the bar's centre line at its marker:
		// copper at 10 days, silver at 20, gold at the full month.
		cupImage1.setOrigin(Align.center);
		cupImage1.setScale(0.45f);
		cupImage1.setPosition(barX + 10f / allDay * barWidth,
				progress_front_cpy.getY(Align.center), Align.center);
		cup_group.addActor(cupImage1);

		if (completeNum >= 20) {
			Image hook_cpy = createImage(hook);
			hook_cpy.setPosition(barX + 20f / allDay * barWidth,
					hook.getY(Align.center), Align.center);
			cup_group.addActor(hook_cpy);
		} else {
			Label dayNum_cpy = new Label("20", new Label.LabelStyle(labelStyle2));
			dayNum_cpy.setPosition(barX + 20f / allDay * barWidth,
					dayNum.getY(Align.center), Align.center);
			cup_group.addActor(dayNum_cpy);
		}
		cupImage2.setOrigin(Align.center);
		cupImage2.setScale(0.45f);
		cupImage2.setPosition(barX + 20f / allDay * barWidth,
				progress_front_cpy.getY(Align.center), Align.center);
		cup_group.addActor(cupImage2);

		if (completeNum >= allDay) {
			Image hook_cpy = createImage(hook);
			hook_cpy.setPosition(barX + barWidth, hook.getY(Align.center),
					Align.center);
			cup_group.addActor(hook_cpy);
		} else {
			Label dayNum_cpy = new Label(allDay + "", new Label.LabelStyle(
					labelStyle2));
			dayNum_cpy.setPosition(barX + barWidth, dayNum.getY(Align.center),
					Align.center);
			cup_group.addActor(dayNum_cpy);
		}
		cupImage3.setOrigin(Align.center);
		cupImage3.setScale(0.45f);
		cupImage3.setPosition(barX + barWidth,
				progress_front_cpy.getY(Align.center), Align.center);
		cup_group.addActor(cupImage3);

		// Multiplying by 1f forces float division, so 15 of 30 completed days gives 0.5 instead of
		// integer 0.
		qsProgressActor.setPercent(completeNum * 1f / allDay);
		return cup_group;
	}

	private Group play_group;
	private Group group_date;

	/**
	 * Copies only the texture region and the template's centre point; size, scale, visibility and
	 * listeners are not carried over, so callers set them again where needed.
	 */
	private Image createImage(Image image) {
		TextureRegionDrawable dra = (TextureRegionDrawable) image.getDrawable();
		Image image_copy = new Image(new TextureRegion(dra.getRegion()));
		image_copy.setPosition(image.getX(Align.center), image.getY(Align.center), Align.center);
		return image_copy;
	}

	/**
	 * Keeps items centred in a wider world by shifting them right by xmore and widening the
	 * background bands. btn_detail instead keeps its distance from the right edge: with worldWidth
	 * 800 and a centre at 680, it moves to 800 - 40 = 760.
	 */
	private void horizontalFit() {
		group_title.setWidth(worldWidth);
		title.setX(title.getX(Align.center) + xmore, Align.center);
		btn_detail.setX(worldWidth - (720 - btn_detail.getX(Align.center)), Align.center);
		title_line.setX(title_line.getX(Align.center) + xmore, Align.center);

		group_date.setWidth(worldWidth);
		group_left.setX(group_left.getX(Align.center) + xmore, Align.center);
		group_right.setX(group_right.getX(Align.center) + xmore, Align.center);
		dateTxt.setX(dateTxt.getX(Align.center) + xmore, Align.center);

		group_weekDay.setWidth(worldWidth);
		sun.setX(sun.getX(Align.center) + xmore, Align.center);
		mon.setX(mon.getX(Align.center) + xmore, Align.center);
		tue.setX(tue.getX(Align.center) + xmore, Align.center);
		wed.setX(wed.getX(Align.center) + xmore, Align.center);
		thu.setX(thu.getX(Align.center) + xmore, Align.center);
		fri.setX(fri.getX(Align.center) + xmore, Align.center);
		sat.setX(sat.getX(Align.center) + xmore, Align.center);
		date_line.setX(date_line.getX(Align.center) + xmore, Align.center);

		group_calendar.setWidth(worldWidth);
		gridding.setWidth(worldWidth);

		group_cup.setWidth(worldWidth);
		cup_bg.setWidth(worldWidth);

		progress_back.setX(progress_back.getX(Align.center) + xmore, Align.center);
		progress_front.setX(progress_front.getX(Align.center) + xmore, Align.center);
		coin_progress.setX(coin_progress.getX(Align.center) + xmore, Align.center);
		days_bg.setX(days_bg.getX(Align.center) + xmore, Align.center);
		hook.setX(hook.getX(Align.center) + xmore, Align.center);
		btn_cup.setX(btn_cup.getX(Align.center) + xmore, Align.center);
		daysNumTxt.setX(daysNumTxt.getX(Align.center) + xmore, Align.center);
		dayNum.setX(dayNum.getX(Align.center) + xmore, Align.center);

		play_group.setX(play_group.getX(Align.center) + xmore, Align.center);
	}

	/**
	 * Each band moves up by the height added below it. Example: ymore 90 gives avgY 30, so the
	 * play group rises 30, the calendar 90, the weekday row 120, the date row 150 and the title
	 * 180 (2 * ymore).
	 */
	private void verticalFit() {
		// 将较大剩余Y空间平分给
		avgY = ymore / 3f;

		group_play.setY(group_play.getY(Align.center) + avgY, Align.center);
		// play_group sits inside group_play, so this half step adds to the group's own shift,
		// centring the button in its taller band.
		play_group.setY(play_group.getY(Align.center) + avgY * 0.5f, Align.center);

		group_calendar.setHeight(group_calendar.getHeight() + avgY);
		group_calendar.setY(group_calendar.getY(Align.center) + avgY * 3, Align.center);
		gridding.setY(gridding.getY(Align.center) + avgY, Align.center);

		group_cup.setHeight(group_cup.getHeight() + avgY);
		cup_bg.setHeight(cup_bg.getHeight() + avgY);
		// Half of avgY keeps the cup strip's contents centred in a strip that grew by avgY.
		progress_back.setY(progress_back.getY(Align.center) + avgY * 0.5f, Align.center);
		progress_front.setY(progress_front.getY(Align.center) + avgY * 0.5f, Align.center);
		coin_progress.setY(coin_progress.getY(Align.center) + avgY * 0.5f, Align.center);
		days_bg.setY(days_bg.getY(Align.center) + avgY * 0.5f, Align.center);
		hook.setY(hook.getY(Align.center) + avgY * 0.5f, Align.center);
		btn_cup.setY(btn_cup.getY(Align.center) + avgY * 0.5f, Align.center);
		daysNumTxt.setY(daysNumTxt.getY(Align.center) + avgY * 0.5f, Align.center);
		dayNum.setY(dayNum.getY(Align.center) + avgY * 0.5f, Align.center);

		group_weekDay.setY(group_weekDay.getY(Align.center) + avgY * 4, Align.center);
		group_date.setY(group_date.getY(Align.center) + avgY * 5, Align.center);
		group_title.setY(group_title.getY(Align.center) + ymore * 2, Align.center);
	}

	/**
	 * Caches the layout's named actors; the casts assume the layout gives these names the matching
	 * actor types.
	 */
	private void initActors() {
		group_title = (Group) ccsg.findActor("group_title");
		title = group_title.findActor("title");
		btn_detail = group_title.findActor("btn_detail");
		title_line = group_title.findActor("title_line");

		group_date = (Group) ccsg.findActor("group_date");
		dateTxt = (Label) group_date.findActor("dateTxt");
		left_dark = group_date.findActor("left_dark");
		left_bright = group_date.findActor("left_bright");
		right_dark = group_date.findActor("right_dark");
		right_bright = group_date.findActor("right_bright");

		group_weekDay = (Group) ccsg.findActor("group_weekDay");
		sun = group_weekDay.findActor("sun");
		mon = group_weekDay.findActor("mon");
		tue = group_weekDay.findActor("tue");
		wed = group_weekDay.findActor("wed");
		thu = group_weekDay.findActor("thu");
		fri = group_weekDay.findActor("fri");
		sat = group_weekDay.findActor("sat");
		date_line = group_weekDay.findActor("date_line");

		group_calendar = (Group) ccsg.findActor("group_calendar");
		gridding = (Image) group_calendar.findActor("gridding");

		group_cup = (Group) ccsg.findActor("group_cup");
		cup_bg = (Image) group_cup.findActor("cup_bg");

		progress_back = (Image) group_cup.findActor("progress_back");
		progress_front = (Image) group_cup.findActor("progress_front");
		coin_progress = (Image) group_cup.findActor("coin_progress");
		days_bg = (Image) group_cup.findActor("days_bg");
		hook = (Image) group_cup.findActor("hook");
		daysNumTxt = (Label) group_cup.findActor("daysNumTxt");
		dayNum = (Label) group_cup.findActor("dayNum");
		btn_cup = (Image) group_cup.findActor("btn_cup");

		group_play = (Group) ccsg.findActor("group_play");
		btn_play = group_play.findActor("btn_play");
		btn_play_ad = group_play.findActor("btn_play_ad");
		btn_play_adLoading = group_play.findActor("btn_play_adLoading");
		pic_loading = group_play.findActor("pic_loading");
		redDot = group_play.findActor("redDot");

	}

	private Group group_play;

	@Override
	public synchronized void dispose() {
		if (lazyload && !unloaded) {
			unloaded = true;
			MyAssets.getManager().unload(uipath);

			for (int i = 0; i < LevelDailyData.instance.calendarDates.size; i++) {
				MyAssets.getManager().unload("ccs/pics/game/cups/copper/" + LevelDailyData.instance.calendarDates.get(i).cupName + ".png");
				MyAssets.getManager().unload("ccs/pics/game/cups/silver/" + LevelDailyData.instance.calendarDates.get(i).cupName + ".png");
				MyAssets.getManager().unload("ccs/pics/game/cups/gold/" + LevelDailyData.instance.calendarDates.get(i).cupName + ".png");

			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}

	/**
	 * 0-based month page and 1-based day chosen by initSelectDay; 0 for selectDay means no day has
	 * been found yet.
	 */
	private int showMonthIndex;
	private int selectDay;
	private DayView selectDayView;

	private Group group_title;

	private Group group_weekDay;

	/**
	 * Chooses the day to preselect; a monthPass value of 0 marks an unpassed day. With a previous
	 * selection it searches forward from that day (stopping at today in the latest month), then
	 * backward. Without one, on first entry it takes the first unpassed day of month 0, otherwise
	 * the latest unpassed day on or before today. If nothing matches, it falls back to today.
	 */
	private void initSelectDay() {
		// 选中关卡
		// 有点击日的选定 从这一天往后找到未通关的关卡展开
		DayView lastSelectDayView = PoolGame.getGame().selectDayView;
		if (PoolGame.getGame().firstFinishHint) {
			PoolGame.getGame().firstFinishHint = false;
			selectDay = 0;
		}

		Array<CalendarDate> calendarDates = LevelDailyData.instance.calendarDates;
		int currDay = LevelDailyData.instance.currDay;
		if (lastSelectDayView != null) {

			for (int i = lastSelectDayView.getCalendarDate().index; i < calendarDates.size; i++) {
				CalendarDate calendarDate = calendarDates.get(i);
				int start;
				int max;
				if (i == lastSelectDayView.getCalendarDate().index) {
					// Starts at the previous day itself (day 5 gives index 4), so an unpassed
					// previously selected day stays selected.
					start = lastSelectDayView.getDay() - 1;
					if (i == calendarDates.size - 1) {
						// The latest month is searched only up to today's index, so future days
						// are never chosen.
						max = currDay;
					} else {
						max = calendarDate.monthPass.size;
					}
				} else {
					start = 0;
					if (i == calendarDates.size - 1) {
						max = currDay;
					} else {
						max = calendarDate.monthPass.size;
					}
				}
				for (int j = start; j < max; j++) {
					if (calendarDate.monthPass.get(j) == 0) {
						selectDay = j + 1;
						showMonthIndex = i;
						break;
					}
				}
				if (selectDay != 0) {
					break;
				}
			}

			if (selectDay == 0) {
				// select value 新视角的初始值 最近未完成的关卡
				for (int i = lastSelectDayView.getCalendarDate().index; i >= 0; i--) {
					CalendarDate calendarDate = calendarDates.get(i);
					int end;
					if (i == lastSelectDayView.getCalendarDate().index) {
						// Backward search also includes the previous day, reading indices end-1
						// down to 0.
						end = lastSelectDayView.getDay();
					} else {
						end = calendarDate.monthPass.size;
					}
					for (int j = end - 1; j >= 0; j--) {
						if (calendarDate.monthPass.get(j) == 0) {
							selectDay = j + 1;
							showMonthIndex = i;
							break;
						}
					}
					if (selectDay != 0) {
						break;
					}
				}
			}

		} else {
			if (PoolGame.getGame().firstEnterHint) {
				PoolGame.getGame().firstEnterHint = false;
				CalendarDate calendarDate = calendarDates.get(0);
				for (int i = 0; i < calendarDate.monthPass.size; i++) {
					if (calendarDate.monthPass.get(i) == 0) {
						selectDay = i + 1;
						showMonthIndex = 0;
						break;
					}
				}
			}
			if (selectDay == 0) {
				// select value 新视角的初始值 最近未完成的关卡
				for (int i = calendarDates.size - 1; i >= 0; i--) {
					CalendarDate calendarDate = calendarDates.get(i);
					int monthSize;
					if (i == calendarDates.size - 1) {
						// Index currDay - 1 is today, so the backward search starts from today in
						// the latest month.
						monthSize = currDay - 1;
					} else {
						monthSize = calendarDate.monthPass.size - 1;
					}
					for (int j = monthSize; j >= 0; j--) {
						if (calendarDate.monthPass.get(j) == 0) {
							selectDay = j + 1;
							showMonthIndex = i;
							break;
						}
					}
					if (selectDay != 0) {
						break;
					}
				}
			}
		}

		if (selectDay == 0) {
			// fall back to today in the latest month
			selectDay = LevelDailyData.instance.currDay;
			showMonthIndex = LevelDailyData.instance.calendarDates.size - 1;
		}
	}

	/**
	 * Clears the game's stored selection first, so initSelectDay takes its branch with no previous
	 * selection; it then selects the found day by its generated name and moves the pane to that
	 * month's left edge, setting scrollStatus so the snap action keeps it there.
	 */
	public void updateSelectDayView() {
		selectDayView.setSelect(false);
		PoolGame.getGame().selectDayView = null;
		initSelectDay();
		Group monthGroup = daysGroup.findActor("monthGroup_" + showMonthIndex);
		DayView dayView = (DayView) monthGroup.findActor("dayView" + showMonthIndex + "_" + selectDay);
		dayView.setSelect(true);
		scrollStatus = showMonthIndex;
		selectDayView = dayView;
		PoolGame.getGame().selectDayView = selectDayView;
		scrollPane.setScrollX(monthGroup.getX());
		scrollPane.updateVisualScroll();
	}

}
