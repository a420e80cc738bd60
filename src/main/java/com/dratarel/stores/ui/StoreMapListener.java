package com.dratarel.stores.ui;

/**
 * interface through which the store search and store detail activities pass store results to
 * their fragments.
 */
public interface StoreMapListener {

  /**
   * called when the found store list has been reloaded
   * 
   * @param myLocSelected
   *          information if "my location" was selected before load results
   */
  public void refreshStores(boolean myLocSelected);

  /**
   * show the default view when there are no stores to show
   */
  public void showDefaultView();

}
