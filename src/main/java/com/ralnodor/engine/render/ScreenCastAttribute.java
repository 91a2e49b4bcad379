package com.ralnodor.engine.render;

import java.io.IOException;
import java.util.List;

/**
 * One attribute of a ScreenCastInstruction, read and resolved as Attribute does for a
 * RenderBlock; an inner block is a ScreenCastBlock.
 */
public class ScreenCastAttribute {
	static final int AttributeTypeString = 0;
	static final int AttributeTypeResource = 1;
	static final int AttributeTypeInnerBlock = 2;
	static final int AttributeTypeCoordinate = 3;
	static final int AttributeTypeDimension = 4;
	static final int AttributeTypeFloat = 99;
	static final int AttributeTypeInt = 100;
	static final int AttributeTypeShort = 101;

	private final int attributeId;
	private final int attributeType;
	private String text = null;
	private float floatVal = 0.0f;
	private int intVal = 0;
	private ScreenCastBlock innerBlock = null;

	/**
	 * The one-byte header holds the id in its upper five bits and the type in its lower three;
	 * the two-byte form is an id byte and a type byte. Unknown types carry a length and are
	 * skipped.
	 */
	public ScreenCastAttribute(JDataInputStream is, int isTwoByteRep) throws IOException {
		if (isTwoByteRep == 0) {
			int attributeIdAndType = is.readByte() & 0xff;
			this.attributeId = attributeIdAndType >> 3;
			this.attributeType = attributeIdAndType & 0x07;
		} else {
			this.attributeId = is.readByte();
			this.attributeType = is.readByte();
		}
		switch (this.attributeType) {
		case AttributeTypeString:
			this.text = is.readString(-1);
			break;
		case AttributeTypeResource:
		case AttributeTypeCoordinate:
		case AttributeTypeDimension:
		case AttributeTypeShort:
			this.intVal = is.readShort();
			break;
		case AttributeTypeFloat:
			this.floatVal = is.readFloat();
			break;
		case AttributeTypeInt:
			this.intVal = is.readInt();
			break;
		case AttributeTypeInnerBlock:
			is.readLength();
			this.innerBlock = new ScreenCastBlock(is);
			break;
		default:
			is.skip(is.readLength());
		}
	}

	public int getScreenCastAttributeId() {
		return this.attributeId;
	}

	public int getResourceID() {
		return this.intVal;
	}

	public ScreenCastBlock getInnerScreenCastBlock() {
		return this.innerBlock;
	}

	public String getText(String defaultVal) {
		return (this.text != null) ? this.text : defaultVal;
	}

	/**
	 * String text is parsed as an int, else as a float truncated toward zero; other numeric types
	 * give their value, and anything else defaultVal.
	 */
	public int getIntVal(int defaultVal) {
		try {
			switch (this.attributeType) {
			case AttributeTypeString:
				try {
					defaultVal = Integer.parseInt(this.text);
				} catch (NumberFormatException e) {
					defaultVal = (int) Float.parseFloat(this.text);
				}
				break;
			case AttributeTypeFloat:
				defaultVal = (int) this.floatVal;
				break;
			case AttributeTypeInt:
			case AttributeTypeShort:
				defaultVal = this.intVal;
				break;
			}
		} catch (RuntimeException e) {
			System.out.println("ScreenCastAttribute get int val : " + e);
		}
		return defaultVal;
	}

	/**
	 * Unlike getIntVal, string text must be a plain integer. Unhandled types give 0.
	 */
	public int getIntAttr() {
		switch (this.attributeType) {
		case AttributeTypeInt:
		case AttributeTypeShort:
			return this.intVal;
		case AttributeTypeFloat:
			return (int) this.floatVal;
		case AttributeTypeString:
			return Integer.valueOf(this.text);
		default:
			return 0;
		}
	}

	/**
	 * The low two bits of a coordinate pick the mode, the rest is a signed value: 0 base plus
	 * value percent of contextValue, 1 base plus value, 2 value percent of contextValue, 3 value.
	 * Other types return defaultVal.
	 */
	public float getCoordinate(float defaultVal, float baseVal, float contextValue) {
		if (this.attributeType == AttributeTypeCoordinate) {
			int value = this.intVal >> 2;
			switch (this.intVal & 0x03) {
			case 0x00:
				return (float) (baseVal + value * contextValue / 100.0);
			case 0x01:
				return baseVal + value;
			case 0x02:
				return (float) (value * contextValue / 100.0);
			case 0x03:
				return value;
			}
		}
		return defaultVal;
	}

	/**
	 * Mode 0 is value percent of baseVal, mode 1 the value itself; a negative value counts back
	 * from baseVal. Other modes and types return defaultVal.
	 */
	public float getDimension(float defaultVal, float baseVal) {
		if (this.attributeType == AttributeTypeDimension) {
			int value = this.intVal >> 2;
			switch (this.intVal & 0x03) {
			case 0x00:
				defaultVal = (float) (value * baseVal / 100.0);
				if (value < 0)
					defaultVal += baseVal;
				break;
			case 0x01:
				defaultVal = value < 0 ? baseVal + value : value;
				break;
			}
		}
		return defaultVal;
	}

	/**
	 * Appends this attribute's value as a string to values and returns it; coordinates and
	 * dimensions are resolved with reference as the percent basis and base as the base.
	 */
	public List<String> getMultiValuedScreenCastAttribute(float reference, float base, List<String> values) {
		switch (this.attributeType) {
		case AttributeTypeInt:
		case AttributeTypeShort:
			values.add(String.valueOf(this.intVal));
			break;
		case AttributeTypeFloat:
			values.add(String.valueOf(this.floatVal));
			break;
		case AttributeTypeString:
			values.add(this.text);
			break;
		case AttributeTypeCoordinate:
			values.add(String.valueOf(getCoordinate(0, base, reference)));
			break;
		case AttributeTypeDimension: {
			int value = this.intVal >> 2;
			float dimension = 0.0f;
			switch (this.intVal & 0x03) {
			case 0x00:
				dimension = (float) (value * reference / 100.0);
				break;
			case 0x01:
				dimension = value;
				break;
			}
			values.add(String.valueOf(dimension));
			} break;
		}
		return values;
	}
}
