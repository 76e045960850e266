/*
 * Pages a grid of Cell copies horizontally: setTemplate or the layout methods build
 * cells[page][column] by cloning a template, and each page sits one template width to the right of
 * the one before. onDrag queues horizontal deltas and records where the drag started and ended.
 * draw applies those deltas, and once MenuManager reports touch type 1 it picks the next or
 * previous page and eases the cells onto it over several frames. Taps, vertical drags and releases
 * go to the cells of the visible pages, currentPage through currentPage+visibleCount-1, and dots
 * mark the current page.
 */
package com.game.ui;

import android.graphics.Rect;

import app.render.CanvasPainter;
import app.render.TextMeasurer;
import com.core.engine.MenuManager;
import com.zenvevan.TouchEvent;

import java.util.ArrayList;

public final class Carousel extends ImageComponent {
	public int dotCenterX;
	/**
	 * touchStartX and touchEndX hold the screen x of the press and of the latest event of a paging
	 * drag. Both are reset to 0 after release, and equal values mean no paging drag is in
	 * progress.
	 */
	private int touchEndX;
	public int dotY;
	public int colCount;
	private int touchStartX;
	/**
	 * Drag dx values not yet applied; draw sums them, shifts every cell and replaces the list.
	 */
	private ArrayList dragDeltas;
	/**
	 * Assigned only by rebuildCells, which needs a template, so setTemplate must run before draw
	 * or the touch methods read cells.length.
	 */
	public Cell[][] cells;
	public int currentPage;
	/**
	 * Per-frame snap step, fixed when the release is handled.
	 */
	private int snapOffset;
	public int pageCount;
	public int pageStep;
	private Cell template;
	public int visibleCount;
	public boolean snapping;
	private int dotSize;
	private int dotGap;
	private String emptyMessage;

	/**
	 * Dots are spaced dotGap+2*dotSize apart, starting left of dotCenterX. With the defaults (size
	 * 3, gap 4), 4 pages give a totalWidth of 18 and offsets -18, -8, 2, 12. 3 pages give a
	 * totalWidth of 8, and the odd count subtracts 5 more, so the offsets are -13, -3, 7.
	 */
	private void drawIndicators(CanvasPainter g) {
		int totalWidth = pageCount / 2
				* 2
				* dotSize
				+ (pageCount / 2 - 1)
				* dotGap
				+ dotGap / 2;
		int startX = dotCenterX - totalWidth;
		startX -= pageCount % 2
				* (dotSize + dotGap / 2);
		for (int i = 0; i < pageCount; i++) {
			if (i == currentPage) {
				g.setColor(0xffffff);
			} else {
				g.setColor(0x8B8989);
			}
			int x = startX + (dotGap + dotSize * 2)
					* i;
			g.fillCircle(x, dotY, dotSize);
		}
	}

	public Carousel() {
		this.pageStep = 0;
		this.snapping = false;
		this.dotSize = 3;
		this.dotGap = 4;
		this.dragDeltas = new ArrayList();
		this.emptyMessage = "";
	}

	private void setPageCount(int pc) {
		this.pageCount = pc;
		rebuildCells();
	}

	/**
	 * Without a template this returns and leaves cells unchanged. Each copy moves right by its
	 * page index times the template width and down by its column index times the template height.
	 */
	private void rebuildCells() {
		if (template == null) {
			return;
		}
		int cellWidth = template.width;
		int cellHeight = template.height;
		cells = new Cell[pageCount][colCount];
		for (int row = 0; row < pageCount; row++) {
			for (int col = 0; col < colCount; col++) {
				Cell cell = (Cell) template.clone();
				// For example, visibleCount 1, colCount 1 and 3 pages give ids 1000, 1001 and
				// 1002. With pageCount 0 the loop never runs, so the division is never reached.
				cell.id = visibleCount
						* col + row + visibleCount
						* colCount / pageCount + 1000;
				cell.move(row * cellWidth, col * cellHeight);
				cell.setPosition(cell.left, cell.top);
				cells[row][col] = cell;
			}
		}
	}

	/**
	 * The target left for cells[0][0] is its anchorX minus currentPage widths. Each call moves
	 * every cell one step until the remaining distance is no larger than a step, then moves
	 * exactly the remainder and ends snapping. A distance of 100 with step 33 goes 100, 67, 34, 1,
	 * then 0.
	 */
	private void snapToPage() {
		int startBase = cells[0][0].anchorX + -1 * currentPage
				* cells[0][0].width;
		int delta = cells[0][0].left - startBase;
		if (Math.abs(delta) <= Math.abs(snapOffset)) {
			snapOffset = delta;
			snapping = false;
		}
		for (int row = 0; row < pageCount; row++) {
			for (int col = 0; col < colCount; col++) {
				if (cells[row][col] != null) {
					cells[row][col].move(-snapOffset, 0);
				}
			}
		}
	}

