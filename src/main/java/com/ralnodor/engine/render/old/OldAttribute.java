/*
 * Decodes one tagged value from a binary stream. A header byte splits into an attribute id and a
 * three-bit type code, and the type decides whether a short, int, float, string or nested render
 * block follows. The getters convert the stored value on request and fall back to the caller's
 * default.
 */
package com.ralnodor.engine.render.old;

import com.ralnodor.engine.render.JDataInputStream;

import java.io.IOException;

public class OldAttribute {
	private final int attributeId, attributeType;
	private String text = null;
	private float floatVal = 0f;
	private int intVal = 0;
	private OldRenderBlock innerRenderBlock = null;

	public OldAttribute(JDataInputStream is) throws IOException {
		// AttributeID and Type: upper bits are the id, lower three bits the type
		int idAndType = is.readByte()&0xFF;
		// For example, header byte 43 gives id 43>>3 = 5 and type 43&7 = 3; masking with 0xFF
		// first keeps the id in 0 to 31.
		attributeId = idAndType>>3;
		attributeType = idAndType&0x7;
		switch (attributeType) {
			case 1:
			case 4:
				intVal = is.readShort();
				break;

			case 0:
				text = is.readString(-1);
				break;

			case 2:
				floatVal = is.readFloat();
				break;

			case 6:
				floatVal = is.readFloat();
				break;

			case 3:
				intVal = is.readInt();
				break;

			case 5:
				// The length prefix is read and dropped, because the nested block parses itself
				// directly from the stream.
				is.readLength();
				innerRenderBlock = new OldRenderBlock(is);
				break;

			// Three bits give types 0 to 7, so only type 7 lands here; its length-prefixed bytes
			// are skipped so the stream stays aligned for the next attribute.
			default:
				// Unknown attribute type: skip the value
				int size = is.readLength();
				is.skip(size);
				break;
		}
	}


	public int getAttributeId() { return attributeId; }

	public int getResourceID() { return intVal; }

	/**
	 * Types 1 and 5 fall through and return defaultVal. Floats truncate toward zero, so 2.9 gives
	 * 2 and -2.9 gives -2.
	 */
	public int getIntVal(int defaultVal) {
		try {
			switch (attributeType) {
				case 2:
				case 6:
					defaultVal = (int) floatVal;
					break;
				case 3:
				case 4:
					defaultVal = intVal;
					break;
				case 0:
					defaultVal = (int) Float.parseFloat(text);
					break;
				default:
					break;
			}
		}
		catch (NumberFormatException e) {
			// On unparsable text the assignment never happens, so the caller's default is returned
			// after the trace is printed.
			e.printStackTrace();
		}
		return defaultVal;
	}
	public float getFloatVal(float defaultVal) {
		try {
			switch (attributeType) {
				case 2:
				case 6:
					defaultVal = floatVal;
					break;
				case 3:
				case 4:
					defaultVal = intVal;
					break;
				case 0:
					defaultVal = Float.parseFloat(text);
					break;
				default:
					break;
			}
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return defaultVal;
	}

	public String getText(String defaultVal) { return text != null ? text : defaultVal; }
	public OldRenderBlock getInnerRenderBlock() { return innerRenderBlock; }

	// Type 6 values are offsets relative to the given base
	public float getCoordinate(float base, float defaultVal) {
		// With base 100 and a stored 20, type 6 gives 120 while type 2 gives 20.
		return attributeType == 6 ? (base + getFloatVal(defaultVal)) : getFloatVal(defaultVal);
	}

}
