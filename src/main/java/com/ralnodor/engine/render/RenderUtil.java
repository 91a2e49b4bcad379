/*
 * Holds render state shared by every page of the process. processHeader fills resource and the
 * singleton's blocks from a page header. getRenderBlock parses a page's stored block bytes on
 * first use and caches the result on that PageData. getScreenCastBlock parses base64 block data
 * taken from XML. Drawing code then resolves fonts and images by index into resource, and local
 * images through the drawable map that loadImageResources builds by reflection over the app's R
 * class.
 */
package com.ralnodor.engine.render;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.ralnodor.engine.Forms.BaseFormField;
import com.ralnodor.engine.render.old.OldRenderBlock;
import com.ralnodor.engine.utils.PageData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

/**
 * The render tables of the app: the resources and blocks of the last page header, images by URL
 * and by drawable name, and the fields of each form.
 */
public class RenderUtil {
	/**
	 * The single instance. blocks lives on it, while the other tables are static.
	 */
	private static final RenderUtil renderUtil = new RenderUtil();

	/** Resource i of the header: a Font, or an image "flag~name" where flag "1" means a URL. */
	public static Vector<Object> resource = new Vector<Object>();
	/** Drawable name to resource id; null until loadImageResources fills it. */
	public static Map<String, Integer> imageResources = null;
	/**
	 * Soft references let the VM reclaim downloaded bitmaps under memory pressure, and a cleared
	 * entry reads the same as a missing one.
	 */
	public static Map<String, SoftReference<Bitmap>> imageTable = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	public static Map<String, Bitmap> localImageMap = new ConcurrentHashMap<String, Bitmap>();
	public static HashMap<String, Vector<BaseFormField>> forms = new HashMap<String, Vector<BaseFormField>>();

	/** The blocks of the last header read; block i has blockId i. */
	public Vector<byte[]> blocks = new Vector<byte[]>();

	public static RenderUtil getRenderUtil() {
		return renderUtil;
	}

	/**
	 * Reads a page header and stops at its end: s16 count, resources (u8 kind; 0 an image
	 * string, 1 a font of face name, u8 style, s16 size), s16 count, blocks (readLength() bytes
	 * each). A header without resources keeps the ones in use, as live updates send none.
	 */
	public void processHeader(JDataInputStream in) throws IOException {
		int count = in.readShort();
		// Resources are read into a new vector that replaces resource only after all of them are
		// read, so an IOException partway through leaves the previous set in use.
		Vector<Object> resources = new Vector<Object>();
		for (int i = 0; i < count; i++) {
			int kind = in.readUnsignedByte();
			// Kind 1 depends on Java's left-to-right argument evaluation to read face, style byte
			// and size in stream order. Example: face "Serif", style 1 and size 12 become
			// Font("Serif-Bold", 12).
			if (kind == 0)
				resources.addElement(in.readString(-1));
			else if (kind == 1)
				resources.addElement(new Font(in.readString(-1), in.readUnsignedByte(), in.readShort()));
			else
				throw new IOException("unknown resource kind " + kind);
		}
		if (count > 0)
			resource = resources;
		// Unlike resources, blocks are replaced even when the count is 0.
		blocks = new Vector<byte[]>();
		count = in.readShort();
		for (int i = 0; i < count; i++) {
			byte[] block = new byte[in.readLength()];
			in.readFully(block);
			blocks.addElement(block);
		}
	}

	/**
	 * Block blockId of the page, parsed once and kept in its parsedBlocks: renderVersion "" or
	 * "1" gives an OldRenderBlock, any other a RenderBlock. Null when there is no such block.
	 */
	public static Object getRenderBlock(int blockId, PageData pageData, String renderVersion) {
		try {
			// parsedBlocks is the per-page cache. A failed parse is never stored, so the same
			// block is parsed again on the next call.
			Object block = pageData.parsedBlocks.get(blockId);
			if (block == null) {
				JDataInputStream in = new JDataInputStream(new ByteArrayInputStream(pageData.renderBlocks.elementAt(blockId)));
				// A null renderVersion also counts as the old format.
				if (renderVersion == null || renderVersion.equals("") || renderVersion.equals("1"))
					block = new OldRenderBlock(in);
				else
					block = new RenderBlock(in);
				pageData.parsedBlocks.put(blockId, block);
			}
			return block;
		} catch (Exception e) {
			Log.e("RenderUtil", "render block " + blockId + ": " + e);
			return null;
		}
	}

	/**
	 * The block of a screencast view element, whose text is the block in base64. Null when it
	 * has none or it can't be read.
	 */
	public static ScreenCastBlock getScreenCastBlock(Element element) {
		try {
			// trim drops whitespace around the text. Empty text decodes to no bytes and gives
			// null, and text that is not valid base64 throws, which the catch turns into null.
			byte[] bytes = Base64.decode(element.getTextContent().trim(), Base64.DEFAULT);
			return bytes.length == 0 ? null : new ScreenCastBlock(new JDataInputStream(new ByteArrayInputStream(bytes)));
		} catch (Exception e) {
			Log.e("RenderUtil", "screencast block: " + e);
			return null;
		}
	}

	/** Maps each drawable of pkg + ".R" to its id; an unknown package gives an empty map. */
	public static void loadImageResources(String pkg) {
		Hashtable<String, Integer> ids = new Hashtable<String, Integer>();
		try {
			// The nested R class is named with '$' for Class.forName. Each public static int field
			// is one drawable's id, read with a null instance.
			for (Field field : Class.forName(pkg + ".R$drawable").getFields())
				ids.put(field.getName(), field.getInt(null));
		} catch (Exception e) {
			Log.e("RenderUtil", "no drawables in " + pkg + ": " + e);
		}
		// Assigned even after a failure, so imageResources is non-null from here on, and names
		// from a bad package simply aren't found rather than being looked up again.
		imageResources = ids;
	}

	public static Integer getImageId(String name) {
		// Null both before loading and for an unknown name.
		return imageResources == null ? null : imageResources.get(name);
	}
}
