/*
 * Holds field values as strings in a map and converts them on read: integers and floats become
 * null when parsing fails, booleans accept a fixed set of true strings, and dates try several
 * patterns in turn. setValue returns this so calls can be chained.
 */
package quadavia.activerecord.getter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class Getter {
	
	protected HashMap<String, String> data = new HashMap<String, String>();
	
	public Getter(){}
	
	public Getter setValue( String field, String value ) {
		data.put(field, value);
		return this;
	}

	public String getString(String field) {
		return getValue(field);
	}
	
	protected String getValue(String field) {
		if(data.containsKey(field))
			return data.get(field);
		return null;
	}

	public Integer getInteger(String field) {
		String value = getValue(field);
		if(value == null)
			return null;
		try {
			return Integer.parseInt(value);
		}catch(Exception e) {}
		return null;
	}
	
	public Float getFloat(String field) {
		String value = getValue(field);
		if(value == null)
			return null;
		try {
			return Float.parseFloat(value);
		}catch(Exception e) {}
		return null;
	}
	
	/**
	 * Case-sensitive: only "1", "true", "on" and "t" give true, so "TRUE" is false, and a missing
	 * field gives false rather than null.
	 */
	public Boolean getBoolean(String field) {
		String value = getValue(field);
		if( value == null )
			return false;
		if(    value.equals("1")
			|| value.equals("true")
			|| value.equals("on")
			|| value.equals("t"))
			return true;
		return false;
	}

	
	public Date getDate(String field) {
		String value = getValue(field);
		if(value == null)
			return null;
		Vector<String> data = new Vector<String>();
		data.add("yyyy-MM-dd");
		data.add("dd/MM/yyyy");
		return parseDate(value, data);
	}
	
	/**
	 * Consumes the list it is given: each failing pattern is removed before recursing, so
	 * "31/12/2020" fails yyyy-MM-dd and then parses with dd/MM/yyyy; returns null once every
	 * pattern has failed.
	 */
	private Date parseDate( String date, Vector<String> formats ) {
		if( formats.size() == 0)
			return null;
		String pattern = formats.firstElement();
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			return format.parse(date);
		} catch(ParseException e) {
			formats.remove(0);
			return parseDate( date, formats );
		}
	}
	
}
