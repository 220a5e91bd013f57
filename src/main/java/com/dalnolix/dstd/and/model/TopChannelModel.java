/*
 * Holds a channel record of id, path and name, filled from JSON by Gson using the field names as
 * keys and exposed through getters and setters. Input can be a single object or a JSON array,
 * which becomes an ArrayList.
 */
package com.dalnolix.dstd.and.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TopChannelModel {

	private int channelId;
	private String channelPath;
	private String channelName;

	/**
	 * Each call makes a new Gson instance, and nothing is kept between parses.
	 */
	public static TopChannelModel objectFromData(String str) {

		return new Gson().fromJson(str, TopChannelModel.class);
	}

	public static List<TopChannelModel> arrayTopChannelModelFromData(String str) {

		// The token carries the element type so that every array entry becomes a TopChannelModel.
		Type listType = new TypeToken<ArrayList<TopChannelModel>>() {
		}.getType();

		return new Gson().fromJson(str, listType);
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setChannelPath(String channelPath) {
		this.channelPath = channelPath;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getChannelId() {
		return channelId;
	}

	public String getChannelPath() {
		return channelPath;
	}

	public String getChannelName() {
		return channelName;
	}
}
