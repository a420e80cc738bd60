package com.dratarel.share.facebook;

/** What a Facebook post shows: the fields ShareMenuItemClickListener turns into the attachment JSON. */
public final class FacebookAttachment {
	public String name;
	public String href;
	public String caption;
	public String description;
	public String mediaSrc;
	public String mediaHref;

	public FacebookAttachment(String name, String href, String caption, String mediaSrc, String mediaHref,
			String description) {
		this.name = name;
		this.href = href;
		this.caption = caption;
		this.mediaSrc = mediaSrc;
		this.mediaHref = mediaHref;
		this.description = description;
	}
}
