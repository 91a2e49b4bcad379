/*
 * Holds a primary ad response, an optional fallback response, a timeout in milliseconds and a
 * test-mode flag, and builds views from either response.
 */
package com.ralnodor.engine.adclient.core;

import android.content.Context;
import android.view.View;

public class AdResponseWithFallBack {
    
    private AdResponse primary;
    private AdResponse fallback;
    
    /**
     * Milliseconds; the default is 3000.
     */
    int timeOut = 3000;
    
    private  boolean testMode = false;
    
    public void setPrimary(AdResponse response){
        
        this.primary  = response;
    }
    
    public void setFallBack(AdResponse response){
        
        this.fallback = response;
    }
    
    public View getPrimaryView(Context context, JulyAdListener adListener){
        
        if(primary!=null ){
            
            return primary.getView(context, adListener);
        }
        
        return null;
    }
    
    /**
     * Unlike getPrimaryView, this does not check for null, so callers should test hasFallBack
     * first; a missing fallback throws NullPointerException.
     */
    public View getFallBackView(Context context, JulyAdListener adListener){
        
        return fallback.getView(context, adListener);
    }
    /**
     * Parses a decimal string such as "5000"; a non-numeric value throws NumberFormatException and
     * leaves the old timeout in place.
     */
    public void setTimeOut(String value){
        
        timeOut = Integer.parseInt(value);
      
    }
    
    public int getTimeOut(){
        return timeOut;
    }
    
    public boolean hasFallBack(){
     
        return fallback!=null? true : false;
    }
    
    public boolean isTestMode() {
        return testMode;
      }
    
    public void setTestMode(boolean testMode) {this.testMode = testMode;}

}
