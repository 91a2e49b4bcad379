/*
 * Parses a Twitter user XML response with a pull parser and hands the result to a listener. All
 * the work happens in the two-argument constructor. Once a "user" start tag appears, an inner loop
 * reads to the end of the document, tracks the latest start tag name, and copies non-empty text of
 * id, name, screen_name and profile_image_url tags into one details object. Matching tags anywhere
 * after the first user tag are read, and a later one overwrites an earlier one. The listener is
 * called once, after the whole document is read.
 */
package com.ralnodor.engine.twitter;

import org.xmlpull.v1.XmlPullParser;

public class TwitterDetailsDataParser {
	/**
	 * This constructor leaves every field null and parses nothing.
	 */
	public TwitterDetailsDataParser() {}
	public TwitterDetailsDataParser(XmlPullParser parser,TwitterDetailsListener twitterDetailsListener) {
		twitterUserStorageDetails = new TwitterUserStorageDetails();
		this.twitterDetailsListener = twitterDetailsListener;
		try {
		int eventType= parser.getEventType();
		boolean innerUser = false;
			while (eventType!=XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if(parser.getName().equalsIgnoreCase("user"))
					{
						// The parser is still at the user start tag, so the inner loop's first
						// pass records "user" as the current tag.
						eventType =parser.getEventType();
						while (eventType!=XmlPullParser.END_DOCUMENT) 
						{
							switch (eventType) 
							{
								case XmlPullParser.START_TAG:
									// Text counts only between a start tag and the next end tag,
									// so text after a closing tag is ignored.
									innerUser = true;
									innerStartUserTags = parser.getName();
									break; 
								case XmlPullParser.END_TAG:
									innerUser = false;
									break;
								case XmlPullParser.TEXT:
								if (innerUser)
								{
									String tagTextValue=parser.getText();
									if(innerStartUserTags.equalsIgnoreCase("id"))
									{
										if(!tagTextValue.equals(""))
											twitterUserStorageDetails.setId(tagTextValue);
									}
									else if(innerStartUserTags.equalsIgnoreCase("name"))
									{
										if(!tagTextValue.equals(""))
											twitterUserStorageDetails.setName(tagTextValue);
									}
									else if(innerStartUserTags.equalsIgnoreCase("screen_name"))
									{
										if(!tagTextValue.equals(""))
											twitterUserStorageDetails.setScreen_name(tagTextValue);
									}
									else if(innerStartUserTags.equalsIgnoreCase("profile_image_url"))
									{
										if(!tagTextValue.equals(""))
											twitterUserStorageDetails.setProfile_image_url(tagTextValue);
									}

								}
								break;
							}
							eventType = parser.next();
						}
					}
				break;
				case XmlPullParser.END_TAG:
				break;
				}
				eventType = parser.next();	
			}
			twitterDetailsListener.getTwitterUserDetails(twitterUserStorageDetails);
		}
		catch (Exception e) {
			// Any exception is wrapped and rethrown, so the listener receives no result when
			// parsing fails.
			throw new RuntimeException(e);
			}
		}
	/**
	 * The constructor fills this in and hands it to the listener.
	 */
	TwitterUserStorageDetails twitterUserStorageDetails;
	String profile_image_url;
	TwitterDetailsListener twitterDetailsListener;
	String userName;
	String screenName;
	String userId;
	String innerStartUserTags = null;
	String innerEndUserTags = null;
}
