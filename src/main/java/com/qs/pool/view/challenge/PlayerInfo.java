/*
 * Fills one leaderboard row's rank, name and level labels from a Player. It adds an English
 * ordinal suffix to the place and colours the row yellow for the real player, white for others.
 */
package com.qs.pool.view.challenge;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.qs.pool.data.challenge.Player;

public class PlayerInfo {

    private final Label text_rank;
    private final Label text_name;
    private final Label text_level;

    public PlayerInfo(Group ccsg) {
        text_rank = (Label) ccsg.findActor("text_rank");
        text_name = (Label) ccsg.findActor("text_name");
        text_level = (Label) ccsg.findActor("text_level");
        // Names wider than 80 are cut short with an ellipsis.
        text_name.setWidth(80);
        text_name.setEllipsis("...");
    }

    public void show(Player player, int place) {
        // Only places 1 to 3 get special suffixes; every other place uses "th", so place 21 shows
        // "21th".
        if (place == 1) {

            text_rank.setText("1st");
        } else if (place == 2) {

            text_rank.setText("2nd");
        } else if (place == 3) {

            text_rank.setText("3rd");
        } else {
            text_rank.setText(place+"th");
        }

        String name = player.name;

        text_name.setText(name);
        text_level.setText("LV." + player.lvnow);

        // Each call sets all three colours, so a row last shown for the real player returns to
        // white.
        if (player.real) {
            text_rank.setColor(Color.YELLOW);
            text_name.setColor(Color.YELLOW);
            text_level.setColor(Color.YELLOW);
        } else {
            text_rank.setColor(Color.WHITE);
            text_name.setColor(Color.WHITE);
            text_level.setColor(Color.WHITE);

        }
    }
}
