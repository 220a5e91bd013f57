/*
 * A getter and setter bean that a JSON parser fills from the event list answer. A page holds its
 * number and its events; each event holds an id, title, image path, places taken and total, and
 * start and end times.
 */
package com.dalnolix.dstd.and.model;

import java.util.List;

/**
 * Answer of /ws/eventList.json: one page of events. pageNo is the page served.
 */
public class HuodongModel {

	/**
	 * Left at 0 when the answer has no pageNo.
	 */
	private int pageNo;
	/**
	 * Null when the answer has no list, so callers check it before iterating.
	 */
	private List<ListEntity> list;

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setList(List<ListEntity> list) {
		this.list = list;
	}

	public int getPageNo() {
		return pageNo;
	}

	public List<ListEntity> getList() {
		return list;
	}

	/**
	 * One event. Dates are epoch milliseconds; entriesCount of totalCount places are taken.
	 */
	public static class ListEntity {

		/**
		 * Identifies the event when its detail is requested.
		 */
		private int contentId;
		private String title;
		private String titleImg;
		/**
		 * Places already taken; with entriesCount 12 and totalCount 50, 38 places remain.
		 */
		private int entriesCount;
		private int totalCount;
		/**
		 * Epoch milliseconds; 0 when the answer has no start date.
		 */
		private long startDate;
		private long endDate;

		public void setContentId(int contentId) {
			this.contentId = contentId;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleImg(String titleImg) {
			this.titleImg = titleImg;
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

		public int getContentId() {
			return contentId;
		}

		public String getTitle() {
			return title;
		}

		public String getTitleImg() {
			return titleImg;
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
}
