/*
 * Reads one drawing instruction: an id byte, a count byte, then that many attributes read back to
 * back. Lookups by attribute id return that attribute's value, or the caller's default when the id
 * is absent. Helper methods combine several lookups into a rectangle or an RGB colour.
 */
package com.ralnodor.engine.render.old;

import android.graphics.Color;
import android.graphics.RectF;

import com.ralnodor.engine.render.JDataInputStream;

import java.io.IOException;

public class OldInstruction {
	private final int instructionId;
	private final OldAttribute attributes[];

	public OldInstruction(JDataInputStream is) throws IOException {
		// Instruction ID
		this.instructionId = is.readByte()&0xFF;
		// Instruction Attributes
		int attrCount = is.readByte()&0xFF;
		attributes = new OldAttribute[attrCount];
		// Each attribute consumes exactly its own bytes, so they must be read in order; up to 255
		// fit.
		for (int j=0; j<attrCount; j++) attributes[j] = new OldAttribute(is);
	}

	public int getInstructionId() { return instructionId; }

	/**
	 * This is a linear scan; with duplicate ids the first one read wins, and null means absent.
	 */
	public OldAttribute getAttribute(int attrId) {
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i].getAttributeId() == attrId) return attributes[i];
		}
		return null;
	}

	public OldRenderBlock getInnerRenderBlock(int attrId) {
		OldAttribute attr = getAttribute(attrId);
		return attr != null ? attr.getInnerRenderBlock() : null;
	}

	public int getIntVal(int attrid, int defaultVal) {
		OldAttribute attr = getAttribute(attrid);
		return attr != null ? attr.getIntVal(defaultVal) : defaultVal;
	}

	public String getText(int attrid, String defaultVal) {
		OldAttribute attr = getAttribute(attrid);
		return attr != null ? attr.getText(defaultVal) : defaultVal;
	}

	public float getCoordinate(int attrid, float base, float defaultVal) {
		OldAttribute attr = getAttribute(attrid);
		return attr != null ? attr.getCoordinate(base,defaultVal) : defaultVal;
	}

	/**
	 * Attributes 1 to 4 give left, top, width and height, each relative to the context when stored
	 * as type 6. With context left 10 and width 200, a type 6 left of 5 gives 15 and a type 6
	 * width of -20 gives 180, so right is 195.
	 */
	public RectF getRectF(RectF ctxBounds, RectF defaultPos) {
		RectF bounds = new RectF();
		bounds.left = getCoordinate(1,ctxBounds.left, defaultPos.left);
		bounds.top = getCoordinate(2,ctxBounds.top, defaultPos.top);
		bounds.right = bounds.left + getCoordinate(3,ctxBounds.width(), defaultPos.width());
		bounds.bottom = bounds.top + getCoordinate(4,ctxBounds.height(), defaultPos.height());
		return bounds;
	}
	/**
	 * The three arguments are attribute ids, not channel values; a missing channel becomes 0.
	 */
	public int getColor(int red, int green, int blue) { return Color.rgb(getIntVal(red,0), getIntVal(green,0), getIntVal(blue,0)); }
}
