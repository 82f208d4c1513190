package com.thoughtworks.twist.core.parser;

import com.thoughtworks.twist.core.fragments.InvisibleFragment;

public class KeyValue extends InvisibleFragment {
	private static final long serialVersionUID = 1L;
	private String key;
	private String value;

	public KeyValue(String word) {
		super(word);
		// Splits on the first "=" only, so "a=b=c" gives the value "b=c" and "a=" gives "".
		String[] keyValue = word.split("=", 2);
		this.key = keyValue[0];
		if(keyValue.length == 2) {
			value = keyValue[1];
		}
	}
	
	public KeyValue(String key, String value) {
		// The text is rebuilt as "key=value", so a null value yields "key=null".
		this(createText(key, value));
	}

	private static String createText(String key, String value) {
		return key + "=" + value;
	}

	public String getKey() {
		return key.trim();
	}
	
	public String getValue() {
		// Throws a NullPointerException when the word had no "=" at all.
		return value.trim();
	}

	public boolean isProperty(String name) {
		return this.getKey().equals(name.trim());
	}

	public void setValue(String value) {
		this.value = value;
		// Keeps the fragment text in step with the value; the untrimmed key is reused.
		this.text = createText(this.key, value);
	}

}
