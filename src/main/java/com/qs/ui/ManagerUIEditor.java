/*
 * Turns a JSON node tree into scene2d actors. createGroup calls build on the root, and build makes
 * one actor per node by its type, applies the common properties and recurses into the children.
 * Pictures and fonts are looked up in the manager under base plus the node's file name, so they
 * must be loaded before createGroup. Textures and fonts are shared by every group built, while the
 * actors are new each time.
 */
package com.qs.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonValue;
import com.qs.assets.MyAssets;

/**
 * A loaded layout (ccs/**.json): the node tree and the manager holding its pictures and fonts.
 * createGroup builds a fresh scene2d Group from the tree on every call.
 */
public class ManagerUIEditor {
	final JsonValue root;
	final String base;
	final AssetManager manager;

	public ManagerUIEditor(JsonValue root, String base, AssetManager manager) {
		this.root = root;
		this.base = base;
		this.manager = manager;
	}

	public Group createGroup() {
		Actor actor = build(root);
		if (!(actor instanceof Group)) throw new GdxRuntimeException("Layout root must be a Group: " + root.getString("name", ""));
		return (Group) actor;
	}

	Actor build(JsonValue node) {
		// A node with no type is a Group.
		String type = node.getString("type", "Group");
		Actor actor;
		if (type.equals("Group")) {
			actor = new Group();
		} else if (type.equals("Image")) {
			String picture = node.getString("picture", null);
			// An Image with no picture stays empty, with zero size unless the node gives one.
			actor = picture == null ? new Image() : new Image(manager.get(base + picture, Texture.class));
		} else if (type.equals("Label")) {
			String font = node.getString("font", null);
			BitmapFont f = font == null ? MyAssets.deffont() : manager.get(base + font, BitmapFont.class);
			Label label = new Label(node.getString("text", ""), new Label.LabelStyle(f, Color.WHITE));
			label.setAlignment(Align.center);
			label.setFontScale(node.getFloat("fontScale", 1));
			actor = label;
		} else {
			throw new GdxRuntimeException("Unknown layout node type: " + type);
		}
		actor.setName(node.getString("name", null));
		// A missing width or height falls back to the actor's own size: the texture's size for an
		// Image, or the text's preferred size for a Label.
		actor.setBounds(node.getFloat("x", 0), node.getFloat("y", 0),
				node.getFloat("width", actor.getWidth()), node.getFloat("height", actor.getHeight()));
		actor.setVisible(node.getBoolean("visible", true));
		if (!node.getBoolean("touchable", true)) actor.setTouchable(Touchable.disabled);
		// color takes a hex string such as ff0000ff.
		if (node.has("color")) actor.setColor(Color.valueOf(node.getString("color")));
		JsonValue children = node.get("children");
		if (children != null) {
			if (!(actor instanceof Group)) throw new GdxRuntimeException("Only a Group has children: " + actor.getName());
			// Children are added in file order, so later ones draw on top.
			for (JsonValue child = children.child; child != null; child = child.next) {
				((Group) actor).addActor(build(child));
			}
		}
		return actor;
	}
}
