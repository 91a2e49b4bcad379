/*
 * Decodes one rendering instruction from a binary stream and answers lookups on its attributes by
 * numeric id, falling back to a caller-given default when an id is absent. The stream holds one
 * byte for the instruction id, then one byte that packs a width flag with the attribute count,
 * then that many attributes, each parsed by ScreenCastAttribute. Most typed getters go through
 * getScreenCastAttribute, so the first attribute with a matching id wins; getIntAttr is the
 * exception and keeps the last match. createTextLayout turns the text, alignment, colour, font and
 * shadow attributes into a StaticLayout and caches it for getTextLayout, while the drawing area
 * and image are slots that callers fill in after parsing.
 */
package com.ralnodor.engine.render;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.IOException;
import java.util.List;

public class ScreenCastInstruction {
	/**
	 * Sized from the 7-bit count, so an instruction carries at most 127 attributes, kept in stream
	 * order.
	 */
	public final ScreenCastAttribute attributes[];
	private final int instrId;
	private int attrCount;
	private StaticLayout txtLayout;
	private RectC drawingArea = null;
	private Bitmap image = null;

	/**
	 * Values that getInstructionId is compared against to tell what kind of instruction this is.
	 */
	public static final int ScreenCastInstructionLabel = 0;
	public static final int ScreenCastInstructionFont = 1;
	public static final int ScreenCastInstructionImage = 2;
	public static final int ScreenCastInstructionSetClip = 3;
	public static final int ScreenCastInstructionGradient = 4;
	public static final int ScreenCastInstructionRoundedRect = 5;
	public static final int ScreenCastInstructionMoveToPoint = 6;
	public static final int ScreenCastInstructionLineToPoint = 7;
	public static final int ScreenCastInstructionStrokeColor = 8;
	public static final int ScreenCastInstructionFillColor = 9;
	public static final int ScreenCastInstructionTable = 10;
	public static final int ScreenCastInstructionTr = 11;
	public static final int ScreenCastInstructionTd = 12;
	public static final int ScreenCastInstructionTabContainer = 13;
	public static final int ScreenCastInstructionTab = 14;
	public static final int ScreenCastInstructionTabData = 15;
	public static final int ScreenCastInstructionLink = 16;
	public static final int ScreenCastInstructionDrawText = 17;
	public static final int ScreenCastInstructionButton = 18;
	public static final int ScreenCastInstructionPadding = 19;
	public static final int ScreenCastInstructionTextBox = 20;
	public static final int ScreenCastInstructionTextArea = 21;
	public static final int ScreenCastInstructionSelectBox = 22;
	public static final int ScreenCastInstructionOption = 23;
	public static final int ScreenCastInstructionSwitchField = 24;
	public static final int ScreenCastInstructionSubmitButton = 25;
	public static final int ScreenCastInstructionSegmentedControl = 26;
	public static final int ScreenCastInstructionSegmentedSection = 27;
	public static final int ScreenCastInstructionTabs = 28;
	public static final int ScreenCastInstructionTabHeader = 29;

	public ScreenCastInstruction(JDataInputStream in) throws IOException {
		// Masking with 0xFF reads the byte as unsigned, giving ids 0 to 255 instead of negative
		// values.
		instrId = (in.readByte() & 0xFF);
		int flagsAndCount = (in.readByte() & 0xFF);
		// high bit flags the two-byte representation, low 7 bits hold the attribute count
		int twoByteRep = flagsAndCount >> 7;
		// For example 0x83 gives a flag of 1 and three attributes, while 0x05 gives a flag of 0
		// and five attributes; the shift can only yield 0 or 1 because the value is at most 255.
		attrCount = flagsAndCount & 0x7F;
		attributes = new ScreenCastAttribute[attrCount];
		// Every attribute of this instruction is parsed with the same width flag, and they are
		// read one after another from the stream.
		for (int j = 0; j < attrCount; j++)
			attributes[j] = new ScreenCastAttribute(in, twoByteRep);
	}

	public int getInstructionId() {
		return instrId;
	}

	public int getScreenCastAttributeCount() {
		return attrCount;
	}

