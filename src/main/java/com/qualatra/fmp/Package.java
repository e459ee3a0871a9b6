/*
 * Abstract data holder for a tracked parcel: status code, number, event list, description and
 * posting date, all set through setters. Subclasses supply name(), which MainActivity compares
 * with ServicesConstants.PP to decide how a package is shown.
 */
package com.qualatra.fmp;

import com.qualatra.fmp.PP.ZdarzeniePP;

import java.util.Date;
import java.util.List;

public abstract class Package
{

	/**
	 * Status code string that MainActivity.getStatusMessage checks, e.g. "0", "1" or "-1".
	 */
	private String status;
	private String numer;
	/**
	 * Events in order, with the newest last, which is the one MainActivity reads for the current
	 * status and location.
	 */
	private List<ZdarzeniePP> zdarzenia;
	private String description;
	private Date dataNadania;

	public Package()
	{
	}

	public String getStatus()
	{
		return this.status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getNumer()
	{
		return numer;
	}

	public void setNumer(String numer)
	{
		this.numer = numer;
	}

	public List<ZdarzeniePP> getZdarzenia()
	{
		return zdarzenia;
	}

	public void setZdarzenia(List<ZdarzeniePP> zdarzenia)
	{
		this.zdarzenia = zdarzenia;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Date getDataNadania()
	{
		return dataNadania;
	}
	
	public void setDataNadania(Date dataNadania)
	{
		this.dataNadania = dataNadania;
	}

	public abstract String name();
}
