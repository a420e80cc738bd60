package com.dratarel.recipies.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.recipies.model.Difficulty;
import com.dratarel.recipies.model.Ingredient;
import com.dratarel.recipies.model.IngredientGroup;
import com.dratarel.recipies.model.NutritionValue;
import com.dratarel.recipies.model.Quantity;
import com.dratarel.recipies.model.Recipe;
import com.dratarel.recipies.model.RecipeCategory;
import com.dratarel.recipies.model.RecipeModel;
import com.dratarel.recipies.model.RecipeStep;
import com.dratarel.recipies.model.RecipeTip;
import com.dratarel.registration.model.RegistrationManager;

import java.security.InvalidParameterException;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Calls the getRecipe service for RecipeModel.getRecipeIdForSearch() and stores the reply as
 * RecipeModel.recipe. The handler gets 411 on success and 412 on any failure.
 *
 * Reply: getRecipeResponse{recipe{id, title, shortDescription, rating, ratingCount, difficulty
 * (EASY, NORMAL or HARD), prepareTime, prepareTimeHours, prepareTimeMinutes, totalTime,
 * totalTimeHours, totalTimeMinutes, recipeKey, images{imageId*}, tags{tag*},
 * quantities{quantity*{personCount, groups{group*{title, ingredients{ingredient*{quantity, unit,
 * unitPlural, name, namePlural, prefix, suffix}}}}}}, stepGroups{stepGroup*{name,
 * steps{step*{name, description, imageId, videoUrl}}}}, nutritionValues{nutritionValue*{name,
 * value, unit}}, tips{tip*{title, text, imageId}}, videoUrls{videoUrl*}, license{originator,
 * imageId, videoUrl}, partner{name, imageId}}}. Every element may be missing; a missing text
 * reads as "".
 */
public final class RecipeDetailTask extends WSCaller {

	private static final String getRecipeKey = "getRecipe";
	private static final String getRecipeResponseKey = "getRecipeResponse";

	public RecipeDetailTask(final Context context, final Handler handler, String user, String password) {
		super(context, handler, user, password);
		methodName = getRecipeKey;
	}

	/** Text of the named child; "" when it is missing or empty. */
	private static String text(SoapObject node, String key) {
		SoapPrimitive value = getSoapValue(node, key);
		return value == null ? "" : value.toString();
	}

	/** The children of the named child; none when it is missing or empty. */
	private static ArrayList<Object> children(SoapObject node, String key) {
		ArrayList<Object> result = new ArrayList<Object>();
		SoapObject list = getSoapObject(node, key);
		if (list != null) {
			for (int n = 0; n < list.getPropertyCount(); n++) {
				result.add(list.getProperty(n));
			}
		}
		return result;
	}

	/** The named child as object; an empty one when it is missing. */
	private static SoapObject child(SoapObject node, String key) {
		SoapObject result = getSoapObject(node, key);
		return result == null ? new SoapObject(node.getNamespace(), key) : result;
	}

