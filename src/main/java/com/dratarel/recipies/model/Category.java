package com.dratarel.recipies.model;

/** A recipe category.
 */
public final class Category {
	/** Constructor */
	public Category() {
		// All fields start as "", never null.
		id = "";
		title = "";
		imageId = "";
	}
	
	/** Constructor
	 * @param id
	 * @param title
	 * @param imageId */
	public Category(String id, String title, String imageId) {
		super();
		// id and title have no setters and are fixed after construction; only imageId can change.
		this.id = id;
		this.title = title;
		this.imageId = imageId;
	}
	// category id
	private String id = "";
	/** @return the id */
	public final String getId() { return id; }
	
	/** @return the imageId */
	public final String getImageId() { return imageId; }
	
	/** @param imageId the imageId to set */
	public final void setImageId(String imageId) { this.imageId = imageId; }
	/** @return the title */
	public final String getTitle() { return title; }
	
	// category title
	private String title = "";
	private String imageId = "";
	
	@Override
	public final String toString() { return "Category [id=" + id + ", title=" + title + "]"; }
}
