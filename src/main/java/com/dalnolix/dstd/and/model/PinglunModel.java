/*
 * A getter and setter bean for one page of comments. It holds the page number, the total across
 * all pages and the comment entries. Each entry holds the author, avatar, text, time, like count
 * and whether the asking user liked it.
 */
package com.dalnolix.dstd.and.model;

import java.util.List;

/**
 * Answer of /ws/commentList.json: one page of the comments on one content item.
 */
public class PinglunModel {

	private int pageNo;
	/**
	 * The total across all pages, not the size of list; with totalCount 45 and a page of 20
	 * entries, more pages remain.
	 */
	private int totalCount;
	/**
	 * Null when the answer has no list.
	 */
	private List<ListEntity> list;

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setList(List<ListEntity> list) {
		this.list = list;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<ListEntity> getList() {
		return list;
	}

	/**
	 * One comment. createTime is epoch milliseconds; hasUps tells whether the asking user liked it.
	 */
	public static class ListEntity {

		/**
		 * Kept as a long so ids beyond the int range still fit.
		 */
		private long commentId;
		private String username;
		private String avatar;
		private String text;
		private long createTime;
		/**
		 * Number of likes on this comment.
		 */
		private int ups;
		/**
		 * Depends on who asked, so the same comment can carry different values for different
		 * users.
		 */
		private boolean hasUps;

		public void setCommentId(long commentId) {
			this.commentId = commentId;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public void setUps(int ups) {
			this.ups = ups;
		}

		public void setHasUps(boolean hasUps) {
			this.hasUps = hasUps;
		}

		public long getCommentId() {
			return commentId;
		}

		public String getUsername() {
			return username;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getText() {
			return text;
		}

		public long getCreateTime() {
			return createTime;
		}

		public int getUps() {
			return ups;
		}

		/**
		 * Named getHasUps rather than isHasUps, so bean-based mapping sees a property called
		 * hasUps.
		 */
		public boolean getHasUps() {
			return hasUps;
		}
	}
}
