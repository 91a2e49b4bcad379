/*
 * Interprets a list of screencast drawing instructions against a RectC context that each
 * instruction reads and may move or grow. executeInstructions builds one Pass and runs the top
 * block in order. Nested blocks (tables, rows, cells, tabs, links) run with that same Pass but
 * their own context, so the content bottom and the button bookkeeping are shared. Drawing state
 * (mode, stroke width, gradient colours) lives on the block that runs the instruction and carries
 * over from one pass to the next. After a layout pass that places buttons, any button not placed
 * again is removed from the view.
 */
package com.ralnodor.engine.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.connection.CacheItem;
import com.ralnodor.engine.connection.request.ScreenCastImageRequest;
import com.ralnodor.engine.connection.request.URLRequestTask;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The screencast twin of RenderBlock: the same instructions, run by a ScreenCastView in two passes
 * that find the same rects. The layout pass (no canvas) sizes the content, lays out text, finds
 * the images (asking once for a remote one not loaded yet) and places the link and tab buttons,
 * keeping those of earlier passes; the draw pass paints. Form instructions are not shown.
 */
public class ScreenCastBlock {
	/**
	 * Used when an instruction names no font, or its resource is not a Font and resource 0 is
	 * missing.
	 */
	private static final Font normalFont = new Font(14, "Normal");
	/**
	 * Appended to every link URL before the button receives it.
	 */
	private static final String URL_SUFFIX = "&iPhoneMode=app&appMode=true&platform=android";
	/**
	 * Set by the colour and gradient instructions and read by roundedRect. With ModeNone, rounded
	 * rects are not drawn.
	 */
	private static final int ModeNone = 0, ModeStroke = 1, ModeFill = 2, ModeGradient = 3;

	public final ScreenCastInstruction[] instructions;
	/** The button of each link and tab instruction run from this block as the top one. */
	private final Hashtable<ScreenCastInstruction, View> views = new Hashtable<ScreenCastInstruction, View>();
	/**
	 * URLs already requested for this top block, so repeated layout passes ask for each remote
	 * image only once.
	 */
	private final Vector<String> requestedImages = new Vector<String>();
	private int drawingMode = ModeNone;
	private float strokeWidth;
	/**
	 * Gradient colours kept for later rounded rects in this block.
	 */
	private int startColor, endColor;

	/** What one pass shares with the nested blocks it runs. */
	private static class Pass {
		ScreenCastView view;
		Context context;
		Canvas g;
		Paint paint;
		Hashtable<String, Object> params;
		/**
		 * The block executeInstructions was called on. Buttons and image requests are recorded
		 * there, not on the nested block that runs the instruction.
		 */
		ScreenCastBlock top;
		/** The buttons placed by this pass; null when it places none. */
		HashSet<View> used;
		/**
		 * The lowest y reached by any instruction in the pass, including nested contexts whose
		 * growth the caller's ctx would otherwise miss.
		 */
		float bottom;
		/**
		 * Settings of the innermost table being run. table saves and restores them around its
		 * rows.
		 */
		List<String> columnWidths;
		float rowHeight, cellPadding;
	}

	/**
	 * A short count, then that many instructions. If one fails to parse, reading stops there and
	 * the rest stay null.
	 */
	public ScreenCastBlock(JDataInputStream in) throws IOException {
		// Instructions are read back to back, so after one fails the stream position is unknown,
		// which is why reading stops rather than skipping ahead.
		this.instructions = new ScreenCastInstruction[in.readShort()];
		for (int i = 0; i < instructions.length; i++) {
			try {
				instructions[i] = new ScreenCastInstruction(in);
			} catch (Exception e) {
				Log.e("ScreenCastBlock", "instruction " + i + " unreadable: " + e);
				break;
			}
		}
	}

