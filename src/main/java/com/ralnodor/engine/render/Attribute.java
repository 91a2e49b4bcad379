/*
 * Attribute holds one decoded key/value pair of a render instruction. The constructor reads an id
 * and a type tag from the stream, then a payload whose shape depends on the type, and stores it in
 * text, floatVal, intVal or innerRenderBlock. Coordinate and dimension payloads pack a two-bit
 * mode into the low bits of a short, with a signed amount above it. The getters unpack that amount
 * against base and context values supplied by the caller. getIntVal, getText, getCoordinate and
 * getDimension fall back to their default when the stored type does not fit, and Instruction calls
 * them after finding an attribute by id.
 */
package com.ralnodor.engine.render;

import java.io.IOException;
import java.util.Vector;

public class Attribute {
	/**
	 * Type tags as read by the constructor; the one-byte form carries only three type bits, so
	 * Float, Int and Short (99 to 101) can arrive only in the two-byte form.
	 */
	final int AttributeTypeString = 0;
	final int AttributeTypeResource = 1;
	final int AttributeTypeInnerRenderBlock = 2;
	final int AttributeTypeCoordinate = 3;
	final int AttributeTypeDimension = 4;
	final int AttributeTypeFloat = 99;
	final int AttributeTypeInt = 100;
	final int AttributeTypeShort = 101;
	
	private final int attributeId;
	final int attributeType;
	private String text = null;
	private float floatVal = 0.0f;
	/**
	 * Payload of Int, Short, Resource, Coordinate and Dimension attributes; for the last two it is
	 * the packed mode-and-amount short.
	 */
	int intVal = 0;
	private RenderBlock innerRenderBlock = null;
	
	public int getAttributeId() {
		return this.attributeId;
	}
	/**
	 * Returns intVal whatever the type, so the result is a resource id only for Resource
	 * attributes.
	 */
	public int getResourceID() {
		return this.intVal;
	}
		
	/**
	 * String text is parsed as an int first, then as a float truncated toward zero, so "12.7"
	 * gives 12. If both parses fail, defaultVal is returned. Float, Int and Short give their number;
	 * other types also return defaultVal.
	 */
	public int getIntVal(int defaultVal) {
		
		try {
			
			switch(this.attributeType) {
			case AttributeTypeString:
			try {	
				defaultVal = Integer.parseInt(this.text);
			} 
			catch (NumberFormatException e) {
				System.out.println("Inside getIntVal");
			defaultVal = (int)Float.parseFloat(this.text);
			}
			break;
			case AttributeTypeFloat:
				defaultVal =  (int)this.floatVal;
				break;			
			case AttributeTypeShort:
			case AttributeTypeInt:
				defaultVal = this.intVal;
			break;
			}
			
		} catch (NumberFormatException e) {
			System.out.println("Attribute get int val : " + e);
			
		}
		return defaultVal;
	}
	
	public String getText(String defaultVal) {
		return (this.text != null) ? this.text : defaultVal;
	}
	public String getText() {
		return this.text;
	}
	public RenderBlock getInnerRenderBlock() {
		return this.innerRenderBlock;
	}
	
	/**
	 * Example: base 10, context 300 and intVal 200 (amount 50, mode 0) give 10 + 50 * 300 / 100 =
	 * 160; intVal 83 (amount 20, mode 3) gives 20.
	 */
	public float getCoordinate(float defaultVal, float baseVal, float contextValue) {
		if(this.attributeType == this.AttributeTypeCoordinate) {
			// The arithmetic shift keeps the amount's sign, so intVal -8 yields mode 0 and amount
			// -2.
			int mask = this.intVal&0x03;
			int value = this.intVal >> 2;
			switch(mask) {
			case 0x00://percent, offset from base
				defaultVal = (float)(baseVal + value * contextValue/100.0);
			break;
			case 0x01://absolute, offset from base
				defaultVal = baseVal + value;
			break;
			case 0x02://percent, without base
				defaultVal = (float)(value * contextValue/100.0);
			break;
			case 0x03://absolute, without base
				defaultVal = value;
			break;
			}
		}
		return defaultVal;
	}
	
	public float getDimension(float defaultVal, float baseVal) {
		if(this.attributeType == this.AttributeTypeDimension) {
			int mask = this.intVal&0x03;
			int value = this.intVal >> 2;
			// Modes 2 and 3 are not handled here and return defaultVal.
			switch(mask) {
			case 0x00://percent, negative values count from the end
				// Example: amount -25 with base 400 gives -100, then 400 is added for 300.
				defaultVal = (float)(value * baseVal/100.0);
				if(value < 0) {
					defaultVal += baseVal;
				}
				break;
			case 0x01://absolute, negative values count from the end
				// Example: amount -10 with base 400 gives 390; amount 50 gives 50.
				if(value < 0) {
					defaultVal = baseVal + value;
				} else {
					defaultVal = value;
				}
				break;
			}
		}
		return defaultVal;
	}
	
