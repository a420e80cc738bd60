/*
 * Holds one name/value pair of strings together with the CustomerData that created it;
 * addNameValuePair fills both strings right after construction.
 */
package com.dratarel.registration.model;

public final class NameValuePair
{
  /**
   * Fixed at construction to the CustomerData whose list holds this pair.
   */
  final CustomerData owner;
  private String name = null;
  private String value = null;

  public NameValuePair(CustomerData paramCustomerData)
  {
    this.owner = paramCustomerData;
  }

  public final String getName() {
    return this.name;
  }

  public final void setName(String paramString) {
    this.name = paramString;
  }

  public final String getValue() {
    return this.value;
  }

  public final void setValue(String paramString) {
    this.value = paramString;
  }
}