	/**
	 * didCalculate false is the layout pass, which also places the buttons when addViews is set;
	 * true is the draw pass on g. ctx.bottom ends at the bottom of the content.
	 */
	public void executeInstructions(ScreenCastView parent, Context c, Canvas g, Paint p, RectC ctx,
			Hashtable<String, Object> params, boolean didCalculate, boolean addViews) {
		Pass pass = new Pass();
		pass.view = parent;
		pass.context = c;
		pass.g = g;
		pass.paint = p;
		pass.params = params;
		pass.top = this;
		pass.bottom = ctx.bottom;
		// Buttons are only placed in a layout pass that has a parent view to add them to.
		// Otherwise used stays null and tab and link place nothing.
		if (!didCalculate && addViews && parent != null)
			pass.used = new HashSet<View>();
		// The draw pass starts from the zero height the layout pass started from.
		RectC area = didCalculate ? new RectC(ctx.left, ctx.top, ctx.width(), 0) : ctx;
		// save and restore keep the clipRect calls of SetClip from lasting into later drawing on
		// the same canvas.
		if (g != null)
			g.save();
		run(pass, area);
		if (g != null)
			g.restore();
		// Takes the lower of the context's own bottom and the deepest point any nested block
		// reached. Example: area ends at 120 but a table cell reached 150, so ctx.bottom becomes
		// 150.
		ctx.bottom = Math.max(area.bottom, pass.bottom);
		if (pass.used != null) {
			// Removing through the iterator drops from the table the buttons whose instructions
			// were not reached this pass, such as links inside a tab that is no longer selected.
			for (Iterator<View> it = views.values().iterator(); it.hasNext();) {
				View v = it.next();
				if (!pass.used.contains(v)) {
					parent.removeView(v);
					it.remove();
				}
			}
		}
	}

	private void run(Pass p, RectC ctx) {
		// Both counters belong to one block run, so each row numbers its cells from 0 and each tab
		// container numbers its tabs from 0.
		int colNumber = 0;
		int tabIndex = 0;
		for (ScreenCastInstruction in : instructions) {
			// A null marks where parsing stopped; nothing after it was read.
			if (in == null)
				break;
			try {
				switch (in.getInstructionId()) {
				case ScreenCastInstruction.ScreenCastInstructionLabel:
					label(p, in, ctx);
					break;
				case ScreenCastInstruction.ScreenCastInstructionImage:
					image(p, in, ctx);
					break;
				case ScreenCastInstruction.ScreenCastInstructionSetClip:
					// Clips to the current context, and the clip stays in force until
					// executeInstructions restores the canvas.
					if (p.g != null)
						p.g.clipRect(ctx);
					break;
				case ScreenCastInstruction.ScreenCastInstructionGradient:
					gradient(p, in);
					break;
				case ScreenCastInstruction.ScreenCastInstructionRoundedRect:
					roundedRect(p, in, ctx);
					break;
				case ScreenCastInstruction.ScreenCastInstructionMoveToPoint:
					moveToPoint(in, ctx);
					break;
				case ScreenCastInstruction.ScreenCastInstructionLineToPoint:
					lineToPoint(p, in, ctx);
					break;
				case ScreenCastInstruction.ScreenCastInstructionStrokeColor:
				case ScreenCastInstruction.ScreenCastInstructionFillColor:
					color(p, in);
					break;
				case ScreenCastInstruction.ScreenCastInstructionTable:
					table(p, in, ctx);
					break;
				case ScreenCastInstruction.ScreenCastInstructionTr:
					tableRow(p, in, ctx);
					break;
				case ScreenCastInstruction.ScreenCastInstructionTd:
					tableCell(p, in, ctx, colNumber++);
					break;
				case ScreenCastInstruction.ScreenCastInstructionTabContainer:
					// A tab container runs in the same context, so each tab moves ctx.left past
					// the one before it.
					in.getInnerScreenCastBlock().run(p, ctx);
					break;
				case ScreenCastInstruction.ScreenCastInstructionTab:
					tab(p, in, ctx, tabIndex++);
					break;
				case ScreenCastInstruction.ScreenCastInstructionTabData:
					below(p, in, ctx, 0);
					break;
				case ScreenCastInstruction.ScreenCastInstructionTabs:
					// Tabs runs below the context from its left edge and also uses up a tab index,
					// so a following Tab is numbered after it. TabData, by contrast, runs below
					// from x 0.
					below(p, in, ctx, ctx.left);
					tabIndex++;
					break;
				case ScreenCastInstruction.ScreenCastInstructionLink:
					link(p, in, ctx);
					break;
				case ScreenCastInstruction.ScreenCastInstructionDrawText:
					text(p, in, ctx);
					break;
				default:
					break;
				}
			} catch (RuntimeException e) {
				Log.e("ScreenCastBlock", "instruction " + in.getInstructionId() + ": " + e);
			}
		}
	}