	@Override
	public String toString() {
		try {
		StringBuffer sb = new StringBuffer();
		final String[] attributeNames = {
		"innerBlock",
		"x",
		"y",
		"width",
		"height",
		"text",
		"color",
		"font",
		"url",
		"bgcolor",
		"align",
		"lineThickness",
		};
		String attributeName;
		// Ids outside 0 to 11 are printed as attribute_ followed by the number.
		if(this.attributeId >= 0 && this.attributeId < attributeNames.length) {
			attributeName = attributeNames[this.attributeId];
		} else {
			attributeName = "attribute_" + this.attributeId;
		}
		sb.append(' ');
		switch (this.attributeType) {
		case AttributeTypeInt:
			sb.append("int:").append(attributeName).append("=").append(this.intVal);
			break;
		case AttributeTypeFloat:
			sb.append("float:").append(attributeName).append("=").append(this.floatVal);
			break;
		case AttributeTypeCoordinate:
		case AttributeTypeDimension:
			sb.append("relative:").append(attributeName).append("=").append(this.intVal);
			break;
		case AttributeTypeShort:
			sb.append("short:").append(attributeName).append("=").append(this.intVal);
			break;
		case AttributeTypeString:
			sb.append("text:").append(attributeName).append("=").append(this.text);
			break;
		case AttributeTypeResource:
			sb.append("resourceId:").append(attributeName).append("=").append(this.intVal);
			break;
		// An inner block adds nothing, so the result is just the leading space.
		case AttributeTypeInnerRenderBlock:
			break;
		default:
			
			sb.append("unknownType_").append(this.attributeType);
		}
		return sb.toString();
	
	} 
	catch (Exception e) {
			System.out.println("Exception in reading attribute : " + e);
			return " invalidAttribute_" + this.attributeId + "_" + this.attributeType;
	}
	}

	/**
	 * Unlike getIntVal there is no default and no float fallback.
	 */
	public int getIntAttr()
	{
		int value;
		switch (this.attributeType) {
		case AttributeTypeInt:
			value = this.intVal;
			break;
		case AttributeTypeFloat:
			value = (int)this.floatVal;
			break;
		case AttributeTypeShort:
			value = this.intVal;
			break;
		case AttributeTypeString:
			// Integer.valueOf throws NumberFormatException for text such as "12.7", which
			// getIntVal would turn into 12.
			value = Integer.valueOf(this.text);
			break;
		// Resource, Coordinate, Dimension and inner block attributes give 0.
		default:
			value = 0;
		}
		return value;
	}
	
	/**
	 * Appends at most one string per call and returns the same vector; here defaultVal is the
	 * percent context. Resource and inner block attributes append nothing.
	 */
	public Vector<String> getMultiValuedAttribute(float defaultVal, float baseVal,
			Vector<String> values) {
		
		switch(this.attributeType) {
		case AttributeTypeInt:
			values.addElement(String.valueOf(this.intVal));
			break;
		case AttributeTypeFloat:
			values.addElement(String.valueOf(this.floatVal));
			break;
		case AttributeTypeShort:
			values.addElement(String.valueOf(this.intVal));
			break;
		case AttributeTypeString:
			values.addElement(this.text);
			break;
		case AttributeTypeCoordinate: {
			
			int mask = this.intVal&0x03;
			int value = this.intVal >> 2;
			float coordinate = 0.0f;
			switch(mask) {
			case 0x00://percent, offset from base
				// Example: base 10, amount 50 and defaultVal 300 append "160.0".
				coordinate = baseVal + value * defaultVal/100;
			break;
			case 0x01://absolute, offset from base
				coordinate = baseVal + value;
			break;
			case 0x02://percent, without base
				coordinate = value * defaultVal/100;
			break;
			case 0x03://absolute, without base
				coordinate = value;
			break;
			}
			values.addElement(String.valueOf(coordinate));
			} break;
		case AttributeTypeDimension: {
			
			int mask = this.intVal&0x03;
			int value = this.intVal >> 2;
			// Modes 2 and 3 leave the dimension at 0 and append "0.0".
			float dimension = 0.0f;
			switch(mask) {
			// The negative-from-end rule of getDimension does not apply here, so -25 percent of
			// 400 appends "-100.0".
			case 0x00://percent
				dimension = (float)(value * defaultVal/100.0);
			break;
			case 0x01://absolute
				dimension = value;
			break;
			}
			values.addElement(String.valueOf(dimension));
			} break;
		}
		return values;
	}
	Attribute(JDataInputStream is, int isTwoByteRep) 
			          throws IOException {
		
		if (isTwoByteRep == 0) {
			// id in the upper five bits, type in the lower three
			int attributeIdAndType = is.readByte()&0xff;
			this.attributeId = attributeIdAndType >> 3;
			this.attributeType = attributeIdAndType & 0x07;
		} else {
			
			this.attributeId = is.readByte();
			this.attributeType = is.readByte();
		}
		
		// Each branch must consume exactly its payload, because Instruction reads attributes back
		// to back from the same stream.
		switch (this.attributeType) {
		case AttributeTypeResource:
			this.intVal = is.readShort();
			break;
		case AttributeTypeString:
			this.text = is.readString(-1);
			break;
		case AttributeTypeDimension:
			this.intVal = is.readShort();
			break;
		case AttributeTypeShort:
			this.intVal = is.readShort();
			break;
		case AttributeTypeFloat:
			this.floatVal = is.readFloat();
			break;
		case AttributeTypeCoordinate:
			this.intVal = is.readShort();
			break;
		case AttributeTypeInnerRenderBlock:
			// The block's length prefix is consumed here, and the block then reads its own
			// content from the stream.
			is.readLength(); 
			readInnerBlock(is);
			
			break;
		case AttributeTypeInt:
			this.intVal = is.readInt();
			break;
		case 5:
		default:
			// Unknown types, including 5, are read as a length followed by that many bytes, and
			// the bytes are skipped so the next attribute starts in the right place.
			int length = is.readLength();
			is.skip(length);
		}
	}

	/**
	 * Reads the inner block that follows in the stream; a ScreenCastAttribute reads a
	 * ScreenCastBlock instead.
	 */
	void readInnerBlock(JDataInputStream is) throws IOException {
		this.innerRenderBlock = new RenderBlock(is);
	}
}
