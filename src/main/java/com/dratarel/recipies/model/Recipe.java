package com.dratarel.recipies.model;

import android.content.Context;

import com.dratarel.imagecache.ImageRequest;
import com.dratarel.share.ShareContentProvider;
import com.dratarel.share.facebook.FacebookAttachment;
import com.dratarel.vpmpreis.R;

import java.io.Serializable;
import java.util.ArrayList;

/** A recipe with its ingredients, steps and tips; it can be shared.
 */
public class Recipe implements ShareContentProvider, Serializable {
	/**
	 * Keep this value unchanged so stored recipes stay readable. Everything placed in the lists
	 * must also be Serializable.
	 */
	private static final long serialVersionUID = 1188693088319304159L;
	private String recipeId = "";
	private String prepareTime = "";
	private String prepareTimeHours = "";
	private String prepareTimeMinutes = "";
	private String totalTime = "";
	private String totalTimeHours = "";
	private String totalTimeMinutes = "";
	private String rating = "";
	private String ratingCount = ""; // number of ratings
	private String title = "";
	private String shortDescription = "";
	private String recipeKey = "";
	private boolean isFavorite = false;
	/**
	 * The lists are untyped. They hold: imageIds String, quantities Quantity, stepGroups
	 * RecipeCategory, nutrValues NutritionValue, videoUrls String, tips RecipeTip.
	 */
	private ArrayList imageIds = new ArrayList();
	private ArrayList quantities = new ArrayList();
	private ArrayList stepGroups = new ArrayList();
	private ArrayList nutrValues = new ArrayList();
	private String license_Originator = "";
	private String license_ImageId = "";
	private String license_VideoUrl = "";
	private ArrayList videoUrls = new ArrayList();

	private ArrayList tips = new ArrayList();
	private String partnerName = "";
	private String partnerImageId = "";
	/**
	 * null until setTags is called, unlike the other fields, which start as "" or an empty list.
	 */
	private String[] tags = null;
	private Difficulty difficulty;
	
	public Recipe() {}
	/** fills all image ids (local and partner) into an array list and delivers it back
	 * @return */
	public ArrayList collectImageIds() {
		// Order: main images, partner image, license image, tip images, step images. Main image
		// ids are added without an empty check; the others are skipped when "". Partner and
		// license use type 19, all others type 18.
		ArrayList allIds = new ArrayList();
		// main image ids
		for (String id : (ArrayList<String>) imageIds) { allIds.add(new ImageRequest(18, id)); }
		
		// pic of sponsor partner
		if (!partnerImageId.equalsIgnoreCase("")) {
			allIds.add(new ImageRequest(19, partnerImageId));
		}
		if (!license_ImageId.equalsIgnoreCase("")) {
			allIds.add(new ImageRequest(19, license_ImageId));
		}
		for (RecipeTip tip : (ArrayList<RecipeTip>) tips) {
			if (!tip.getImageId().equalsIgnoreCase("")) { allIds.add(new ImageRequest(18, tip.getImageId())); }
		}
		
		// step pictures
		for (RecipeCategory c : (ArrayList<RecipeCategory>) stepGroups) {
			// Items of each step group are cast to RecipeStep, so any other item type throws
			// ClassCastException.
			for (RecipeStep s : (ArrayList<RecipeStep>) c.getItems()) {
				if (!s.getImageId().equalsIgnoreCase("")) { allIds.add(new ImageRequest(18, s.getImageId())); }
			}
		}
		return allIds;
	}
	
	/** @return the difficulty */
	public Difficulty getDifficulty() { return difficulty; }
	
	/** @return the imageIds */
	public ArrayList<String> getImageIds() { return imageIds; }
	
	public void addImageId(String imageId) {
		// The setters accept null, so each add method recreates its list before adding.
		if (imageIds == null) { imageIds = new ArrayList(); }
		imageIds.add(imageId);
	}
	
	/** @param personCount
	 * @return the ingredient groups for the given person count, or null */
	public ArrayList getIngredientGroupsForPersonalCount(String personCount) {
		
		for (Quantity q : (ArrayList<Quantity>) quantities) {
			// Person counts are compared case-insensitively. The first match wins, and null is
			// returned when none matches.
			if (q.getPersonCount().equalsIgnoreCase(personCount)) return q.getGroups();
		}
		return null;
	}
	
	/** @return the license_ImageId */
	public String getLicense_ImageId() { return license_ImageId; }
	
	/** @return the license_Originator */
	public String getLicense_Originator() { return license_Originator; }
	
	/** @return the license_VideoUrl */
	public String getLicense_VideoUrl() { return license_VideoUrl; }
	
	/** @return the nutrValues */
	public ArrayList getNutrValues() { return nutrValues; }
	
	/** @return the partnerImageId */
	public String getPartnerImageId() { return partnerImageId; }
	/** @return the partnerName */
	public String getPartnerName() { return partnerName; }
	
