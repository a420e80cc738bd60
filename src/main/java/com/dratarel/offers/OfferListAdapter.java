/*
 * Binds a list of Offer objects to rows of the view_main_item layout. getView takes the offer at
 * the given position and inflates a row only when no recycled view is passed. The row's child
 * views are kept in an ItemViewHolder stored as the row's tag. Each optional field is then shown
 * or hidden from the offer's nullable values. The image is loaded either by a RemoteImageView or
 * through the image manager from OffersModel, and fonts are applied last.
 */
package com.dratarel.offers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.imagecache.ui.RemoteImageView;
import com.dratarel.offers.model.Offer;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.vpmpreis.R;

import java.util.List;

public final class OfferListAdapter extends ArrayAdapter
{
  private static final String LOG_TAG = "OfferAdapter";
  private final int layoutId;
  private final Context context;

  /**
   * The list backs getItem and the row count in ArrayAdapter; a null list fails at offers.size().
   */
  public OfferListAdapter(Context context, List offers)
  {
    super(context, R.layout.view_main_item, offers);
    String sizeInfo = "OfferAdapter() offers,size()==" + offers.size();
    this.context = context;
    layoutId = R.layout.view_main_item;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup viewGroup)
  {
    String title;
    String unit;
    String price;
    String validTill;
    String imagePath;
    Offer currentOffer;
    
    // Every item must be an Offer, or this cast throws a ClassCastException.
    currentOffer = (Offer)getItem(position);
    title = currentOffer.getTitle();
    
    unit = currentOffer.getUnit();
    price = currentOffer.getFormattedPrice();
    validTill = context.getString(R.string.from2);
    // The text shows the start date, not the end date: the from2 label, a space, then the
    // formatted validFrom value.
    validTill = validTill + " " + OffersModel.formatDate(currentOffer.getValidFrom());
    imagePath = currentOffer.getImageId();

    ItemViewHolder holder;
    View rowView;
    
    // With nothing to reuse, a row is inflated without attaching it to the parent, since the list
    // adds it itself, and its children are looked up once.
    if(convertView == null)
    {
      rowView = LayoutInflater.from(getContext()).inflate(layoutId, viewGroup, false);
      holder = new ItemViewHolder();
      holder.name = ((TextView)rowView.findViewById(R.id.item_name));
      holder.price = ((TextView)rowView.findViewById(R.id.item_price));
      holder.validTill = ((TextView)rowView.findViewById(R.id.item_valid_till));
      holder.amount = ((TextView)rowView.findViewById(R.id.item_amount));
      holder.image = ((ImageView)rowView.findViewById(R.id.item_image));
      holder.inShoppingList = ((ImageView)rowView.findViewById(R.id.item_in_shopping_list));
      holder.suffix = ((TextView)rowView.findViewById(R.id.item_suffix));
      holder.prefix = ((TextView)rowView.findViewById(R.id.item_prefix));
      holder.listPrice = ((TextView)rowView.findViewById(R.id.item_list_price));
      holder.basicPrice = ((TextView)rowView.findViewById(R.id.item_basic_price));
      rowView.setTag(holder);
    }
    else
    {
      rowView = convertView;
      // A reused row must come from this adapter, because only rows built above carry an
      // ItemViewHolder tag.
      holder = (ItemViewHolder)convertView.getTag();
    }
    
    TextView productName;
    TextView productPrice;
    TextView productValidTill;
    TextView productAmount;
    TextView productPrefix;
    TextView productSuffix;
    TextView productListPrice;
    TextView productBasicPrice;
    ImageView imageView;
    ImageView shoppingListImage;
    
    productName = holder.name;
    productPrice = holder.price;
    productValidTill = holder.validTill;
    productAmount = holder.amount;
    productPrefix = holder.prefix;
    productSuffix = holder.suffix;
    productListPrice = holder.listPrice;
    productBasicPrice = holder.basicPrice;
    imageView = holder.image;
    shoppingListImage = holder.inShoppingList;
    
    productAmount.setText(unit);
    productName.setText(title);
    
    String sPrefix = currentOffer.getCurrency();
    String sSuffix = currentOffer.getDiscount();
    String sListPrice = currentOffer.getFormattedOldPrice();
    
    // Each optional view is set to VISIBLE or GONE in both branches, because a recycled row may
    // still show the state of a previous offer.
    if(sPrefix != null)
    {
      productPrefix.setVisibility(View.VISIBLE);
      productPrefix.setText(sPrefix);
    }
    else
    {
      productPrefix.setVisibility(View.GONE);
    }
    // The basic-price view is filled from the offer's share URL value and is shown only when that
    // value is non-null.
    if(currentOffer.getShareUrl() != null)
    {
      productBasicPrice.setVisibility(View.VISIBLE);
      productBasicPrice.setText(currentOffer.getShareUrl());
    }
    else
    {
      productBasicPrice.setVisibility(View.GONE);
    }
    if(sSuffix != null)
    {
      productSuffix.setVisibility(View.VISIBLE);
      productSuffix.setText(sSuffix);
    }
    else
    {
      productSuffix.setVisibility(View.GONE);
    }
  
    // The list price is only shown together with a suffix
    if(sSuffix != null)
    {
      // Example: a non-null discount with a null old price still hides the list price view.
      if(sListPrice != null)
      {
        productListPrice.setVisibility(View.VISIBLE);
        productListPrice.setText(sListPrice);
      }
      else
      {
        productListPrice.setVisibility(View.GONE);
      }
    }
    else
    {
      productListPrice.setVisibility(View.GONE);
    }
    productPrice.setText(price);
    productValidTill.setText(validTill);
    
    // The date line's visibility depends only on getShowDuration, not on whether a date was
    // present.
    if(currentOffer.getShowDuration())
    {
      productValidTill.setVisibility(View.VISIBLE);
    }
    else
    {
      productValidTill.setVisibility(View.GONE);
    }   
    // A RemoteImageView row loads the image itself, at a square size taken from the
    // list_thumbnail_size dimension and truncated to int.
    if((imageView instanceof RemoteImageView))
    {
      int thumbnailSize;
      
      thumbnailSize = (int)context.getResources().getDimension(R.dimen.list_thumbnail_size);
      ((RemoteImageView)imageView).loadImage("RETAILER_OFFER_IMAGE", imagePath, false, thumbnailSize, thumbnailSize);
    }
    else
    {
      ImageRequest imageResult;
      Drawable imgDrwbl;
    
      imageResult = new ImageRequest(imagePath, imageView, '\0');
      imgDrwbl = OffersModel.getImageManager(context.getApplicationContext()).loadImage(6, imageResult, false);
      // When no drawable comes back, the empty placeholder is set so a recycled row does not keep
      // the previous offer's image.
      if(imgDrwbl != null)
      {
        imageView.setImageDrawable(imgDrwbl);
      }
      else
      {
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.empty));
      }
    }
    
    // The shopping-list marker is shown only for offers whose isListed returns true.
    shoppingListImage.setVisibility( (currentOffer.isListed()) ? View.VISIBLE : View.GONE);
    
    // The general font is applied to the whole row first, so the bold font set on price and prefix
    // afterwards is the last one applied to those two views.
    VPApp.applyFont(rowView);
    VPApp.applyBoldFont(productPrice);
    VPApp.applyBoldFont(productPrefix);
    return rowView;
  } 
}
