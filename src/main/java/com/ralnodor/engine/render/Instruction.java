/*
 * Instruction decodes one drawing instruction: an id byte, then a byte holding an encoding flag
 * and a count, then that many Attributes read in order. Most lookups scan the attribute array by
 * id and delegate to Attribute, falling back to the caller's default when the id is absent.
 * getIntAttr instead keeps the last match, and getMultiValuedAttribute gathers a run of matches.
 * Text layouts are built from attributes 5, 6, 7, 10 and 17 to 20 and cached on the instance.
 */
package com.ralnodor.engine.render;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.IOException;
import java.util.Vector;

public class Instruction {
	/**
	 * Possible values of instructionId, the first byte read by the constructor.
	 */
	public static final int InstructionLabel = 0x00,  
	InstructionFont = 0x01,
	InstructionImage = 0x02, 
	InstructionSetClip =0x03, 
	InstructionGradient = 0x04, 
	InstructionRoundedRect = 0x05,
	InstructionMoveToPoint = 0x06, 
	InstructionLineToPoint = 0x07, 
	InstructionStrokeColor = 0x08, 
	InstructionFillColor = 0x09, 
	InstructionTable = 0x0A,
	InstructionTr = 0x0B, 
	InstructionTd = 0x0C, 
	InstructionTabContainer = 0x0D, 
	InstructionTab = 0x0E,
	InstructionTabData = 0x0F, 
	InstructionLink = 0x10, 
	InstructionDrawText = 0x11, 
	InstructionButton = 0x12, 
	InstructionPadding = 0x13, 
	InstructionTextBox = 0x14, 
	InstructionTextArea = 0x15, 
	InstructionSelectBox = 0x16, 
	InstructionOption = 0x17, 
	InstructionSwitchField = 0x18, 
	InstructionSubmitButton =0x19,
	InstructionSegmentedControl = 0x1A,
	InstructionSegmentedSection = 0x1B, 
	InstructionTabs = 0x1C,
	InstructionTabHeader = 0x1D;
	
	/**
	 * In stream order; several attributes may share an id when a value has multiple parts.
	 */
	public final Attribute[] attributes;
	private final int instructionId;
	/**
	 * Built on the first getStaticlayout call and returned unchanged afterwards, even for a
	 * different width or block.
	 */
	private StaticLayout staticLayout;
	/**
	 * Built on the first getTextLayout call and returned unchanged afterwards, separately from
	 * staticLayout.
	 */
	private Layout txtLayout;
	/**
	 * Comes from the low seven bits of the second byte, so it is 0 to 127 and always equals
	 * attributes.length.
	 */
	private int attrCount;
	
	public int getInstructionId() {
		return this.instructionId;
	}
	public int getAttributeCount() {
		return this.attrCount;
	}
	/**
	 * Linear scan that returns the first match; the constructor fills every slot, so no entry is
	 * null.
	 */
	public Attribute getAttribute(int attributeId) {
		for(int i = 0; i < this.attributes.length; i++) {
			if(this.attributes[i].getAttributeId() == attributeId) {
				return this.attributes[i];
			}
		}
		return null;
	}
	
	public RenderBlock getInnerRenderBlock() {
		
		// Id 0 carries the nested block; the result is null when it is absent or when it holds
		// another type.
		Attribute attr = getAttribute(0);
		return attr != null ? attr.getInnerRenderBlock() : null;
	}
	
	public int getIntVal(int attributeId, int defaultVal) {
		
		Attribute attr = getAttribute(attributeId);
		return attr != null ? attr.getIntVal(defaultVal) : defaultVal;
	}
	
	public String getText(int attributeId, String defaultVal) {
		
		Attribute attr = getAttribute(attributeId);
		
		return attr != null ? attr.getText(defaultVal) : defaultVal;
	}
	
	public float getCoordinate(int attributeId, float defaultVal, float baseVal, float contextValue) {
		Attribute attr = getAttribute(attributeId);
		return attr != null ? attr.getCoordinate(baseVal, defaultVal, contextValue) : defaultVal;
	}
	
	public float getXCoordinate (RectC ctxRect)
	{
		// Example: an x attribute of 50 percent in a context with left 10 and width 200 gives 10 +
		// 50 * 200 / 100 = 110; when there is no attribute 1 the result is left itself.
		return getCoordinate (1, ctxRect.left, ctxRect.left, ctxRect.width ());
	}
	
	public float getYCoordinate (RectC ctxRect)
	{
		return getCoordinate (2, ctxRect.top, ctxRect.top, ctxRect.height ());
	}
	
	public float getXCoordinate (RectF ctxRect)
	{
		return getCoordinate (1, ctxRect.left, ctxRect.left, ctxRect.width ());
	}
	
