/*
 * A plain bean for one user record. It has four string fields, each with a getter and setter named
 * after the underscore field names, so a reader can fill it field by field. Nothing is checked,
 * and any field never set stays null.
 */
package com.ralnodor.engine.twitter;

/**
 * The Twitter user TwitterDetailsDataParser reads: id, name, screen name and profile image URL.
 */
public class TwitterUserStorageDetails {
	private String id;
	private String name;
	private String screen_name;
	private String profile_image_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}
}
