/*
 * Holds one page of topic articles: a page number and entries carrying an int content id, a title,
 * a short title and two images. Fields are stored and returned unchanged, with pageNo 0 and the
 * list null until set.
 */
package com.dalnolix.dstd.and.model;

import java.util.List;

/**
 * Answer of /ws/selectedTopic.json and /ws/topic.json: one page of topic articles.
 */
public class TopicListModel {

	private int pageNo;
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

	public static class ListEntity {

		private int contentId;
		private String title;
		private String shortTitle;
		private String titleImg;
		/**
		 * A second image beside titleImg; which one a screen shows is decided by the reader of
		 * this model, not here.
		 */
		private String coverImg;

		public void setContentId(int contentId) {
			this.contentId = contentId;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setShortTitle(String shortTitle) {
			this.shortTitle = shortTitle;
		}

		public void setTitleImg(String titleImg) {
			this.titleImg = titleImg;
		}

		public void setCoverImg(String coverImg) {
			this.coverImg = coverImg;
		}

		public int getContentId() {
			return contentId;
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

		public String getCoverImg() {
			return coverImg;
		}
	}
}
