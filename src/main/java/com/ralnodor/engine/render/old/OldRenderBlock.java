/*
 * Holds one parsed block of layout instructions and runs it in two passes over an Android page
 * field. initializeFields walks the instructions to create child views (tab containers, plain
 * buttons, form text fields, select boxes, switches, submit buttons and table cells) and to grow
 * the block's height. executeDrawing walks the same instructions again to paint images, gradients,
 * rounded rectangles, lines, text and tables onto a Canvas. Both passes keep a current region that
 * end-marker instructions replace, plus a copy of the starting region, and both descend into inner
 * blocks for action areas and table rows and cells; drawing also descends into nested blocks.
 * Action-area instructions pass their URL down, so the inner block gathers the area covered by its
 * text and images in actionRect, which drawing then uses for the selection highlight and the
 * RenderSelectionButton.
 */
package com.ralnodor.engine.render.old;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.ralnodor.engine.Forms.CustomComboBox;
import com.ralnodor.engine.Forms.FormSubmitField;
import com.ralnodor.engine.Forms.FormSwitchField;
import com.ralnodor.engine.Forms.FormTextField;
import com.ralnodor.engine.connection.Cache;
import com.ralnodor.engine.connection.CacheItem;
import com.ralnodor.engine.connection.request.RenderImageRequest;
import com.ralnodor.engine.connection.request.URLRequestTask;
import com.ralnodor.engine.render.Font;
import com.ralnodor.engine.render.JDataInputStream;
import com.ralnodor.engine.render.RenderSelectionButton;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.render.XYDimension;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Timer;

/**
 * The instruction array is fixed at construction. The other fields are filled in by
 * initializeFields and executeDrawing, and by a parent block when it lays out table rows and
 * cells.
 */
public class OldRenderBlock {
    /**
     * Fallback that getFontResource returns whenever an instruction's font attribute cannot be
     * resolved to a Font resource. Being static, it is one object shared by every block.
     */
    private static final Font normalFont = new Font(14, "Normal");
    /**
     * Block height in pixels, starting at 0. A parent table sets it for rows and cells,
     * initializeFields raises it to the tallest current region seen, and getHeight adds any growth
     * of the tab container.
     */
    float height;
    /**
     * Kept in stream order. Both passes walk it from first to last, and the table code reads it on
     * the table, row and cell blocks.
     */
    public final OldInstruction[] instructions;
    /**
     * Selection button for this block's action area; executeDrawing creates it for an inner
     * action-area block and replaces it when it belongs to another field.
     */
    private RenderSelectionButton renderSelectionButtonView;
    /**
     * Set by instruction 13 during initializeFields; while present, getHeight follows its height
     * changes.
     */
    private OldTabContainerLayout tabContLayout;
    Timer timer = null;
    /**
     * URL of the most recent action-area instruction. While non-null, text and image rectangles
     * are merged into actionRect. For an inner action-area block, the parent sets it before that
     * block is initialized or drawn.
     */
    public String actionUrl = null;
    /**
     * Tab container height already counted in height, so getHeight adds only the difference.
     */
    private float lastTabHeight = 0;
    /**
     * Area covered by this block's text and images. It stays empty (zero width or height) until
     * addActionRect first adopts a rectangle.
     */
    public RectF actionRect = new RectF();
    /**
     * Read when a parent draws this block as an action area: if true, a half-transparent highlight
     * is painted over actionRect before the block's content.
     */
    public boolean isSelected = false;

    /**
     * Reads a short count, then that many instructions. If one fails to parse, reading stops there
     * and the block keeps only the instructions read before it.
     */
    public OldRenderBlock(JDataInputStream is) throws IOException {
        // readShort gives a signed 16-bit count, so a negative value makes the array allocation
        // below throw.
        final int instructionCount = is.readShort();
        OldInstruction[] instructions = new OldInstruction[instructionCount];
        for (int i = 0; i < instructionCount; i++) {
            try {
                instructions[i] = new OldInstruction(is);
            } catch (final Exception e) {
                System.out.println("Unable to create renderblock");
                // Example: a count of 5 with the fourth instruction failing keeps instructions 0
                // to 2, so the array has length 3 and every later loop sees only those.
                instructions = Arrays.copyOf(instructions, i);
                break;
            }
        }
        this.instructions = instructions;
    }

    /**
     * Returns the stored height corrected by any change in the tab container's height since the
     * last call or since the container was created. Calling it updates both height and
     * lastTabHeight.
     */
    public float getHeight() {
        if (tabContLayout != null) {
            float newTabHeight = tabContLayout.getHeight();
            // Example: height 300 with 120 already counted and the tabs now 180 tall gives height
            // 360 and stores 180, so a later call with no change adds nothing.
            if (newTabHeight != lastTabHeight) {
                height += newTabHeight - lastTabHeight;
                lastTabHeight = newTabHeight;
            }
        }
        return height;
    }

    /**
     * While actionRect has zero width or height, the passed RectF object itself, not a copy,
     * becomes actionRect. After that, each call widens it in place with RectF.union. Example:
     * (10,10,50,30) and then (40,20,90,60) give (10,10,90,60).
     */
    private void addActionRect(RectF rect) {
        if (actionRect.width() == 0 || actionRect.height() == 0)
            actionRect = rect;
        else {
            actionRect.union(rect);
        }
    }

