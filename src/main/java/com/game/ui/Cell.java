/*
 * A Container whose clone gets its own children list holding clones of the original's children, so
 * the copies Carousel makes from one template can be moved and trimmed independently of each
 * other.
 */
package com.game.ui;

import app.render.CanvasPainter;

import java.util.ArrayList;

public final class Cell extends Container implements Cloneable {
	@Override
	public final void draw(CanvasPainter g) {
		super.draw(g);
	}

	public final ArrayList getChildren() {
		return children;
	}

	@Override
	protected final Object clone() {
		Cell clone = null;
		try {
			clone = (Cell) super.clone();
			clone.children = new ArrayList();

			for (int i = 0; i < children.size(); i++) {
				clone.children.add(
						((Component) children.get(i)).clone());
			}
		} catch (CloneNotSupportedException e) {
			clone = null;
		}
		return clone;

	}
}
