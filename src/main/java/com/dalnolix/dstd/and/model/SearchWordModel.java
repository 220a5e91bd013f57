/*
 * Holds a search term record (id, name, hit count, priority and name initial) built from JSON by
 * Gson and read or changed through plain accessors. The static methods parse either one JSON
 * object or a JSON array of them.
 */
package com.dalnolix.dstd.and.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchWordModel {

	private int id;
	private String name;
	private int hitCount;
	private int priority;
	private String nameInitial;

	/**
	 * Gson matches JSON keys to these exact field names, and a key that is absent leaves its field
	 * at 0 or null.
	 */
	public static SearchWordModel objectFromData(String str) {

		return new Gson().fromJson(str, SearchWordModel.class);
	}

	public static List<SearchWordModel> arraySearchWordModelFromData(String str) {

		// The anonymous TypeToken subclass keeps the generic element type, which erasure would
		// otherwise drop, so Gson builds SearchWordModel items rather than maps.
		Type listType = new TypeToken<ArrayList<SearchWordModel>>() {
		}.getType();

		return new Gson().fromJson(str, listType);
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setNameInitial(String nameInitial) {
		this.nameInitial = nameInitial;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getHitCount() {
		return hitCount;
	}

	public int getPriority() {
		return priority;
	}

	public String getNameInitial() {
		return nameInitial;
	}
}