    /**
     * First pass: creates the Android views this block needs inside renderField and sets height.
     * The left and top of pgRect are passed as the base to the coordinate lookups.
     */
    public void initializeFields(Context ctx, RectF pgRect, OldRenderField renderField) {
        // Stays at the starting region while pgRect is replaced by end markers; both are passed to
        // getRectF.
        final RectF pageRect = new RectF(pgRect);
        for (int j = 0; j < instructions.length; j++) {
            final OldInstruction instr = instructions[j];
            switch (instr.getInstructionId()) {
                // This and the following cases up to 9, except the end marker, only draw, so they
                // do nothing in this pass.
                case 2: // Instruction.DRAW_IMAGE
                    break;

                case 3: // Instruction.RENDER_BLOCK
                case 15: // Instruction.RENDER_BLOCK
                    break;

                case 4: // Instruction.FILL_PAGE
                    break;

                case 5: // Instruction.DRAW_ROUNDED_RECT
                    break;

                case 6: // Instruction.END_MARKER
                    // Replaces the current region, so later fields and the height check after the
                    // switch use the new rectangle.
                    pgRect = instr.getRectF(pgRect, pageRect);
                    break;

                case 7: // Instruction.DRAW_LINE
                    break;

                case 8: // stroke the last rounded rect
                    break;

                case 9: // fill the last rounded rect
                    break;

                case 10: // Instruction.DRAW_TABLE
                    // createTable may move pgRect.bottom to fit the table, and the height check
                    // after the switch then picks that up.
                    createTable(ctx, instr, pgRect, pageRect, renderField);
                    break;

                case 13:
                    // The tab container is built from the first inner block, at the current region
                    // and with the field's page data, and is added as a child view.
                    tabContLayout = new OldTabContainerLayout(ctx, instr.getInnerRenderBlock(0), pgRect, renderField.getPageData());
                    // Seeds the baseline, so getHeight adds only later growth of the tabs and not
                    // their starting height.
                    lastTabHeight = tabContLayout.getInitializedHeight();
                    renderField.addView(tabContLayout);
                    break;

                case 16: // Instruction.DRAW_ACTION_AREA
                    // The URL from attribute 16 is stored on this block, so this block's own later
                    // strings also feed actionRect. It is also set on the inner block before that
                    // block is initialized, so its strings record their rectangles.
                    String url = instr.getText(16, null);
                    actionUrl = url;
                    final OldRenderBlock actionAreaBlock = instr.getInnerRenderBlock(0);
                    actionAreaBlock.actionUrl = url;
                    actionAreaBlock.initializeFields(ctx, pgRect, renderField);
                    break;

                case 17: // Instruction.DRAW_STRING
                    if (actionUrl != null) {
                        // Only inside an action area: the string's rectangle joins actionRect, so
                        // the selection area covers it.
                        addActionRect(instr.getRectF(pgRect, pageRect));
                    }
                    break;

                case 18:
                    final String buttonText = instr.getText(5, "");
                    final int x = (int) instr.getCoordinate(1, pgRect.left, 0);
                    final int y = (int) instr.getCoordinate(2, pgRect.top, 0);
                    // Captures the action URL current when this instruction is reached: either the
                    // one from the last action-area instruction before it in this block or the one
                    // a parent set. It may be null. A click passes it to Utils.loadUrl.
                    final String link = actionUrl;
                    Button button = new Button(Utils.applicationContext);
                    // The size is fixed at 60 by 20; only the position comes from attributes 1 and
                    // 2.
                    button.setLayoutParams(new AbsoluteLayout.LayoutParams(60, 20, x, y));
                    button.setText(buttonText);

                    button.setBackgroundDrawable(Utils.getRoundedRect());
                    button.setTextSize(14);
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Utils.loadUrl(link);
                        }
                    });

