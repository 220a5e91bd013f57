/*
 * Holds one page of topics, each with an int topicId, a name and an image, stored and returned
 * unchanged by plain setters and getters.
 */
package com.dalnolix.dstd.and.model;

import java.util.List;

/**
 * Answer of /ws/topicList.json: one page of topics.
 */
public class TopicModel {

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

		/**
		 * Topics carry topicId rather than the contentId that article entries use; if it is never
		 * set it is 0.
		 */
		private int topicId;
		private String name;
		private String titleImg;

		public void setTopicId(int topicId) {
			this.topicId = topicId;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setTitleImg(String titleImg) {
			this.titleImg = titleImg;
		}

		public int getTopicId() {
			return topicId;
		}

		public String getName() {
			return name;
		}

		public String getTitleImg() {
			return titleImg;
		}
	}
}
