/*
 * A retailer name with a selection flag; getRetailerOptions creates one per distinct name, each
 * starting selected.
 */
package com.dratarel.shopping.receipt;

public final class  RetailerOption 
{
	private String name = null;
	private boolean selected = true;
	
	public RetailerOption(String name)
	{
		this.name = name;
		selected = true;
	}

	public String getName() 
	{
		return name;
	}

	public void setSelected(boolean state)
	{
		selected = state;
	}
	
	public boolean isSelected()
	{
		return selected;
	}
}
