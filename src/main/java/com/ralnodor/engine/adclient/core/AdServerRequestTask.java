/*
 * Runs each AdServerRequest as an AsyncTask that does one HTTP GET and passes the body, or a
 * failure, to the request from the background thread. All tasks share a static queue and an
 * in-progress set, and both are guarded by locking the set. addRequest starts a task at once when
 * fewer than 8 are running and none are waiting, and otherwise queues the request. Each finishing
 * task removes itself and starts the next queued request.
 */
package com.ralnodor.engine.adclient.core;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.HashSet;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class AdServerRequestTask extends AsyncTask<String, Void, Bitmap> {
  private AdServerRequest request;
  private static LinkedList<AdServerRequest> requestQueue = new LinkedList<AdServerRequest>();
  /**
   * The 5 is only an initial capacity; the running limit of 8 is enforced in addRequest.
   */
  private static HashSet<AdServerRequestTask> requestInProgress = new HashSet<AdServerRequestTask>(5);

  @Override
  protected void onPostExecute(Bitmap result) {
      
	super.onPostExecute(result);
  }

  public AdServerRequestTask(AdServerRequest request) {
    this.request = request;
  }

  public static void addRequest(AdServerRequest request) {
    synchronized (requestInProgress) {
      // Requiring an empty queue keeps first-in first-out order, so a new request never overtakes
      // one already waiting.
      if (requestInProgress.size() < 8 && requestQueue.size() == 0) {
        AdServerRequestTask urlRequestTask = new AdServerRequestTask(request);
        requestInProgress.add(urlRequestTask);
        urlRequestTask.execute();
      }
      else{
          requestQueue.add(request);
      }
    }
  }
  @Override
  protected Bitmap doInBackground(String... params) {
    try {
      
      HttpParams httpParameters = new BasicHttpParams();
      // Connecting and waiting for data each time out after 10 seconds, and a timeout is reported
      // through the exception path.
      int timeoutConnection = 10000;
      HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
      int timeoutSocket = 10000;
      HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
      DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
      HttpGet httpget = new HttpGet(request.getUrl());
      HttpResponse response = httpclient.execute(httpget);
      // An error or redirect status reports a failure; other statuses end silently.
      if (response.getStatusLine().getStatusCode() == 200) {
        HttpEntity entity = response.getEntity();
        byte data[] = EntityUtils.toByteArray(entity);
        if (entity != null) {
          // Releases the response content once its bytes are held in memory.
          entity.consumeContent();
        }
        if (data.length > 0 && data != null) {
          request.processData(data, request.getUrl());
        }
      } else if (response.getStatusLine().getStatusCode() >= 300) {
        request.failedToDownload();
      }
    } catch (Exception e) {
      // An exception also reports a failure to the request.
      request.failedToDownload();
      e.printStackTrace();
    }  finally {
      // start the next queued request, if any
      synchronized (requestInProgress) {
        // Each finish starts at most one queued request, so the number running never grows above
        // its level before this task ended.
        requestInProgress.remove(this);
        try {
          AdServerRequest nextRequest = requestQueue.poll();
          if (nextRequest != null) {
            AdServerRequestTask urlRequestTask = new AdServerRequestTask(nextRequest);
            requestInProgress.add(urlRequestTask);
            urlRequestTask.execute();
          }
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      }
    }
    // No bitmap is produced here; results reach the request through processData or
    // failedToDownload instead.
    return null;
  }
}