	/**
	 * Returns the first entry's count; after sortQuantities this is the smallest.
	 */
	public String getPersonCount() { return (quantities.size() == 0) ? null : ((Quantity) quantities.get(0)).getPersonCount(); }
	public String[] getPersonCounts() {
		String[] personCounts = null;
		// Returns null only when quantities is null. An empty list gives an empty array.
		if (quantities != null) {
			personCounts = new String[quantities.size()];
			int i = 0;
			for (Object q : quantities) { personCounts[i] = ((Quantity) q).getPersonCount(); i++; }
		}
		return personCounts;
	}
	
	/** @return the prepareTime */
	public String getPrepareTime() { return prepareTime; }
	
	/** @return the prepareTimeHours */
	public String getPrepareTimeHours() { return prepareTimeHours; }
	
	/** @return the prepareTimeMinutes */
	public String getPrepareTimeMinutes() { return prepareTimeMinutes; }
	
	/** @return the rating */
	public String getRating() { return rating; }
	
	/** @return the ratingCount */
	public String getRatingCount() { return ratingCount; }
	
	/** @return the recipeId */
	public String getRecipeId() { return recipeId; }
	
	public String getRecipeKey() { return recipeKey; }
	
	/** @return the shortDescription */
	public String getShortDescription() { return shortDescription; }
	
	/** @return the stepGroups */
	public ArrayList getStepGroups() { return stepGroups; }
	
	/** @return the tags */
	public String[] getTags() { return tags; }
	/** @return the tips */
	public ArrayList getTips() { return tips; }
	
	/** @return the title */
	public String getTitle() { return title; }
	
	/** @return the totalTime */
	public String getTotalTime() { return totalTime; }
	
	/** @return the totalTimeHours */
	public String getTotalTimeHours() { return totalTimeHours; }
	
	/** @return the totalTimeMinutes */
	public String getTotalTimeMinutes() { return totalTimeMinutes; }
	
	/** @return the videoUrls */
	public ArrayList getVideoUrls() { return videoUrls; }
	
	/** @return true if this recipe is a favourite for the user and false if not. */
	public boolean isFavorite() { return isFavorite; }
	
	public void addNutritiveValue(NutritionValue value) {
		if (nutrValues == null) { nutrValues = new ArrayList(); }
		nutrValues.add(value);
	}
	
	public void addToQuantities(Quantity quantity) {
		if (quantities == null) { quantities = new ArrayList(); }
		quantities.add(quantity);
	}
	
	public void addToStepGroups(RecipeCategory stepGroup) {
		if (stepGroups == null) { stepGroups = new ArrayList(); }
		stepGroups.add(stepGroup);
	}
	
	public void addToTips(RecipeTip tip) {
		if (tips == null) { tips = new ArrayList(); }
		tips.add(tip);
	}
	
	public void addToVideoURLs(String URL) {
		if (videoUrls == null) { videoUrls = new ArrayList(); }
		videoUrls.add(URL);
	}
	
