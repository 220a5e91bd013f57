/*
 * Holds one page of tags, each with an int id, a name and an image; setters store values and
 * getters return them unchanged, with no checks.
 */
package com.dalnolix.dstd.and.model;

import java.util.List;

/**
 * Answer of /ws/tagsList.json: one page of tags.
 */
public class TagModel {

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
		 * Defaults to 0 when never set, so 0 cannot tell an absent id from a real one.
		 */
		private int id;
		private String name;
		private String titleImg;

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setTitleImg(String titleImg) {
			this.titleImg = titleImg;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getTitleImg() {
			return titleImg;
		}
	}
}
