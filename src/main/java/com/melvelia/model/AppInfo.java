/*
 * Plain holder for one app row: icon, label, package name and three flags, namely system, locked
 * (loaded from the lock table and later changed by the list toggle) and protected (whitelisted).
 * Setters store values as given and check nothing.
 */
package com.melvelia.model;

import android.graphics.drawable.Drawable;

public class AppInfo
{
	private Drawable icon;
	private String label;
	private String packageName;
	private boolean system;
	private boolean locked;
	/**
	 * Backs isProtected and setProtected; it cannot be named protected because that is a Java
	 * keyword.
	 */
	private boolean protectedApp;
	public void setIcon(final Drawable icon)
	{
		this.icon = icon;
	}
	
	public void setLabel(final String label)
	{
		this.label = label;
	}
	
	public Drawable getIcon()
	{
		return icon;
	}
	
	public void setPackageName(final String packageName)
	{
		this.packageName = packageName;
	}
	
	public void setSystem(final boolean system)
	{
		this.system = system;
	}
	
	public String getLabel()
	{
		return label;
	}
	
	public void setLocked(final boolean locked)
	{
		this.locked = locked;
	}

	public String getPackageName()
	{
		return packageName;
	}
	
	public boolean isSystem()
	{
		return system;
	}
	
	public boolean isLocked()
	{
		return locked;
	}

	public void setProtected(boolean protectedApp)
	{
		this.protectedApp = protectedApp;
	}

	public boolean isProtected()
	{
		return protectedApp;
	}
	
}
