/*
 * Shows the user's favourite stores and, depending on the mode read from
 * StoreModel.storeListSelectionType in onCreate, turns a tap on a store into a payment, loyalty,
 * promotion, flyer or offers flow, a result code handed back to the caller, or a
 * remove/details/navigate choice. onResume rebuilds the list through setupStoreList and closes the
 * screen when no favourites remain. Asynchronous work reports back through onMessage, which
 * dispatches on msg.what using the same codes this class passes to PaymentModel.startRequest and
 * to the image manager, so card loading chains 201 → 206 → 221. The chosen store and card data
 * travel between steps in static fields of StoreModel and PaymentModel rather than in this
 * activity.
 */
package com.dratarel.stores;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratarel.common.AppConfig;
import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.coupons.CardListActvt;
import com.dratarel.coupons.CouponsListActvt;
import com.dratarel.imagecache.ImageManager;
import com.dratarel.imagecache.ImageRequest;
import com.dratarel.offers.FlyersAct;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.promotions.PromotionsList;
import com.dratarel.promotions.model.PromotionRegistry;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.FavStoreAdapter;
import com.dratarel.stores.locator.Store;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.stores.requests.GetRetailerShopsByIdRequest;
import com.dratarel.stores.requests.RemoveFavoriteShopRequest;
import com.dratarel.stores.ui.StoreDetailActivity;
import com.dratarel.stores.ui.StoreSearchActivity;
import com.dratarel.vpmpreis.R;
import com.dratarel.widgets.ListDialogFragment;
import com.dratarel.widgets.ListSelectionListener;

public class FavStoreSelection extends VpActivity implements AdapterView.OnItemClickListener, ListSelectionListener
{

    /**
     * Fragment tag under which the remove/details/navigate picker is shown.
     */
    private final static String STORES_TAG = "stores";

    /**
     * Directory tag given to the picker; onItemSelected ignores it and uses only the item
     * position.
     */
    private final static int STORES_LIST_PICKER = 20;

    /**
     * Assigned in setupStoreList, so it stays null until onResume has built the list at least
     * once.
     */
    ListView listView;

    /**
     * Replaced on every setupStoreList call with a new adapter over the current favourites.
     */
    FavStoreAdapter storeAdapter;


    /**
     * Hidden by default in onCreate and shown only for the plain favourites mode.
     */
    Button mapButton;


    /**
     * Copy of StoreModel.storeListSelectionType taken once in onCreate, so later changes to the
     * static field do not alter this screen's behaviour.
     */
    int selectionType;

    @Override
    protected final void applyTitle()
    {
        // onCreate later replaces this title through setTitle or setTitleRes according to
        // selectionType.
        super.setTitleRes(R.string.header_sm_favstoreselection);
    }

