// Stand-in for the country picker's Country: ISO code, name (java.util.Locale) and calling code (libphonenumber).
package com.mukesh.countrypicker;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Country {

	private static List<Country> sAll;

	private final String code;
	private final String name;
	private final String dialCode;

	public Country(String code, String name, String dialCode) {
		this.code = code;
		this.name = name;
		this.dialCode = dialCode;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/** The calling code with its plus, e.g. "+86". */
	public String getDialCode() {
		return dialCode;
	}

	/** No flag images come with the stand-in. */
	public int getFlag() {
		return 0;
	}

	/** Every ISO country that has a calling code, in ISO code order. */
	public static synchronized List<Country> getAllCountries() {
		if (sAll == null) {
			List<Country> all = new ArrayList<Country>();
			PhoneNumberUtil util = PhoneNumberUtil.getInstance();
			for (String iso : Locale.getISOCountries()) {
				int callingCode = util.getSupportedRegions().contains(iso) ? util.getCountryCodeForRegion(iso) : 0;
				if (callingCode != 0) {
					all.add(new Country(iso, new Locale("", iso).getDisplayCountry(), "+" + callingCode));
				}
			}
			sAll = Collections.unmodifiableList(all);
		}
		return sAll;
	}

	private static Country getCountryByISO(String iso) {
		for (Country c : getAllCountries()) {
			if (c.code.equalsIgnoreCase(iso)) {
				return c;
			}
		}
		return null;
	}

	/** The country of the SIM card, or null without one. */
	public static Country getCountryFromSIM(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null || tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			return null;
		}
		String iso = tm.getSimCountryIso();
		return iso == null || iso.length() == 0 ? null : getCountryByISO(iso);
	}
}
