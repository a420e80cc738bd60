package com.dratarel.offers;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VPApp;
import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.vpmpreis.R;

/**
 * Builds one detail page per offer of the current group, or a single page for the selected offer
 * in search mode.
 */
final class OfferPagerAdapter extends PagerAdapter
{
  private static final String LOG_TAG = "OfferPagerAdapter";
  final OfferDetailPager pager;

  OfferPagerAdapter(OfferDetailPager oOfferDetailPager)
  {
    pager = oOfferDetailPager;
  }
  
  /**
   * Invoked to remove the page view 'o1' from the ViewPager container
   * ('view').
   *
   * @param view The ViewPager container.
   * @param i The page index.
   * @param o1 The page view to delete.
   */
  @Override
  public final void destroyItem(View view, int i, Object o1)
  {
    ((ViewPager)view).removeView((View)o1);
  }
  
  /**
   * Invoked after an update of the shown pages. Does nothing here.
   * 
   * @param view The pager view.
   */
  @Override
  public final void finishUpdate(View view)
  {
    
  }
  
  /**
   * Invoked to determine how many pages may be displayed.
   *
   * @return The current number of loaded pages which may be displayed.
   */
  @Override
  public final int getCount()
  {
    int iCount;
    
    iCount = 1;

    // If search result mode is active, just one page is displayed
    if(!OffersModel.isSearchResult)
    {
      iCount = OffersModel.getCurrentGroupOffers().size();
    }
    
    // Must match the indices getOfferAt accepts in instantiateItem.
    return iCount;
  }
  
  /**
   * Invoked when the position of a page and the content of a page
   * is no longer valid (because "notifyDataSetChanged" was invoked).
   * Returns the constant signalizing that this page must be reloaded
   * by the pager (since the contents of the page have changed).
   */
  @Override
  public final int getItemPosition(Object o)
  {
    /* Here we always return POSITION_NONE so that the pager always
       reloads all content to be displayed. */
    
    return PagerAdapter.POSITION_NONE;
  }