	@Override
	public final Component findById(int subId) {
		// This checks its own children through super first, then only the visible pages.
		Component found = super.findById(subId);
		if (found == null) {
			for (int row = currentPage; row < currentPage
					+ visibleCount; row++) {
				for (int col = 0; col < cells[row].length; col++) {
					found = cells[row][col].findById(subId);
					if (found != null) {
						return found;
					}
				}
			}
			return null;
		}
		return found;
	}

	@Override
	public final void draw(CanvasPainter g) {
		super.draw(g);
		if (visible) {
			// With no pages, emptyMessage is drawn in yellow at the box centre.
			if (cells.length == 0) {
				g.setMetrics(
						TextMeasurer.getDefault());
				g.setColor(0xffff00);
				g.drawText(
						emptyMessage,
						left + width / 2,
						top + height / 2,
						1);
			} else {
				if (dragDeltas.size() != 0) {
					float sum = 0;
					for (int i = 0; i < dragDeltas.size(); i++) {
						sum += ((Float) dragDeltas.get(i)).floatValue();
					}
					for (int row = 0; row < pageCount; row++) {
						for (int col = 0; col < colCount; col++) {
							if (cells[row][col] != null) {
								cells[row][col].move(-(int) sum, 0);
							}
						}
					}
					dragDeltas = new ArrayList();
				}
				// Setting snapping keeps this from repeating on later frames. A drag of at least a
				// third of the width goes back a page, and one of at most minus a third goes
				// forward, within 0 to pageCount-visibleCount. For example, width 300 needs 100
				// px.
				if (MenuManager.lastTouchType == 1
						&& !snapping) {
					if (touchEndX - touchStartX >= width / 3) {
						if (currentPage > 0) {
							currentPage--;
						}
					} else if (touchEndX - touchStartX <= -width / 3
							&& currentPage < pageCount
									- visibleCount) {
						currentPage++;
					}
					snapping = true;
					touchStartX = touchEndX = 0;
					dragDeltas = new ArrayList();
					int base = cells[0][0].anchorX + -1
							* currentPage
							* cells[0][0].width;
					int delta = cells[0][0].left - base;
					// A third of the distance, or the whole distance when that truncates to 0
					// (distances from -2 to 2), so the snap always advances.
					snapOffset = delta / 3;
					if (snapOffset == 0) {
						snapOffset = delta;
					}
				}
				if (cells[0][0] != null
						&& snapping
						&& cells[0][0].left != cells[0][0].anchorX
								+ -1
								* currentPage
								* cells[0][0].width) {
					snapToPage();
				}
				// Neighbouring pages are clipped at the carousel's edges; the clip is then reset
				// to the full 800x480 area.
				g.setClip(left, 0, width, 480);
				// With no paging drag, which includes the snap because both values were reset to
				// 0, only the current page's first cell is drawn. During a drag every cell is
				// drawn so neighbouring pages slide in.
				if (touchStartX == touchEndX) {
					cells[currentPage][0].draw(g);
				} else {
					for (int row = 0; row < pageCount; row++) {
						for (int col = 0; col < colCount; col++) {
							if (cells[row][col] != null) {
								cells[row][col].draw(g);
							}
						}
					}
				}
				g.setClip(0, 0, 800, 480);
				drawIndicators(g);
			}
		}
	}

	public final void setTemplate(Cell c) {
		template = c;
		rebuildCells();
	}

	@Override
	public final void onTouch(TouchEvent e) {
		super.onTouch(e);
		// Taps reach cells only while no paging drag is recorded.
		if (cells.length > 0 && touchStartX == 0
				&& touchEndX == 0) {
			for (int row = currentPage; row < currentPage
					+ visibleCount; row++) {
				for (int col = 0; col < cells[row].length; col++) {
					if (cells[row][col] != null) {
						cells[row][col].onTouch(e);
					}
				}
			}
		}
	}

