/*
 * Holds one page of favourites: a page number and a list of entries whose fields all stay strings,
 * including the ids, counts and dates. Values come in through the setters and go out unchanged
 * through the getters. Nothing is parsed, checked or defaulted, so pageNo is 0 and every reference
 * field is null until set.
 */
package com.dalnolix.dstd.and.model;

import java.util.List;

/**
 * Answer of /ws/collectList.json: one page of the user's favourites (articles or events).
 */
public class ShoucangModel {

	private int pageNo;
	/**
	 * Null, not empty, until setList runs, so callers that iterate it must handle that case.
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
	 * One favourite. The numbers are kept as strings; the adapter reads them with Integer.valueOf and Long.valueOf.
	 */
	public static class ListEntity {

		private String contentId;
		private String title;
		private String titleImg;
		/**
		 * Both counts are text, so a missing value is null and a non-numeric one only fails where
		 * a reader converts it.
		 */
		private String entriesCount;
		private String totalCount;
		private String startDate;
		private String endDate;

		public void setContentId(String contentId) {
			this.contentId = contentId;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleImg(String titleImg) {
			this.titleImg = titleImg;
		}

		public void setEntriesCount(String entriesCount) {
			this.entriesCount = entriesCount;
		}

		public void setTotalCount(String totalCount) {
			this.totalCount = totalCount;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		public String getContentId() {
			return contentId;
		}

		public String getTitle() {
			return title;
		}

		public String getTitleImg() {
			return titleImg;
		}

		public String getEntriesCount() {
			return entriesCount;
		}

		public String getTotalCount() {
			return totalCount;
		}

		public String getStartDate() {
			return startDate;
		}

		public String getEndDate() {
			return endDate;
		}
	}
}
