/*
 * Keeps an ad session number from 1 to 12 in a static field and saves it as ad_session_id in the
 * app-private checkin.properties. While the field is 1, on the first call or just after a wrap, it
 * reloads the saved value, adds one if isFromBackground, wraps anything past 12 to 1 and writes it
 * back. Otherwise it adds one in memory and writes the file only when it wraps.
 */
package com.ralnodor.cbssports.ad.admarvel;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class JulyAdSession {
    public static int sessionId=1;
    public static int getADSessionId(Context context,boolean isFromBackground){
        System.out.println("IS BACKGORINFFFDDDF:::  "+isFromBackground);
        // Stored 5 with isFromBackground true gives 6, which is saved. Later background calls go
        // 7, 8 and so on in memory only.
        if(sessionId==1){
            Properties prop = new Properties();
            FileInputStream fis;
            try {
                fis = context.openFileInput("checkin.properties");
                prop.load(fis);
                fis.close();
            } catch (IOException e) {
                try {
                    context.openFileOutput("checkin.properties",Context.MODE_PRIVATE).close();
                } catch (Exception e1) {
                }
            }
            if(prop.get("ad_session_id")!=null)
            {sessionId=Integer.parseInt(prop.get("ad_session_id").toString());
            if(isFromBackground)
                sessionId++;
            }
            // Stored 12 plus a background increment gives 13, which wraps to 1 before it is saved.
            if(sessionId>12)
                sessionId=1;
            FileOutputStream fos;
            try {
                prop.put("ad_session_id", String.valueOf(sessionId));

                fos = context.openFileOutput("checkin.properties", Context.MODE_PRIVATE);
                prop.store(fos, null);
                fos.close();
            } catch (IOException e) {

            }
        }

        else if(isFromBackground)
            sessionId++;

        // the session id cycles from 1 to 12 and is persisted after wrapping
        if(sessionId>12)
        {sessionId=1;
        // The file is loaded first because store writes every property, so any other keys in it
        // are kept.
        Properties prop = new Properties();
        FileInputStream fis;
        try {
            fis = context.openFileInput("checkin.properties");
            prop.load(fis);
            fis.close();
        } catch (IOException e) {
            try {
                context.openFileOutput("checkin.properties",Context.MODE_PRIVATE).close();
            } catch (Exception e1) {
            }
        }
        FileOutputStream fos;
        try {
            prop.put("ad_session_id", String.valueOf(sessionId));

            fos = context.openFileOutput("checkin.properties", Context.MODE_PRIVATE);
            prop.store(fos, null);
            fos.close();
        } catch (IOException e) {

        }}
        return sessionId;
    }

}