	/** @param difficulty the difficulty to set */
	public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }
	
	/** @param isFavorite set true if this recipe is a favourite for the user otherwise false. */
	public void setFavorite(boolean isFavorite) { this.isFavorite = isFavorite; }
	
	/** @param imageIds the imageIds to set */
	public void setImageIds(ArrayList imageIds) { this.imageIds = imageIds; }
	
	/** @param license_ImageId the license_ImageId to set */
	public void setLicense_ImageId(String license_ImageId) { this.license_ImageId = license_ImageId; }
	
	/** @param license_Originator the license_Originator to set */
	public void setLicense_Originator(String license_Originator) { this.license_Originator = license_Originator; }
	
	/** @param license_VideoUrl the license_VideoUrl to set */
	public void setLicense_VideoUrl(String license_VideoUrl) { this.license_VideoUrl = license_VideoUrl; }
	
	/** @param nutrValues the nutrValues to set */
	public void setNutrValues(ArrayList nutrValues) { this.nutrValues = nutrValues; }
	/** @param partnerImageId the partnerImageId to set */
	public void setPartnerImageId(String partnerImageId) { this.partnerImageId = partnerImageId; }
	/** @param partnerName the partnerName to set */
	public void setPartnerName(String partnerName) { this.partnerName = partnerName; }
	/** @param prepareTime the prepareTime to set */
	public void setPrepareTime(String prepareTime) { this.prepareTime = prepareTime; }
	/** @param prepareTimeHours the prepareTimeHours to set */
	public void setPrepareTimeHours(String prepareTimeHours) { this.prepareTimeHours = prepareTimeHours; }
	/** @param prepareTimeMinutes the prepareTimeMinutes to set */
	public void setPrepareTimeMinutes(String prepareTimeMinutes) { this.prepareTimeMinutes = prepareTimeMinutes; }
	/** @param rating the rating to set */
	public void setRating(String rating) { this.rating = rating; }
	/** @param ratingCount the ratingCount to set */
	public void setRatingCount(String ratingCount) { this.ratingCount = ratingCount; }
	/** @param recipeId the recipeId to set */
	public void setRecipeId(String recipeId) { this.recipeId = recipeId; }
	
	public void setRecipeKey(String key) { this.recipeKey = key; }
	
	/** @param shortDescription the shortDescription to set */
	public void setShortDescription(String shortDescription) { this.shortDescription = shortDescription; }
	/** @param stepGroups the stepGroups to set */
	public void setStepGroups(ArrayList stepGroups) { this.stepGroups = stepGroups; }
	
	/** @param tags the tags to set */
	public void setTags(String[] tags) { this.tags = tags; }
	/** @param tips the tips to set */
	public void setTips(ArrayList tips) { this.tips = tips; }
	
	/** @param title the title to set */
	public void setTitle(String title) { this.title = title; }
	/** @param totalTime the totalTime to set */
	public void setTotalTime(String totalTime) { this.totalTime = totalTime; }
	/** @param totalTimeHours the totalTimeHours to set */
	public void setTotalTimeHours(String totalTimeHours) { this.totalTimeHours = totalTimeHours; }
	
	/** @param totalTimeMinutes the totalTimeMinutes to set */
	public void setTotalTimeMinutes(String totalTimeMinutes) { this.totalTimeMinutes = totalTimeMinutes; }
	
	/** @param videoUrls the videoUrls to set */
	public void setVideoUrls(ArrayList videoUrls) { this.videoUrls = videoUrls; }
	
	/**
	 * Insertion sort ascending by person count parsed as int; equal counts keep their order.
	 * Example: counts 4, 2, 6 become 2, 4, 6. Every count must parse as an int or
	 * NumberFormatException is thrown. Lists with fewer than two entries are left untouched.
	 */
	public void sortQuantities() {
		if (quantities.size() >= 2) {
			Quantity[] v = (Quantity[]) quantities.toArray(new Quantity[quantities.size()]);
			for (int i = 0; i < v.length; i++) {
				Quantity qu = v[i];
				qu.getPersonCount();
			}
			for (int i = 1; i < v.length; i++) {
				Quantity current = v[i];
				
				if (i > 0) {
					String str = "current = " + Integer.parseInt(current.getPersonCount()) + " j-1 = " + Integer.parseInt(v[i - 1].getPersonCount());
				}
				int j;
				for (j = i; j > 0 && Integer.parseInt(v[j - 1].getPersonCount()) > Integer.parseInt(current.getPersonCount()); j--) {
					String str = "current = " + Integer.parseInt(current.getPersonCount()) + " j-1 = " + Integer.parseInt(v[j - 1].getPersonCount());
					v[j] = v[j - 1];
				}
				v[j] = current;
				for (Quantity qu : v) {
					qu.getPersonCount();
				}
			}
			for (Quantity qu : v) {
				qu.getPersonCount();
			}
			
			// The same list object is refilled, so references obtained earlier see the sorted
			// order.
			quantities.clear();
			for (Quantity qu : v) { quantities.add(qu); }
		}
	}
	
	@Override
	public String toString() {
		return "Recipe [recipeId=" + recipeId + ", title=" + title + "]";
	}
	@Override
	public String getEmailSubject(Context c) {
		String t = getTitle();
		// A null title becomes "", since String.replace throws on a null replacement.
		if (t == null) t = "";
		// Every "{title}" occurrence in the resource text is replaced.
		return c.getString(R.string.share_recipe_email_subject).replace("{title}", t);
	}
	@Override
	public String getEmailText(Context c) {
		String t = getTitle();
		if (t == null) t = "";
		return c.getString(R.string.share_recipe_email_text).replace("{title}", t);
	}
	@Override
	public String getTwitterText(Context c) {
		return c.getString(R.string.share_recipe_twitter_text);
	}
	@Override
	public String getCommonText(Context c) {
		return getTwitterText(c);
	}
	@Override
	public FacebookAttachment getFacebookAttachment(Context c) {
		ArrayList lst = getImageIds();
		String content = null;
		if (lst != null && lst.size() > 0) {
			// Only the first image id is used, requested with type 15.
			content = RecipeModel.imageManager.buildUrl(15, (String) lst.get(0));
		}
		String appLink = c.getString(R.string.share_app_facebook_link);
		String name = getTitle();
		if (name == null) name = "";
		String caption = c.getString(R.string.share_recipe_facebook_title);
		String description = c.getString(R.string.share_recipe_facebook_desc);
		// The app link is passed a second time only when an image URL exists.
		return new FacebookAttachment(caption,appLink, name,content,(content!=null)?appLink:null,description);
	}
	@Override
	public String getEmailImageUri(Context appContext) {
		return null;
	}
}
