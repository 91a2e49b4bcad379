/*
 * Keeps one downloaded ad resource: its URL, the path of a file in the app cache directory that
 * holds its bytes, and a soft-referenced copy of those bytes in memory. The Context constructor
 * writes the bytes to disk at once. The stream constructor and writeItem read and write only the
 * URL, path and flag, so an index of items can be saved without the data. getData serves the
 * memory copy while it lasts and otherwise reloads it from the file.
 */
package com.ralnodor.engine.adclient.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.UUID;

public class AdCache implements Serializable {

  private static final long serialVersionUID = 11456772345123L;
  private String url;
  private int inDisk;
  /**
   * Transient and soft, so serialization skips the bytes and the garbage collector may drop them
   * under memory pressure; getData then reloads them from filePath.
   */
  private transient SoftReference<byte[]> dataRef;
  private String filePath;
  private static String TAG = "AD LIB CACHE ITEM";

  /*
   * Constructor. Store the data in the disk except if it is created from
   * inputstream. This is to ensure that when this object is written to
   * persistent storage only the pointer to the byte[] is saved. And not the actual
   * data.
   */
  public AdCache(String url, byte[] data, Context ctx) {
    this.url = url;
    // In a newly built object inDisk is still 0, so the bytes are written to disk here.
    if (inDisk != 1) writeToDisk(ctx, data);
  }

  /**
   * Reads the fields in the same order writeItem writes them: UTF URL, UTF path, int flag; any
   * other order would misread every later item in the index.
   */
  public AdCache(DataInputStream dIn) throws IOException {
    url = dIn.readUTF();
    filePath = dIn.readUTF();
    inDisk = dIn.readInt();
  }
  
  public boolean isSavedInDisk(){
      return inDisk == 1;
  }

  public String getUrl() {
    return url;
  }

  /**
   * Removes only the backing file; the item itself and any in-memory copy are left as they are.
   */
  public void delete() {
    if (filePath != null) {
      try {
        File f = new File(filePath);
        if (f.exists()) f.delete();
      } catch (Exception e) {
        Log.e(TAG, "Deleting file. \n" + Log.getStackTraceString(e));
      }
    }
  }

  public Bitmap getBitmap(byte[] data) {
    return null;
  }

  private void readObject(ObjectInputStream is) throws ClassNotFoundException, IOException{
    is.defaultReadObject();
  }

  private void writeObject(ObjectOutputStream os) throws IOException{
    os.defaultWriteObject();
  }

  public byte[] getData() {
    byte[] data = null;
    if (dataRef != null) {
      data = dataRef.get();
    }
    if (data == null) {
      if (filePath != null) {
        try {
          File f = new File(filePath);
          if (f.exists()) {
            FileInputStream fIn = new FileInputStream(f);
            DataInputStream dIn = new DataInputStream(fIn);
            // Sizes the buffer from the file length cast to int, and readFully fills it exactly.
            data = new byte[(int) f.length()];
            dIn.readFully(data);
            fIn.close();
            dataRef = new SoftReference<byte[]>(data);
          }
          else {
            // A vanished file clears the path, so later calls stop looking on disk.
            filePath = null;
          }
        } catch (Exception e) {
          data = null;
          Log.e(TAG, "Exception occured while trying to read from disk cache. \n"
              + Log.getStackTraceString(e));
        }
      }
    }
    return data;
  }

  private void writeToDisk(Context ctx, byte[] data) {
    try {
      // A name-based UUID is the same for the same URL, so caching a URL again overwrites its
      // earlier file instead of adding another.
      UUID uuid = UUID.nameUUIDFromBytes(url.getBytes());
      File cacheDir = ctx.getCacheDir();
      File f = new File(cacheDir, "JulyCacheItem~" + uuid);
      filePath = f.getPath();
      // write the bytes in the file
      if (f.exists()) f.delete();
      f.createNewFile();
      FileOutputStream fos = new FileOutputStream(f);
      try {
        fos.write(data);
        fos.flush();
      } finally {
        fos.close();
      }
      // add the data in memory
      dataRef = new SoftReference<byte[]>(data);
    } catch (Exception e) {
      // a file not fully written is not used
      filePath = null;
      Log.e(TAG,
          "Exception occured while trying to add to permanent cache. \n"
              + Log.getStackTraceString(e));
    }
  }

  public void writeItem(DataOutputStream dOut) {
    try {
      dOut.writeUTF(url);
      // writeUTF cannot take null, so a missing path is written as an empty string.
      dOut.writeUTF((filePath != null) ? filePath : "");
      dOut.writeInt(inDisk);
    } catch (IOException e) {
      Log.e(TAG, Log.getStackTraceString(e));
    }
  }
}
