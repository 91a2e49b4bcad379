/*
 * Callbacks that receive parsed Twitter user details or an error message.
 */
package com.ralnodor.engine.twitter;

public interface TwitterDetailsListener {
	public void getTwitterUserDetails(TwitterUserStorageDetails twitterUserStorageDetails);	
	public void getTwittAuthorizedException(String msg);
	public void getTwittHostExcption(String msg);

}
