package com.dalnolix.dstd.and.model;

import java.util.List;

/**
 * Answer of /ws/myCommentList.json: one page of the user's own comments.
 */
public class WodePinglunModel {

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

	/**
	 * One comment of the user: its text and time (epoch milliseconds), and the title and id of the commented article.
	 */
	public static class ListEntity {

		private long commentId;
		private int contentId;
		private String title;
		private String text;
		private long createTime;

		public void setCommentId(long commentId) {
			this.commentId = commentId;
		}

		public void setContentId(int contentId) {
			this.contentId = contentId;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public long getCommentId() {
			return commentId;
		}

		public int getContentId() {
			return contentId;
		}

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public long getCreateTime() {
			return createTime;
		}
	}
}
