/*
 * An AbsoluteLayout whose getters return the starting values: a null block, height 10 and a black
 * background. The constructor ignores the script element, and nothing reassigns these fields.
 */
package com.ralnodor.engine.render;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsoluteLayout;

import org.w3c.dom.Element;

public class BaseScreenCastView extends AbsoluteLayout{

 private Object renderBlock  = null;
 private float height = 10;

 private int bgColor = Color.BLACK;

 public BaseScreenCastView(Context context , Element script){
  super(context);
 }

 public Object getRenderBlock(){
  return renderBlock;
 }

 public float getRenderHeight(){
  return height;
 }

 public int getBgColor(){
  return bgColor;
 }
}