	public float getYCoordinate (RectF ctxRect)
	{
		return getCoordinate (2, ctxRect.top, ctxRect.top, ctxRect.height ());
	}
	
	
	public float getDimension(int attributeId, float defaultVal, float baseVal) {
		
		Attribute attr = getAttribute(attributeId);
		// Example: a dimension of -10 absolute with baseVal 400 gives 390; without the attribute
		// it gives defaultVal.
		return attr != null ? attr.getDimension(defaultVal, baseVal) : defaultVal;
	}
	
	public Vector<String> getMultiValuedAttribute(Instruction tdIn,	int attributeId, float defaultVal,
			float baseVal, Vector<String> values) {
		
		// Only the first run of consecutive matches is collected: with ids 1,3,3,3,5,3 and id 3,
		// indices 1 to 3 are appended and the 3 at index 5 is never read.
		for(int i = 0; i < tdIn.getAttributeCount(); i++ ) {
			
			if(tdIn.attributes[i].getAttributeId()==attributeId){
				values=tdIn.attributes[i].getMultiValuedAttribute(defaultVal,baseVal,values);
				// stop once the run of consecutive matching attributes ends
				if(((i+1)<tdIn.getAttributeCount())&&(tdIn.attributes[i+1].getAttributeId()!=attributeId)){
				break;
				}
			}
		}
		
		return values;
	}
	
	/**
	 * Attributes 1 to 4 fill left, top, right and bottom in turn; the last two are resolved with
	 * the context width and height in place of edge positions, and a new RectC is returned.
	 */
	public RectC getRectC (RectC ctxRect, RectC defaultRect) {
		RectC rect = new RectC ();
		
		rect.left = getCoordinate (1, ctxRect.left, defaultRect.left, ctxRect.width ());
		rect.top = getCoordinate (2, ctxRect.top, defaultRect.top, ctxRect.height ());
		rect.right = getCoordinate (3, ctxRect.width (), defaultRect.width (), ctxRect.width ());
		rect.bottom = getCoordinate (4, ctxRect.height (), defaultRect.height (), ctxRect.height ());
		return rect;
	}
	
	/**
	 * Same as getRectC, but for RectF.
	 */
	public RectF getRectF (RectF ctxRect, RectF defaultRect) {
		RectF rect = new RectF ();
		
		rect.left = getCoordinate (1, ctxRect.left, defaultRect.left, ctxRect.width ());
		rect.top = getCoordinate (2, ctxRect.top, defaultRect.top, ctxRect.height ());
		rect.right = getCoordinate (3, ctxRect.width (), defaultRect.width (), ctxRect.width ());
		rect.bottom = getCoordinate (4, ctxRect.height (), defaultRect.height (), ctxRect.height ());
		return rect;
	}
	
	/**
	 * Each component is masked to 0 to 255, so 300 becomes 44, and a missing component is 0;
	 * Color.rgb gives an opaque color.
	 */
	public int getColor (int attrR, int attrG, int attrB)
	{
		int r = 0, g = 0, b = 0;
		r = getIntVal (attrR, 0) & 0xFF;
		g = getIntVal (attrG, 0) & 0xFF;
		b = getIntVal (attrB, 0) & 0xFF;
		
		return Color.rgb (r, g, b);
	}
	
