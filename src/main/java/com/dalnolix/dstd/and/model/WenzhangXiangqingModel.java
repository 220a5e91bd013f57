/*
 * Holds one article's detail: titles, an image, the body, a link and three counters, each stored
 * and returned unchanged by plain setters and getters.
 */
package com.dalnolix.dstd.and.model;

/**
 * Answer of /ws/content.json: one article's detail. txt is the HTML body.
 */
public class WenzhangXiangqingModel {

	private String title;
	private String shortTitle;
	private String titleImg;
	private String txt;
	/**
	 * A string taken as given; nothing here checks that it is a well-formed address.
	 */
	private String url;
	/**
	 * The three counters are ints, so a missing value reads as 0, and nothing here changes them
	 * after a share, favourite or comment.
	 */
	private int shareCount;
	private int collectCount;
	private int commentCount;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getTitle() {
		return title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public String getTxt() {
		return txt;
	}

	public String getUrl() {
		return url;
	}

	public int getShareCount() {
		return shareCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public int getCommentCount() {
		return commentCount;
	}
}
