package com.dratarel.offers.model;

import java.security.InvalidParameterException;
import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Flyer is a class to store a single flyer object
 * each flyer consists of a flyer id, a title, a subtitle and one or more flyer pages. These
 * pages are hold in an array list. 
 */
public final class Flyer {
	int flyerId;
	private String title;
	private String subtitle;
	private ArrayList pages;
		
	//XML node names
	private static final String FLYER_PAGE = "retailerFlyerPage";
	private static final String FLYER_PAGE_INDEX = "index";
	private static final String FLYER_PAGE_IMAGE_ID = "imageId";
	
	/**
	 * Pages are parsed in the constructor, so a malformed page list makes construction fail and no
	 * Flyer exists without its pages.
	 */
	public Flyer(int flyerId, String title, String subtitle, SoapObject rawFlyerPages) {
		this.flyerId = flyerId;
		this.title = title;
		this.subtitle = subtitle;
		if(rawFlyerPages==null)
			throw new InvalidParameterException("Flyer("+flyerId+"): pages not specified");
		parsePages(rawFlyerPages);
	}
	
	/**
	 * parsePages is used to parse through the flyer pages array list that we
	 * pass to this function
	 * @param pages is the rawFlyerPages passed as a parameter and
	 * pages is an array list holder for the same object
	 * @throws InvalidParameterException if an element is not a flyer page
	 */
	private void parsePages(SoapObject pages) {
		int ps = pages.getPropertyCount();
		this.pages = new ArrayList(ps);
		try {
			// Pages are kept in source order, so getPage(i) is the i-th child. Any child not named
			// retailerFlyerPage aborts the whole flyer instead of being skipped.
			for(int i=0; i<ps; i++) {
				PropertyInfo cur = new PropertyInfo();
				pages.getPropertyInfo(i, cur);
				if(!cur.getName().equals(FLYER_PAGE)) {
					throw new InvalidParameterException("The element "+cur.getName()+" not allowed in this context. "+FLYER_PAGE+" tag expected.");
				}
			    SoapObject aPage = (SoapObject)pages.getProperty(i);
				this.pages.add(parsePage(aPage));
			}
		} catch (InvalidParameterException ipe) {
			// Rethrow the already relevant exception
			throw ipe;
		} catch (Exception e) {
			// Validation errors are rethrown above unchanged. Only other failures are wrapped
			// here, so callers can tell a bad document from a parsing fault.
			throw new RuntimeException("Exception while parsing flyer pages: ", e);
		}
	}
	
	/**
	 * parsePage takes a flyer page object as a parameter
	 * which is stored in the arraylist, and then we get the
	 * index and image id of that page and return it
	 * @param page flyer page of the current flyer object
	 * @return returns a flyerPage object
	 * @throws InvalidParameterException if index or imageId is missing
	 */
	private FlyerPage parsePage(SoapObject page) {
		// The page keeps a reference to this flyer, from which it reads the flyer id.
		FlyerPage flipPage = new FlyerPage(this);
		try {
			// A failure reading either index or imageId is reported as the same
			// InvalidParameterException, so a page never has only one of them set.
			flipPage.index = page.getProperty(FLYER_PAGE_INDEX).toString();
			flipPage.imageId = page.getProperty(FLYER_PAGE_IMAGE_ID).toString();
		} catch (Exception e) {
			throw new InvalidParameterException("Exception while parsing flyer page: index/imageId not specified");
		}
		return flipPage;
	}
	
	public final int getPageCount() {
		return pages.size();
	}
	
	/**
	 * Valid i runs from 0 to getPageCount()-1. Other values throw IndexOutOfBoundsException.
	 */
	public final FlyerPage getPage(int i) {
		return (FlyerPage)pages.get(i);
	}
	public final int getFlyerId() {
		return flyerId;
	}
}
