/*
 * Pairs a ViewGenerator with the key-value map of an ad response and builds the ad view from both
 * on request.
 */
package com.ralnodor.engine.adclient.core;

import android.content.Context;
import android.view.View;

import com.ralnodor.engine.adclient.adapter.ViewGenerator;

import java.util.Map;

public class AdResponse  {
    
    private final ViewGenerator generator;
    private final Map<String,String> keyValue;
    
    public AdResponse(ViewGenerator generator,Map<String,String> keyValue){
        
        this.generator=generator;
        this.keyValue=keyValue;
    }


    /**
     * Returns null when no generator was given, and otherwise whatever the generator builds.
     */
    public View getView(Context context,JulyAdListener adListener) {
        
        if(generator!=null){
            
            return generator.getView(context,keyValue,adListener);
        }
        
        return null;
    }

}