	/**
	 * Unlike getAttribute, the loop does not stop, so the last attribute with attrId wins; with
	 * none the default is returned.
	 */
	public  int getIntAttr(int attrId,int defaultValue){
	    	
			 for(int i = 0; i < this.getAttributeCount(); i++ ) {
				   if(this.attributes[i].getAttributeId()== attrId){
					   defaultValue=this.attributes[i].getIntAttr();	
				   }
			  }
			return defaultValue;	
	    }
	
	
	public Layout getTextLayout(RenderBlock renderBlock, boolean wrap, float width)   {
		if (txtLayout != null)
			return txtLayout;
		
		// attribute ids: 10 align, 5 text, 6 color, 7 font, 17-20 text shadow
		String align = getText(10, "left");
		String text = getText(5, "");
		String color =getText(6, "#000000");
		// Color.parseColor throws IllegalArgumentException when attribute 6 is not a color string
		// it accepts.
		int textColor=Color.parseColor(color);

		
		Font font = renderBlock.getFontResource(this, 7);
		String shadowColor = getText(17, "");
		// 999 marks "not set". Once attribute 17 is non-empty, ids 18 and 19 default to 1, and the
		// paint color comes from id 20, or from attribute 6 when id 20 is absent.
		int shadowDx = 999;
		int shadowDy = 999;
		int paintColor = 999;
		if ((shadowColor != null) && (!shadowColor.equalsIgnoreCase(""))) {
			shadowDx=this.getIntAttr(18, 1);
			shadowDy=this.getIntAttr(19, 1);
			paintColor=this.getIntAttr(20, textColor);
		}

		TextPaint textPaint = new TextPaint();
		
		renderBlock.setFont(textPaint, font);
		
		//If a shadow attribute value is present use it as paint color, else the text color
		if(paintColor!=999) {
			textPaint.setColor(paintColor);
		}
		else {
			textPaint.setColor(textColor);
		}
		
		//If text shadow present apply it
		if(shadowDx!=999 && shadowDy!=999) {
			// The shadow has a fixed radius of 1 and is colored by attribute 17, which is parsed
			// the same way as attribute 6.
			textPaint.setShadowLayer(1.0f,shadowDx,shadowDy,Color.parseColor(shadowColor));
		}
	
		// Matching is case-sensitive: "right" maps to ALIGN_OPPOSITE, "center" to ALIGN_CENTER,
		// and anything else stays ALIGN_NORMAL.
		Layout.Alignment textAlignment=Layout.Alignment.ALIGN_NORMAL;
		if(align.equals("right")) {
		textAlignment=Layout.Alignment.ALIGN_OPPOSITE;
		}
		else if(align.equals("center")) {
		textAlignment=Layout.Alignment.ALIGN_CENTER;
		}
		
		CharSequence seq = text.subSequence(0, text.length());
		
		// The width is truncated to int; the spacing multiplier 1 with extra 1 adds one pixel per
		// line, and no font padding is included.
		txtLayout = new StaticLayout(seq, textPaint, (int) width, textAlignment, 1.0f, 1.0f, false);
			
		return txtLayout;
	}
	
	/**
	 * Same construction as getTextLayout, but the result is cached separately in staticLayout.
	 */
	public StaticLayout getStaticlayout(RenderBlock renderBlock, float width) {
		
		// This cache is separate from txtLayout, so the two methods can hold layouts built for
		// different widths.
		if (staticLayout != null)
			return staticLayout;
		
		// attribute ids: 10 align, 5 text, 6 color, 7 font, 17-20 text shadow
		String align = getText(10, "left");
		String text = getText(5, "");
		String color =getText(6, "#000000");
		int textColor=Color.parseColor(color);

		
		Font font = renderBlock.getFontResource(this, 7);
		String shadowColor = getText(17, "");
		int shadowDx = 999;
		int shadowDy = 999;
		int paintColor = 999;
		if ((shadowColor != null) && (!shadowColor.equalsIgnoreCase(""))) {
			shadowDx=this.getIntAttr(18, 1);
			shadowDy=this.getIntAttr(19, 1);
			paintColor=this.getIntAttr(20, textColor);
		}

		TextPaint textPaint = new TextPaint();
		
		renderBlock.setFont(textPaint, font);
		
		//If a shadow attribute value is present use it as paint color, else the text color
		if(paintColor!=999) {
			textPaint.setColor(paintColor);
		}
		else {
			textPaint.setColor(textColor);
		}
		
		//If text shadow present apply it
		if(shadowDx!=999 && shadowDy!=999) {
			textPaint.setShadowLayer(1.0f,shadowDx,shadowDy,Color.parseColor(shadowColor));
		}
	
		Layout.Alignment textAlignment=Layout.Alignment.ALIGN_NORMAL;
		if(align.equals("right")) {
		textAlignment=Layout.Alignment.ALIGN_OPPOSITE;
		}
		else if(align.equals("center")) {
		textAlignment=Layout.Alignment.ALIGN_CENTER;
		}
		
		CharSequence seq = text.subSequence(0, text.length());
		
		 staticLayout = new StaticLayout(seq, textPaint, (int) width, textAlignment, 1.0f, 1.0f, false);
			
		return staticLayout;
	}
	
	public Instruction(JDataInputStream is) throws IOException {
		
		// Masked to 0 to 255, so ids are read unsigned.
		this.instructionId = is.readByte()&0xff;
		
		// high bit selects the two-byte attribute encoding, low seven bits hold the count
		int flagsAndCount = is.readByte()&0xff;
		// Example: a byte of 0x83 (131) gives flag 1, meaning two-byte attributes, and a count of
		// 3.
		int isTwoByteRep = flagsAndCount >> 7;
		attrCount = flagsAndCount & 0x7F;
		this.attributes = new Attribute[this.attrCount];

		for(int i = 0; i < this.attrCount; i++) {
		
			// Each Attribute consumes its own bytes, so they must be read in this order.
			this.attributes[i] = new Attribute(is, isTwoByteRep);
		}

	}
}
