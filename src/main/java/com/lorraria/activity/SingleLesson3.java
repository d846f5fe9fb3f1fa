package com.lorraria.activity;

/**
 * The lesson player of book 3.
 */
public class SingleLesson3 extends SingleLesson1 {

	@Override
	protected String[] bookNames() {
		return new String[]{"book3sound/", "english3.txt", "farsi3.txt", "82"};
	}
}
