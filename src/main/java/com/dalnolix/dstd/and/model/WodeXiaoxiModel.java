package com.dalnolix.dstd.and.model;

import java.util.List;

/**
 * Answer of /ws/myNoticeList.json: one page of notices for the device's channel.
 */
public class WodeXiaoxiModel {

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
	 * One notice. noticeType "1" points at an article, anything else at an event; sendTime is epoch milliseconds.
	 */
	public static class ListEntity {

		private int contentId;
		private String content;
		private long sendTime;
		private String noticeType;

		public void setContentId(int contentId) {
			this.contentId = contentId;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setSendTime(long sendTime) {
			this.sendTime = sendTime;
		}

		public void setNoticeType(String noticeType) {
			this.noticeType = noticeType;
		}

		public int getContentId() {
			return contentId;
		}

		public String getContent() {
			return content;
		}

		public long getSendTime() {
			return sendTime;
		}

		public String getNoticeType() {
			return noticeType;
		}
	}
}
