package com.syremex.and.travel.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The names and numbers a passenger has called cars for, kept by name.
 */
public class NumberSetPreference {

	/**
	 * Static, so every instance shares the preferences opened by the first context.
	 */
	protected static SharedPreferences sp;

	public NumberSetPreference(Context con) {
		if (sp == null) {
			sp = con.getSharedPreferences("history_numbers", Context.MODE_PRIVATE);
		}
	}

	/**
	 * Saves a number under its name; a name saved again takes the new number.
	 */
	public void putNumber(String name, String number) {
		sp.edit().putString(name, number).apply();
	}

	/**
	 * Every saved name with its number.
	 */
	public Map<String, ?> getNumbers() {
		return sp.getAll();
	}
}
