// Part of the backend stand-in: the recipe service. Recipe groups (categories) with their recipes,
// searches by title, tags and ingredients (paged), ratings stored per user, and the recipe detail
// with ingredients and steps (data/recipegroups, recipes, ingredients, steps.tsv).
package com.dratarel.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class RecipeService {

    private final Services s;

    RecipeService(Services s) {
        this.s = s;
        s.methods.put("getRecipeGroup", this::group);
        s.methods.put("searchByTitle", this::byTitle);
        s.methods.put("searchByTags", r -> ranked(r, "tag", this::tagMatches));
        s.methods.put("searchByIngredients", r -> ranked(r, "ingredient", this::ingredientMatches));
        s.methods.put("rateRecipe", this::rate);
        s.methods.put("getRecipe", this::detail);
    }

    private Catalogue.Row recipe(String id) throws Soap.Fault {
        Catalogue.Row recipe = id == null ? null : s.row("recipes", "id", id);
        if (recipe == null) {
            throw new Soap.Fault("Recipe with id " + id + " not found");
        }
        return recipe;
    }

    /** {average, count} of the catalogue's ratings and those the users gave. */
    private double[] rating(Catalogue.Row recipe) {
        double count = recipe.number("ratings");
        double sum = recipe.number("rating") * count;
        for (Users.Mobile mobile : s.users.mobiles.values()) {
            Integer given = mobile.ratings.get(recipe.get("id"));
            if (given != null) {
                sum += given;
                count++;
            }
        }
        return new double[] {count == 0 ? 0 : sum / count, count};
    }

    private XmlElement summary(Catalogue.Row recipe, boolean withTotal) {
        int minutes = Services.parse(recipe.get("minutes"), 0);
        return new XmlElement("recipe").add("id", recipe.get("id")).add("title", recipe.get("title"))
                .add("imageId", recipe.get("imageId"))
                .add("rating", String.format(Locale.ROOT, "%.1f", rating(recipe)[0]))
                .add("totalTime", withTotal ? recipe.get("totalMinutes") : null)
                .add("prepareTimeHours", minutes / 60).add("prepareTimeMinutes", minutes % 60);
    }

    /** groupId ("0" = top), limit, offset, countryId -> recipeGroup{categories{category*}, recipes{recipe*}}. */
    private XmlElement group(Soap.Request request) throws Soap.Fault {
        s.user(request);
        String id = Services.required(request, "groupId");
        if (!id.equals("0") && s.row("recipegroups", "id", id) == null) {
            throw new Soap.Fault("Recipe group with id " + id + " not found");
        }
        XmlElement categories = new XmlElement("categories");
        for (Catalogue.Row group : s.rows("recipegroups", "parent", id)) {
            categories.add(new XmlElement("category").add("id", group.get("id")).add("title", group.get("title"))
                    .add("imageId", group.get("imageId")));
        }
        XmlElement recipes = new XmlElement("recipes");
        for (Catalogue.Row recipe : RetailerService.page(request, s.rows("recipes", "group", id))) {
            recipes.add(summary(recipe, false));
        }
        return Services.reply(request).add(new XmlElement("recipeGroup").add(categories).add(recipes));
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.GERMAN).trim();
    }

    private int tagMatches(Catalogue.Row recipe, String tag) {
        return Services.split(lower(recipe.get("tags"))).contains(lower(tag)) ? 1 : 0;
    }

    private int ingredientMatches(Catalogue.Row recipe, String ingredient) {
        for (Catalogue.Row row : s.rows("ingredients", "recipe", recipe.get("id"))) {
            if (!lower(ingredient).isEmpty() && (lower(row.get("name")).contains(lower(ingredient))
                    || lower(row.get("plural")).contains(lower(ingredient)))) {
                return 1;
            }
        }
        return 0;
    }

    private interface Matcher {
        int matches(Catalogue.Row recipe, String term);
    }

    /** term*, shops?, limit, offset, countryId -> recipes{recipe*}: those matching any term, most matches first. */
    private XmlElement ranked(Soap.Request request, String parameter, Matcher matcher) throws Soap.Fault {
        s.user(request);
        List<Object[]> hits = new ArrayList<Object[]>();
        for (Catalogue.Row recipe : s.catalogue.table("recipes")) {
            int count = 0;
            for (Soap.Params term : request.params.all(parameter)) {
                count += matcher.matches(recipe, term.value());
            }
            if (count > 0) {
                hits.add(new Object[] {recipe, count});
            }
        }
        hits.sort(Comparator.comparingInt((Object[] o) -> -(Integer) o[1]));
        XmlElement recipes = new XmlElement("recipes");
        for (Object[] hit : RetailerService.page(request, hits)) {
            recipes.add(summary((Catalogue.Row) hit[0], true));
        }
        return Services.reply(request).add(recipes);
    }

    /** queryString, tags{tag*}, shops?, limit, offset, countryId -> recipes{recipe*} whose title holds every word and that carry every tag. */
    private XmlElement byTitle(Soap.Request request) throws Soap.Fault {
        s.user(request);
        String query = lower(request.params.text("queryString"));
        Soap.Params tags = request.params.child("tags");
        XmlElement recipes = new XmlElement("recipes");
        List<Catalogue.Row> found = new ArrayList<Catalogue.Row>();
        for (Catalogue.Row recipe : s.catalogue.table("recipes")) {
            boolean all = true;
            for (String word : query.isEmpty() ? new String[0] : query.split("\\s+")) {
                all &= lower(recipe.get("title")).contains(word);
            }
            for (Soap.Params tag : tags == null ? new ArrayList<Soap.Params>() : tags.all("tag")) {
                all &= tagMatches(recipe, tag.value()) > 0;
            }
            if (all) {
                found.add(recipe);
            }
        }
        for (Catalogue.Row recipe : RetailerService.page(request, found)) {
            recipes.add(summary(recipe, true));
        }
        return Services.reply(request).add(recipes);
    }

    /** recipeId, rating (1 to 5), countryId -> rating{rating, ratingCount}; a user's later rating replaces the earlier one. */
    private XmlElement rate(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        Catalogue.Row recipe = recipe(request.params.text("recipeId"));
        int rating;
        try {
            rating = Math.round(Float.parseFloat(Services.required(request, "rating")));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5) {
            throw new Soap.Fault("Invalid rating " + request.params.text("rating") + ": 1 to 5 expected");
        }
        mobile.ratings.put(recipe.get("id"), rating);
        double[] now = rating(recipe);
        return Services.reply(request).add(new XmlElement("rating").add("rating", String.format(Locale.ROOT, "%.1f", now[0]))
                .add("ratingCount", (int) now[1]));
    }

    /**
     * recipeId, countryId -> recipe{id, title, shortDescription, rating, ratingCount, difficulty, prepareTime,
     * prepareTimeHours, prepareTimeMinutes, totalTime, totalTimeHours, totalTimeMinutes, images{imageId},
     * tags{tag*}, quantities{quantity*{personCount (servings, twice as many), groups{group*{title, ingredients{ingredient*{quantity,
     * unit, unitPlural, name, namePlural}}}}}}, stepGroups{stepGroup{name, steps{step*{description}}}},
     * nutritionValues{nutritionValue*{name, value, unit}}, tips{tip*{title, text}}, videoUrls{videoUrl*}},
     * as RecipeDetailTask reads it; times in minutes, empty cells left out.
     */
    private XmlElement detail(Soap.Request request) throws Soap.Fault {
        s.user(request);
        Catalogue.Row recipe = recipe(request.params.text("recipeId"));
        int minutes = Services.parse(recipe.get("minutes"), 0);
        int total = Services.parse(recipe.get("totalMinutes"), 0);
        double[] rating = rating(recipe);
        XmlElement tags = new XmlElement("tags");
        for (String tag : Services.split(recipe.get("tags"))) {
            tags.add("tag", tag);
        }
        // the ingredients for the recipe's servings and, scaled, for twice as many persons
        int servings = Services.parse(recipe.get("servings"), 0);
        XmlElement quantities = new XmlElement("quantities");
        for (int factor = 1; factor <= 2; factor++) {
            XmlElement groups = new XmlElement("groups");
            XmlElement ingredients = null;
            String title = null;
            for (Catalogue.Row ingredient : s.rows("ingredients", "recipe", recipe.get("id"))) {
                if (ingredients == null || !ingredient.get("group").equals(title)) {
                    title = ingredient.get("group");
                    ingredients = new XmlElement("ingredients");
                    groups.add(new XmlElement("group").add("title", Services.cell(ingredient, "group")).add(ingredients));
                }
                String plural = Services.cell(ingredient, "plural");
                String quantity = Services.cell(ingredient, "quantity");
                ingredients.add(new XmlElement("ingredient").add("quantity", quantity == null ? null
                        : new BigDecimal(quantity).multiply(BigDecimal.valueOf(factor)).stripTrailingZeros().toPlainString())
                        .add("unit", Services.cell(ingredient, "unit")).add("unitPlural", Services.cell(ingredient, "unit"))
                        .add("name", ingredient.get("name")).add("namePlural", plural != null ? plural : ingredient.get("name")));
            }
            quantities.add(new XmlElement("quantity").add("personCount", servings * factor).add(groups));
        }
        XmlElement steps = new XmlElement("steps");
        for (Catalogue.Row step : s.rows("steps", "recipe", recipe.get("id"))) {
            steps.add(new XmlElement("step").add("description", step.get("text")));
        }
        // nutrition "name=value unit;...", tips "title=text;...", videos "url,..."
        XmlElement nutrition = new XmlElement("nutritionValues");
        for (String value : Services.split(recipe.get("nutrition").replace(';', ','))) {
            String[] nameValueUnit = value.split("[= ]", 3);
            nutrition.add(new XmlElement("nutritionValue").add("name", nameValueUnit[0]).add("value", nameValueUnit[1])
                    .add("unit", nameValueUnit[2]));
        }
        XmlElement tips = new XmlElement("tips");
        for (String tip : recipe.get("tips").isEmpty() ? new String[0] : recipe.get("tips").split(";")) {
            tips.add(new XmlElement("tip").add("title", tip.split("=", 2)[0]).add("text", tip.split("=", 2)[1]));
        }
        XmlElement videos = new XmlElement("videoUrls");
        for (String url : Services.split(recipe.get("videos"))) {
            videos.add("videoUrl", url);
        }
        return Services.reply(request).add(new XmlElement("recipe").add("id", recipe.get("id")).add("title", recipe.get("title"))
                .add("shortDescription", Services.cell(recipe, "description"))
                .add("rating", String.format(Locale.ROOT, "%.1f", rating[0])).add("ratingCount", (int) rating[1])
                .add("difficulty", Services.cell(recipe, "difficulty"))
                .add("prepareTime", minutes).add("prepareTimeHours", minutes / 60).add("prepareTimeMinutes", minutes % 60)
                .add("totalTime", total).add("totalTimeHours", total / 60).add("totalTimeMinutes", total % 60)
                .add(new XmlElement("images").add("imageId", Services.cell(recipe, "imageId"))).add(tags)
                .add(quantities)
                .add(new XmlElement("stepGroups").add(new XmlElement("stepGroup").add("name", "Zubereitung").add(steps)))
                .add(nutrition).add(tips).add(videos));
    }
}