    @Override
    protected final void onMessage(Message msg)
    {
        // Progress is hidden for every message, image deliveries included, before the code is
        // examined.
        hideProgress();
        switch (msg.what)
        {
            // Codes 782 and 783 are handled the same way: mark the detail store as selected and
            // open its detail screen, which for the TSG brand is StoreInfoDetail instead of
            // StoreDetailActivity.
            case 782:
            {
                StoreModel.storeSelectedForDetail.setSelected(true);
                if (!AppConfig.getBrandName(getApplicationContext()).equals("TSG"))
                {
                    startActivity(new Intent(this, StoreDetailActivity.class));
                } else
                {
                    startActivity(new Intent(this, StoreInfoDetail.class));
                }

            }
            break;
            case 783:
            {
                StoreModel.storeSelectedForDetail.setSelected(true);
                if (!AppConfig.getBrandName(getApplicationContext()).equals("TSG"))
                {
                    startActivity(new Intent(this, StoreDetailActivity.class));
                } else
                {
                    startActivity(new Intent(this, StoreInfoDetail.class));
                }

            }
            break;
            // the store was deleted: offer to search for another one
            case 784:
            {
                // The list is rebuilt before the dialog so the deleted store is already gone;
                // OpenSearchTask is the positive action and the negative one has no task.
                setupStoreList();
                showCustomDialog(getString(R.string.store_found_dlg_title),
                    getString(R.string.error_store_deleted), new OpenSearchTask(this),
                    null,
                    getString(R.string.yes),
                    getString(R.string.no));
            }
            break;
            // card list loaded
            case 201:
            {
                // With more than one card the user picks one in CardListActvt; with exactly one
                // the card step is skipped and request 206 is started directly; with none an error
                // dialog is shown. Example: count 1 → startRequest(206) → onMessage 206 →
                // startRequest(221) → onMessage 221.
                int count = PaymentModel.cardList.getCount();
                if (count > 0)
                {
                    if (count > 1)
                    {
                        // For the loyalty selection, afterCardLoaded is set to 206 before the card
                        // list opens.
                        if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_LOYALITIES)
                        {
                            PaymentModel.afterCardLoaded = 206;


                        }
                        startActivity(new Intent(this, CardListActvt.class));
                    } else
                    {
                        showProgress(getString(R.string.progress_title_connecting),
                            getString(R.string.progress_text_loading_coupons));
                        PaymentModel.startRequest(getApplicationContext(), syncCallback,
                            206);
                    }
                } else
                {
                    showSimpleDialog(getString(R.string.store_found_dlg_title),
                        getString(R.string.error_no_card), null);
                }

            }
            break;
            // infinit coupons loaded
            case 206:
            {
                showProgress(getString(R.string.progress_title_connecting),
                    getString(R.string.progress_text_loading_gs));
                // Second link of the chain: once 206 arrives, the next request is started with
                // code 221.
                PaymentModel.startRequest(getApplicationContext(), syncCallback, 221);
            }
            break;
            case 221:
            {
                // The warning appears only when all three collections are empty; a single coupon,
                // voucher or infinit coupon is enough to open the coupon list.
                if (PaymentModel.infinitCoupons.getCount() == 0 && PaymentModel.coupons.getCount() == 0 && PaymentModel.vouchers.getCount() == 0)
                {
                    showSimpleDialog(getString(R.string.store_found_dlg_title),
                        getString(R.string.warning_no_coupons), null);
                } else
                {
                    startActivity(new Intent(this, CouponsListActvt.class));
                }

            }
            break;

            // image received
            case 112:
                // Code 112 is the one registered for RETAILER_SHOP_IMAGE in onCreate; msg.obj
                // carries the target view and the loaded drawable.
                ImageRequest ir = (ImageRequest) msg.obj;
                ir.view.setImageDrawable(ir.drawable);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without an initialized session the method returns before setContentView, so no view or
        // field is set up; onResume makes the same check and does nothing in that case.
        if (!SessionState.isInitialized())
        {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return;
        }
        setContentView(R.layout.store_selection);
        selectionType = StoreModel.storeListSelectionType;

        // Converts the thumbnail dimension to whole pixels by rounding, e.g. 47.6 + 0.5 = 48.1 →
        // 48.
        int size = (int) (getResources().getDimension(R.dimen.list_small_thumbnail_size) + 0.5f);
        // Images for entry 16 are delivered back with message code 112, which onMessage uses to
        // place the drawable into its view.
        StoreModel.imageManager.registerEntry(16, "RETAILER_SHOP_IMAGE", size, size,
            StoreModel.imageManager.getListQuality(), 112);

        mapButton = (Button) findViewById(R.id.button_map);
        mapButton.setOnClickListener(new FavStoreClickListener(this));
        mapButton.setVisibility(View.GONE);
        TextView headerTxt = (TextView) findViewById(R.id.store_list_head_txt);
        // For TSG, the header colour changes only when selectionType is not the default. Other
        // brands start bold; the favourites branch below sets them back to normal.
        if (AppConfig.getBrandName(this).equals("TSG"))
        {
            if (selectionType != StoreModel.STORE_LIST_SELECTION_DEFAULT)
            {
                headerTxt.setTextColor(getResources().getColor(R.color.list_divider_color));
            }
        } else
        {
            headerTxt.setTypeface(null, Typeface.BOLD);
        }
        RelativeLayout pmLegend = (RelativeLayout) findViewById(R.id.store_list_legend);
        // The legend stays hidden except in the payment modes and the plain favourites mode.
        pmLegend.setVisibility(View.GONE);
        // Each selectionType sets title and header text. Any value not listed, including the
        // default, falls through to the plain favourites screen, the only one with the map button.
        if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_LOYALITIES)
        {
            setTitle(R.string.store_selection);
            headerTxt.setText(R.string.store_loyalities_question);
        } else if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_PROMOTION)
        {
            setTitleRes(R.string.store_selection);
            // Looks up the same header view again; the effect equals setting the text on
            // headerTxt.
            TextView tv = (TextView) findViewById(R.id.store_list_head_txt);
            tv.setText(R.string.store_loyalities_question);
        } else if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_PAYMENT
            || selectionType == StoreModel.STORE_LIST_SELECTION_FOR_PAYMENT_COUPON_ONLY)
        {
            setTitleRes(R.string.store_selection);
            pmLegend.setVisibility(View.VISIBLE);
            headerTxt.setText(R.string.store_payment_question);
        } else if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_OFFERS)
        {
            setTitleRes(R.string.store_selection);
            headerTxt.setText(R.string.store_offers_question);
        } else if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_FLYERS)
        {
            setTitleRes(R.string.store_selection);
            TextView tv = (TextView) findViewById(R.id.store_list_head_txt);
            tv.setText(R.string.store_flyers_question);
        } else if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_FLYER_SELECTION)
        {
            setTitleRes(R.string.store_selection);
            TextView tv = (TextView) findViewById(R.id.store_list_head_txt);
            tv.setText(R.string.store_flyers_question);
        } else if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_QROFFERS)
        {
            setTitleRes(R.string.store_selection);
            headerTxt.setText(R.string.store_offers_question);
        } else if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_QRCAMPAIGN_COUPON)
        {
            setTitleRes(R.string.store_selection);
            headerTxt.setText(R.string.store_offers_question);
        } else if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_QRCAMPAIGN_GC)
        {
            setTitleRes(R.string.store_selection);
            headerTxt.setText(R.string.store_offers_question);
        } else
        {
            setTitleRes(R.string.favourites);
            // Plain favourites mode: the only branch that shows the map button, and for non-TSG
            // brands it undoes the bold typeface set above.
            pmLegend.setVisibility(View.VISIBLE);
            headerTxt.setText(R.string.select_favstore_txt);
            if (!AppConfig.getBrandName(this).equals("TSG"))
            {
                headerTxt.setTypeface(null, Typeface.NORMAL);
            }

            mapButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Item ids 1, 2 and 3 are the ones onContextItemSelected dispatches on; any exception is
        // printed, leaving the menu as far as it was filled.
        try
        {
            super.onCreateContextMenu(menu, v, menuInfo);
            menu.setHeaderTitle("Info");
            menu.add(0, 1, 0, R.string.remove_filial);
            menu.add(0, 2, 0, R.string.see_filial_info);
            menu.add(0, 3, 0, R.string.navigate_to);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Here removal does not check for the last favourite as handleAction does; removeStore
        // itself finishes the activity when the count reaches zero.
        int id = item.getItemId();
        switch (id)
        {
            case 1:
                removeStore();
                storeAdapter.notifyDataSetChanged();
                break;
            case 2:
                StoreModel.addStoreId(StoreModel.storeSelectedForDetail.getId());
                showProgress(getString(R.string.progress_title_connecting),
                    getString(R.string.progress_store_searching));
                new GetRetailerShopsByIdRequest(this, syncCallback, RegistrationManager.userName,
                    RegistrationManager.password).scheduleTask();
                break;
            case 3:
                navigateToStore();
                break;
            default:
                break;
        }
        // Returns true for every id, so the selection is always reported as handled.
        return true;
    }

    /**
     * Picker positions follow the order of listOfDialogBoxes in onItemClick, so position 0, 1 and
     * 2 map directly to remove, details and navigate.
     */
    @Override
    public final void onItemSelected(int directoryTag, int itemPosition)
    {
        handleAction(itemPosition);
    }

    // 0 = remove, 1 = show details, 2 = navigate
    private void handleAction(int action)
    {
        switch (action)
        {
            case 0:
                // The last remaining favourite cannot be removed from this path; only a message is
                // shown.
                if (StoreModel.getFavouriteCount() == 1)
                {
                    showMessage(getString(R.string.error_remove_last_store));
                } else
                {
                    // setupStoreList resets the list to the top, so the first visible row is saved
                    // here and restored after the removal to keep the scroll position.
                    int pos = listView.getFirstVisiblePosition();

                    removeStore();
                    storeAdapter.notifyDataSetChanged();
                    listView.setSelectionFromTop(pos, 0);
                }
                break;
            case 1:
                // loadCredentials is called first; both outcomes then queue the store id and
                // schedule the same lookup, whose reply is handled in onMessage.
                if (RegistrationManager.loadCredentials())
                {
                    StoreModel.addStoreId(StoreModel.storeSelectedForDetail.getId());
                    showProgress(getString(R.string.progress_title_connecting),
                        getString(R.string.progress_store_searching));
                    new GetRetailerShopsByIdRequest(this, syncCallback, RegistrationManager.userName,
                        RegistrationManager.password).scheduleTask();
                } else
                {
                    StoreModel.addStoreId(StoreModel.storeSelectedForDetail.getId());
                    showProgress(getString(R.string.progress_title_connecting),
                        getString(R.string.progress_store_searching));
                    new GetRetailerShopsByIdRequest(this, syncCallback, RegistrationManager.userName,
                        RegistrationManager.password).scheduleTask();
                }
                break;
            case 2:
                navigateToStore();
                break;
            default:
                break;
        }
    }

    private void setupStoreList()
    {
        // A fresh adapter is built from StoreModel.getFavouriteStores on each call, so changes to
        // the favourites show only after this runs again.
        storeAdapter = new FavStoreAdapter(this, StoreModel.getFavouriteStores());
        listView = (ListView) findViewById(R.id.store_item_list);
        listView.setAdapter(storeAdapter);
        // Always scrolls to the top; callers that want to keep the position must restore it
        // afterwards.
        listView.setSelection(0);
        // Every mode registers this activity as the click listener; onItemClick does the per-mode
        // dispatch.
        if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_PAYMENT
            || selectionType == StoreModel.STORE_LIST_SELECTION_FOR_PAYMENT_COUPON_ONLY
            || selectionType == StoreModel.STORE_LIST_SELECTION_FOR_OFFERS
            || selectionType == StoreModel.STORE_LIST_SELECTION_FOR_LOYALITIES
            || selectionType == StoreModel.STORE_LIST_SELECTION_FOR_QROFFERS
            || selectionType == StoreModel.STORE_LIST_SELECTION_FOR_FLYERS
            || selectionType == StoreModel.STORE_LIST_SELECTION_FOR_FLYER_SELECTION)
        {
            listView.setOnItemClickListener(this);
        } else
        {
            listView.setOnItemClickListener(this);

        }

    }

    private void removeStore()
    {
        // The id is read before removeSelectedFavourite changes the favourites model, so the
        // server request below gets the removed store's id.
        String deleteID = StoreModel.storeSelectedFromFavourites.getId();

        StoreModel.removeSelectedFavourite();
        if (StoreModel.getFavouriteCount() == 0)
        {
            showToast(R.string.no_fav_stores);
            // finish does not stop this method, so the server-side removal below is still
            // scheduled when the last favourite is removed.
            finish();
        } else
        {
            setupStoreList();
        }
        new RemoveFavoriteShopRequest(this, syncCallback, RegistrationManager.userName,
            RegistrationManager.password, deleteID).scheduleTask();
    }

    /**
     * Opens a map or navigation app for the detail store; if building the URI or starting the
     * activity throws, for example when no app handles it, a toast is shown instead.
     */
    private void navigateToStore()
    {

        try
        {
            Store store = StoreModel.storeSelectedForDetail;

            String longitude = store.getLongitudeText();
            String latitude = store.getLatitudeText();
            // Produces a URI such as "geo:0,0?q=47.26,11.39" from latitude "47.26" and longitude
            // "11.39", using the store's text values unchanged.
            String uril = String.format("geo:0,0?q=" + latitude + "," + longitude);
            startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(uril)));
        } catch (Exception e)
        {
            Toast.makeText(this, R.string.navigation_not_available, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The row position reaches StoreModel only through this call; the branches below then work
        // from StoreModel state and selectionType.
        StoreModel.getPaymentMethodById(position);
        String logMsg = " onItemClick() position =" + position + "id = " + id + "  Store id = "
            + StoreModel.storeSelectedFromFavourites.getId();
        if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_LOYALITIES)
        {
            // Loyalty mode starts the card chain with code 201; the remaining steps run in
            // onMessage.
            showProgress(getString(R.string.progress_title_connecting),
                getString(R.string.progress_text_loading_cards));
            PaymentModel.startRequest(getApplicationContext(), syncCallback,
                201);
        } else if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_PROMOTION)
        {
            PromotionRegistry.clear();
            startActivity(new Intent(this, PromotionsList.class));
        } else if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_FLYERS)
        {
            startActivity(new Intent(this, FlyersAct.class));
            finish();
        } else if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_FLYER_SELECTION)
        {
            // Modes whose caller only needs to know a store was picked return a fixed result code
            // (1001, 936, 31 or 937) and close this screen.
            setResult(1001);
            finish();
        } else if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_PAYMENT || selectionType == StoreModel.STORE_LIST_SELECTION_FOR_PAYMENT_COUPON_ONLY)
        {
            // When registration is not requested, the fixed payment method is used, falling back
            // to the store's default when it is -1, and the payment screen is opened; for brands
            // other than MIGROS the fixed method is then set back through
            // setFixedPaymentMethodToVpid.
            if (!StoreModel.isAskForRegistration())
            {

                int defidnieds = StoreModel.getFixedPaymentMethod();
                if (defidnieds == -1)
                {

                    defidnieds = StoreModel.storeSelectedFromFavourites.getDefaultPaymentMethod();
                }

                StoreModel.openPaymentActivity(defidnieds, this);
                if (!AppConfig.getBrandName(this).equals("MIGROS"))
                {
                    StoreModel.setFixedPaymentMethodToVpid();
                }

            } else
            {
                // Otherwise the store must allow loyalty or payment, and a method must be found:
                // with fixed -1 and store default -1 the user only sees the not-available toast.
                if (!(StoreModel.storeSelectedFromFavourites.isLoyaltyEnabled()) && !(StoreModel.storeSelectedFromFavourites.isPaymentEnabled()))
                {
                    Toast.makeText(this, getResources().getString(R.string.payment_couponing_not_available), Toast.LENGTH_LONG).show();
                } else
                {
                    int defidnieds = StoreModel.getFixedPaymentMethod();
                    if (defidnieds == -1)
                    {
                        defidnieds = StoreModel.storeSelectedFromFavourites.getDefaultPaymentMethod();
                    }

                    if (defidnieds == -1)
                    {
                        Toast.makeText(this, getResources().getString(R.string.payment_method_not_available), Toast.LENGTH_LONG).show();
                    } else
                    {
                        if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_PAYMENT_COUPON_ONLY)
                        {
                            // The coupon-only mode opens the same payment screen with the extra
                            // flag set to true.
                            StoreModel.openPaymentActivity(defidnieds, this, true);
                        } else
                        {
                            StoreModel.openPaymentActivity(defidnieds, this);
                        }
                    }

                }
            }

        } else if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_QRCAMPAIGN_COUPON)
        {
            setResult(936);
            finish();
        } else if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_OFFERS)
        {

            // Offers mode hands the chosen store to StoreModel.openOffers and keeps this screen
            // open.
            StoreModel.openOffers(this);
        } else if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_QROFFERS || selectionType == StoreModel.STORE_LIST_SELECTION_FOR_QRCOUPON)
        {
            setResult(31);
            finish();

        } else if (selectionType == StoreModel.STORE_LIST_SELECTION_FOR_QRCAMPAIGN_GC)
        {
            setResult(937);
            finish();
        } else
        {
            // Default mode: the tapped favourite becomes the detail store, so the detail and
            // navigate actions use it; EDEKA goes straight to the details lookup, other brands get
            // the three-choice picker.
            StoreModel.selectFavouriteForDetail();
            if (AppConfig.getBrandName(this).equals("EDEKA"))
            {
                handleAction(1);
            } else
            {
                String listOfDialogBoxes[] =
                        {getString(R.string.remove_filial), getString(R.string.see_filial_info),
                                getString(R.string.navigate_to)};
                String title = getString(R.string.please_choose);
                new ListDialogFragment(this, STORES_LIST_PICKER,
                        title, listOfDialogBoxes).show(
                    getSupportFragmentManager(), STORES_TAG);
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data)
    {

        // Result codes 46 and 47 are checked regardless of requestCode; 47 is passed on to this
        // screen's caller before closing.
        if (result == 46)
        {
            finish();
        }

        if (result == 47)
        {
            setResult(47);
            finish();
        }

        if (requestCode == 11)
        {
            if (result == 12
                || result == 6)
            {
                finish();
            }

        } else if (requestCode == 17)
        {
            if (result == 21)
            {
                finish();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (SessionState.isInitialized())
        {
            // Set on every resume: the empty placeholder for missing images, and the image handler
            // pointed at this activity's callback so code 112 messages arrive here.
            ImageManager.noFile = getResources().getDrawable(R.drawable.empty);
            StoreModel.imageManager.setHandler(syncCallback);
            // With no favourites left there is nothing to show, so the screen closes instead of
            // building an empty list.
            if (StoreModel.getFavouriteCount() == 0)
            {
                finish();
            } else
            {
                setupStoreList();
            }
        }
    }


    @Override
    public boolean onSearchRequested()
    {

        // The search key opens the store search, and false is returned to the system.
        openStoreSearch();
        return false;
    }

    public final void openStoreSearch()
    {
        // These brands open the plain store search without a result; all others open the map
        // search with request code 17, whose result is handled in onActivityResult.
        if (AppConfig.getBrandName(this).equals("EDEKA")
            || AppConfig.getBrandName(this).equals("NETTO")
            || AppConfig.getBrandName(this).equals("MPREIS")
            || AppConfig.getBrandName(this).equals("VALUEPHONE")
            )
        {
            startActivity(new Intent(this, StoreSearchActivity.class));
        } else
        {
            startActivityForResult(new Intent(this,
                StoreSearchWithMapActivity.class), 17);
        }

    }
}
