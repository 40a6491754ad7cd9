/*
 * Plain holder pairing a display name with its index letter; the caller computes and sets both,
 * and this class checks neither.
 */
package com.dorbero.dentist.android.util;

/**
 * 按首字母排序的一项：名称和它的首字母（A–Z，其他为 #）
 */
public class SortModel {
	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
