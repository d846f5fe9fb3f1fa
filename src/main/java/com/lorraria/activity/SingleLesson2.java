package com.lorraria.activity;

/**
 * The lesson player of book 2.
 */
public class SingleLesson2 extends SingleLesson1 {

	@Override
	protected String[] bookNames() {
		return new String[]{"book2sound/", "english2.txt", "farsi2.txt", "66"};
	}
}
