/*
 * Holds one decoded list of drawing instructions and runs it against a working rectangle, drawing
 * text, images, shapes, tables and tabs on a Canvas and placing native form widgets on a
 * RenderField. executeInstructions walks the list in order and dispatches each instruction by id.
 * Most handlers work out a rect from the instruction's coordinates relative to ctx, draw only when
 * a Canvas is given, and then push ctx's bottom down to cover the rect, so a run with a null
 * Canvas measures height. Instructions that carry inner blocks run them recursively on their own
 * sub-rectangles; tables hand column widths, row height and padding down through the shared
 * parameters table. Stroke-colour, fill-colour and gradient instructions set the drawing mode and
 * Paint that later rounded-rect instructions use.
 */
package com.ralnodor.engine.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.ralnodor.engine.Forms.CustomComboBox;
import com.ralnodor.engine.Forms.FormSubmitField;
import com.ralnodor.engine.Forms.FormSwitchField;
import com.ralnodor.engine.Forms.FormTextArea;
import com.ralnodor.engine.Forms.FormTextField;
import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.connection.CacheItem;
import com.ralnodor.engine.connection.request.RenderImageRequest;
import com.ralnodor.engine.connection.request.URLRequestTask;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.views.TabButton;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

public class RenderBlock {

	Timer timer = null;
	/**
	 * Set by executeLink on the inner block it runs. While it is non-null, labels, images, text
	 * and buttons in this block add their rects to actionRect.
	 */
	public String actionUrl = null;
	public static Vector<String> hyperlinks = new Vector<String>();
	/**
	 * Part of the tab container's height already counted in height, so getHeight adds only the
	 * change since its last call.
	 */
	private float lastTabHeight = 0.0f;
	/**
	 * When non-null, getHeight follows this layout's height changes.
	 */
	private TabContainerLayout tabContLayout;
	
	// Rendering modes
	public static final int RenderDrawingModeNone = 0;
	public static final int RenderDrawingModeStrokePath = 1;
	public static final int RenderDrawingModeFillPath = 2;
	public static final int RenderDrawingModeStrokeFillPath = 3;
	public static final int RenderDrawingModeGradientFill = 4;
	
	/**
	 * Chosen by the last stroke-colour, fill-colour or gradient instruction run on this block and
	 * kept between passes. It starts at RenderDrawingModeNone, so rounded rects met before any of
	 * those instructions draw nothing.
	 */
	private int currentDrawingMode;
	
	private int startColor,endColor;
	/**
	 * Width from the last stroke-colour instruction, used only when a rounded rect is stroked.
	 */
	private float strokeWidth;
	/**
	 * Written by executeTableCell from the "cellPadding" parameter each time a cell runs.
	 */
	private float cellPadding;

	
	
	/**
	 * Union of the rects of elements drawn while actionUrl is set.
	 */
	public RectC actionRect = new RectC();
	public boolean isSelected = false;
	/**
	 * Filled by the constructor. If decoding fails at one entry, that slot and every later one
	 * stay null.
	 */
	public final Instruction[] instructions;
	/**
	 * Size-14 fallback used when an instruction has no font attribute or no usable font resource.
	 */
	private static final Font normalFont = new Font(14,"Normal");
	