	/**
	 * Linear scan that returns the first attribute whose id matches, or null when none does; the
	 * typed getters below rely on that null to return their default.
	 */
	public ScreenCastAttribute getScreenCastAttribute(int screenCastAttributeId) {
		ScreenCastAttribute attribute = null;
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i].getScreenCastAttributeId() == screenCastAttributeId) {
				attribute = attributes[i];
				break;
			}
		}
		return attribute;
	}

	public ScreenCastBlock getInnerScreenCastBlock() {
		// the inner block is held by the attribute with id 0
		ScreenCastAttribute attr = getScreenCastAttribute(0);
		return attr != null ? attr.getInnerScreenCastBlock() : null;
	}

	/**
	 * The default is used twice: when the attribute is missing, and as the fallback handed to the
	 * attribute itself.
	 */
	public int getIntVal(int screenCastAttributeId, int defaultValue) {
		ScreenCastAttribute attr = getScreenCastAttribute(screenCastAttributeId);
		return attr != null ? attr.getIntVal(defaultValue) : defaultValue;

	}

	public String getText(int screenCastAttributeId, String defaultValue) {
		ScreenCastAttribute attr = getScreenCastAttribute(screenCastAttributeId);
		return attr != null ? attr.getText(defaultValue) : defaultValue;
	}

	public float getCoordinate(int screenCastAttributeId, float defaultValue,
							   float defaultLocation, float referenceLength) {
		ScreenCastAttribute attr = getScreenCastAttribute(screenCastAttributeId);
		return attr != null ? attr.getCoordinate(defaultValue, defaultLocation,
				referenceLength) : defaultValue;
	}

	/**
	 * Attribute 1 is the x position, resolved against the context width and defaulting to the
	 * context's left edge.
	 */
	public float getXCoordinate(RectC context) {
		return getCoordinate(1, context.left, context.left, context.width());
	}

	public float getYCoordinate(RectC context) {
		return getCoordinate(2, context.top, context.top, context.height());
	}

	public float getDimension(int screenCastAttributeId, float defaultValue,
							  float referenceLength) {
		ScreenCastAttribute attr = getScreenCastAttribute(screenCastAttributeId);
		return attr != null ? attr.getDimension(defaultValue, referenceLength)
				: defaultValue;
	}

	/**
	 * Works on the instr argument rather than on this, and collects only the first run of
	 * consecutive matching attributes. With ids [3,3,5,3] and id 3, indexes 0 and 1 feed values,
	 * then the loop breaks because index 2 has id 5, so the last 3 is never read.
	 */
	public List<String> getMultiValuedAttribute(ScreenCastInstruction instr,
												int screenCastAttributeId, float referenceLength,
												float base, List<String> values) {

		for (int i = 0; i < instr.getScreenCastAttributeCount(); i++) {
			if (instr.attributes[i].getScreenCastAttributeId() == screenCastAttributeId) {
				values = instr.attributes[i]
						.getMultiValuedScreenCastAttribute(referenceLength, base,
								values);
				if (i + 1 < instr.getScreenCastAttributeCount()
						&& instr.attributes[i + 1].getScreenCastAttributeId() != screenCastAttributeId)
					break;
			}
		}
		return values;
	}

	/**
	 * Absent ids 3 and 4 fall back to the context's width and height, not its right and bottom
	 * edges. With no attributes and ctx (10,20,110,70), the result is left 10, top 20, right 100,
	 * bottom 50.
	 */
	public RectF getRectF(RectF ctx, RectF def) {
		RectF item = new RectF();

		item.left = getCoordinate(1, ctx.left, def.left, ctx.width());
		item.top = getCoordinate(2, ctx.top, def.top, ctx.height());
		item.right = getCoordinate(3, ctx.width(), def.width(), ctx.width());
		item.bottom = getCoordinate(4, ctx.height(), def.height(), ctx.height());
		return item;
	}

	/**
	 * Missing channels count as 0, and the mask keeps only the low byte, so a stored 300 becomes
	 * 44.
	 */
	public int getColor(int redId, int greenId, int blueId) {
		int red = getIntVal(redId, 0) & 0xff;
		int green = getIntVal(greenId, 0) & 0xff;
		int blue = getIntVal(blueId, 0) & 0xff;
		return Color.rgb(red, green, blue);
	}

	/**
	 * Unlike getScreenCastAttribute this loop has no break, so when an id repeats, the last
	 * matching attribute supplies the value.
	 */
	public int getIntAttr(int id, int defVal) {
		int value = defVal;
		for (int i = 0; i < getScreenCastAttributeCount(); i++) {
			if (attributes[i].getScreenCastAttributeId() == id) {
				value = attributes[i].getIntAttr();
			}
		}
		return value;
	}

	/**
	 * Uses attribute 10 for justification, 5 for the text, 6 for the text colour, 7 for the font
	 * and 17 to 20 for the shadow. The result is cached in txtLayout, replacing any earlier
	 * layout.
	 */
	public StaticLayout createTextLayout(ScreenCastBlock block,
										 boolean anchorInstr, float parentWidth) {
		String txtJust = this.getText(10, "left");
		String text = this.getText(5, "");

		Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
		// The comparison is case-sensitive, and any value other than "right" or "center" keeps
		// normal alignment.
		if (txtJust.equals("right"))
			alignment = Layout.Alignment.ALIGN_OPPOSITE;
		else if (txtJust.equals("center"))
			alignment = Layout.Alignment.ALIGN_CENTER;

		String color = this.getText(6, "#000000");
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
		// would abort the layout.
		int textColor = Color.parseColor(color);
		Font font = block.getFontResource(this, 7);
		String shadowColor = this.getText(17, "");
		// 999 marks a value that was not set
		int paintColor = 999;
		int shadowDx = 999;
		int shadowDy = 999;

		// Offsets and the paint colour are read only when attribute 17 is non-empty. The offsets
		// default to 1 and the paint colour to the text colour when their attribute is absent.
		if (shadowColor != null && !shadowColor.equalsIgnoreCase("")) {
			shadowDx = this.getIntAttr(18, 1);
			shadowDy = this.getIntAttr(19, 1);
			paintColor = this.getIntAttr(20, textColor);

		}
		TextPaint tp = new TextPaint();
		block.setFont(tp, font);
		if (paintColor != 999)
			tp.setColor(paintColor);
		else
			tp.setColor(textColor);

		// The offsets are only changed from 999 inside the shadow branch, so a shadow with radius
		// 1 is applied exactly when attribute 17 is non-empty, and that same string is parsed as
		// the shadow colour.
		if (shadowDx != 999 && shadowDy != 999)
			tp.setShadowLayer(1.0f, shadowDx, shadowDy, Color
					.parseColor(shadowColor));

		CharSequence txtData = text.subSequence(0, text.length());

		// The width is truncated to int, and the arguments give a line-spacing multiplier of 1,
		// one extra pixel per line and no font padding.
		txtLayout = new StaticLayout(txtData, tp, (int) parentWidth, alignment,
				1.0f, 1.0f, false);

		return txtLayout;
	}

	/**
	 * Returns null until createTextLayout has run at least once.
	 */
	public StaticLayout getTextLayout() {
		return txtLayout;
	}

	public void setDrawingArea(RectC rect) {
		this.drawingArea = rect;
	}

	public RectC getDrawingArea() {
		return drawingArea;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public Bitmap getImage() {
		return image;
	}
}
