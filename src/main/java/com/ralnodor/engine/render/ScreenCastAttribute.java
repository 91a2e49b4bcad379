/*
 * Specialises Attribute for screencast data. It overrides the readInnerBlock hook that the base
 * constructor calls, so nested blocks parse as ScreenCastBlock. Its int lookups tolerate short and
 * unreadable values, and its multi-valued lookup also handles a single coordinate.
 */
package com.ralnodor.engine.render;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * One attribute of a ScreenCastInstruction, read and resolved as Attribute does; its inner block
 * is a ScreenCastBlock, and a short is an int value too.
 */
public class ScreenCastAttribute extends Attribute {
	// No initializer: Attribute's constructor sets it through readInnerBlock.
	private ScreenCastBlock innerBlock;

	public ScreenCastAttribute(JDataInputStream is, int isTwoByteRep) throws IOException {
		super(is, isTwoByteRep);
	}

	/**
	 * Runs inside super(...) before this class's field initializers. An initializer on innerBlock,
	 * even = null, would run after super() returns and overwrite the block parsed here.
	 */
	@Override
	void readInnerBlock(JDataInputStream is) throws IOException {
		this.innerBlock = new ScreenCastBlock(is);
	}

	public int getScreenCastAttributeId() {
		return getAttributeId();
	}

	public ScreenCastBlock getInnerScreenCastBlock() {
		return this.innerBlock;
	}

	/**
	 * As Attribute.getIntVal, and a short gives its value; text that can't be read as a number
	 * gives defaultVal.
	 */
	@Override
	public int getIntVal(int defaultVal) {
		if (this.attributeType == AttributeTypeShort)
			return this.intVal;
		// Any RuntimeException from the base lookup, such as a NumberFormatException, is logged
		// and becomes defaultVal.
		try {
			return super.getIntVal(defaultVal);
		} catch (RuntimeException e) {
			System.out.println("ScreenCastAttribute get int val : " + e);
			return defaultVal;
		}
	}

	/**
	 * Appends this attribute's value as a string to values and returns it; coordinates and
	 * dimensions are resolved with reference as the percent basis and base as the base.
	 */
	public List<String> getMultiValuedScreenCastAttribute(float reference, float base, List<String> values) {
		// A coordinate is resolved on its own with getCoordinate(0, base, reference); note that
		// base and reference change places here. Every other type goes through
		// getMultiValuedAttribute into a fresh vector, whose strings are then appended.
		if (this.attributeType == AttributeTypeCoordinate)
			values.add(String.valueOf(getCoordinate(0, base, reference)));
		else
			values.addAll(getMultiValuedAttribute(reference, base, new Vector<String>()));
		return values;
	}
}