	/**
	 * Adds the tab container's growth since the last call, e.g. height 100, last tab height 40 and
	 * a new tab height 70 give 130, and 70 is recorded for next time.
	 */
	public float getHeight() {
		if(tabContLayout!=null){
			float newTabHeight=tabContLayout.getHeight();
			if(newTabHeight!=lastTabHeight){
				height = height + (newTabHeight-lastTabHeight);
				lastTabHeight=newTabHeight;
			}
		}
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	/**
	 * Measured height; changed by setHeight and by the tab correction in getHeight.
	 */
	float height;
	
	/**
	 * The first rect added while actionRect still has zero width or height takes its place as the
	 * same object, with no copy made. Each later rect is unioned into it.
	 */
	private void addActionRect(RectC rect) {
		if (actionRect.width() == 0 || actionRect.height() == 0) {
			actionRect = rect;
		} else {
			actionRect.union(rect);
		}
		return;
	}
	
	private  Integer getImageId(String imageName){

		String imgURL = imageName.toLowerCase();
		imgURL = imgURL.replace("@", "");
		int pos = imgURL.lastIndexOf(".");
		if (pos>0){
			imgURL = imgURL.substring(0, pos);
		}

		// The resource table is loaded on first use, from the drawable package named in Constants.
		if(RenderUtil.imageResources==null){
			RenderUtil.loadImageResources(Constants.drawablePackageName);	
		}
		return RenderUtil.imageResources.get(imgURL);
	}
	/**
	 * Reads the Font stored at the attribute's index in the shared resource vector. If that entry
	 * is out of range or is not a Font, entry 0 is tried, and then normalFont is used. An
	 * instruction without the attribute gets normalFont directly.
	 */
	public Font getFontResource(Instruction instr, int id) {
		Attribute attr = instr.getAttribute(id);
		if (attr == null)
			return normalFont;

		int resourceID = attr.getResourceID();
		final Vector<Object> resource = RenderUtil.resource;
		
		try {
			return (Font) resource.elementAt(resourceID);
		} catch (Exception e) {
		}
		try {
			return ((Font) resource.elementAt(0));
		} catch (Exception e) {
			
		}
		return normalFont;
	}
	
	/* Looks up a bitmap in the memory cache, the disk cache or the local images */
	private Bitmap getImageResource(Instruction instr, int id, RenderField r, RectC containingBounds) {
		Attribute attr = instr.getAttribute(id);
		if (attr == null) {
			return null;
		}
		int resourceID = attr.getResourceID();
		// Stays empty when the resource index cannot be read as a String; the print below is the
		// only sign of the failure.
		String dictVal = "";
		
		try{
				dictVal = (String) RenderUtil.resource.elementAt(resourceID);	
			   }catch(Exception e ){
					System.out.println("Exception in getImageResource : "+e);
			}
		
		
		// The entry is '~'-separated: a flag, then an image name. Flag "1" marks a remote image.
		// Any other non-empty flag marks a local drawable. An entry with no second part fails at
		// splitAry[1], is caught, and yields null.
		String splitAry[] = dictVal.split("~");
		
		if(splitAry[0].length()>=1){
			if(splitAry[0].equals("1")){
				
				try{
					Bitmap bitmap=null;
				String imgURL = splitAry[1];
				
				// The memory table holds soft references, so an entry can exist but already be
				// cleared by the collector. bitmap then stays null and the lookup goes on.
				SoftReference<Bitmap> imageRef = RenderUtil.imageTable.get(imgURL);
				if (imageRef != null) {
					bitmap = imageRef.get();
				}
				
				if (bitmap != null) 
					return bitmap;
				
				 // With caching on, a disk-cache hit supplies the bitmap, and the labelled block
				 // is left as soon as one is found.
				 if(Constants.isCachingEnabled){
					 
					 CacheItem cacheItem = Cache.getFromCache(imgURL);
					 w: if (cacheItem != null ){
						 Bitmap cachedBitmap=cacheItem.getBitmap(null);
						 if(cachedBitmap!=null){
			            	 bitmap=cachedBitmap;
			            	 break w;
						 }
					
					 }
					
				 }
				 // Not loaded yet: the layout pass asks for it, and the field redraws when it comes.
				 if (bitmap == null && r != null)
					 URLRequestTask.addRequest(new RenderImageRequest(imgURL, containingBounds, r));
				 // Null on a miss, so the caller skips drawing on this pass.
				 return bitmap;
				
				}catch(Exception ex){
					System.out.println("Exception in getImageResource 2 : "+ex);
				}
				return null;
				
			}else{
			
				try{
					
					String changedURL = (splitAry[1]).toLowerCase();		
					changedURL=changedURL.replace("@", "");	
										
					// Decoded local images are kept in this map under the normalized name, so each
					// drawable is decoded once.
					Bitmap localImage = RenderUtil.localImageMap.get(changedURL);					    
					if (localImage != null) return localImage;
					// Loaded on first use from the drawable of that name.
					Integer imageId = getImageId(changedURL);
					if (imageId != null) {
						localImage = BitmapFactory.decodeResource(Utils.applicationContext.getResources(), imageId);
						RenderUtil.localImageMap.put(changedURL, localImage);
						return localImage;
					}
					
				}catch(Exception ex){
					Log.e("RenderBlock getImageResource.. Exception while trying to load local image.", Log.getStackTraceString(ex));
				}
				
			}
		}
		return null;
	}


	 /**
	  * Returns the first instruction in tabBlock with the given id. With a non-null idString it
	  * must also have an attribute attribId whose text equals idString; otherwise the search moves
	  * on. Returns null when nothing matches.
	  */
	 private Instruction getInnerInstructionForId(RenderBlock tabBlock, int instructionId, int attribId, String idString){ 
			for ( int j = 0; j<tabBlock.instructions.length; j++){
				Instruction instr = tabBlock.instructions[j];
				if (instr.getInstructionId()== instructionId){
					if ( idString != null ){
						for (int i=0;i<instr.getAttributeCount(); i++){
							if ( instr.attributes[i].getAttributeId()==attribId && idString.equals( instr.attributes[i].getText()) ) {
								return instr;
							}
						}
					}else {
						return instr;
					}
				}
			}
			return null;
		}
	// Extends the clip downwards so that it reaches the bottom of rect
	
	private static void RectCIncrementDelta (RectC clip, RectC rect) {
		// Moves clip.bottom by the gap between the two bottoms, e.g. clip top 0, height 20 and
		// rect top 5, height 30 add 35 - 20 = 15. Every caller here calls it only when the rect is
		// taller than the clip.
		clip.bottom += rect.top + rect.height() - (clip.top + clip.height());
	}

	public RenderBlock(JDataInputStream in) throws IOException {
		// Reads a short count, then that many instructions from the same stream, in order.
		this.instructions = new Instruction[in.readShort()];
		for (int i = 0; i < instructions.length; i++) {
			try{
				instructions[i] = new Instruction(in);	
			} catch (Exception e) {
				System.out.println("Unable to create renderblock");
				break;
			}
			
		}
	}

	/**
	 * Runs every instruction in order against ctx, which handlers both read and extend, so ctx
	 * ends up covering the block. A null Canvas and a null RenderField measure without drawing or
	 * placing widgets. Any exception ends the whole pass and is only printed.
	 */
	public void executeInstructions(RenderField parent, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters) {
		try{
			int rowNumber=0;
			// Cells are counted per call. Each row's inner block runs in its own call, so its
			// cells are numbered from 0 and index the table's column widths.
			int colNumber=0;
			// Counts tab and tabs instructions in this block, giving each executeTab call its
			// position for the selected and focused checks.
			int tabIndex=0;
			for (int j = 0; j < instructions.length; j++) {
				Instruction instr = instructions[j];
	
				// Switch depending on instructions
				switch (instr.getInstructionId()) {
					case Instruction.InstructionLabel:
						executeLabel(instr, parent, c,  g, paint, ctx, parameters);
						break;
					case Instruction.InstructionSetClip:
						executeClip(instr, parent, c,  g, paint, ctx, parameters);
						break;
					case Instruction.InstructionImage:
						executeImage(instr, parent, c,  g, paint, ctx, parameters);
						break;
					case Instruction.InstructionGradient:
						executeGradient(instr, parent, c,  g, paint, ctx, parameters);
						break;
					case Instruction.InstructionRoundedRect:
						executeRoundedRect(instr, parent, c,  g, paint, ctx, parameters);
						break;
					case Instruction.InstructionMoveToPoint:
						executeMoveToPoint(instr, parent, c,  g, paint, ctx, parameters);
						break;
					case Instruction.InstructionLineToPoint:
						executeLineToPoint(instr, parent, c,  g, paint, ctx, parameters);
						break;
					case Instruction.InstructionStrokeColor:
						executeStrokeColor(instr, parent, c,  g, paint, ctx, parameters);
						break;
					case Instruction.InstructionFillColor:
						executeFillColor(instr, parent, c,  g, paint, ctx, parameters);
						break;
					case Instruction.InstructionTable:
						executeTable(instr, parent, c,  g, paint, ctx, parameters);
						break;
					case Instruction.InstructionTr:
						executeTableRow(instr, parent, c,  g, paint, ctx, parameters);
						rowNumber++;
						break;
					case Instruction.InstructionTd:
						executeTableCell(instr, parent, c,  g, paint, ctx, parameters, colNumber);
						colNumber++;
						break;
					case Instruction.InstructionTabContainer:
						executeTabContainer(instr, parent, c,  g, paint, ctx, parameters);
						break;
					case Instruction.InstructionTab:
						executeTab(instr, parent, c,  g, paint, ctx, parameters, tabIndex);
						tabIndex ++;
						break;
					case Instruction.InstructionTabData:
						executeTabData(instr, parent, c,  g, paint, ctx, parameters);
						break;					
					case Instruction.InstructionLink:
						executeLink(instr, parent, c,  g, paint, ctx, parameters);
						break;
					case Instruction.InstructionDrawText:
						executeText(instr, parent, c,  g, paint, ctx, parameters);
						break;	
					case Instruction.InstructionButton:
						executeButton(instr, parent, c,  g, paint, ctx, parameters);
						break;	
					case Instruction.InstructionTextBox:
						executeTextField(instr, parent, c,  g, paint, ctx, parameters);
						break;	
					case Instruction.InstructionTextArea:
						executeTextView(instr, parent, c,  g, paint, ctx, parameters);
						break;	
					case Instruction.InstructionSelectBox:
						executeSelectBox(instr, parent, c,  g, paint, ctx, parameters);
						break;	
					case Instruction.InstructionSwitchField:
						executeSwitch(instr, parent, c,  g, paint, ctx, parameters);
						break;	
					case Instruction.InstructionSubmitButton:
                        executeSubmitButton(instr, parent, c, g, paint, ctx, parameters);
                        break; 
					case Instruction.InstructionSegmentedControl:
                        executeSegmentedControl(instr, parent, c, g, paint, ctx, parameters);
                        break; 
					case Instruction.InstructionTabs:
						executeTabs(instr, parent, c,  g, paint, ctx, parameters);
						tabIndex ++;
						break;
					default:
						break;
				}
		 }
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	private void executeLabel( Instruction instr, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		try{
			float x = instr.getXCoordinate(ctx);
			float y = instr.getYCoordinate(ctx);
			// Attributes used here: 3 width, 4 height, 5 text, 6 colour, 7 font, 9 background
			// colour, 10 alignment, 16 line-break mode.
			float w = instr.getDimension(3, ctx.width(), ctx.width());
			float h = instr.getDimension(4, ctx.height(), ctx.height());
			String measuredString = instr.getText(5, "");

			String colorS = instr.getText(6, "#FFFFFF");
			// parseColor throws on a malformed colour string. The catch below then skips the whole
			// label, with no drawing and no growth of ctx.
			int color = Color.parseColor(colorS);
		
			Font font = getFontResource(instr, 7);
			String bgColorS = instr.getText(9,null);
			int bgColor = Utils.getColor(bgColorS);
			String alignment = instr.getText(10,"left");
			String lineBreakMode = instr.getText(16,null);
			RectC rect = new RectC(x, y, w, h);
			
			if( ctx.height() <= 0 || h <= 0 ){
				// A non-positive available or requested height leaves the label open-ended below:
				// it is as high as its text.
				rect.bottom = rect.top;
			}
			
			/* This is the alignment of the text in the available space */
			Layout.Alignment alignmentType = Layout.Alignment.ALIGN_NORMAL ;
			if ( alignment.equals("right")){
				alignmentType = Layout.Alignment.ALIGN_OPPOSITE;
			}else if ( alignment.equals("center")){
				alignmentType = Layout.Alignment.ALIGN_CENTER;
			}
			
			/* Multiline is off by default and only turned on for the supported line break modes */
			boolean isMultiline = false;
			if ( lineBreakMode != null ){

				if ( lineBreakMode.equalsIgnoreCase("wordwrap") ||
					 lineBreakMode.equalsIgnoreCase("charwrap") ||
					 lineBreakMode.equalsIgnoreCase("clip") ||
					 lineBreakMode.equalsIgnoreCase("truncate")){
					isMultiline = true;
				}
			}
			
			TextPaint textPaint = new TextPaint();
			
			this.setFont(textPaint, font);
			textPaint.setColor(color);
			Paint bgPaint = new Paint();
			bgPaint.setColor(bgColor);
			
			if ( isMultiline ){
				// The layout wraps at w pixels. The rect grows by the layout's height only when it
				// was collapsed above or is shorter than h. For example, a label with h 0 and
				// three 17-pixel lines ends 51 pixels below its top.
				StaticLayout staticLayout = new StaticLayout( measuredString.subSequence(0, measuredString.length()), textPaint, (int) w, alignmentType, 1.0f, 1.0f, false);
				if ( rect.height() <  h || h <= 0 ) {
					rect.bottom +=  staticLayout.getHeight();
				}
				if ( g != null ) {
					// The background is drawn over the final rect, which already includes any
					// growth from the text.
					g.drawRect(rect, bgPaint);
					// StaticLayout draws at the origin, so the canvas is moved to the rect's
					// corner and then moved back for later instructions.
					g.translate(rect.left, rect.top);
					staticLayout.draw(g);
					g.translate(0 - rect.left, 0 - rect.top);
				}
			} else { // without a supported line break mode the text is drawn on a single line
				if ( rect.height() <  h || h <= 0 ) {
					// One line's height is descent minus ascent, and ascent is negative, e.g.
					// ascent -13 and descent 4 give 17.
					rect.bottom +=  textPaint.descent() - textPaint.ascent();
				}
				if ( g != null ) {
					g.drawRect(rect, bgPaint);
					// drawText takes y as the baseline, so the text's ascent goes below rect.top.
					g.drawText(measuredString, rect.left, rect.top - textPaint.ascent(), textPaint);
				}
			}

			// Add to bounds for this block, if necessary.
			if (actionUrl != null) {
				addActionRect(instr.getRectC(rect, ctx));
			}
			
			// Increment clip if necessary.
			if( rect.height() > ctx.height() ) {
				// Pushes ctx down so later instructions and the caller's measurement include a
				// label that overflowed.
				RectCIncrementDelta(ctx, rect);
			}
		}catch(Exception e){
			Log.i("Exception", "Error inside the execute Label");
			e.printStackTrace();
		}
 
	}

	private void executeImage( Instruction instr, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){

		float x = instr.getXCoordinate(ctx);
		float y = instr.getYCoordinate(ctx);
		// The width and height defaults here are 0, not ctx's size, so a missing size can be
		// filled from the image itself below.
		float w = instr.getDimension(3, 0, ctx.width());
		float h = instr.getDimension(4, 0, ctx.height());
		RectC rect = new RectC(x, y, w, h);
		// rect is passed along so that a queued remote load knows the area to redraw when the
		// image arrives.
		Bitmap image = getImageResource(instr, 8, r, rect);
		if( image != null && g!=null){
			// An image already at the rect's size is drawn unscaled. Otherwise it is scaled into
			// rect, and a non-positive width or height is taken from the image. For example, w 0
			// and a 40x20 image at (10,5) span 10..50 by 5..25.
			if ( image.getWidth()==(int)rect.width() && image.getHeight()==(int)rect.height()){
				g.drawBitmap(image, rect.left, rect.top, paint);
			}else {
				if ( rect.width() <=0 )
					rect.right = rect.left + image.getWidth();				
				if ( rect.height() <=0 )
					rect.bottom = rect.top + image.getHeight();
				
				g.drawBitmap(image, null, rect, paint);
			}
			// Only images actually drawn join the link's action area.
			if (actionUrl != null) {
				addActionRect(instr.getRectC(rect, ctx));
			}
		}
		
		// A remote image that is still loading leaves rect at its attribute size, so the block's
		// height does not jump when the image comes.
		if( rect.height() > ctx.height() ) {
			RectCIncrementDelta(ctx, rect);
		}
	}

	private void executeClip( Instruction instr, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		if(g!=null){
			// Nothing in this class saves or restores the canvas, so this clip stays in force for
			// the rest of the pass.
			g.clipRect(ctx);
		}
	}

	private void executeGradient( Instruction instr, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		if(g!=null){
			// Start colour from attributes 16 to 18, end colour from 19 to 21. The gradient fills
			// the canvas's current clip bounds from top to bottom.
			startColor = instr.getColor( 16, 17, 18 );
			endColor = instr.getColor( 19, 20, 21 );
			
			// This mode makes later rounded rects in this block use the fixed light-grey-to-white
			// gradient, not these two colours.
			currentDrawingMode = RenderDrawingModeGradientFill;
			
			GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
		        	new int[] { startColor, endColor});
			
			gradient.setBounds(g.getClipBounds());
			gradient.draw(g);
		}
	}
	
	private void executeRoundedRect( Instruction instr, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		float x = instr.getXCoordinate(ctx);
		float y = instr.getYCoordinate(ctx);
		float w = instr.getDimension(3, ctx.width(), ctx.width());
		float h = instr.getDimension(4, ctx.height(), ctx.height());
		// Corner radii come from attributes 16 and 17, each defaulting to 1.
		float xradius = instr.getIntAttr(16,1);
		float yradius = instr.getIntAttr(17,1);
		RectC rect = new RectC(x, y, w, h);
				
		if (g != null) {
			switch (currentDrawingMode) {
			case RenderDrawingModeStrokePath:
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(strokeWidth);
				g.drawRoundRect(rect, xradius, yradius, paint);
				break;
			case RenderDrawingModeFillPath:
				paint.setStyle(Paint.Style.FILL);
				g.drawRoundRect(rect, xradius, yradius, paint);
				break;
			case RenderDrawingModeNone:
				break;
			case RenderDrawingModeGradientFill:
				paint.setStyle(Paint.Style.FILL);
				GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
			        	new int[] { Color.rgb(235, 235, 235),Color.WHITE});
				// GradientDrawable takes one corner radius, so only xradius is used in the
				// gradient case.
				gradient.setCornerRadius(xradius);
				gradient.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
				gradient.draw(g);
				break;
			}
		}

		// Increment clip if necessary.
		if (rect.height() > ctx.height()) {
			RectCIncrementDelta(ctx, rect);
		}
	}	
	
	private void executeMoveToPoint( Instruction instruction, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		float x = instruction.getXCoordinate(ctx);
		float y = instruction.getYCoordinate(ctx);
		float w = instruction.getDimension(3, ctx.width(), ctx.width());
		float h = instruction.getDimension(4, ctx.height(), ctx.height());
		
		// A negative width or height is relative to ctx, e.g. with ctx width 300, a width of -20
		// becomes 280.
		if(w<0){
			w+=ctx.width();
		}
		if(h<0){
			h+=ctx.height();
		} 		
		
		// ctx itself is moved and resized, so every later instruction in this pass measures from
		// the new position.
		ctx.set(x, y, w, h);	
	}
	
	private void executeLineToPoint( Instruction instr, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		float x = instr.getXCoordinate(ctx);
		float y = instr.getYCoordinate(ctx);
		// The line width comes from attribute 11 and defaults to 1.
		float lineWidth = instr.getIntVal(11, 1);

		if(g!=null){
			
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(lineWidth);
			// Draws from ctx's top-left corner, which an earlier move or line set, to the new
			// point.
			g.drawLine(ctx.left, ctx.top, x, y, paint);
		}
		
		// Width and height are saved first because moving left and top alone would change them.
		// ctx then starts at the point with its old size, so the next line continues from there.
		float wSave=ctx.width();
		float hSave=ctx.height();
		ctx.left=x;
		ctx.top=y;
		ctx.right=ctx.left+wSave;
		ctx.bottom=ctx.top+hSave;
		
	}

	private void executeStrokeColor( Instruction instr, RenderField parent, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		if (paint != null) {
			int strokeColor = instr.getColor(16, 17, 18);
			// The Paint is shared by the whole pass, so this colour and antialiasing also apply to
			// later lines and shapes drawn with it.
			this.strokeWidth = instr.getIntAttr(19, 0);
			paint.setColor(strokeColor);
			paint.setAntiAlias(true);
			currentDrawingMode = RenderDrawingModeStrokePath;
		}
	}
	
	private void executeFillColor( Instruction instr, RenderField parent, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		if (paint != null) {
			// Only the colour and mode change here; strokeWidth keeps its value from any earlier
			// stroke instruction.
			int fillColor = instr.getColor(16, 17, 18);
			paint.setColor(fillColor);
			currentDrawingMode = RenderDrawingModeFillPath;
		}
	}
	
	private void executeTable (Instruction instr, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		
		Vector<String> colWidths=new Vector<String>();
		// Column widths come from multi-valued attribute 16 and are resolved against ctx's width.
		// Row height comes from 17 and cell padding from 18, defaulting to 0.
		colWidths=instr.getMultiValuedAttribute(instr, 16, ctx.width(), ctx.width(),colWidths);
		float rowHeight=instr.getDimension(17,ctx.height(),ctx.height());
		float cellPadding=instr.getIntAttr(18, 0);
		
		

		RenderBlock tableBlock= instr.getInnerRenderBlock();
		if (tableBlock!=null){
			// Rows and cells read these three values from the shared parameters, as strings apart
			// from the width list, and they are removed after the table so later instructions
			// don't see them.
			parameters.put("columnWidths", colWidths);
			parameters.put("rowHeight",String.valueOf(rowHeight));
			parameters.put("cellPadding",String.valueOf(cellPadding));
			
			// The table starts directly under ctx with zero height and grows as its rows run. ctx
			// then grows by the same amount, e.g. ctx top 0, height 50 and rows totalling 120 give
			// ctx bottom 170.
			RectC tableContext= new RectC(ctx.left,ctx.top+ctx.height(),ctx.width(),0);
			tableBlock.executeInstructions(r, c, g, paint, tableContext, parameters);
			ctx.bottom+=tableContext.height();

			parameters.remove("columnWidths");
			parameters.remove("rowHeight");
			parameters.remove("cellPadding");
		}
		
		
	}
	
	private void executeTableRow (Instruction instruction, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		
		RenderBlock trBlock= instruction.getInnerRenderBlock();
		String rowHeightStr=(String) parameters.get("rowHeight");
		try{
			float rowHeight=Float.parseFloat(rowHeightStr);
			// The row starts directly under what ctx already covers, with width 0. Each cell adds
			// its column width to the row's right edge.
			RectC trContext= new RectC(ctx.left,ctx.top+ctx.height(),0,rowHeight);
			
			if (trBlock!=null){
				// This measuring pass lets cells stretch trContext to the tallest cell, and the
				// drawing pass then sizes every cell to that row height. A row-height value that
				// fails to parse skips the row and leaves ctx unchanged.
				trBlock.executeInstructions(null, c, null, null, trContext,parameters);
				trBlock.executeInstructions(r, c, g, paint, trContext, parameters);
			
			}
			ctx.bottom+=trContext.height();
		}catch(NumberFormatException e){
			System.out.println("Inside executeTableRow >>>>>>>>>>");
			e.printStackTrace();
		}
		
	}
	
	
	private void executeTableCell (Instruction instruction, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters, int colNo){
		
		RenderBlock tdBlock= instruction.getInnerRenderBlock();
		if (tdBlock!=null){
			String colWidthStr= "0";
			float colPosition=ctx.left;
			
			try{
				@SuppressWarnings("unchecked")
				Vector<String> colWidths=(Vector<String>) parameters.get("columnWidths");
				// A missing width list or column index is caught, and the cell then uses width "0"
				// at ctx.left.
				colWidthStr=colWidths.elementAt(colNo).trim();
				for (int i=0;i<colNo;i++){
					String colWidth=colWidths.elementAt(i);
					// The cell's left edge is ctx.left plus all earlier column widths. For
					// example, widths 100, 80 and 120 put column 2 at 180 with width 120.
					colPosition=colPosition+Float.parseFloat(colWidth);
				}
			}catch(Exception e){
				System.out.println("Tried to access colwidth for table which doesnt exist "+e.toString());
				e.printStackTrace();
			}
			String rowHeightStr=(String) parameters.get("rowHeight");
			try{
				float rowHeight=Float.parseFloat(rowHeightStr);
				float colWidth=Float.parseFloat(colWidthStr);
				String cellPaddingStr=(String) parameters.get("cellPadding");
				cellPadding=Float.parseFloat(cellPaddingStr);
				
				// Padding is taken off every side, e.g. padding 5 turns that column into left 185,
				// width 110, and a height 10 less than the row's.
				RectC tdContext= new RectC(cellPadding+colPosition,ctx.top+cellPadding,colWidth-cellPadding*2,ctx.height()-cellPadding*2);
				// Measuring first stretches tdContext to its content, so the drawing pass and the
				// row growth below see the cell's full height.
				tdBlock.executeInstructions(null, c, null, null, tdContext,parameters);
				tdBlock.executeInstructions(r, c, g, paint, tdContext, parameters);
				// The bottom padding is added before the comparison, so an auto-height row also
				// covers the space below the cell's content.
				tdContext.bottom=tdContext.bottom+cellPadding;
				ctx.right+=colWidth;
				// A fixed row height (greater than 0) is never grown by its cells.
				if (rowHeight<=0){
					if(ctx.height()<tdContext.height()){
						RectCIncrementDelta(ctx, tdContext);
					}
				}
			}catch(NumberFormatException e){
				System.out.println("Exception in executeTableCell ");
				e.printStackTrace();
			}
		}
		
	}
	
	private void executeTabContainer (Instruction instruction, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		RenderBlock tabContainerBlock= instruction.getInnerRenderBlock();
		if (tabContainerBlock!=null){
			// The inner block shares this ctx, so the tabs inside it move ctx directly.
			tabContainerBlock.executeInstructions(r, c, g, paint, ctx, parameters);
		}
	}
	
	private void executeTabs (Instruction instruction, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		
		RenderBlock tabsBlock= instruction.getInnerRenderBlock();
		if (tabsBlock!=null){
			// The strip starts under ctx with zero height. Afterwards ctx moves right by the
			// strip's width and down by its height.
			RectC tabsContext= new RectC(ctx.left,ctx.top+ctx.height(),ctx.width(),0);
			tabsBlock.executeInstructions(r, c, g, paint, tabsContext, parameters);
			ctx.left+=tabsContext.width();
			ctx.bottom+=tabsContext.height();
		}
	}
	
	private void executeTab (Instruction instruction, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters, int tabIndex){
		String selectedTabstr=(String) parameters.get("selectedTab");
		String focusTabstr=(String) parameters.get("focusedTab");
		try{
			// Both indices default to 0 when their parameters are absent, so tab 0 starts out
			// selected.
			int selectedTab=0;
			if (selectedTabstr!=null){
				selectedTab = Integer.parseInt(selectedTabstr);
			}
			
			int focusedTab=0;
			if (focusTabstr!=null){
				focusedTab = Integer.parseInt(focusTabstr);
			}			
			RenderBlock tabBlock= instruction.getInnerRenderBlock();

			Instruction tabHeader = null;

			// Pick the tab header whose state text matches this tab's state
			if ( tabIndex == selectedTab ){
				tabHeader = getInnerInstructionForId(tabBlock, Instruction.InstructionTabHeader, 21,"selected");
			}else if(tabIndex == focusedTab){
				tabHeader = getInnerInstructionForId(tabBlock, Instruction.InstructionTabHeader, 21,"focused");
			}
			else{
				tabHeader = getInnerInstructionForId(tabBlock, Instruction.InstructionTabHeader, 21,"deselected");
			}
			
			if ( tabHeader != null ){
				RenderBlock tabHeaderInnerBlock = null;
				// A header attribute with id 0 may carry its own inner block, and that block then
				// draws the header in place of the default look.
				for (int i=0; i<tabHeader.getAttributeCount(); i++){
					if ( tabHeader.attributes[i].getAttributeId()==0 ) {
						tabHeaderInnerBlock = tabHeader.attributes[i].getInnerRenderBlock();
						break;
					}
				}
				float x = tabHeader.getXCoordinate(ctx);
				float y = tabHeader.getYCoordinate(ctx);
				float w = tabHeader.getDimension(3, ctx.width(), ctx.width());
				float h = tabHeader.getDimension(4, ctx.height(), ctx.height());
				RectC rect = new RectC(x, y, w, h);
				
				if( tabHeaderInnerBlock == null ){
					// Default look: text 16, background 18, border 19, text colour 6, font 7,
					// border thickness 20, and an image from 17.
					String tabDisplayName = tabHeader.getText(16,"");
					String bgColorStr = tabHeader.getText(18, "#FFFFFF");
					String borderColorStr = tabHeader.getText(19, "#000000");
					String textColorStr = tabHeader.getText(6, "#000000");
					
					int bgColor = Color.parseColor(bgColorStr);
					int borderColor = Color.parseColor(borderColorStr);
					int textColor = Color.parseColor(textColorStr);
					Font font = getFontResource(tabHeader, 7);
					int borderThickness = tabHeader.getIntAttr(20, 1);
					Bitmap image = getImageResource(tabHeader, 17, r, rect);
					
					if( g!=null ) {
						// A loaded image replaces the shapes; without one, the header is a rounded
						// rect with radius 10, filled and then outlined.
						if ( image != null  ){
							g.drawBitmap(image, null, rect, paint);								
						} else {
							int arcw = 10;
							int arch = 10;
							paint.setColor(bgColor);
							paint.setStyle(Paint.Style.FILL);
							g.drawRoundRect(rect, arcw, arch, paint);
							paint.setColor(borderColor);
							paint.setStrokeWidth(borderThickness);
							paint.setStyle(Paint.Style.STROKE);
							g.drawRoundRect(rect, arcw, arch, paint);
						}
						
						if ( tabDisplayName != null && g!=null) {
							TextPaint textPaint = new TextPaint();
							textPaint.setColor(textColor);
							this.setFont(textPaint, font);
							// The name is centred over the header's full width from the header's
							// top edge.
							StaticLayout staticLayout = new StaticLayout( tabDisplayName.subSequence(0, tabDisplayName.length()), textPaint, (int) rect.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);
							g.translate(rect.left, rect.top);
							staticLayout.draw(g);
							g.translate(0 - rect.left, 0 - rect.top);
						}
					}
				}else{
					tabHeaderInnerBlock.executeInstructions(r, c, g, paint, rect, parameters);
				}

				if (r != null && r.getPlaced(instruction) == null) { // Parent can be null if component is measuring itself
					// The tap target is added once, by the layout pass, and covers the header rect.
					TabButton tabButton = new TabButton(c, rect, tabIndex, r);
					tabButton.setLayoutParams(new AbsoluteLayout.LayoutParams((int) rect.width(), (int) rect.height(), (int) rect.left, (int) rect.top));
					r.place(instruction, tabButton);
				}
				
				// The next header starts right after this one while ctx keeps its width. For
				// example, a header at x 10 with width 80 moves ctx.left to 90.
				float wSave=ctx.width();
				ctx.left=rect.width()+x;
				ctx.right=ctx.left+wSave;
				
				// Increment clip if necessary.
				if( rect.height() > ctx.height() ) {
					RectCIncrementDelta(ctx, rect);
				}						
			}

			// Only the selected tab runs its content block, starting from ctx after the header
			// advance.
			if (tabIndex==selectedTab){		
				tabBlock.executeInstructions(r, c, g, paint, ctx, parameters);			
			}	
		}catch (Exception e) {
			System.out.println("inside the executeTab::::::::");
			e.printStackTrace();
		}
	}
	
	private void executeTabData (Instruction instruction, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		RenderBlock tabDataBlock= instruction.getInnerRenderBlock();
		if (tabDataBlock!=null){
			// The context starts at left 0, not at ctx.left, directly under ctx with zero height.
			RectC tabDataContext= new RectC(0,ctx.top+ctx.height(),ctx.width(),0);
			tabDataBlock.executeInstructions(null, c, null, null, tabDataContext, parameters);		// this we use to find the height
			
			RectC tabDataContext1= new RectC(0,ctx.top+ctx.height(),ctx.width(),0);
			tabDataBlock.executeInstructions(r, c, g, paint, tabDataContext1, parameters);
			// ctx grows by the height the drawing pass reached.
			ctx.bottom+=tabDataContext1.height();
		}
	}
	
	private void executeLink( Instruction instruction, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		String url = instruction.getText(16,null);
		
		RenderBlock actionAreaBlock = instruction.getInnerRenderBlock();
		// The inner block is given the URL with the fixed query suffix as its actionUrl. Its
		// labels, images, text and buttons then add their rects to that block's actionRect.
		actionAreaBlock.actionUrl = url+"&iPhoneMode=app&appMode=true&platform=android";
		actionAreaBlock.executeInstructions(r, c, g, paint, ctx, parameters);	
					
		if( url != null && r!=null && r.getPlaced(instruction) == null ) {
			// The selection button covers ctx and is added once, by the layout pass, with a
			// non-null URL.
			r.place(instruction, new RenderSelectionButton(c, ctx, actionAreaBlock.actionUrl));
		}
	}
	
	
	public void setFont(Paint paint, Font font) {
	      // Any family name containing "bold" in any case, e.g. "Sans-Bold", gets bold sans-serif;
	      // every other name gets regular sans-serif.
	      if( font.fontFamilyName.toLowerCase().contains("bold") ){
	            paint.setTypeface( Typeface.create ( Typeface.SANS_SERIF, Typeface.BOLD) );
	      }else{
	            paint.setTypeface(Typeface.SANS_SERIF);
	      }
	      paint.setAntiAlias(true);
	      paint.setTextSize(font.fontSize);
	}
	private void executeText( Instruction instruction, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		try{
			float x = instruction.getXCoordinate(ctx);
			float y = instruction.getYCoordinate(ctx);
			float w = instruction.getDimension(3, ctx.width(),ctx.width());
			float h = instruction.getDimension(4, ctx.height(),ctx.height());
			// The row height from an enclosing table, or 0 outside a table or when it is empty.
			String rowHt = (String) parameters.get("rowHeight");
			String lineBreakMode = instruction.getText(16,null);
			
			RectC rect = new RectC(x, y, w, h);
			
			float rowHeight=0;
			if (rowHt==null||"".equals(rowHt)){
				rowHeight=0;
			}else{
				rowHeight=Float.parseFloat(rowHt);
			}
			
			// A negative row height or height collapses the rect so that the text layout sets its
			// height.
			if (rowHeight<0||h<0){
				rect= new RectC(x,y,w,0);
			}
			
			// The flag is true unless the mode is "wordwrap". It goes to getTextLayout and also
			// decides below whether the rect grows by the layout's height.
			boolean isMultiline = true;
			if ( lineBreakMode != null ){
				if ( lineBreakMode.equalsIgnoreCase("wordwrap")){
					isMultiline = false;
				}		
			}
			// The layout is built against w, the requested width, and drawn from the rect's
			// corner.
			Layout layout = instruction.getTextLayout(this, isMultiline, w);
			if( g!=null ) {
				g.translate(rect.left, rect.top);
				layout.draw(g);
				g.translate(0 - rect.left, 0 - rect.top);
			}

			if (isMultiline) {
				if (rowHeight<0||rect.height() <  h || h <= 0 ) {
					rect.bottom +=  layout.getHeight();
				}
			} 
			
			if (actionUrl != null) {
				addActionRect(instruction.getRectC(rect, ctx));
			}	
			// Increment clip if necessary.
			if( rect.height() > ctx.height() ) {
				RectCIncrementDelta(ctx, rect);
			}
		}catch(Exception e){
			Log.i("Error", "Exception inside the executeText");
			e.printStackTrace();
		}
	}
	
	private void executeButton( Instruction instruction, RenderField r, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		float x = instruction.getXCoordinate(ctx);
		float y = instruction.getYCoordinate(ctx);
		float w = instruction.getDimension(3, ctx.width(),ctx.width());
		float h = instruction.getDimension(4, ctx.height(),ctx.height());
		RectC rect = new RectC(x, y, w, h);

		// The widget is created once, on the first pass that has a RenderField and finds nothing
		// placed for this instruction. Later passes only keep ctx's growth.
		if ( r != null && r.getPlaced(instruction) == null ) {
			String title = instruction.getText(5, "");
			String titleColor = instruction.getText(6, "#FFFFFF");
			// Attribute 16 names the background image, default "button_bg.png". getImageId turns
			// it into a drawable id, and an unknown name leaves the platform default background.
			String normalStatebg = instruction.getText(16, "button_bg.png");
			Font font = getFontResource(instruction, 7);
			
			Button button = new Button(c);   	
			button.setTextSize(font.fontSize);
	    	button.setText(title);  
	    	button.setClickable(true);
	    	button.setFocusable(true);
	    	button.setTextColor(Color.parseColor(titleColor));
	    	
	    	Integer bgImage=getImageId(normalStatebg);
	    	if(bgImage!=null){
	    		button.setBackgroundResource(bgImage);
	    	}
	    	
	    	// AbsoluteLayout params put the button at the rect's corner, truncated to whole
	    	// pixels.
	    	button.setLayoutParams(new AbsoluteLayout.LayoutParams((int) rect.width(), (int) rect.height(), (int) rect.left, (int) rect.top));
	    	r.place(instruction, button);
	    	
			// The action area is added only on the pass that creates the button.
			if (actionUrl != null) {
				addActionRect(instruction.getRectC(rect, ctx));
			}	
		}
		
		// Increment clip if necessary.
		if (rect.height() > ctx.height()) {
			RectCIncrementDelta(ctx, rect);
		}
	}
		
	private void executeTextField( Instruction instruction, RenderField parent, Context c, Canvas g, Paint paint, RectC ctx,Hashtable<String,Object> params){
		float x = instruction.getXCoordinate(ctx);
		float y = instruction.getYCoordinate(ctx);
		float w = instruction.getDimension(3, ctx.width(),ctx.width());
		float h = instruction.getDimension(4, ctx.height(),ctx.height());
		RectC rect = new RectC(x, y, w, h);
		if( parent!=null && parent.getPlaced(instruction) == null ) {
			
			String color=instruction.getText(6, null);
			Font font=getFontResource(instruction, 7);
			String url=instruction.getText(8, null);
			String bgcolor=instruction.getText(9, null);
			String formName=instruction.getText( 16, null );
			String name = instruction.getText( 17, "" );
			String value = instruction.getText( 18, "" );
			String doneButtonLabel=instruction.getText(19, "Done");
			String cancelButtonLabel=instruction.getText(20, "Cancel");
			String borderStyle=instruction.getText(21, "none");
			String clearsOnBeginEdit=instruction.getText(22, "no");
			String placeHolderText=instruction.getText(23, "");
			String returnKeyType=instruction.getText(24, "");
			String keyboardType=instruction.getText(25, "");
			String autoCorrection=instruction.getText(26, "");
			String isSecured=instruction.getText(27, "no");
			String isEditable=instruction.getText(28, "yes");
			String textAlignment=instruction.getText(29, "left");
			
			Hashtable<String,Object> textFieldParams = new Hashtable<String,Object>();
			try{
				// Optional values are added only when present, because Hashtable rejects null
				// values; the other keys always have defaults.
				if(bgcolor!=null){textFieldParams.put("bgcolor", bgcolor);}
				if(url!=null){
					// Only a URL that is present gets the fixed query suffix before it is handed
					// to the field.
					url+="&iPhoneMode=app&appMode=true&platform=android";
					textFieldParams.put("url", url);
				}
				if(color!=null){textFieldParams.put("color", color);}
				textFieldParams.put("font", font);
				textFieldParams.put("doneButtonLabel", doneButtonLabel);
				textFieldParams.put("cancelButtonLabel", cancelButtonLabel);
				textFieldParams.put("borderStyle", borderStyle);
				textFieldParams.put("clearsOnBeginEdit", clearsOnBeginEdit);
				textFieldParams.put("placeHolderText", placeHolderText);
				textFieldParams.put("returnKeyType", returnKeyType);
				textFieldParams.put("keyboardType", keyboardType);
				textFieldParams.put("autoCorrection", autoCorrection);
				textFieldParams.put("isSecured", isSecured);
				textFieldParams.put("isEditable", isEditable);
				textFieldParams.put("textAlignment", textAlignment);
			}catch(Exception e){
				Log.i("Excetion", "inside the executeTextField");
			}
			// putRect adds the field's position and size to the same table, and the field receives
			// them there.
			FormTextField textField = new FormTextField(c, rect,formName,name,value,putRect(textFieldParams, rect));
			parent.place(instruction, textField);
		}
		// Increment clip if necessary.
		if( rect.height() > ctx.height() ) {
			RectCIncrementDelta(ctx, rect);
		}
	}

	private void executeTextView( Instruction instruction, RenderField parent, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		float x = instruction.getXCoordinate(ctx);
		float y = instruction.getYCoordinate(ctx);
		float w = instruction.getDimension(3, ctx.width(),ctx.width());
		float h = instruction.getDimension(4, ctx.height(),ctx.height());
		RectC rect = new RectC(x, y, w, h);
		
		if( parent != null && parent.getPlaced(instruction) == null ) {
			String color=instruction.getText(6, null);
			Font font=getFontResource(instruction, 7);
			String url=instruction.getText(8, null);
			String bgcolor=instruction.getText(9, null);
			String formName=instruction.getText( 16, null );
			String name = instruction.getText( 17, "" );
			String value = instruction.getText( 18, "" );
			String doneButtonLabel=instruction.getText(19, "Done");
			String cancelButtonLabel=instruction.getText(20, "Cancel");
			String returnKeyType=instruction.getText(24, "");
			String keyboardType=instruction.getText(25, "");
			String autoCorrection=instruction.getText(26, "");
			String isSecured=instruction.getText(27, "no");
			String isEditable=instruction.getText(28, "yes");
			String textAlignment=instruction.getText(29, "left");
			
			Hashtable<String,Object> textViewParams = new Hashtable<String,Object>();
			try{
				if(bgcolor!=null){textViewParams.put("bgcolor", bgcolor);}
				// Unlike the text field, this URL is passed on as read, without the query suffix.
				if(url!=null){textViewParams.put("url", url);}
				if(color!=null){textViewParams.put("color", color);}
				textViewParams.put("font", font);
				textViewParams.put("doneButtonLabel", doneButtonLabel);
				textViewParams.put("cancelButtonLabel", cancelButtonLabel);
				textViewParams.put("returnKeyType", returnKeyType);
				textViewParams.put("keyboardType", keyboardType);
				textViewParams.put("autoCorrection", autoCorrection);
				textViewParams.put("isSecured", isSecured);
				textViewParams.put("isEditable", isEditable);
				textViewParams.put("textAlignment", textAlignment);
			}catch(Exception e){}
			
			// The text area gets no border, clear-on-edit or placeholder values, only those
			// gathered above.
			FormTextArea textArea = new FormTextArea(c,rect,formName,name,value,putRect(textViewParams, rect));
			parent.place(instruction, textArea);
		}
		// Increment clip if necessary.
		if( rect.height() > ctx.height() ) {
			RectCIncrementDelta(ctx, rect);
		}
	}
	
	private void executeSelectBox( Instruction instruction, RenderField parent, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> params){
		float x = instruction.getXCoordinate(ctx);
		float y = instruction.getYCoordinate(ctx);
		float w = instruction.getDimension(3, ctx.width(),ctx.width());
		float h = instruction.getDimension(4, ctx.height(),ctx.height());
		RectC rect = new RectC(x, y, w, h);
		if( parent!=null && parent.getPlaced(instruction) == null ) {
			String color=instruction.getText(6, null);
			Font font=getFontResource(instruction, 7);
			String url=instruction.getText(8, null);
			String bgcolor=instruction.getText(9, null);
			String formName=instruction.getText( 16, null );
			String name = instruction.getText( 17, "" );
			String value = instruction.getText( 18, "" );
			String doneButtonLabel=instruction.getText(19, "Done");
			String cancelButtonLabel=instruction.getText(20, "Cancel");
			String willChangeButtonText=instruction.getText(21, "yes");
			
			Hashtable<String,Object> options = new Hashtable<String,Object>();
			Hashtable<String,Object> pickerParams = new Hashtable<String,Object>();
			// The options are the Option instructions (17 name, 18 value) of the inner block.
			RenderBlock optionBlock = instruction.getInnerRenderBlock();
			// Each Option instruction maps its name (17) to its value (18). A repeated name keeps
			// the last value, and a missing name becomes the key "".
			for (int j = 0; optionBlock != null && j < optionBlock.instructions.length; j++) {
				if (optionBlock.instructions[j].getInstructionId() == Instruction.InstructionOption)
					options.put(optionBlock.instructions[j].getText(17, ""), optionBlock.instructions[j].getText(18, ""));
			}
			
			try{
				if(bgcolor!=null){pickerParams.put("bgcolor", bgcolor);}
				if(url!=null){
					url+="&iPhoneMode=app&appMode=true&platform=android";
					pickerParams.put("url", url);
				}
				if(color!=null){pickerParams.put("color", color);}
				pickerParams.put("font", font);
				pickerParams.put("options", options);
				pickerParams.put("doneButtonLabel", doneButtonLabel);
				pickerParams.put("cancelButtonLabel", cancelButtonLabel);
				pickerParams.put("willChangeButtonText", willChangeButtonText);
			}catch(Exception e){
				Log.i("Exception", "inside the executeSelectBox");
			}
			// Hashtable enumeration order is not the order of the Option instructions, so this
			// array follows the table's own order.
			String optionValues[] = new String[options.size()];
	        Enumeration<String> keys = options.keys();  
	        int i = 0;
	        while(keys.hasMoreElements()) {  
	            Object key = keys.nextElement();  
	            optionValues[i] = (String)options.get(key);
	            i++;
	        }
	        
			// The same value array is given for both array arguments of the combo box.
			CustomComboBox choiceField = new CustomComboBox(c, rect,formName,name,value,optionValues,optionValues,putRect(pickerParams, rect));
			parent.place(instruction, choiceField);
		}
		// Increment clip if necessary.
		if( rect.height() > ctx.height() ) {
			RectCIncrementDelta(ctx, rect);
		}	
	}

	private void executeSwitch( Instruction instruction, RenderField parent, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters){
		float x = instruction.getXCoordinate(ctx);
		float y = instruction.getYCoordinate(ctx);
		float w = instruction.getDimension(3, ctx.width(),ctx.width());
		float h = instruction.getDimension(4, ctx.height(),ctx.height());
		RectC rect = new RectC(x, y, w, h);
		if( parent != null && parent.getPlaced(instruction) == null ) {

			String url=instruction.getText(8, null);
			// The query suffix is appended to the URL read from attribute 8, and the switch's
			// params hold only that URL and its rect.
			url+="&iPhoneMode=app&appMode=true&platform=android";
			
			String formName=instruction.getText( 16, null );
			String name = instruction.getText( 17, "" );
			String value = instruction.getText( 18, "" );

			Hashtable<String,Object> params = new Hashtable<String,Object>();
			
			try{
				if(url!=null){params.put("url", url);}
			}catch(Exception e){}
			
			FormSwitchField formSwitchField = new FormSwitchField(c, rect, formName, name,value,putRect(params, rect));
			parent.place(instruction, formSwitchField);
		}
		// Increment clip if necessary.
		if( rect.height() > ctx.height() ) {
			RectCIncrementDelta(ctx, rect);
		}
	}

	private void executeSubmitButton( Instruction instruction, RenderField parent, Context c, Canvas g, Paint paint, RectC ctx, Hashtable<String,Object> parameters) {
		float x = instruction.getXCoordinate(ctx);
		float y = instruction.getYCoordinate(ctx);
		float w = instruction.getDimension(3, ctx.width(),ctx.width());
		float h = instruction.getDimension(4, ctx.height(),ctx.height());
		RectC rect = new RectC(x, y, w, h);
		if( parent != null && parent.getPlaced(instruction) == null ) {
			String color=instruction.getText(6, null);
			Font font=getFontResource(instruction, 7);
			String url=instruction.getText(8, null);
			url+="&iPhoneMode=app&appMode=true&platform=android";
			String bgcolor=instruction.getText(9, null);
			String formName=instruction.getText( 16, null );
			String name = instruction.getText( 17, "" );
			String value = instruction.getText( 18, "" );
			// Attribute 21 names the button image, default "buttonBackground.png", and it is
			// passed as a name rather than a resource id.
			String buttonImage=instruction.getText( 21, "buttonBackground.png" );
			
			Hashtable<String,Object> params = new Hashtable<String,Object>();
			
			try{
				if(bgcolor!=null){params.put("bgcolor", bgcolor);}
				if(url!=null){params.put("url", url);}
				if(color!=null){params.put("color", color);}
				params.put("font", font);
			}catch(Exception e){}
			FormSubmitField submitButtonField = new FormSubmitField(c, rect, formName, name,value,buttonImage,putRect(params, rect));
			
			parent.place(instruction, submitButtonField);
		}
		// Increment clip if necessary.
		if( rect.height() > ctx.height() ) {
			RectCIncrementDelta(ctx, rect);
		}
	}

	/** Puts x, y, width and height of rect, where the form fields place themselves, into params. */
	private static Hashtable<String,Object> putRect(Hashtable<String,Object> params, RectC rect) {
		// The int casts truncate, e.g. left 10.7 becomes 10, and width and height are truncated on
		// their own.
		params.put("x", Integer.valueOf((int) rect.left));
		params.put("y", Integer.valueOf((int) rect.top));
		params.put("width", Integer.valueOf((int) rect.width()));
		params.put("height", Integer.valueOf((int) rect.height()));
		return params;
	}

	private void executeSegmentedControl( Instruction instruction, RenderField parent, Context c, Canvas g, Paint paint, RectF ctx, Hashtable<String,Object> parameters) {
	}


}
