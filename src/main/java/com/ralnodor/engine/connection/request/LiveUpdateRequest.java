/*
 * Fetches a live-update payload; processData strips its render header and keeps the rest as text.
 * postExecute parses that text into commands and, by reflection, invokes each named single-String
 * method on the BaseLinearLayout registered under the command's uid in
 * AndroidEngine.pushUpdatableViewsMap. The whole dispatch holds the lock on that map.
 */
package com.ralnodor.engine.connection.request;

import android.view.View;

import com.ralnodor.engine.AndroidEngine;
import com.ralnodor.engine.activity.BaseActivity;
import com.ralnodor.engine.components.BaseLinearLayout;
import com.ralnodor.engine.render.JDataInputStream;
import com.ralnodor.engine.render.RenderUtil;
import com.ralnodor.engine.utils.AutoRefresh;
import com.ralnodor.engine.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

public class LiveUpdateRequest extends URLRequest {

    private String liveResponse;

	public LiveUpdateRequest(String url, BaseActivity parentActivity) {
		super(url, 0, parentActivity);
		forceRequest = true;
	}
	
	@Override
	public boolean processData(byte[] data, boolean isFresh) {
		try{
			
			long init = System.currentTimeMillis();
			
			JDataInputStream jdis = new JDataInputStream(new ByteArrayInputStream(data));
			RenderUtil renderUtil =  RenderUtil.getRenderUtil();
			// processHeader reads the header off the stream, so the copy below holds only the body
			// that follows it.
			renderUtil.processHeader(jdis);
			
			if (Utils.debug) {
				Utils.debugString += "READ RENDER: " + (System.currentTimeMillis() - init) + "\n";
				init = System.currentTimeMillis();
			}

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
            Utils.copyStream(jdis, outputStream);
            liveResponse = new String(outputStream.toByteArray());
		} catch (Exception e) {
            e.printStackTrace();
		}
		// Always returns true, even when parsing throws, in which case liveResponse keeps its
		// earlier value.
		return true;
	}
	
	@Override
	public void postExecute() {
        try {
            if (liveResponse != null) {
                synchronized (AndroidEngine.pushUpdatableViewsMap) {
                    // Two dashes, any one character and then three or four dashes become NA,
                    // before the text is split on -- below.
                    liveResponse = liveResponse.replaceAll("--.----?", "NA");

                    // Each command is "method--argument" or "method--uid--argument"
                    String[] methodsInvoked = liveResponse.split("-->>");

                    for (String  commandText: methodsInvoked) {
                        // Splitting on -->> leaves a <<-- closing marker on each piece, and that
                        // marker is removed here. For example, setText--u7--Hi<<-- yields method
                        // setText, uid u7 and argument Hi.
                        String[] command = commandText.replaceAll("-->>","").replaceAll("<<--","").split("--");

                        // Skips pieces with fewer than two fields, such as the empty text before
                        // the first -->>.
                        if (command.length<2) continue;

                        String invokeMethod , invokeUid,argument;
                        invokeUid = null;
                        // With two fields the uid stays null, so the map is looked up with a null
                        // key. Fields after the third are ignored.
                        if (command.length==2) {
                            invokeMethod = command[0];
                            argument = command[1];
                        } else {
                            invokeMethod = command[0];
                            invokeUid = command[1];
                            argument = command[2];
                        }
                        if (invokeMethod != null) {
                            invokeMethod = invokeMethod.replaceAll("\n","").replaceAll("\t","").replaceAll("\r","");
                            // reloadPage schedules a refresh of Utils.currentUrl and returns at
                            // once, so any later commands and AutoRefresh.reschedule are skipped.
                            if ("reloadPage".equals(invokeMethod)){
                                AutoRefresh.schedule(false, Utils.currentUrl, 0, 60);
                                return;
                            }
                            View view = AndroidEngine.pushUpdatableViewsMap.get(invokeUid);
                            if (view instanceof BaseLinearLayout) {
                                BaseLinearLayout baseView = (BaseLinearLayout) view;
                                try {
                                    argument = argument.replaceAll("\n","").replaceAll("\t","").replaceAll("\r","");
                                    Class<?>[] params = {Class.forName("java.lang.String") };
                                    // getMethod finds only public methods, declared or inherited,
                                    // that take one String. A missing method or a throwing call is
                                    // reported, and the loop moves on.
                                    Method method = baseView.getClass().getMethod(invokeMethod, params);
                                    method.invoke(baseView, argument );
                                } catch (Exception e) {
                                    System.out.print("Could not execute " + invokeMethod + " method");
                                }
                            }

                        }
                    }
                    // Runs only when the loop ends without meeting reloadPage.
                    AutoRefresh.reschedule();
                }
            }
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

}