	private static Recipe parseRecipe(SoapObject soap) {
		if (!soap.getName().equals(getRecipeResponseKey) || getSoapObject(soap, "recipe") == null) {
			throw new InvalidParameterException("The response is not valid. Expected " + getRecipeResponseKey + ".");
		}
		SoapObject r = getSoapObject(soap, "recipe");
		Recipe recipe = new Recipe();
		recipe.setRecipeId(text(r, "id"));
		recipe.setTitle(text(r, "title"));
		recipe.setShortDescription(text(r, "shortDescription"));
		// The info page parses the rating as float.
		recipe.setRating(text(r, "rating").equals("") ? "0" : text(r, "rating"));
		recipe.setRatingCount(text(r, "ratingCount"));
		// A missing or unknown difficulty is shown as normal.
		Difficulty difficulty = Difficulty.NORMAL;
		for (Difficulty d : Difficulty.values()) {
			if (d.name().equalsIgnoreCase(text(r, "difficulty"))) {
				difficulty = d;
			}
		}
		recipe.setDifficulty(difficulty);
		recipe.setPrepareTime(text(r, "prepareTime"));
		recipe.setPrepareTimeHours(text(r, "prepareTimeHours"));
		recipe.setPrepareTimeMinutes(text(r, "prepareTimeMinutes"));
		recipe.setTotalTime(text(r, "totalTime"));
		recipe.setTotalTimeHours(text(r, "totalTimeHours"));
		recipe.setTotalTimeMinutes(text(r, "totalTimeMinutes"));
		recipe.setRecipeKey(text(r, "recipeKey"));
		for (Object o : children(r, "images")) {
			recipe.addImageId(o.toString());
		}
		ArrayList<Object> tags = children(r, "tags");
		if (tags.size() > 0) {
			String[] tagTexts = new String[tags.size()];
			for (int n = 0; n < tagTexts.length; n++) {
				tagTexts[n] = tags.get(n).toString();
			}
			recipe.setTags(tagTexts);
		}
		for (Object q : children(r, "quantities")) {
			Quantity quantity = new Quantity();
			quantity.setPersonCount(text((SoapObject) q, "personCount"));
			for (Object g : children((SoapObject) q, "groups")) {
				IngredientGroup group = new IngredientGroup();
				group.setTitle(text((SoapObject) g, "title"));
				for (Object in : children((SoapObject) g, "ingredients")) {
					SoapObject ing = (SoapObject) in;
					// Ingredient keeps unit, unit plural, name and name plural in its id, name,
					// unit and note fields, which IngredientsView and the shopping list read so.
					group.addIngredient(new Ingredient(text(ing, "unit"), text(ing, "unitPlural"), text(ing, "name"),
							text(ing, "namePlural"), text(ing, "quantity"), text(ing, "prefix"), text(ing, "suffix")));
				}
				quantity.addGroup(group);
			}
			recipe.addToQuantities(quantity);
		}
		for (Object sg : children(r, "stepGroups")) {
			ArrayList steps = new ArrayList();
			for (Object s : children((SoapObject) sg, "steps")) {
				SoapObject step = (SoapObject) s;
				steps.add(new RecipeStep(text(step, "name"), text(step, "description"), text(step, "imageId"), text(step, "videoUrl")));
			}
			recipe.addToStepGroups(new RecipeCategory(text((SoapObject) sg, "name"), steps));
		}
		for (Object n : children(r, "nutritionValues")) {
			SoapObject value = (SoapObject) n;
			recipe.addNutritiveValue(new NutritionValue(text(value, "name"), text(value, "value"), text(value, "unit")));
		}
		for (Object t : children(r, "tips")) {
			SoapObject tip = (SoapObject) t;
			recipe.addToTips(new RecipeTip(text(tip, "title"), text(tip, "text"), text(tip, "imageId")));
		}
		for (Object v : children(r, "videoUrls")) {
			recipe.addToVideoURLs(v.toString());
		}
		SoapObject license = child(r, "license");
		recipe.setLicense_Originator(text(license, "originator"));
		recipe.setLicense_ImageId(text(license, "imageId"));
		recipe.setLicense_VideoUrl(text(license, "videoUrl"));
		SoapObject partner = child(r, "partner");
		recipe.setPartnerName(text(partner, "name"));
		recipe.setPartnerImageId(text(partner, "imageId"));
		return recipe;
	}

	@Override
	protected final void runInBackground() {
		serviceUrl = VersionChecker.getRecipeServiceUrl();
		// The detail can be opened without a list before it (QR code), so the image prefix is
		// set here as well.
		ImageManager.prefixUrl = VersionChecker.getImageDownloadUrl() + "?pid=";
	}

	@Override
	protected final void setNamespace(Context context) {
		namespace = "http://recipe.mobile.server.example/";
	}

	@Override
	protected final void prepareRequest(SoapObject soap) {
		soap.addProperty("recipeId", RecipeModel.getRecipeIdForSearch());
		soap.addProperty("countryId", RegistrationManager.getClientId());
	}

	@Override
	protected final void handleResponse(SoapObject soap) {
		Message message = new Message();
		try {
			RecipeModel.recipe = parseRecipe(soap);
			message.what = 411;
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 412;
		}
		handler.sendMessage(message);
	}
}