	/** Grows ctx and the content down to the bottom of rect. */
	private static void grow(Pass p, RectC ctx, RectF rect) {
		// Only ever moves bottoms down; a rect above the context never shrinks it.
		if (rect.bottom > ctx.bottom)
			ctx.bottom = rect.bottom;
		p.bottom = Math.max(p.bottom, rect.bottom);
	}

	private static Layout.Alignment alignment(String align) {
		// Any value other than right or center, unknown ones included, aligns left.
		return align.equals("right") ? Layout.Alignment.ALIGN_OPPOSITE
				: align.equals("center") ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL;
	}

	private static void drawLayout(Canvas g, Layout layout, RectF rect) {
		g.save();
		g.translate(rect.left, rect.top);
		layout.draw(g);
		g.restore();
	}

	/**
	 * 5 text, 6 colour, 7 font, 9 background, 10 alignment; 16 a line break mode of wordwrap,
	 * charwrap, clip or truncate wraps the text. Without a height, the label is as high as its
	 * text.
	 */
	private void label(Pass p, ScreenCastInstruction in, RectC ctx) {
		float w = in.getDimension(3, ctx.width(), ctx.width());
		float h = in.getDimension(4, ctx.height(), ctx.height());
		String text = in.getText(5, "");
		TextPaint tp = new TextPaint();
		setFont(tp, getFontResource(in, 7));
		tp.setColor(Utils.getColor(in.getText(6, "#FFFFFF"), Color.WHITE));
		Layout.Alignment align = alignment(in.getText(10, "left"));
		StaticLayout layout = null;
		// The single-line height from the font metrics. ascent is negative, so this is the full
		// line height.
		float textHeight = tp.descent() - tp.ascent();
		// Only these modes, matched case-insensitively, get a StaticLayout wrapped at w. Any other
		// text is drawn as one unwrapped line with drawText.
		if (in.getText(16, "").matches("(?i)wordwrap|charwrap|clip|truncate")) {
			layout = new StaticLayout(text, tp, (int) w, align, 1.0f, 1.0f, false);
			textHeight = layout.getHeight();
		}
		// Example: with no height and a single-line label, the rect is exactly as tall as descent
		// minus ascent.
		RectC rect = new RectC(in.getXCoordinate(ctx), in.getYCoordinate(ctx), w, h > 0 ? h : textHeight);
		if (p.g != null) {
			String bg = in.getText(9, null);
			if (bg != null) {
				Paint bgPaint = new Paint();
				bgPaint.setColor(Utils.getColor(bg));
				p.g.drawRect(rect, bgPaint);
			}
			if (layout != null) {
				drawLayout(p.g, layout, rect);
			} else {
				tp.setTextAlign(align == Layout.Alignment.ALIGN_CENTER ? Paint.Align.CENTER
						: align == Layout.Alignment.ALIGN_OPPOSITE ? Paint.Align.RIGHT : Paint.Align.LEFT);
				float x = align == Layout.Alignment.ALIGN_CENTER ? rect.centerX()
						: align == Layout.Alignment.ALIGN_OPPOSITE ? rect.right : rect.left;
				// drawText takes a baseline, so subtracting the negative ascent puts the top of
				// the glyphs at rect.top.
				p.g.drawText(text, x, rect.top - tp.ascent(), tp);
			}
		}
		grow(p, ctx, rect);
	}

	/** 8 the image; a size of 0 takes the bitmap's. */
	private void image(Pass p, ScreenCastInstruction in, RectC ctx) {
		// The default size here is 0 rather than the context's, so a missing size falls back to
		// the bitmap's own.
		RectC rect = new RectC(in.getXCoordinate(ctx), in.getYCoordinate(ctx),
				in.getDimension(3, 0, ctx.width()), in.getDimension(4, 0, ctx.height()));
		Bitmap image = getImage(p, in, 8, rect);
		if (image != null) {
			// Example: a 40x30 bitmap at (10, 20) with no size fills the rect from (10, 20) to
			// (50, 50).
			if (rect.width() <= 0)
				rect.right = rect.left + image.getWidth();
			if (rect.height() <= 0)
				rect.bottom = rect.top + image.getHeight();
			if (p.g != null)
				p.g.drawBitmap(image, null, rect, null);
		}
		// Without a bitmap the rect keeps its given size, possibly 0, until a later layout pass
		// finds the image.
		grow(p, ctx, rect);
	}

