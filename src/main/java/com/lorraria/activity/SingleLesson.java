package com.lorraria.activity;

/**
 * The lesson player of the Intro book (book 0). Its sounds lie at the root of the assets.
 */
public class SingleLesson extends SingleLesson1 {

	@Override
	protected String[] bookNames() {
		return new String[]{"", "english0.txt", "farsi0.txt", "1"};
	}
}
