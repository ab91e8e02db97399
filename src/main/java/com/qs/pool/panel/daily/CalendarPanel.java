/*
 * Builds and runs a modal monthly calendar panel in scene2d from a layout asset and three cup
 * textures chosen by the month's cup name. The constructor loads those assets synchronously, lays
 * out one DayView per date, and counts passed days. Per-frame actions read the shared fields
 * addProgress and playPassCount to drive the progress bar, the day counter and the cup pulses.
 * setPlayPassCountAdd moves progress forward one day. setCalShow slides the panel in, and hide
 * slides it out, removes it and unloads its assets through onclose and dispose.
 */
package com.qs.pool.panel.daily;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.actor.QsProgressActor;
import com.qs.assets.MyAssets;
import com.qs.pool.PoolGame;
import com.qs.pool.calendar.CalendarDate;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.panel.Panel2;
import com.qs.pool.view.daily.DayView;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class CalendarPanel extends Panel2 implements Disposable {
    public Group calGroup;
    public DayView selectDay;

    boolean lazyload = true;
    boolean unloaded = false;
    private String uipath = "ccs/panel/calendarPanel.json";
    /**
     * Field initializers run before the constructor body, so the game's selectDayView must already
     * be set when this panel is constructed; the date fields below are read from it.
     */
    public DayView selectDayView = PoolGame.getGame().selectDayView;
    public CalendarDate calendarDate = selectDayView.getCalendarDate();
    private int dateOfYear = selectDayView.getCalendarDate().year;
    private int dateOfMonth = selectDayView.getCalendarDate().month;
    private int dateOfDay = selectDayView.getDay();
    private String copperCupPath;
    private String silverCupPath;
    private String goldCupPath;

    private final ManagerUIEditor ccs;
    public Group ccsg;
    private Image gridding;

    private int allDaysOfMonth;
    private int passCount;
    private int playPassCount;
    private float addProgress;

    public QsProgressActor progressActor;

    public CalendarPanel(boolean modle) {
        super(modle);

        String cupName = calendarDate.cupName;
        // The three textures share the cup name and differ only by folder, e.g. cup "x" gives
        // copper/x.png, silver/x.png and gold/x.png.
        copperCupPath = "ccs/pics/game/cups/copper/" + cupName + ".png";
        silverCupPath = "ccs/pics/game/cups/silver/" + cupName + ".png";
        goldCupPath = "ccs/pics/game/cups/gold/" + cupName + ".png";

        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter(
                    "ccs/"));
            MyAssets.getManager().load(copperCupPath, Texture.class, ManagerUILoader.textureParameter);
            MyAssets.getManager().load(silverCupPath, Texture.class, ManagerUILoader.textureParameter);
            MyAssets.getManager().load(goldCupPath, Texture.class, ManagerUILoader.textureParameter);
            // finishLoading blocks until the layout and all three textures are loaded, which is
            // what lets the get calls below return them at once.
            MyAssets.getManager().finishLoading();
        }
        ccs = (ManagerUIEditor) MyAssets.getManager().get(uipath);

        ccsg = ccs.createGroup();
        maindia.addActor(ccsg);
        // Making the background touchable lets it receive touch events over the panel's area.
        ccsg.findActor("bg").setTouchable(Touchable.enabled);
        gridding = (Image) ccsg.findActor("gridding");
        Label monthTxt = ccsg.findActor("monthTxt");
        monthTxt.setText(LevelDailyData.getMonthTxt(dateOfMonth));

        allDaysOfMonth = calendarDate.allDay;
        // passCount counts the nonzero entries of monthPass, e.g. entries 1,0,2 give 2.
        for (int i = 0; i < calendarDate.monthPass.size; i++) {
            if (selectDayView.getCalendarDate().monthPass.get(i) != 0) passCount++;
        }

        // initCalGroup reads gridding, so it has to run after gridding is looked up above.
        initCalGroup();

        // start one day behind; setPlayPassCountAdd animates up to the next count
        playPassCount = passCount - 1;
        // addProgress is the float that is actually drawn; it stays at playPassCount until
        // setPlayPassCountAdd animates it upward.
        addProgress = playPassCount;
        Image loadingback = ccsg.findActor("progress_front");
        float progrestWidth = loadingback.getWidth();
        progressActor = new QsProgressActor(loadingback);
        // Returning false keeps this action alive every frame, so the bar always shows addProgress
        // / allDaysOfMonth, e.g. 15 of 30 days gives 0.5.
        loadingback.addAction(new Action() {
            public boolean act(float delta) {
                progressActor.setPercent(addProgress / allDaysOfMonth);
                return false;
            }
        });
        final Label dayNumTxt = ccsg.findActor("dayNumTxt");
        dayNumTxt.addAction(new Action() {
            public boolean act(float delta) {
                // The counter shows the integer playPassCount at once, while the bar catches up
                // gradually.
                dayNumTxt.setText(playPassCount + "/" + allDaysOfMonth);
                return false;
            }
        });
        Label tenDay = ccsg.findActor("tenDay");
        tenDay.setText("10");
        Label twentyDay = ccsg.findActor("twentyDay");
        twentyDay.setText("20");
        Label lastDay = ccsg.findActor("lastDay");
        lastDay.setText(allDaysOfMonth + "");

        Actor comp_tenDay = ccsg.findActor("comp_tenDay");
        Actor comp_twentyDay = ccsg.findActor("comp_twentyDay");
        Actor comp_allDay = ccsg.findActor("comp_allDay");

        Actor copperSlot = ccsg.findActor("copperCup");
        Actor silverSlot = ccsg.findActor("silverCup");
        Actor goldSlot = ccsg.findActor("goldCup");
        copperSlot.setVisible(false);
        silverSlot.setVisible(false);
        goldSlot.setVisible(false);

        final Image copperCup = new Image(MyAssets.getManager().get(copperCupPath, Texture.class));
        final Image silverCup = new Image(MyAssets.getManager().get(silverCupPath, Texture.class));
        final Image goldCup = new Image(MyAssets.getManager().get(goldCupPath, Texture.class));

        copperCup.setOrigin(Align.center);
        copperCup.setScale(.5f);
        // Each milestone sits at its day's fraction of the bar width: with 30 days and a 300-wide
        // bar, the 10-day cup sits 10/30 * 300 = 100 units right of the bar's left edge.
        float copperCupX = loadingback.getX(Align.left) + 10f / allDaysOfMonth * progrestWidth;
        copperCup.setPosition(copperCupX, copperSlot.getY(Align.center), Align.center);
        tenDay.setX(copperCupX, Align.center);
        comp_tenDay.setX(copperCupX, Align.center);
        copperSlot.getParent().addActorAfter(copperSlot, copperCup);
        // This polls each frame until the animated progress lands exactly on passCount and that
        // value is 10. It then queues a 0.5→0.6→0.5 scale pulse over 0.5 seconds and returns true,
        // which removes the poller so the pulse plays once.
        copperCup.addAction(new Action() {
            public boolean act(float delta) {
                if (addProgress == passCount && addProgress == 10) {
                    copperCup.addAction(Actions.sequence(
                            Actions.scaleTo(.6f, .6f, .25f, Interpolation.slowFast),
                            Actions.scaleTo(.5f, .5f, .25f, Interpolation.slowFast)
                    ));
                    return true;
                } else return false;
            }
        });

        silverCup.setOrigin(Align.center);
        silverCup.setScale(.5f);
        float silverCupX = loadingback.getX(Align.left) + 20f / allDaysOfMonth * progrestWidth;
        // The silver cup takes its vertical position from the copper slot.
        silverCup.setPosition(silverCupX, copperSlot.getY(Align.center), Align.center);
        twentyDay.setX(silverCupX, Align.center);
        comp_twentyDay.setX(silverCupX, Align.center);
        silverSlot.getParent().addActorAfter(silverSlot, silverCup);
        silverCup.addAction(new Action() {
            public boolean act(float delta) {
                if (addProgress == passCount && addProgress == 20) {
                    silverCup.addAction(Actions.sequence(
                            Actions.scaleTo(.6f, .6f, .25f, Interpolation.slowFast),
                            Actions.scaleTo(.5f, .5f, .25f, Interpolation.slowFast)
                    ));
                    return true;
                } else return false;
            }
        });

        goldCup.setOrigin(Align.center);
        goldCup.setScale(.5f);
        // The gold cup marks the full month, so it sits at the bar's right end.
        float goldCupX = loadingback.getX(Align.left) + progrestWidth;
        goldCup.setPosition(goldCupX, goldSlot.getY(Align.center), Align.center);
        goldSlot.getParent().addActorAfter(goldSlot, goldCup);
        lastDay.setX(goldCupX, Align.center);
        comp_allDay.setX(goldCupX, Align.center);
        goldCup.addAction(new Action() {
            public boolean act(float delta) {
                if (addProgress == passCount && addProgress == allDaysOfMonth) {
                    goldCup.addAction(Actions.sequence(
                            Actions.scaleTo(.6f, .6f, .25f, Interpolation.slowFast),
                            Actions.scaleTo(.5f, .5f, .25f, Interpolation.slowFast)
                    ));
                    return true;
                } else return false;
            }
        });
        // These checks use playPassCount, one less than passCount, so a milestone reached by the
        // newest day still shows its plain number label here.
        if (playPassCount >= 10) {
            tenDay.setVisible(false);
            comp_tenDay.setVisible(true);
        }
        if (playPassCount >= 20) {
            twentyDay.setVisible(false);
            comp_twentyDay.setVisible(true);
        }
        if (playPassCount >= allDaysOfMonth) {
            lastDay.setVisible(false);
            comp_allDay.setVisible(true);
        }

        maindia.setScale(1f);
        maindia.setColor(1, 1, 1, 1);
        // The panel opens transparent at 0.8 scale, behind a 30% dimmed backdrop; setCalShow fades
        // it in.
        blackback.getColor().a = .3f;
        ccsg.setOrigin(Align.center);
        ccsg.setScale(.8f);
        ccsg.getColor().a = 0;

    }

    /**
     * Wraps gridding in a new group of the same size at the same center, then re-centres gridding
     * inside it, so day cells positioned in calGroup line up with the grid image.
     */
    private void initCalGroup() {
        calGroup = new Group();
        calGroup.setSize(gridding.getWidth(), gridding.getHeight());
        calGroup.setPosition(gridding.getX(Align.center), gridding.getY(Align.center), Align.center);
        gridding.getParent().addActor(calGroup);
        gridding.setPosition(calGroup.getWidth() / 2, calGroup.getHeight() / 2, Align.center);
        calGroup.addActor(gridding);

        int year = calendarDate.year;
        int month = calendarDate.month;
        int allDay = calendarDate.allDay;
        int firstDay = calendarDate.firstDay;
        // For month type 1 each cell gets the current daily-level day; for any other type it gets
        // 0.
        int monthPassTotle = selectDayView.getMonthType() == 1 ? LevelDailyData.instance.currDay : 0;
        int did = 0;
        int date = 0;
        // Walks up to 42 cells, 6 rows by 7 columns, with did as a 1-based cell index. Dates fill
        // cells from firstDay on until allDay dates are placed. For example, firstDay 3 and allDay
        // 30 leave cells 1–2 empty, put date 1 in cell 3 and date 30 in cell 32, and leave cells
        // 33–42 empty.
        for (int h = 0; h < 6; h++) {
            for (int j = 0; j < 7; j++) {
                did++;
                if (did >= firstDay && date < allDay) {
                    ++date;
                    DayView dayview = new DayView(calendarDate, date, monthPassTotle, selectDayView.getMonthType());
                    dayview.setOrigin(Align.center);
                    // The column indexes posXs and the row indexes posYs, so both tables need at
                    // least 7 and 6 entries.
                    dayview.setPosition(LevelDailyData.posXs[j], LevelDailyData.posYs[h], Align.center);
                    calGroup.addActor(dayview);
                    dayview.setName(dayview + dayview.getDate());
                    // The cell for the selected day becomes selectDay, drawn as selected and not
                    // passed.
                    if (date == dateOfDay) {
                        selectDay = dayview;
                        selectDay.setSelect(true);
                        selectDay.setPass(false);
                    }
                }
            }
        }
    }


    /**
     * The back action is ignored while this panel is open.
     */
    @Override
    protected void backhit() {
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public synchronized void dispose() {
        if (lazyload) {
            if (unloaded) return;
            unloaded = true;
            MyAssets.getManager().unload(uipath);
            MyAssets.getManager().unload(copperCupPath);
            MyAssets.getManager().unload(silverCupPath);
            MyAssets.getManager().unload(goldCupPath);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }


    @Override
    public void forceshow() {
        super.forceshow();
    }

    public int getDateOfMonth() {
        return dateOfMonth;
    }

    @Override
    public void hide() {
        // The panel fades out while dropping 300 units over 0.2 seconds, then removes itself and
        // calls onclose. That unloads the assets, so the panel must not be shown again afterwards.
        float tx = ccsg.getX(Align.center);
        float ty = ccsg.getY(Align.center);
        ccsg.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.fadeOut(.2f, Interpolation.slowFast),
                        Actions.moveToAligned(tx, ty - 300, Align.center, .2f, Interpolation.slowFast)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        CalendarPanel.this.remove();
                        CalendarPanel.this.onclose();
                    }
                })
        ));
    }

    @Override
    protected void onclose() {
        dispose();
    }


    /**
     * This mirrors hide: the panel jumps 300 units down, then rises back to where it was while
     * fading in over 0.3 seconds.
     */
    public void setCalShow() {
        float tx = ccsg.getX(Align.center);
        float ty = ccsg.getY(Align.center);
        ccsg.setPosition(tx, ty - 300, Align.center);
        ccsg.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.fadeIn(.3f, Interpolation.slowFast),
                        Actions.moveToAligned(tx, ty, Align.center, .3f)
                )));

    }

    /**
     * The visible count goes up at once. An action on the panel then raises addProgress by 0.1 per
     * frame, regardless of delta, until it reaches playPassCount, so going from 9 to 10 takes
     * about 10 frames. The final clamp sets addProgress to the exact integer, which the cups'
     * equality checks depend on.
     */
    public int setPlayPassCountAdd() {
        playPassCount++;
        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                addProgress += .1f;
                if (addProgress >= playPassCount) {
                    addProgress = playPassCount;
                    return true;
                } else return false;
            }
        });
        // The return value is a milestone code: 1 when the count reaches 10, 2 at 20, 3 at the
        // month's last day, and 0 otherwise. The 10 and 20 checks are tested first.
        if (playPassCount == 10) return 1;
        else if (playPassCount == 20) return 2;
        else if (playPassCount == allDaysOfMonth) return 3;
        else return 0;
    }

    @Override
    public void show() {
        super.show();
    }
}
