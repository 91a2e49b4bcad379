/*
 * A Hashtable subclass that adds only a serialization version id.
 */
package com.ralnodor.engine.render;

import java.util.Hashtable;

public class RenderParams<T1, T2> extends Hashtable<T1, T2>
{
  private static final long serialVersionUID = 8927858242131412775L;

}
