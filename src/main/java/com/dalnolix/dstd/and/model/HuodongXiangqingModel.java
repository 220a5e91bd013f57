/*
 * A getter and setter bean that a JSON parser fills from one event's detail answer. It holds the
 * title, image path, HTML body and link, the counts of comments, collections and shares, the taken
 * and total places, and the start and end times.
 */
package com.dalnolix.dstd.and.model;

/**
 * Answer of /ws/event.json: one event's detail. txt is the HTML body, dates are epoch milliseconds.
 */
public class HuodongXiangqingModel {

	private String title;
	private String titleImg;
	private String txt;
	/**
	 * Kept as given by the server and not checked here.
	 */
	private String url;
	/**
	 * The comment, collect and share counts are plain totals and are 0 when the answer leaves them
	 * out.
	 */
	private int commentCount;
	private int collectCount;
	private int shareCount;
	/**
	 * Places taken out of totalCount; with 12 of 50, 38 are still open.
	 */
	private int entriesCount;
	private int totalCount;
	/**
	 * Epoch milliseconds; long is needed because current times exceed the int range.
	 */
	private long startDate;
	private long endDate;

	public void setTitle(String title) {
		this.title = title;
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

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public void setEntriesCount(int entriesCount) {
		this.entriesCount = entriesCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public String getTitle() {
		return title;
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

	public int getCommentCount() {
		return commentCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public int getEntriesCount() {
		return entriesCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public long getStartDate() {
		return startDate;
	}

	public long getEndDate() {
		return endDate;
	}
}