	@Override
	public final void onDrag(
			TouchEvent p,
			TouchEvent d,
			float dx,
			float dy) {
		super.onDrag(p, d, dx, dy);
		// Vertical drags go to the cells; horizontal drags page the carousel.
		if ((dragDeltas == null || dragDeltas.size() == 0)
				&& ((lastTouchState == 0 && Math.abs(dx) < Math.abs(dy))
				|| lastTouchState == 2)) {
			if (cells.length > 0) {
				for (int row = currentPage; row < currentPage
						+ visibleCount; row++) {
					for (int col = 0; col < cells[row].length; col++) {
						if (cells[row][col] != null) {
							cells[row][col].onDrag(p, d, dx, dy);
						}
					}
				}
				MenuManager.suppressTouch = true;
				if (Component.focused != null) {
					Component.focused.pressed = false;
					Component.focused = null;
				}
			}
			return;
		}
		if (cells.length > 0) {
			// Paging is blocked while any cell holds a pressed button or a drag icon is showing. This
			// checks every page, not only the visible ones.
			boolean blockDrag = false;
			if (cells.length > 0) {
				outer:
				for (int i = 0; i < cells.length; i++) {
					for (int j = 0; j < cells[i].length; j++) {
						Container cell = cells[i][j];
						if (cells[i][j] != null) {
							boolean isPressed = false;
							for (int k = 0; k < cell.children
									.size(); k++) {
								Component child = (Component) cell.children
										.get(k);
								if (child instanceof Button) {
									if (((Button) child).dragging) {
										isPressed = true;
										break;
									}
								}
							}
							if (isPressed || MenuManager.instance.getMainPanel().selectorImage != null) {
								blockDrag = true;
								break outer;
							}
						}
					}
				}
			}
			// Paging also needs the press point inside the carousel.
			if (!blockDrag && new Rect(
					left,
					top,
					left + width,
					top + height)
					.contains(p.getScreenX(), p.getScreenY())) {
				touchStartX = p.getScreenX();
				touchEndX = d.getScreenX();
				dragDeltas.add(Float.valueOf(dx));
				snapping = false;
				// State 1 keeps later events of this drag out of the vertical branch, which
				// accepts only state 0 or 2.
				lastTouchState = 1;
				MenuManager.suppressTouch = true;
				if (Component.focused != null) {
					Component.focused.pressed = false;
					Component.focused = null;
				}
			}
		}
	}

	public final void setEmptyMessage(String s) {
		emptyMessage = s;
	}

	@Override
	public final boolean containsComponent(Component target) {
		if (!super.containsComponent(target)) {
			for (int row = currentPage; row < currentPage
					+ visibleCount; row++) {
				for (int col = 0; col < cells[row].length; col++) {
					if (cells[row][col] != null) {
						if (cells[row][col].containsComponent(target)) {
							return true;
						}
					}
				}
			}
			return false;
		}
		return true;
	}

	public final Cell[][] getCells() {
		return cells;
	}

	public final Cell getCurrentCell() {
		return cells[currentPage][0];
	}

	/**
	 * Jumps without animation, shifting all cells so cells[0][0].left becomes anchorX minus page
	 * widths. For example, anchorX 100, width 200 and page 2 target -300, so from left 100 every
	 * cell moves by -400. The page is not range-checked.
	 */
	public final void setCurrentPage(int page) {
		currentPage = page;
		int base = cells[0][0].anchorX + -1
				* page
				* cells[0][0].width;
		int adj = cells[0][0].left - base;
		for (int row = 0; row < pageCount; row++) {
			for (int col = 0; col < colCount; col++) {
				if (cells[row][col] != null) {
					cells[row][col].move(-adj, 0);
				}
			}
		}
	}

	@Override
	public final void onRelease(TouchEvent e) {
		super.onRelease(e);
		if (cells.length > 0) {
			for (int row = currentPage; row < currentPage
					+ visibleCount; row++) {
				for (int col = 0; col < cells[row].length; col++) {
					if (cells[row][col] != null) {
						cells[row][col].onRelease(e);
					}
				}
			}
			return;
		}
	}

	@Override
	public final void onDragEnd(
			TouchEvent e1,
			TouchEvent e2,
			float dx,
			float dy) {
		// Clearing snapping re-enables draw's release branch for the gesture that just ended.
		snapping = false;
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * The page count is itemCount/perPage rounded up: 7 items at 3 per page give 3 pages, and the
	 * last page's column-0 cell keeps only its first child. perPage 0 throws ArithmeticException,
	 * and with no items setCurrentPage is skipped because it reads cells[0][0].
	 */
	public final void layoutItems(int itemCount, int perPage) {
		int fullPages = itemCount / perPage;
		int remainder = itemCount % perPage;
		int totalPages = fullPages;
		if (remainder != 0) {
			totalPages += 1;
		}
		setPageCount(totalPages);
		if (itemCount != 0) {
			Container lastPage = cells[totalPages - 1][0];
			if (remainder != 0) {
				int total = lastPage.children.size();
				// Items to drop are collected first so that removing them does not shift the
				// indices still being read.
				ArrayList toRemove = new ArrayList();
				for (int i = remainder; i < total; i++) {
					toRemove.add(lastPage.children.get(i));
				}
				for (int i = 0; i < toRemove.size(); i++) {
					Component item = (Component) toRemove.get(i);
					lastPage.children.remove(item);
				}
			}
			setCurrentPage(0);
		}
	}

	/**
	 * Same page count as layoutItems, but no page is trimmed.
	 */
	public final void layoutPages(int itemCount, int perPage) {
		int fullPages = itemCount / perPage;
		int remainder = itemCount % perPage;
		int totalPages = fullPages;
		if (remainder != 0) {
			totalPages += 1;
		}
		setPageCount(totalPages);
		if (itemCount != 0) {
			setCurrentPage(0);
		}
	}
}