	/** The image of attribute attrId, looked up by the layout pass and kept on the instruction. */
	private Bitmap getImage(Pass p, ScreenCastInstruction in, int attrId, RectC rect) {
		// Only the layout pass (no canvas) looks images up, and the draw pass uses what was
		// stored. A missing image is therefore looked up again on every layout pass until it is
		// found.
		if (in.getImage() == null && p.g == null)
			in.setImage(findImage(p, in, attrId, rect));
		return in.getImage();
	}

	/**
	 * A resource "1~url" is a remote image: from memory, else the disk cache, else asked for once
	 * (the view lays out again when it comes). Any other flag names a local drawable.
	 */
	private Bitmap findImage(Pass p, ScreenCastInstruction in, int attrId, RectC rect) {
		ScreenCastAttribute attr = in.getScreenCastAttribute(attrId);
		if (attr == null)
			return null;
		// Splits at the first '~' only, so a URL that contains '~' stays whole. A resource that is
		// not a String throws ClassCastException, which run catches.
		String[] entry = ((String) RenderUtil.resource.elementAt(attr.getResourceID())).split("~", 2);
		if (entry[0].equals("1")) {
			String url = entry[1];
			SoftReference<Bitmap> ref = RenderUtil.imageTable.get(url);
			Bitmap image = ref != null ? ref.get() : null;
			if (image == null && Constants.isCachingEnabled) {
				CacheItem item = Cache.getFromCache(url);
				if (item != null)
					image = item.getBitmap(null);
			}
			// The request is recorded on the top block, so it is made once per top block across
			// passes. Without a view there is nothing to lay out again, so nothing is requested.
			if (image == null && p.view != null && !p.top.requestedImages.contains(url)) {
				p.top.requestedImages.addElement(url);
				URLRequestTask.addRequest(new ScreenCastImageRequest(url, p.view, rect));
			}
			return image;
		}
		String name = entry[1].toLowerCase().replace("@", "");
		if (name.lastIndexOf('.') > 0)
			name = name.substring(0, name.lastIndexOf('.'));
		// Loaded on first use. loadImageResources always leaves the map non-null, so the get below
		// cannot hit a null map.
		if (RenderUtil.imageResources == null)
			RenderUtil.loadImageResources(Constants.drawablePackageName);
		Integer id = RenderUtil.imageResources.get(name);
		// Decodes a new bitmap on each call, but getImage stores the result on the instruction, so
		// decoding happens once per instruction.
		return id == null ? null : BitmapFactory.decodeResource(p.context.getResources(), id);
	}

