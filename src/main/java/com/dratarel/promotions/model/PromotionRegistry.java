/*
 * Process-wide static store for loaded promotions. Coupons and then gift certificates are appended
 * to one list, and couponCount marks where one kind ends and the other begins. getCoupons returns
 * the first couponCount entries, and getGiftCertificates returns the rest.
 */
package com.dratarel.promotions.model;

import com.dratarel.common.ReadStateTracker;

import java.util.ArrayList;

public final class PromotionRegistry {

	private static ArrayList promotions = null;
	/**
	 * Private and never reassigned in this class, so every request asks from offset "0" with a
	 * limit of "25".
	 */
	private static String offset = "0";
	private static int couponCount = 0;
	private static int giftCertificateCount = 0;
	private static int selectedPromotion = 0;

	private static final String LIMIT = "25";

	/**
	 * Unlike clear, this also resets the selected index and sets ReadStateTracker.afterReset.
	 */
	public static void reset() {
		couponCount = 0;
		giftCertificateCount = 0;
		selectedPromotion = 0;
		ReadStateTracker.afterReset = true;
		promotions = null;
	}

	public static ArrayList getPromotions() {
		// Created lazily, so callers always get a list, even right after reset or clear.
		if (promotions == null) {
			promotions = new ArrayList();
		}

		return promotions;
	}

	public static void clear() {
		couponCount = 0;
		giftCertificateCount = 0;
		promotions = null;
	}

	public static String getOffset() {
		return offset;
	}

	public static String getLimit() {
		return LIMIT;
	}

	public static void setCouponCount(int couponCount) {
		PromotionRegistry.couponCount = couponCount;
	}

	public static void setGiftCertificateCount(int giftCertificateCount) {
		PromotionRegistry.giftCertificateCount = giftCertificateCount;
	}

	public static int getCouponCount() {
		return couponCount;
	}

	public static int getGiftCertificateCount() {
		return giftCertificateCount;
	}

	public static void setSelectedPromotion(int selectedPromotion) {
		PromotionRegistry.selectedPromotion = selectedPromotion;
	}

	public static int getSelectedPromotion() {
		return selectedPromotion;
	}

	public static ArrayList getCoupons() {
		ArrayList coupons = new ArrayList();
		// Reads the list directly, so it needs at least couponCount entries, with coupons at the
		// front.
		for (int i = 0; i < couponCount; i++) {
			coupons.add(promotions.get(i));
		}

		return coupons;
	}

	public static ArrayList getGiftCertificates() {
		ArrayList gifts = new ArrayList();
		int start = couponCount;
		for (int i = start; i < promotions.size(); i++) {
			gifts.add(promotions.get(i));
		}

		return gifts;
	}

	public static void addPromotion(Promotion promotion) {
		if (promotions == null) {
			promotions = new ArrayList();
		}
		promotions.add(promotion);
	}

}
