package com.dalnolix.dstd.and.model;

/**
 * Answer of /ws/update.json: the newest versionCode (as a string, null when none) and the APK's absolute URL.
 */
public class UpdateModel {

	private String versions;
	private String path;

	public void setVersions(String versions) {
		this.versions = versions;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getVersions() {
		return versions;
	}

	public String getPath() {
		return path;
	}
}