	/** 16-18 start and 19-21 end colour; fills the clip and makes later rounded rects gradients. */
	private void gradient(Pass p, ScreenCastInstruction in) {
		startColor = in.getColor(16, 17, 18);
		endColor = in.getColor(19, 20, 21);
		drawingMode = ModeGradient;
		if (p.g != null) {
			GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { startColor, endColor });
			// Fills the whole current clip, not the context. The mode set above also makes later
			// rounded rects in this block use the gradient.
			gradient.setBounds(p.g.getClipBounds());
			gradient.draw(p.g);
		}
	}

	/** 16/17 corner radii; stroked, filled or shaded as the last colour instruction said. */
	private void roundedRect(Pass p, ScreenCastInstruction in, RectC ctx) {
		RectC rect = new RectC(in.getXCoordinate(ctx), in.getYCoordinate(ctx),
				in.getDimension(3, ctx.width(), ctx.width()), in.getDimension(4, ctx.height(), ctx.height()));
		// yRadius is used only for solid rects; the gradient drawable applies xRadius to every
		// corner.
		float xRadius = in.getIntAttr(16, 1);
		float yRadius = in.getIntAttr(17, 1);
		if (p.g != null && drawingMode == ModeGradient) {
			GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { startColor, endColor });
			gradient.setCornerRadius(xRadius);
			Rect bounds = new Rect();
			rect.round(bounds);
			gradient.setBounds(bounds);
			gradient.draw(p.g);
		} else if (p.g != null && drawingMode != ModeNone) {
			// Style and width come from the latest colour instruction this block ran, which may
			// have been in an earlier pass.
			p.paint.setStyle(drawingMode == ModeStroke ? Paint.Style.STROKE : Paint.Style.FILL);
			p.paint.setStrokeWidth(strokeWidth);
			p.g.drawRoundRect(rect, xRadius, yRadius, p.paint);
		}
		grow(p, ctx, rect);
	}

	/** Makes x, y, w, h the context; a negative size counts back from the context's. */
	private void moveToPoint(ScreenCastInstruction in, RectC ctx) {
		float x = in.getXCoordinate(ctx);
		float y = in.getYCoordinate(ctx);
		float w = in.getDimension(3, ctx.width(), ctx.width());
		float h = in.getDimension(4, ctx.height(), ctx.height());
		// Example: a context 320 wide with w of -20 gives a new context 300 wide.
		if (w < 0)
			w += ctx.width();
		if (h < 0)
			h += ctx.height();
		// Changes ctx in place, so every following instruction, and the caller holding ctx, sees
		// the new rect.
		ctx.set(x, y, w, h);
	}

	/** A line of width 11 from the context's origin to x, y, which becomes the origin. */
	private void lineToPoint(Pass p, ScreenCastInstruction in, RectC ctx) {
		float x = in.getXCoordinate(ctx);
		float y = in.getYCoordinate(ctx);
		if (p.g != null) {
			p.paint.setStyle(Paint.Style.STROKE);
			p.paint.setStrokeWidth(in.getIntVal(11, 1));
			p.g.drawLine(ctx.left, ctx.top, x, y, p.paint);
		}
		// Moves the origin but keeps the size, so the next LineToPoint starts where this line
		// ended.
		ctx.offsetTo(x, y);
		// Only the end point's y counts toward the content bottom; ctx itself is not grown.
		p.bottom = Math.max(p.bottom, y);
	}

	/** Stroke or fill colour 16-18; a stroke's width is 19. */
	private void color(Pass p, ScreenCastInstruction in) {
		if (in.getInstructionId() == ScreenCastInstruction.ScreenCastInstructionStrokeColor) {
			drawingMode = ModeStroke;
			// Kept for later stroked rounded rects.
			strokeWidth = in.getIntAttr(19, 0);
		} else {
			drawingMode = ModeFill;
		}
		// The colour goes on the pass's shared paint, so it also applies to later lines and rects
		// drawn by nested blocks.
		if (p.paint != null) {
			p.paint.setColor(in.getColor(16, 17, 18));
			p.paint.setAntiAlias(true);
		}
	}

	/** 16 column widths, 17 row height, 18 cell padding; the rows go below the context. */
	private void table(Pass p, ScreenCastInstruction in, RectC ctx) {
		ScreenCastBlock tableBlock = in.getInnerScreenCastBlock();
		// The enclosing table's settings are saved here and restored after the rows, so a nested
		// table does not leave its columns to the outer one.
		List<String> columnWidths = p.columnWidths;
		float rowHeight = p.rowHeight;
		float cellPadding = p.cellPadding;
		p.columnWidths = in.getMultiValuedAttribute(in, 16, ctx.width(), ctx.width(), new Vector<String>());
		p.rowHeight = in.getDimension(17, ctx.height(), ctx.height());
		p.cellPadding = in.getIntAttr(18, 0);
		// Rows stack from the context's bottom, inside a zero-height context that each row grows.
		RectC tableContext = new RectC(ctx.left, ctx.bottom, ctx.width(), 0);
		tableBlock.run(p, tableContext);
		ctx.bottom += tableContext.height();
		p.columnWidths = columnWidths;
		p.rowHeight = rowHeight;
		p.cellPadding = cellPadding;
	}

	private void tableRow(Pass p, ScreenCastInstruction in, RectC ctx) {
		// Each row starts at the table context's bottom with zero width and the table's row
		// height, and its cells widen it.
		RectC rowContext = new RectC(ctx.left, ctx.bottom, 0, p.rowHeight);
		in.getInnerScreenCastBlock().run(p, rowContext);
		ctx.bottom += rowContext.height();
	}

	/** The n-th cell of a row takes column n, inset by the padding; a row without height grows to it. */
	private void tableCell(Pass p, ScreenCastInstruction in, RectC ctx, int colNumber) {
		float left = ctx.left;
		// Example: widths "100", "50", "80" with padding 5 put cell 2 at ctx.left + 155, 70 wide.
		// A cell past the last column gets width 0.
		for (int i = 0; i < colNumber && i < p.columnWidths.size(); i++)
			left += Float.parseFloat(p.columnWidths.get(i).trim());
		float width = colNumber < p.columnWidths.size() ? Float.parseFloat(p.columnWidths.get(colNumber).trim()) : 0;
		float padding = p.cellPadding;
		RectC cellContext = new RectC(left + padding, ctx.top + padding, width - padding * 2, ctx.height() - padding * 2);
		in.getInnerScreenCastBlock().run(p, cellContext);
		// Adds back the bottom padding so a row that grows to this cell includes it.
		cellContext.bottom += padding;
		// Widens the row by this column, so a row's width ends as the sum of its cells.
		ctx.right += width;
		// With a fixed row height, a cell's content cannot make the row taller.
		if (p.rowHeight <= 0)
			grow(p, ctx, cellContext);
	}

	/** Runs the inner block in a context below ctx starting at x, and grows ctx by its height. */
	private void below(Pass p, ScreenCastInstruction in, RectC ctx, float x) {
		RectC context = new RectC(x, ctx.bottom, ctx.width(), 0);
		in.getInnerScreenCastBlock().run(p, context);
		ctx.bottom += context.height();
	}

	/**
	 * Draws the header (inner instruction 29) whose attribute 21 names this tab's state, puts a
	 * ScreenCastTabButton over it and moves ctx past it; the selected tab then runs its block.
	 */
	private void tab(Pass p, ScreenCastInstruction in, RectC ctx, int tabIndex) {
		ScreenCastBlock tabBlock = in.getInnerScreenCastBlock();
		// Both params must be number strings. A missing or non-numeric one throws, and run logs it
		// and skips this tab.
		int selectedTab = Integer.parseInt((String) p.params.get("selectedTab"));
		int focusedTab = Integer.parseInt((String) p.params.get("focusedTab"));
		String state = tabIndex == selectedTab ? "selected" : tabIndex == focusedTab ? "focused" : "deselected";
		ScreenCastInstruction header = null;
		// If several headers match the state, the last one wins.
		for (ScreenCastInstruction instr : tabBlock.instructions)
			if (instr != null && instr.getInstructionId() == ScreenCastInstruction.ScreenCastInstructionTabHeader
					&& state.equals(instr.getText(21, null)))
				header = instr;
		if (header != null) {
			RectC rect = new RectC(header.getXCoordinate(ctx), header.getYCoordinate(ctx),
					header.getDimension(3, ctx.width(), ctx.width()), header.getDimension(4, ctx.height(), ctx.height()));
			if (header.getInnerScreenCastBlock() != null)
				header.getInnerScreenCastBlock().run(p, rect);
			else
				tabHeader(p, header, rect);
			if (p.used != null) {
				View button = p.top.views.get(in);
				// The instruction's existing button is reused, so passes only change its position.
				place(p, in, button != null ? button : new ScreenCastTabButton(p.context, rect, tabIndex, p.view), rect);
			}
			// Lays tabs side by side by moving the context to this header's right edge while
			// keeping its width.
			float width = ctx.width();
			ctx.left = rect.right;
			ctx.right = ctx.left + width;
			grow(p, ctx, rect);
		}
		// The selected tab's block runs whole in the context moved past this header. Its TabHeader
		// instructions reach run's default case and draw nothing.
		if (tabIndex == selectedTab)
			tabBlock.run(p, ctx);
	}

	/** 16 name, 17 image, 18 background, 19 border colour, 20 border width, 6 text colour, 7 font. */
	private void tabHeader(Pass p, ScreenCastInstruction header, RectC rect) {
		// Looked up before the canvas check so that the layout pass, which has no canvas, can find
		// the image.
		Bitmap image = getImage(p, header, 17, rect);
		if (p.g == null)
			return;
		if (image != null) {
			p.g.drawBitmap(image, null, rect, null);
		} else {
			p.paint.setStyle(Paint.Style.FILL);
			p.paint.setColor(Utils.getColor(header.getText(18, "#FFFFFF")));
			p.g.drawRoundRect(rect, 10, 10, p.paint);
			p.paint.setStyle(Paint.Style.STROKE);
			p.paint.setStrokeWidth(header.getIntAttr(20, 1));
			p.paint.setColor(Utils.getColor(header.getText(19, "#000000")));
			p.g.drawRoundRect(rect, 10, 10, p.paint);
		}
		TextPaint tp = new TextPaint();
		setFont(tp, getFontResource(header, 7));
		tp.setColor(Utils.getColor(header.getText(6, "#000000")));
		// The name is centred and wrapped at the header width, starting at the header's top.
		drawLayout(p.g, new StaticLayout(header.getText(16, ""), tp, (int) rect.width(),
				Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false), rect);
	}

	/** Runs the inner block in ctx and puts a ScreenCastSelectionButton for url 16 over ctx. */
	private void link(Pass p, ScreenCastInstruction in, RectC ctx) {
		String url = in.getText(16, null);
		ScreenCastBlock actionAreaBlock = in.getInnerScreenCastBlock();
		if (actionAreaBlock != null)
			actionAreaBlock.run(p, ctx);
		if (url != null && p.used != null) {
			View button = p.top.views.get(in);
			place(p, in, button != null ? button : new ScreenCastSelectionButton(p.context, ctx, url + URL_SUFFIX), ctx);
		}
	}

	/** Text laid out by the instruction (5, 6, 7, 10, 17-20); without a height, as high as the text. */
	private void text(Pass p, ScreenCastInstruction in, RectC ctx) {
		float w = in.getDimension(3, ctx.width(), ctx.width());
		float h = in.getDimension(4, ctx.height(), ctx.height());
		// The draw pass reuses the instruction's layout when it has one. The layout pass always
		// builds one for the current width.
		StaticLayout layout = in.getTextLayout();
		if (p.g == null || layout == null)
			layout = in.createTextLayout(this, false, w);
		RectC rect = new RectC(in.getXCoordinate(ctx), in.getYCoordinate(ctx), w,
				h <= 0 || p.rowHeight < 0 ? layout.getHeight() : h);
		if (p.g != null)
			drawLayout(p.g, layout, rect);
		grow(p, ctx, rect);
	}

	/**
	 * Puts a button of the top block over rect, adding it to the view the first time. It is
	 * measured here, since the view measured its children before this pass.
	 */
	private static void place(Pass p, ScreenCastInstruction key, View button, RectF rect) {
		// Negative sizes are clamped to 0 so the layout params and the EXACTLY measure specs stay
		// valid.
		int width = Math.max(0, (int) rect.width());
		int height = Math.max(0, (int) rect.height());
		button.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, (int) rect.left, (int) rect.top));
		// A button with no parent is either new or was removed, so it is added and recorded on the
		// top block under this instruction.
		if (button.getParent() == null) {
			p.view.addView(button);
			p.top.views.put(key, button);
		}
		button.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		// Marks the button as kept, so executeInstructions does not remove it after the pass.
		p.used.add(button);
	}

	/**
	 * The font resource of attribute id; without one, or if it is not a font, the resource at 0,
	 * else a 14 px normal font.
	 */
	public Font getFontResource(ScreenCastInstruction instr, int id) {
		ScreenCastAttribute attr = instr.getScreenCastAttribute(id);
		if (attr == null)
			return normalFont;
		// A missing index or a non-Font resource falls through to resource 0, and then to
		// normalFont.
		try {
			return (Font) RenderUtil.resource.elementAt(attr.getResourceID());
		} catch (RuntimeException e) {
		}
		try {
			return (Font) RenderUtil.resource.elementAt(0);
		} catch (RuntimeException e) {
		}
		return normalFont;
	}

	/** Sans serif, bold when the family name says so, at the font's size. */
	public void setFont(Paint paint, Font font) {
		// Bold is the only style carried; every other family name maps to plain sans serif.
		if (font.fontFamilyName.toLowerCase().contains("bold"))
			paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		else
			paint.setTypeface(Typeface.SANS_SERIF);
		paint.setAntiAlias(true);
		paint.setTextSize(font.fontSize);
	}
}
