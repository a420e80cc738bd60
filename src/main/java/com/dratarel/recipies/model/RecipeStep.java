package com.dratarel.recipies.model;

import java.io.Serializable;

/** One preparation step: name, description, and an optional image and video.
 */
public final class RecipeStep implements Serializable {
	private static final long serialVersionUID = 3581172254302816590L;
	private String name = "";
	private String description = "";
	private String imageId = "";
	private String videoUrl = "";

	public RecipeStep(String name, String description, String imageId, String videoUrl) {
		this.name = name;
		this.description = description;
		this.imageId = imageId;
		this.videoUrl = videoUrl;
	}

	public final String getName() { return name; }

	public final String getDescription() { return description; }

	/** @return the image id, "" or "-1" when the step has no image */
	public final String getImageId() { return imageId; }

	/** @return the video URL, "" when the step has no video */
	public final String getVideoUrl() { return videoUrl; }
}
