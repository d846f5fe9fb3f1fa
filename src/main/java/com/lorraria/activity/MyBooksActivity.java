package com.lorraria.activity;

/**
 * Empty package-private class with no members, fields or methods.
 */
class MyBooksActivity {}
