/*
 * Base type for a URL download request; subclasses decide what happens on success (processData) or
 * on failure (failedToDownload).
 */
package com.ralnodor.engine.adclient.core;

import android.content.Context;

public abstract class AdServerRequest {
  protected boolean cancelled = false;
  protected String url;
  protected boolean forceRequest = false;

  public long start = 0l;

  /**
   * The context and listener are not kept here; subclasses store what they need.
   */
  public AdServerRequest(Context context, String url, JulyBackgroundTaskListner adRequestEvent) {
    if (url != null) this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public boolean isForceRequest() {
    return forceRequest;
  }

  public abstract void failedToDownload();

  public abstract boolean processData(byte[] data, String key);

  /**
   * Equality and hash depend only on the URL, so two requests for the same URL count as equal;
   * both methods need a non-null url.
   */
  @Override
  public int hashCode() {
    return url.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    boolean result = false;
    if (this == o) {
      result = true;
    }
    else if (o instanceof AdServerRequest) {
      AdServerRequest r = (AdServerRequest) o;
      result = r.url.equals(url);
    }
    return result;
  }
}