  /**
   * Invoked to create and add the page view at the specified
   * position to the ViewPager container and return it (so that
   * the ViewPager can track the page).
   *
   * @param view The created view (ViewPager instance).
   * @param i The position of the page view.
   * @return The page view.
   */
  @Override
  public final Object instantiateItem(View view, int i)
  {
    // Each call inflates a fresh page view. The page view itself is the key returned to the
    // ViewPager, which isViewFromObject and destroyItem rely on.
    View contentView1 = new View(pager);
    
    LayoutInflater minflater = (LayoutInflater)pager.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View mView = minflater.inflate(R.layout.view_detail, null);
    
    String productName;
    String productDesc;
    String productAmount;
    String productPrice;
    String productOldPrice;
    String productCurrency;
    String priceSuffix;
    String footerText;
    String percentage;
    String hotline;
    String hotlineText;
    String basicPriceText;
    
    TextView name;
    TextView desc;
    TextView amount;
    TextView price;
    TextView oldPrice;
    TextView validTill;
    TextView footerView;
    TextView tvBasicPrice;
    ViewGroup percentageGroup;
    ViewGroup hotlineAndShopfinderGroup;

    // Check whether we are in search mode
    if(OffersModel.isSearchResult)
    {
      // If search mode is active, only the selected offer is shown
      pager.offer = OffersModel.selectedOffer;
    }
    else
    {
      // If it is not search mode, we can return the current offer normally
      pager.offer = OffersModel.getOfferAt(i);
    }

    // Get product name, description, amount and price information
    productName = pager.offer.getTitle();
    productDesc = pager.offer.getDescription();
    productAmount = pager.offer.getUnit();
    productPrice = pager.offer.getFormattedPrice();
    productOldPrice = pager.offer.getFormattedOldPrice();
    productCurrency = pager.offer.getCurrency();
    priceSuffix = pager.offer.getDiscount();
    
    // Footer text of this offer, empty if there is none
    footerText = (pager.offer.getInfo() == null) ? "" : pager.offer.getInfo();

    // Get percentage, hotline, hotline text and basic price information from the offer
    percentage = pager.offer.getStoreName();
    hotline = pager.offer.getCategory();
    hotlineText = pager.offer.getLogoUrl();
    basicPriceText = pager.offer.getShareUrl();

    // Get the user interface elements to be filled
    name = (TextView)mView.findViewById(R.id.item_name);
    tvBasicPrice = (TextView)mView.findViewById(R.id.item_basic_price);
    amount = (TextView)mView.findViewById(R.id.item_amount);
    price = (TextView)mView.findViewById(R.id.item_price);
    footerView = (TextView)mView.findViewById(R.id.item_footer);
    oldPrice = (TextView)mView.findViewById(R.id.item_list_price);

    // Fill the user interface elements with the offer information (name, description, amount and price)
    desc = (TextView)mView.findViewById(R.id.item_desc);    
    // 8 equals View.GONE. name is set to null so the bold font is not applied to a hidden view
    // below.
    if(productName == null)
    {
      name.setVisibility(View.GONE);
      name = null;
    }
    else
    {
      name.setText(productName);
    }
    
    if(basicPriceText != null)
    {
      tvBasicPrice.setText(basicPriceText);
    }
    else
    {
      tvBasicPrice.setVisibility(View.GONE);
    }
    if(productDesc == null)
    {
      desc.setVisibility(View.GONE);
    }
    else
    {
      desc.setText(productDesc);
    }
    if(productAmount == null)
    {
      amount.setVisibility(View.GONE);
    }
    else
    {
      amount.setText(productAmount);
    }
    if(productPrice == null)
    {
      price.setVisibility(View.GONE);
    }
    else
    {
      // With prefix "€" and price "1,99", the text becomes "€ 1,99".
      if(productCurrency != null && productCurrency.length() > 0)
      {
        productPrice = productCurrency + ' ' + productPrice;
      }
      // For TSG the suffix never follows the price; it is placed before the old price instead.
      if(AppConfig.getBrandName(pager.context).equals("TSG") || priceSuffix == null || priceSuffix.length() <= 0)
      {
        price.setText(productPrice);
      }
      else
      {
        price.setText(productPrice + ' ' + priceSuffix);
      }
    }
    if(productOldPrice == null)
    {
      oldPrice.setVisibility(View.GONE);
    }
    else
    {
      if(AppConfig.getBrandName(pager.context).equals("TSG"))
      {
        if(priceSuffix == null || priceSuffix.length() <= 0)
        {
          oldPrice.setText(productOldPrice);
        }
        else
        {
          oldPrice.setText(priceSuffix + ' ' + productOldPrice);
        }
      }
      else
      {
        oldPrice.setText("statt: " + productOldPrice);
      }
    }
    
    validTill = (TextView)mView.findViewById(R.id.item_valid_till);
    if(pager.offer.getValidFrom() == null || pager.offer.getValidTill() == null)
    {
      validTill.setVisibility(View.GONE);
    }
    else
    {
      String sFrom, sTill;
      
      sFrom = OffersModel.formatDate(pager.offer.getValidFrom());
      sTill = OffersModel.formatDate(pager.offer.getValidTill());

      String sTemp = pager.getResources().getString(R.string.valid_from);
      
      // Cut the From date after its last '.' (or before its last ',')
      int iPos = sFrom.lastIndexOf('.') + 1;
      if(iPos == 0) iPos = sFrom.lastIndexOf(',');
      if(iPos > 0)
      {
        sFrom = sFrom.substring(0, iPos);
      }
      sTill = sTemp + "  " + sFrom + " - " + sTill;
      validTill.setText(sTill);     
    }
    

    // Overrides the visibility set above from the dates.
    if(pager.offer.getShowDuration())
    {
      validTill.setVisibility(View.VISIBLE);
    }
    else
    {
      validTill.setVisibility(View.GONE);
    }
    
    // Set the footer of the offer
    footerView.setText(footerText);

    // Set the percentage (only if it is present)
    percentageGroup = (ViewGroup)mView.findViewById(R.id.item_percentage);
    // An empty or null percentage hides the whole group; otherwise "%" is appended to the value.
    if(percentage == null || percentage.length() == 0)
    {
      percentageGroup.setVisibility(View.GONE);
    }
    else
    {
      TextView percentageView;

      percentageView = (TextView)percentageGroup.findViewById(R.id.item_percentage_value);
      percentageView.setText(percentage + "%");
    }

    // Set the hotline text and click listeners (only if a hotline is present)
    hotlineAndShopfinderGroup = (ViewGroup)mView.findViewById(R.id.item_hotline);
    if(hotline == null || hotline.length() == 0)
    {
      hotlineAndShopfinderGroup.setVisibility(View.GONE);
    }
    else
    {
      View hotlineTextView;
      String hotlineButtonText = hotline;
      
      hotlineTextView = hotlineAndShopfinderGroup.findViewById(R.id.item_hotline_text);

      if(hotlineText != null)
      {
        hotlineButtonText = hotlineText;
      }
      
      if(AppConfig.getBrandName(pager).equals("ROSSMANN"))
      {
      }
      // The check order matters only if a Button reaches here. Button extends TextView, so the
      // first branch always handles it.
      if(hotlineTextView instanceof TextView)
      {
        ((TextView)hotlineTextView).setText(hotlineButtonText);
      }
      else if(hotlineTextView instanceof Button)
      {
        ((Button)hotlineTextView).setText(hotlineButtonText);
      }
            
      hotlineTextView.setOnClickListener(new HotlineClickListener(this, hotline));
       
      ((Button)hotlineAndShopfinderGroup.findViewById(R.id.item_shopfinder_text)).setOnClickListener(new StoreSearchClickListener(this));
      ((Button)hotlineAndShopfinderGroup.findViewById(R.id.item_onlineshop_text)).setOnClickListener(new EmptyClickListener(this));
    }

    // Prepare and set the offer image and start the image download
    RemoteImageView bigImageView = (RemoteImageView)mView.findViewById(R.id.item_big_image);
    bigImageView.setEmptyDrawable(pager.getResources().getDrawable(R.drawable.empty_big));    
    bigImageView.loadPoolImageWhenLaidOut("RETAILER_OFFER_IMAGE", pager.offer.getImageId(), false);
    
    // Like pager.offer, this points at the most recently instantiated page.
    pager.imageView = (ImageView)mView.findViewById(R.id.item_in_shopping_list);
    
    if( pager.offer.isListed() )
    {
      pager.imageView.setVisibility(View.VISIBLE);
    }
    else
    {
      pager.imageView.setVisibility(View.GONE);
    }

    // Save the page position with the view
    mView.setTag(new Integer(i));

    VPApp.applyFont(mView);
    VPApp.applyBoldFont(price);
    
    if(name != null)
    {
      VPApp.applyBoldFont(name);
    }
    
    // Add the main page view to the ViewPager
    ((ViewPager)view).addView(mView, 0);
    
    return mView;
  }

  /**
   * Invoked to test whether the View instance 'view' is a page view
   * of the given Object 'o'.
   * @param view The page view.
   * @param o The test object.
   * @return true, if o is the page view of view, otherwise false.
   */
  @Override
  public final boolean isViewFromObject(View view, Object o)
  {
    // Identity comparison, since instantiateItem returns the page view itself.
    return view == (View)o;
  }

  /**
   * Restores no state here.
   */
  @Override
  public final void restoreState(Parcelable parcelable, ClassLoader classLoader)
  {
    
  }
  
  /**
   * Saves no state here.
   */
  @Override
  public final Parcelable saveState()
  {
    return null;
  }
  
  /**
   * Invoked before an update of the shown pages. Does nothing here.
   */
  @Override
  public final void startUpdate(View view)
  {
    
  }
}