                    renderField.addView(button);
                    break;
                // Form fields: each helper builds a view at the instruction's coordinates and adds
                // it to renderField.
                case 20:
                    createTextField(ctx,instr,pgRect,renderField);
                    break;
                case 22:
                    createSelectBox(ctx,instr,pgRect,renderField);
                    break;
                case 24:
                    createSwitch(ctx,instr,pgRect,renderField);
                    break;
                case 25:
                    createSubmitButton(ctx,instr,pgRect,renderField);
                    break;
            }
            // Height only grows. It ends as the largest current-region height seen after any
            // instruction, including a table's extended bottom.
            if (height < pgRect.height()) {
                height = pgRect.height();
            }
        }
    }


    /**
     * Builds a FormTextField. Its position comes from attributes 1 and 2 relative to rect, and
     * style and behaviour strings are read with defaults. Its size is taken from rect. All of
     * these are passed to the field as a Hashtable of named parameters.
     */
    private void createTextField(Context ctx, OldInstruction instr, RectF rect,OldRenderField renderField) {
        int x = (int) instr.getCoordinate(1, rect.left, 0);
        int y = (int) instr.getCoordinate(2, rect.top, 0);
        String color = instr.getText(6, null);
        Font font = getFontResource(instr, 7, renderField);
        String url=instr.getText(8, null);
        // Without a URL attribute url stays null, and the "url" entry is not set.
        if(url!= null){url=url+"&iPhoneMode=app&appMode=true&platform=android";}
        String bgcolor=instr.getText(9, null);
        String formName=instr.getText(16, null);
        String name = instr.getText(17, "");
        String fieldValue = instr.getText(18, "");
        String doneButtonLabel = instr.getText(19, "Done");
        String cancelButtonLabel = instr.getText(20, "Cancel");
        String borderStyle = instr.getText(21, "none");
        String clearsOnBeginEdit = instr.getText(22, "no");
        String placeHolderText = instr.getText(23, "");
        String returnKeyType = instr.getText(24, "");
        String keyboardType = instr.getText(25, "");
        String autoCorrection = instr.getText(26, "");
        String isSecured = instr.getText(27, "no");
        String isEditable = instr.getText(28, "yes");
        String textAlignment = instr.getText(29, "left");
        Hashtable textFieldParams=new Hashtable();
        // If a put throws, the entries added before it remain and the field is still created
        // below. Hashtable refuses null values, which is why the three optional strings are added
        // only when present.
        try{
            if(bgcolor!= null) {textFieldParams.put("bgcolor",bgcolor);}
            if(url!= null){textFieldParams.put("url",url);}
            if(color != null) {textFieldParams.put("color",color); }
            textFieldParams.put("font", font);
            textFieldParams.put("doneButtonLabel",doneButtonLabel);
            textFieldParams.put("cancelButtonLabel",cancelButtonLabel);
            textFieldParams.put("borderStyle",borderStyle);
            textFieldParams.put("clearsOnBeginEdit",clearsOnBeginEdit);
            textFieldParams.put("placeHolderText",placeHolderText);
            textFieldParams.put("returnKeyType",returnKeyType);
            textFieldParams.put("keyboardType",keyboardType);
            textFieldParams.put("autoCorrection",autoCorrection);
            textFieldParams.put("isSecured",isSecured);
            textFieldParams.put("isEditable",isEditable);
            textFieldParams.put("textAlignment",textAlignment);
            // x and y are the resolved coordinates; width and height come unchanged from rect.
            textFieldParams.put("x",new Integer(x));
            textFieldParams.put("y",new Integer(y));
            textFieldParams.put("width",new Integer((int)rect.width()));
            textFieldParams.put("height",new Integer((int)rect.height()));


        }catch(Exception e){}

        // A rectangle of the same size moved to (x, y). Reassigning the parameter leaves the
        // caller's rect unchanged. Example: rect (0,50,200,80) with x 10 and y 60 gives
        // (10,60,210,90).
        rect = new RectF(x, y, x + rect.width(), y + rect.height());
        FormTextField textField = new FormTextField(ctx, rect, formName, name, fieldValue, textFieldParams);
        renderField.addView(textField);
    }

    /**
     * Same pattern as the text field. The label comes from attribute 18 and the background image
     * name from attribute 21, with "buttonBackground" as the default.
     */
    private void createSubmitButton(Context ctx, OldInstruction instr, RectF rect,OldRenderField renderField) {

        int x = (int) instr.getCoordinate(1, rect.left, 0);
        int y = (int) instr.getCoordinate(2, rect.top, 0);
        String color = instr.getText(6, null);
        Font font = getFontResource(instr, 7, renderField);
        String url=instr.getText(8, null);
        if(url!= null){url=url+"&iPhoneMode=app&appMode=true&platform=android";}
        String bgcolor=instr.getText(9, null);
        String formName=instr.getText(16, null);
        String name = instr.getText(17, "");
        String label = instr.getText(18, "");
        String buttonImage = instr.getText(21, "buttonBackground");
        Hashtable submitButtonParams=new Hashtable();
        try{
            if(bgcolor!= null) {submitButtonParams.put("bgcolor",bgcolor);}
            if(url!= null){submitButtonParams.put("url",url);}
            if(color != null) {submitButtonParams.put("color",color); }
            submitButtonParams.put("font", font);
            submitButtonParams.put("x",new Integer(x));
            submitButtonParams.put("y",new Integer(y));
            submitButtonParams.put("width",new Integer((int)rect.width()));
            submitButtonParams.put("height",new Integer((int)rect.height()));

        }catch(Exception e){}

        rect = new RectF(x, y, x + rect.width(), y + rect.height());
        FormSubmitField submitButtonField = new FormSubmitField(ctx, rect, formName, name, label, buttonImage,submitButtonParams);
        renderField.addView(submitButtonField);
    }


    /**
     * Builds a CustomComboBox whose options come from the instruction's first inner block. The
     * option names and values are passed as two parallel arrays in option order.
     */
    private void createSelectBox(Context ctx, OldInstruction instr, RectF rect,OldRenderField renderField) {

        int x = (int) instr.getCoordinate(1, rect.left, 0);
        int y = (int) instr.getCoordinate(2, rect.top, 0);
        String color = instr.getText(6, null);
        Font font = getFontResource(instr, 7, renderField);
        String url=instr.getText(8, null);
        if(url!= null){url=url+"&iPhoneMode=app&appMode=true&platform=android";}
        String bgcolor=instr.getText(9, null);
        String formName=instr.getText(16, null);
        String name = instr.getText(17, "");
        String fieldValue = instr.getText(18, "");
        String doneButtonLabel = instr.getText(19, "Done");
        String cancelButtonLabel = instr.getText(20, "Cancel");
        String willChangeButtonText = instr.getText(24, "yes");


        // loadOptions reads the instructions of this inner block directly.
        final OldRenderBlock optionBlock = instr.getInnerRenderBlock(0);

        LinkedHashMap options=loadOptions(optionBlock);
        Hashtable selectBoxParams=new Hashtable();
        try{
            if(bgcolor!= null) {selectBoxParams.put("bgcolor",bgcolor);}
            if(url!= null){selectBoxParams.put("url",url);}
            if(color != null) {selectBoxParams.put("color",color); }
            selectBoxParams.put("font", font);
            selectBoxParams.put("doneButtonLabel",doneButtonLabel);
            selectBoxParams.put("cancelButtonLabel",cancelButtonLabel);
            selectBoxParams.put("willChangeButtonText",willChangeButtonText);
            selectBoxParams.put("x",new Integer(x));
            selectBoxParams.put("y",new Integer(y));
            selectBoxParams.put("width",new Integer((int)rect.width()));
            selectBoxParams.put("height",new Integer((int)rect.height()));

        }catch (Exception e){
            // Unlike the other form builders, this one logs a failure while filling the
            // parameters; the box is still created.
            Log.e("createSelectBox",Log.getStackTraceString(e));

        }

        // names and values are filled in the order of the option instructions. names[i] and
        // values[i] always belong to the same option.
        String[] values=new String[options.size()];
        String[] names=new String[options.size()];

        int index=0;
        Object key;

        // A LinkedHashMap's key set iterates in insertion order. A repeated option name keeps its
        // first position but takes the later value: options A=1, B=2, A=3 give names {A, B} and
        // values {3, 2}.
        Enumeration keys=Collections.enumeration(options.keySet());
        while (keys.hasMoreElements()){
            key=keys.nextElement();
            values[index]=(String) options.get(key);
            names[index]=key.toString();
            index++;
        }

        rect = new RectF(x, y, x + rect.width(), y + rect.height());
        CustomComboBox pickerField=new CustomComboBox(ctx,rect,formName,name,fieldValue,names,values, selectBoxParams);
        renderField.addView(pickerField);

    }


    /**
     * Builds a FormSwitchField. Unlike the other form fields it takes no colour, font or
     * background attributes, only the URL, position and size.
     */
    private void createSwitch(Context ctx, OldInstruction instr, RectF rect,OldRenderField renderField) {
        int x = (int) instr.getCoordinate(1, rect.left, 0);
        int y = (int) instr.getCoordinate(2, rect.top, 0);
        String url=instr.getText(8, null);
        if(url!= null){url=url+"&iPhoneMode=app&appMode=true&platform=android";}
        String formName=instr.getText(16, null);
        String name = instr.getText(17, "");
        String fieldValue = instr.getText(18, "");
        Hashtable switchParams=new Hashtable();
        try{
            if(url!= null){switchParams.put("url",url);}
            switchParams.put("x",new Integer(x));
            switchParams.put("y",new Integer(y));
            switchParams.put("width",new Integer((int)rect.width()));
            switchParams.put("height",new Integer((int)rect.height()));

        }catch (Exception e){}
        rect = new RectF(x, y, x + rect.width(), y + rect.height());
        FormSwitchField formSwitchField = new FormSwitchField(ctx, rect, formName, name, fieldValue,switchParams);
        renderField.addView(formSwitchField);
    }

    /**
     * Collects each option instruction (id 23) of the block in order, mapping the name in
     * attribute 17 to the value in attribute 18, with "" for a missing attribute. Other
     * instruction ids are ignored, and an option whose lookup throws is skipped.
     */
    private LinkedHashMap loadOptions(OldRenderBlock optionBlock){
        OldInstruction[] ins=optionBlock.instructions;
        String name=null;
        String value=null;
        OldInstruction instr=null;
        LinkedHashMap options=new LinkedHashMap();
        for (int j = 0; j < ins.length; j++) {
            instr = ins[j];
            if(instr.getInstructionId()==23){ //DRAW_OPTION
                try{

                    name=instr.getText(17, "");
                    value=instr.getText(18, "");
                    options.put(name, value);
                }catch (Exception e){

                }
            }

        }
        return options;
    }



    /**
     * Lays out a table: column widths come from attribute 16 and row height from attribute 17 (0
     * if absent). The rows of the first inner block are laid out, and then rect.bottom is set from
     * the table block's height, which changes the caller's current region.
     */
    private void createTable(Context ctx, OldInstruction instr, RectF rect, RectF pageRect,OldRenderField renderField) {
        int[] colWidthArr = getColumnWidths(instr.getText(16, ""));

        int rowHeight = instr.getIntVal(17, 0);

        final OldRenderBlock tableBlock = instr.getInnerRenderBlock(0);
        if (tableBlock != null) {
            tableBlock.createRows(ctx, rowHeight, colWidthArr, rect, pageRect,renderField);

            // tableBlock.height is at least the row count times the row height, as set by
            // createRows.
            rect.bottom = rect.top + tableBlock.height;
        }
    }

    /**
     * Runs on the table block. Each row instruction (id 11) places its inner block at the table's
     * left, with its top moved down by y. Rows without an inner block are skipped and add no
     * height.
     */
    private void createRows(Context ctx, int rowHeight, int[] colWidthArr, RectF rect, RectF pageRect,OldRenderField renderField) {
        float y = 0;
        for (int i = 0; i < instructions.length; i++) {
            final OldInstruction instr = instructions[i];
            if (instr.getInstructionId() == 11) {
                final OldRenderBlock trBlock = instr.getInnerRenderBlock(0);
                if (trBlock != null) {
                    RectF rowRect = new RectF(rect.left, rect.top + y, rect.width(), rect.height());
                    // The row block gets the fixed row height before its cells are laid out,
                    // because createColumns copies it to each cell.
                    trBlock.height = rowHeight;
                    trBlock.createColumns(ctx, colWidthArr, rowRect, pageRect,renderField);

                    // Rows advance by the fixed height even if a cell grows taller during its own
                    // initialization.
                    y += rowHeight;
                }
            }
        }
        // Example: three rows with rowHeight 40 give y 120, so rect.bottom is top + 120 and height
        // is at least 120.
        rect.bottom = rect.top + y;
        if (height < y) {
            height = y;
        }
    }

    /**
     * Runs on a row block. Each cell instruction (id 12) initializes its inner block at the
     * running x, and then x moves right by that column's width.
     */
    private void createColumns(Context ctx, int[] colWidthArr, RectF rect, RectF pageRect,OldRenderField renderField) {
        float x = rect.left;
        for (int i = 0; i < instructions.length; i++) {
            final OldInstruction instr = instructions[i];
            if (instr.getInstructionId() == 12) {
                final OldRenderBlock tdBlock = instr.getInnerRenderBlock(0);
                if (tdBlock != null) {
                    // The width index is the instruction's position i in this row block, wrapping
                    // around the list. With widths {100, 50, 25} and only cells, the fourth cell
                    // (i = 3) uses 100. With no widths every column is 0 wide, so all cells share
                    // the row's left edge.
                    int colWidth = (colWidthArr.length > 0) ?
                            colWidthArr[i % colWidthArr.length] : 0;
                    RectF colRect = new RectF(x, rect.top, 0, 0);

                    // Cells start with the row's height, and initializeFields can only raise it.
                    tdBlock.height = height;
                    tdBlock.initializeFields(ctx, colRect, renderField);
                    x += colWidth;
                }
            }
        }
    }

    /**
     * Second pass: paints each instruction onto canvas in order with one shared paint, so colour,
     * width and style set by one instruction carry over to the next. Drawing recurses into nested
     * blocks, action areas and tables, and pgRect is replaced by end markers as in
     * initializeFields.
     */
    public void executeDrawing(Canvas canvas, Paint paint, RectF pgRect, OldRenderField renderField) {


        // keep a copy for end marker to use
        final RectF pageRect = new RectF(pgRect);
        // Rounded rectangle remembered from instruction 5 for a later stroke (8) or fill (9). An
        // end marker or a line clears it, and arcSize is always set together with it.
        RectF roundRect = null;
        XYDimension arcSize = null;

        for (int j = 0; j < instructions.length; j++) {
            final OldInstruction instr = instructions[j];
            switch (instr.getInstructionId()) {
                case 2: // Instruction.DRAW_IMAGE
                    RectF imgRect = instr.getRectF(pgRect, pageRect);
                    // May return null, for example while a remote image is still being requested.
                    // Then nothing is drawn, but the rectangle still joins actionRect.
                    Bitmap bitmap = getImageResource(instr, 8, renderField, canvas, imgRect, paint);
                    if (bitmap != null) {
                        // A bitmap whose size differs from the rectangle is scaled into it, and a
                        // zero or negative width or height is first taken from the bitmap.
                        // Example: rect (10,10,10,60) and a 40 by 30 bitmap give (10,10,50,60),
                        // which stretches the bitmap only vertically.
                        if (bitmap.getWidth() != (int) imgRect.width() || bitmap.getHeight() != (int) imgRect.height()) {

                            if (imgRect.width() <= 0) {
                                imgRect.right = imgRect.left + bitmap.getWidth();
                            }

                            if (imgRect.height() <= 0) {
                                imgRect.bottom = imgRect.top + bitmap.getHeight();
                            }

                            canvas.drawBitmap(bitmap, null, imgRect, paint);
                        } else {
                            // Same size: drawn unscaled at the rectangle's top-left corner.
                            canvas.drawBitmap(bitmap, imgRect.left, imgRect.top, paint);
                        }
                    }

                    if (actionUrl != null) {
                        addActionRect(imgRect);
                    }

                    break;

                case 3: // Instruction.RENDER_BLOCK
                case 15: // Instruction.RENDER_BLOCK
                    final OldRenderBlock block = instr.getInnerRenderBlock(0);
                    // The nested block draws in the same current region and with the same paint,
                    // so its paint changes carry over to later instructions in this block.
                    block.executeDrawing(canvas, paint, pgRect, renderField);
                    break;

                case 4: // Instruction.FILL_PAGE
                    final int topColor = instr.getColor(16, 17, 18);
                    final int bottomColor = instr.getColor(19, 20, 21);
                    GradientDrawable gradient = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{topColor, bottomColor});
                    // The gradient covers the canvas clip bounds, not the current region. The top
                    // colour comes from attributes 16 to 18 and the bottom colour from attributes
                    // 19 to 21.
                    gradient.setBounds(canvas.getClipBounds());
                    gradient.draw(canvas);
                    break;

                case 5: // Instruction.DRAW_ROUNDED_RECT
                    roundRect = instr.getRectF(pgRect, pageRect);
                    // Both values are doubled and later passed to drawRoundRect as the x and y
                    // corner radii.
                    arcSize = new XYDimension(instr.getIntVal(16, 0) * 2,
                            instr.getIntVal(17, 0) * 2);
                    break;

                case 6: // Instruction.END_MARKER
                    pgRect = instr.getRectF(pgRect, pageRect);
                    // Cleared so that a stroke or fill after a new region does not reuse the old
                    // rectangle.
                    roundRect = null;
                    break;

                case 7: // Instruction.DRAW_LINE
                    float x = instr.getCoordinate(1, pgRect.left, pageRect.left);
                    float y = instr.getCoordinate(2, pgRect.top, pageRect.top);

                    // The width comes from attribute 11, default 1. The width and stroke style
                    // stay on the shared paint, so a following rounded-rect stroke uses them.
                    int lineWidth = instr.getIntVal(11, 1);

                    // line color should have already been set up
                    paint.setStrokeWidth(lineWidth);
                    paint.setStyle(Paint.Style.STROKE);

                    // The line runs from the current region's top-left corner to the point given
                    // by attributes 1 and 2.
                    canvas.drawLine(pgRect.left, pgRect.top, x, y, paint);
                    roundRect = null;

                    break;

                case 8: // stroke the last rounded rect
                    int lineColor = instr.getColor(16, 17, 18);
                    // Only the color and the stroke style are set here, so the outline uses whatever
                    // width the paint already has.
                    paint.setColor(lineColor);
                    // arcSize is non-null here because instruction 5 sets it together with
                    // roundRect.
                    if (roundRect != null) {
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawRoundRect(roundRect, arcSize.width, arcSize.height, paint);
                    }
                    break;

                case 9: // fill the last rounded rect
                    int fillColor = instr.getColor(16, 17, 18);
                    // The fill colour is set on the shared paint only when there is a rectangle to
                    // fill, and it stays there for later instructions.
                    if (roundRect != null) {
                        paint.setColor(fillColor);
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRoundRect(roundRect, arcSize.width, arcSize.height, paint);
                    }
                    break;

                case 10: // Instruction.DRAW_TABLE
                    drawTable(instr, canvas, paint, pgRect, pageRect, renderField);
                    break;

                case 13:
                    // Tab containers are child views created by initializeFields; nothing is
                    // painted for them here.
                    break;

                case 16: // Instruction.DRAW_ACTION_AREA
                    String url = instr.getText(16, null);
                    actionUrl = url;
                    final OldRenderBlock actionAreaBlock = instr.getInnerRenderBlock(0);
                    actionAreaBlock.actionUrl = url;
                    // The highlight uses the inner block's actionRect as gathered so far. It is
                    // painted before the inner block, so the block's content lies on top. 0x151820
                    // has a zero alpha byte, and setAlpha(128) then makes the colour half
                    // transparent.
                    if (actionAreaBlock.isSelected) {
                        RectF rect = actionAreaBlock.actionRect;
                        Paint highlightPaint = new Paint();
                        highlightPaint.setColor(0x151820);
                        highlightPaint.setAlpha(128);
                        highlightPaint.setStyle(Paint.Style.FILL);

                        canvas.drawRect(rect, highlightPaint);
                    }
                    actionAreaBlock.executeDrawing(canvas, paint, pgRect, renderField);

                    // Each action area gets only one selection button in a field: the first drawing
                    // that reaches this point with a URL creates it.
                    if (actionAreaBlock.actionUrl != null && (actionAreaBlock.renderSelectionButtonView == null
                            || actionAreaBlock.renderSelectionButtonView.getParent() != renderField)) {
                        // A button whose parent is a different field, or no parent, is replaced by
                        // a new one added to this field. The new button gets actionRect as it
                        // stands after the drawing above.
                        actionAreaBlock.renderSelectionButtonView = new RenderSelectionButton(renderField.ctx, actionAreaBlock.actionRect, actionAreaBlock.actionUrl);
                        renderField.addView(actionAreaBlock.renderSelectionButtonView);
                    }
                    break;

                case 17: // Instruction.DRAW_STRING
                    drawString(instr, canvas, pgRect, pageRect, renderField);
                    break;
                // Form fields are views created by initializeFields; nothing is painted for them
                // here.
                case 20:
                    break;
                case 22:
                    break;
                case 24:
                    break;
                case 25:
                    break;
            }
        }
    }

    /**
     * Parses a comma-separated list of numbers, each trimmed and truncated to int. For example,
     * "100.5, 50,25" gives {100, 50, 25}. The count is the number of commas plus one, and an empty
     * string gives no widths.
     */
    private int[] getColumnWidths(String s) {
        int cnt = s.length() > 0 ? 1 : 0;
        int pos = s.indexOf(',');

        while (pos >= 0) {
            cnt++;
            pos = s.indexOf(',', pos + 1);
        }

        final int[] widths = new int[cnt];

        pos = 0;
        for (int i = 0; i < cnt; i++) {
            // The search starts one past pos, so each piece runs up to the next comma or to the
            // end of the string.
            int nextPos = s.indexOf(',', pos + 1);
            if (nextPos < 0) {
                nextPos = s.length();
            }
            // A piece that is not a number, as in "100,x", makes parseFloat throw
            // NumberFormatException. Neither this method nor createTable or drawTable catches it.
            widths[i] = (int) Float.parseFloat(s.substring(pos, nextPos).trim());
            pos = nextPos + 1;
        }

        return widths;

    }

    /**
     * Drawing counterpart of createTable. It reads the same widths and row height and paints the
     * rows, but leaves rect and height unchanged.
     */
    private void drawTable(OldInstruction instr, Canvas canvas, Paint paint, RectF rect, RectF pageRect,OldRenderField renderField) {
        int[] colWidthArr = getColumnWidths(instr.getText(16, ""));
        int rowHeight = instr.getIntVal(17, 0);
        OldRenderBlock tableBlock = null;
        // Only the inner-block lookup is guarded. If it throws, the exception is printed and the
        // table is skipped.
        try {
            tableBlock = instr.getInnerRenderBlock(0);
        } catch (Exception e) {
            System.out.println("Exception in drawTable : " + e);
        }
        if (tableBlock != null) {
            tableBlock.drawRows(rowHeight, colWidthArr, canvas, paint, rect, pageRect,renderField);
        }
    }

    /**
     * Paints each row block (id 11) at the table's left, y below the table's top, moving down by
     * the fixed row height just as createRows does.
     */
    private void drawRows(int rowHeight, int[] colWidthArr, Canvas canvas, Paint paint, RectF rect, RectF pageRect,OldRenderField renderField) {

        float y = 0;
        for (int i = 0; i < instructions.length; i++) {
            final OldInstruction instr = instructions[i];
            if (instr.getInstructionId() == 11) {
                final OldRenderBlock trBlock = instr.getInnerRenderBlock(0);
                if (trBlock != null) {
                    RectF rowRect = new RectF(rect.left, rect.top + y, rect.width(), rect.height());
                    trBlock.drawColumns(colWidthArr, canvas, paint, rowRect, pageRect,renderField);
                    y += rowHeight;
                }
            }
        }
    }

    /**
     * Paints each cell block (id 12) at the running x, choosing widths the same way as
     * createColumns.
     */
    private void drawColumns(int[] colWidthArr, Canvas canvas, Paint paint, RectF rect, RectF pageRect,OldRenderField renderField) {
        float x = rect.left;
        for (int i = 0; i < instructions.length; i++) {
            final OldInstruction instr = instructions[i];
            if (instr.getInstructionId() == 12) {
                final OldRenderBlock tdBlock = instr.getInnerRenderBlock(0);
                if (tdBlock != null) {
                    int colWidth = (colWidthArr.length > 0) ?
                            colWidthArr[i % colWidthArr.length] : 0;
                    RectF colRect = new RectF(x, rect.top, 0, 0);
                    tdBlock.executeDrawing(canvas, paint, colRect, renderField);
                    x += colWidth;
                }
            }
        }
    }

    /**
     * Draws the text of attribute 5 in the instruction's rectangle with its own Paint, so the
     * shared paint neither affects the text nor is changed by it. Every call adds the rectangle to
     * actionRect, whether or not an action URL is set.
     */
    private void drawString(OldInstruction instr, Canvas canvas, RectF pgRect, RectF pageRect,OldRenderField renderField) {
        Paint paint = new Paint();

        // calculate the position
        final RectF rectF = instr.getRectF(pgRect, pageRect);

        addActionRect(rectF);

        final String content = instr.getText(5, "");
        // A leading # is dropped and short values are left-padded with zeros. Example: "#F80"
        // becomes "000F80", which gives red 0, green 15 and blue 128.
        String colorString = instr.getText(6, "FFFFFF");
        if (colorString.startsWith("#")) {
            colorString = colorString.substring(1);
        }

        while (colorString.length() < 6) {
            colorString = "0" + colorString;
        }

        //get the RgB for the String
        //set a default color
        int stringColor = Color.WHITE;

        // Values longer than six characters keep the white default. Six characters that are not
        // hex make Integer.valueOf throw NumberFormatException, which is not caught.
        if (colorString.length() == 6) {
            int r = Integer.valueOf(colorString.substring(0, 2), 16);
            int g = Integer.valueOf(colorString.substring(2, 4), 16);
            int b = Integer.valueOf(colorString.substring(4, 6), 16);
            stringColor = Color.rgb(r, g, b);
        }

        // pick the font and the horizontal alignment
        Font font = getFontResource(instr, 7, renderField);
        String alignInstr = instr.getText(10, "left");

        float baseline = rectF.centerY();
        float alignx = rectF.left;
        Paint.Align align = Paint.Align.LEFT;

        // For right alignment the anchor is the rectangle's right edge, and for center alignment
        // its middle; Paint.Align then places the text relative to that x.
        if (alignInstr.equals("right")) {
            alignx += rectF.width();
            align = Paint.Align.RIGHT;
        } else if (alignInstr.equals("center")) {
            alignx = rectF.centerX();
            align = Paint.Align.CENTER;
        }
        // The family name decides only bold or regular. Both branches use a sans-serif face, and
        // the size comes from the font.
        if (font != null) {

            if (font.fontFamilyName.toLowerCase().contains("bold")) {
                paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
            } else {
                paint.setTypeface(Typeface.SANS_SERIF);
            }
            paint.setAntiAlias(true);
            paint.setSubpixelText(true);
            paint.setTextSize(font.fontSize);

        }

        paint.setColor(stringColor);
        paint.setTextAlign(align);
        final String trimmedContent = content.trim();

        // Text is wrapped when it is longer than 200 characters after trimming or wider than the
        // rectangle.
        if (trimmedContent.length() > 200 ||
                paint.measureText(trimmedContent) > rectF.width()) {
            ArrayList<String> textVector = Utils.wrap(trimmedContent, rectF.width(), paint);

            Paint.FontMetrics fm = paint.getFontMetrics();
            // Line advance from the font metrics; ascent is negative, hence the minus. Example:
            // ascent -14, descent 4 and leading 0 give 18, so baselines fall at top + 18, top + 36
            // and so on.
            float adv = -fm.ascent + fm.descent + fm.leading;
            float y = rectF.top + adv;
            for (String line : textVector) {
                canvas.drawText(line, alignx, y, paint);
                y += adv;
            }
        } else {
            // A single line sits on the rectangle's vertical middle, moved down by the descent.
            // Example: top 100, bottom 140 and descent 4 give a baseline of 124.
            baseline = baseline + paint.descent();

            canvas.drawText(trimmedContent, alignx, baseline, paint);
        }
        // treat text as an image

        if (actionUrl != null) {
            addActionRect(rectF);
        }

    }

    /**
     * Resolves a font through the resource index stored in the given attribute, looked up in
     * RenderUtil.resource. It falls back to normalFont when the attribute or the table is missing,
     * the index is not below the table's size, or the entry is not a Font, so the result is never
     * null.
     */
    public Font getFontResource(OldInstruction instr, int attrKey, OldRenderField renderField) {
        Font font = null;
        OldAttribute attr = instr.getAttribute(attrKey);
        if (attr != null && RenderUtil.resource != null) {
            final int fontResIndex = attr.getResourceID();
            // TODO: we need to put out a warning when this occurs
            if (RenderUtil.resource.size() > fontResIndex) {

                Object resource = RenderUtil.resource.elementAt(fontResIndex);
                if (resource instanceof Font) {
                    font = (Font) resource;
                } else {
                    font = normalFont;
                }
            } else {
                font = normalFont;
            }
        } else {
            font = normalFont;
        }

        return font;
    }

    /**
     * Looks up the image named by the resource entry at the attribute's index. The entry is split
     * on "~": a first part of "1" means the second part is a remote URL, and anything else means
     * it is a local drawable name. Returns null when no bitmap is available yet or when the lookup
     * fails.
     */
    private Bitmap getImageResource(OldInstruction instr, int attrKey, OldRenderField renderField, Canvas canvas, RectF imgRect, Paint paint) {
        SoftReference<Bitmap> bitmapRef;
        Bitmap ret = null;
        Bitmap image = null;
        OldAttribute attr = instr.getAttribute(attrKey);
        if (attr != null && RenderUtil.resource != null) {
            final int imageResIndex = attr.getResourceID();
            String imageResource = "";
            try {
                // An entry that is missing or not a String throws here; the error is logged and
                // null is returned.
                imageResource = (String) RenderUtil.resource.elementAt(imageResIndex);
            } catch (final RuntimeException e1) {
                Log.e(OldRenderBlock.class.getName(), e1.getStackTrace().toString());
                return null;
            }


            // An entry without "~" has no second part, so reading index 1 below throws. The
            // exception is caught in either branch, giving null.
            String imageResourceArray[] = imageResource.split("~");
            if (imageResourceArray[0].equals("1")) {

                try {

                    Bitmap newImage = null;
                    String url = imageResourceArray[1];

                    // The in-memory table of soft references is checked first. A reference the
                    // garbage collector has cleared yields null and falls through to the cache or
                    // a new request.
                    bitmapRef = RenderUtil.imageTable.get(url);
                    //Check if the image is available in image table.
                    if (bitmapRef != null) {
                        newImage = bitmapRef.get();
                    }
                    if (newImage != null) {
                        ret = newImage;
                    } else {
                        if (Constants.isCachingEnabled) {
                            CacheItem cacheItem = Cache.getFromCache(url);
                            if (cacheItem != null) {
                                image = cacheItem.getBitmap(null);
                            }
                            if (image != null) {
                                ret = image;
                            } else {
                                // The request is queued with the target rectangle and field. Null
                                // is returned for now, so this draw shows nothing for the image.
                                URLRequestTask.addRequest(new RenderImageRequest(url, imgRect, renderField));
                            }
                        } else {
                            URLRequestTask.addRequest(new RenderImageRequest(url, imgRect, renderField));
                        }
                    }
                } catch (final Exception e) {
                }
            } else {

                try {
                    String fileName = imageResourceArray[1].toLowerCase().replace("@", "");

                    // Remove the file extension from the file name.
                    int ind = fileName.lastIndexOf(".");
                    // ind > 0 keeps a name that starts with its only dot whole.
                    if (ind > 0) {
                        fileName = fileName.substring(0, ind);
                    }

                    // The name-to-id table is loaded from Constants.drawablePackageName on first
                    // use.
                    if (RenderUtil.imageResources == null) {
                        RenderUtil.loadImageResources(Constants.drawablePackageName);
                    }

                    Integer imageId = RenderUtil.imageResources.get(fileName);
                    image = null;
                    if (imageId != null && !imageId.equals("")) {
                        image = BitmapFactory.decodeResource(Utils.applicationContext.getResources(), imageId);
                    }
                    ret = image;
                } catch (final Exception e) {
                    Log.e("RenderBlock getImageResource.. Exception while trying to load local image."
                            , Log.getStackTraceString(e));
                }
            }
        }

        return ret;
    }

}
