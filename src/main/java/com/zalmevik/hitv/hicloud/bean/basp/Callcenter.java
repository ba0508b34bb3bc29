/*
 * Serializable record of how to reach the call centre of one market, held as plain text fields
 * plus a list of further contacts.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import java.io.Serializable;
import java.util.List;

/**
 * Contact data of the call centre of one market.
 */
public class Callcenter implements Serializable {
	private static final long serialVersionUID = -2687690111075901355L;

	/**
	 * Market and country are separate text fields; nothing here links or checks them.
	 */
	private String market;
	private String country;
	private String hotline;
	private String faxnum;
	private String email;
	/**
	 * Further contacts beyond hotline, fax and email, as text; the getter returns this very list,
	 * and serializing a Callcenter needs the list set here to be serializable.
	 */
	private List<String> altcontactlist;

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHotline() {
		return hotline;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}

	public String getFaxnum() {
		return faxnum;
	}

	public void setFaxnum(String faxnum) {
		this.faxnum = faxnum;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public List<String> getAltcontactlist() {
		return altcontactlist;
	}

	public void setAltcontactlist(List<String> altcontactlist) {
		this.altcontactlist = altcontactlist;
	}
}
