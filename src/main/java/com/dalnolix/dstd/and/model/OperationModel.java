package com.dalnolix.dstd.and.model;

/**
 * The plain answer {"code":"..."} of the operations; callers compare code as a string ("200" success).
 */
public class OperationModel {

	private String code;

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
