/*
 * Immutable pair of a row id and its JSON text, built by DataManager.getAll; the id is what
 * DataManager.delete takes.
 */
package com.jaelyn.model;

/**
 * One row of DataManager's images table.
 */
public class ImageRecord {
	private int id;
	private String json;

	public ImageRecord(int id, String json) {
		this.id = id;
		this.json = json;
	}

	public int getId() {
		return id;
	}

	public String getJson() {
		return json;
	}
}
