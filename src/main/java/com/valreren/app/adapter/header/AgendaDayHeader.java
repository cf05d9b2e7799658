/*
 * A header built from an eight-digit yyyyMMdd string, which is parsed into a Date so
 * DatableComparator users can order day headers by time. If the string does not parse, the stack
 * trace is printed and date stays null.
 */
package com.valreren.app.adapter.header;

import com.valreren.app.data.DatableComparator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AgendaDayHeader extends Header implements DatableComparator {
	
	Date date;
	
	public AgendaDayHeader(String date){
		super(date);
		try {
			this.date = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Date getDateToCompare(){
		return date;
	}
}
