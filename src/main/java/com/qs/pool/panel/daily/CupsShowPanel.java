/*
 * Builds a panel that shows one page of monthly cups per calendar year, from the daily-data start
 * year through the current year, and lets the user page between years. The constructor loads the
 * layout synchronously and clones template cup parts into a horizontal ScrollPane. It then wires
 * left and right buttons. All paging goes through the shared scrollStatus index: the buttons only
 * change it, per-frame actions read it to hide the buttons at either end, and a ScrollPane action
 * turns drags and flings into index changes, then snaps the pane to that year's page. The layout
 * asset is unloaded at most once, on close or finalization.
 */
package com.qs.pool.panel.daily;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.calendar.CalendarDate;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.data.SoundData;
import com.qs.pool.panel.Panel2;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class CupsShowPanel extends Panel2 implements Disposable {

	boolean lazyload = true;
	/**
	 * Together with lazyload, this makes dispose unload the layout only on its first call.
	 */
	boolean unloaded = false;

	private String uipath = "ccs/panel/cupsShowPanel.json";
	private final ManagerUIEditor ccs;
	private Group ccsg;
	private int beginMonth;
	private int beginYear;
	/**
	 * Index of the year page shown. 0 is beginYear and yearCount - 1 is the current year; every
	 * writer clamps it to that range.
	 */
	private int scrollStatus;

	public CupsShowPanel(boolean showBlackBack) {
		super(showBlackBack);
		unloaded = false;
		MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		// finishLoading blocks until the layout is ready, so the get on the next line cannot fail
		// for a still-pending load.
		MyAssets.getManager().finishLoading();
		ccs = MyAssets.getManager().get(uipath);

		ccsg = ccs.createGroup();
		maindia.addActor(ccsg);
		Actor btn_close = ccsg.findActor("btn_close");
		btn_close.setTouchable(Touchable.enabled);
		btn_close.addListener(new BiggerClickListener(btn_close, 0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				hide();
			}
		});

		Group cupsGroup;
		ScrollPane scrollPane;
		Group cupsArea = ccsg.findActor("group_cups");
		// The area stays hidden. Only its size defines one year page, and its centre places the
		// ScrollPane.
		cupsArea.setVisible(false);
		float gWidth = cupsArea.getWidth();
		float height = cupsArea.getHeight();

		// add cups area
		beginMonth = LevelDailyData.instance.beginMonth;
		beginYear = LevelDailyData.instance.beginYear;
		// For example, a start year of 2021 and a current year of 2023 give 3 pages, so cupsGroup
		// is 3 * gWidth wide.
		int yearCount = LevelDailyData.instance.currDate.year - beginYear + 1;
		cupsGroup = new Group();
		cupsGroup.setSize(yearCount * gWidth, height);
		String[] textYears = new String[yearCount];
		for (int i = beginYear, status = 0; i <= LevelDailyData.instance.currDate.year; i++, status++) {
			textYears[status] = i + "";
			Group yearGroup = new Group();
			yearGroup.setSize(gWidth, height);
			// Centring page status at (status + 0.5) * gWidth puts its left edge at status *
			// gWidth. Page 2, for example, starts at 2 * gWidth, which is the scroll target used
			// later.
			yearGroup.setPosition((status + 0.5f) * gWidth, height * 0.5f, Align.center);
			for (int j = 1; j <= 12; j++) {
				int state;// 0不显示，1显示
				if (i == beginYear) {
					if (j >= beginMonth) {
						state = 1;
					} else {
						state = 0;
					}
				} else {
					state = 1;
				}
				// This runs after the start-year check, so months after the current month stay
				// hidden even when the start year is the current year.
				if (i == LevelDailyData.instance.currDate.year && j > LevelDailyData.instance.currDate.month) {
					state = 0;
				}
				yearGroup.addActor(createCupGroup(state, i, j));
			}
			// These names are how the scroll logic finds each page's left edge through findActor.
			yearGroup.setName("group_" + (status));
			cupsGroup.addActor(yearGroup);
		}
		// The panel opens on the current year's page.
		scrollStatus = yearCount - 1;
		scrollPane = new ScrollPane(cupsGroup);
		scrollPane.setSize(gWidth, height);
		scrollPane.setPosition(cupsArea.getX(Align.center), cupsArea.getY(Align.center), Align.center);
		scrollPane.setOrigin(Align.center);
		scrollPane.setTouchable(Touchable.enabled);
		scrollPane.setOverscroll(false, false);
		// layout must run before setScrollX so the pane knows the content width; otherwise the
		// scroll would be clamped to 0. updateVisualScroll then jumps straight to the page instead
		// of easing there.
		scrollPane.layout();
		scrollPane.setScrollX(cupsGroup.findActor("group_" + scrollStatus).getX(Align.left));
		scrollPane.updateVisualScroll();
		ccsg.addActor(scrollPane);

		// add left-button,use group to dilate button
		final Group group_left;
		final Actor left_bright = ccsg.findActor("left_bright");
		left_bright.setVisible(true);
		// The arrow is moved into a 70x70 group centred where the arrow was, so the touch area is
		// larger than the image. The arrow is then recentred at (35, 35) inside the group.
		group_left = new Group();
		group_left.setSize(70, 70);
		group_left.setPosition(left_bright.getX(Align.center), left_bright.getY(Align.center), Align.center);
		left_bright.getParent().addActor(group_left);
		group_left.addActor(left_bright);
		left_bright.setPosition(35, 35, Align.center);
		group_left.setTouchable(Touchable.enabled);
		group_left.addListener(new BiggerClickListener(group_left, 0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				// The button only moves the index. The ScrollPane action performs the scroll and
				// updates the label on its next frame while no drag is in progress.
				scrollStatus--;
				if (scrollStatus < 0) {
					scrollStatus = 0;
				}
			}
		});
		// act always returns false, so the action never finishes and re-checks visibility every
		// frame, hiding the left button on the first page.
		group_left.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (scrollStatus == 0) {
					group_left.setVisible(false);
				} else {
					group_left.setVisible(true);
				}
				return false;
			}
		});

		// add right-button,使用Group膨胀点击按钮
		final Actor right_bright = ccsg.findActor("right_bright");
		right_bright.setVisible(true);
		final Group group_right;
		group_right = new Group();
		group_right.setSize(70, 70);
		group_right.setPosition(right_bright.getX(Align.center), right_bright.getY(Align.center), Align.center);
		right_bright.getParent().addActor(group_right);
		group_right.addActor(right_bright);
		right_bright.setPosition(35, 35, Align.center);
		group_right.setTouchable(Touchable.enabled);
		group_right.addListener(new BiggerClickListener(group_right, 0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				scrollStatus++;
				// yearCount is captured from the constructor and bounds the last page.
				if (scrollStatus > yearCount - 1) {
					scrollStatus = yearCount - 1;
				}
			}
		});
		group_right.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (scrollStatus == yearCount - 1) {
					group_right.setVisible(false);
				} else {
					group_right.setVisible(true);
				}
				return false;
			}
		});

		// 添加Action,处理ScrollPane的事件
		final Label yearText = ccsg.findActor("yearText");
		// preStatus is the page the pane last snapped to, and x is that page's left edge. A fling
		// in either direction moves one page. A drag must pass 0.6 of a page: with gWidth 600 and
		// x 1200, scrolling below 840 selects the previous page. The scrollStatus == preStatus
		// check limits one gesture to one page.
		scrollPane.addAction(new Action() {
			int preStatus;

			@Override
			public boolean act(float delta) {
				float x = cupsGroup.findActor("group_" + preStatus).getX(Align.left);
				if (scrollPane.isFlinging()) {
					if (scrollPane.getVisualScrollX() < x) {
						if (scrollStatus == preStatus) {
							scrollStatus--;
							if (scrollStatus < 0) {
								scrollStatus = 0;
							}
						}
					} else if (scrollPane.getVisualScrollX() > x) {
						if (scrollStatus == preStatus) {
							scrollStatus++;
							if (scrollStatus > yearCount - 1) {
								scrollStatus = yearCount - 1;
							}
						}
					}
				}
				// When a fling changed the index and no drag is active, the else branch snaps to
				// the new page in the same frame.
				if (scrollPane.isPanning()) {
					if (scrollPane.getVisualScrollX() < x - gWidth * 0.6f) {
						if (scrollStatus == preStatus) {
							scrollStatus--;
							if (scrollStatus < 0) {
								scrollStatus = 0;
							}
						}
					} else if (scrollPane.getVisualScrollX() > x + gWidth * 0.6f) {
						if (scrollStatus == preStatus) {
							scrollStatus++;
							if (scrollStatus > yearCount - 1) {
								scrollStatus = yearCount - 1;
							}
						}
					}
				} else {
					// Clearing the velocity stops the fling from carrying the pane past the
					// snapped page.
					scrollPane.setVelocityX(0);
					preStatus = scrollStatus;
					scrollPane.setScrollX(cupsGroup.findActor("group_" + scrollStatus).getX(Align.left));
					yearText.setText(textYears[scrollStatus]);
				}
				return false;
			}
		});

		// Making the background touchable means touches on it hit the background rather than
		// actors behind it.
		ccsg.findActor("bg").setTouchable(Touchable.enabled);
		blackback.getColor().a = 0.1f;
	}

	/**
	 * Looks up the month's result under the key year-month, for example "2023-7". With no record
	 * the returned group is empty. The template group is chosen by cupName. State 0 uses its dark
	 * image. Otherwise a medal is picked: completeOfMonth equal to allDay gives gold, at least 20
	 * gives silver, at least 10 gives copper, and anything else gives ash with half-transparent
	 * text. For example, 25/31 gives silver. Because equality is tested first, 15/15 gives gold.
	 */
	private Group createCupGroup(int state, int year, int month) {
		CalendarDate calendarDate = LevelDailyData.instance.cupsResults.get(year + "-" + month);
		Group result = new Group();
		if (calendarDate != null) {
			String cupName = calendarDate.cupName;
			Group group = ccsg.findActor("group_" + cupName);
			result.setSize(group.getWidth(), group.getHeight());
			result.setPosition(group.getX(Align.center), group.getY(Align.center), Align.center);
			if (state == 0) {
				result.addActor(createNewImage((Image) group.findActor("dark")));
			} else {
				int completeOfMonth = calendarDate.completeOfMonth;
				int allDay = calendarDate.allDay;
				Label monthText = group.findActor("monthText");
				Label daysText = group.findActor("daysText");
				Label _monthText = new Label(cupName + "", new LabelStyle(monthText.getStyle()));
				_monthText.setPosition(monthText.getX(Align.center), monthText.getY(Align.center), Align.center);
				Label _daysText = new Label(completeOfMonth + "/" + allDay, new LabelStyle(monthText.getStyle()));
				_daysText.setPosition(daysText.getX(Align.center), daysText.getY(Align.center), Align.center);
				if (completeOfMonth == allDay) {
					result.addActor(createNewImage((Image) group.findActor("gold")));
				} else if (completeOfMonth >= 20) {
					result.addActor(createNewImage((Image) group.findActor("silver")));
				} else if (completeOfMonth >= 10) {
					result.addActor(createNewImage((Image) group.findActor("copper")));
				} else {
					result.addActor(createNewImage((Image) group.findActor("ash")));
					_monthText.getColor().a = 0.5f;
					_daysText.getColor().a = 0.5f;
				}
				// The order of adding sets the draw order: medal, then bright overlay, then the
				// texts on top.
				result.addActor(createNewImage((Image) group.findActor("bright")));
				result.addActor(_daysText);
				result.addActor(_monthText);
			}
		}
		return result;
	}

	/**
	 * Builds a fresh Image from the template's drawable region, centred where the template is. The
	 * template therefore stays in its own parent, and this requires the template's drawable to be
	 * a TextureRegionDrawable.
	 */
	private Image createNewImage(Image image) {
		TextureRegionDrawable drawable = (TextureRegionDrawable) image.getDrawable();
		Image newImage = new Image(new TextureRegion(drawable.getRegion()));
		newImage.setPosition(image.getX(Align.center), image.getY(Align.center), Align.center);
		return newImage;
	}

	@Override
	public synchronized void dispose() {
		if (lazyload && !unloaded) {
			unloaded = true;
			MyAssets.getManager().unload(uipath);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	protected void onclose() {
		dispose();
	}

	@Override
	public void show() {
		super.show();
	}
}
